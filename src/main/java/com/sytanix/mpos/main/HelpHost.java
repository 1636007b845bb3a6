package com.sytanix.mpos.main;

import android.os.Bundle;

import com.sytanix.mpos.main.fragment.help.HelpFragment;

import app.binding.FrameBindingBase;

import f.b.a.h_2;
import f.k.e_2;
import f.n.a.q_2;
import f.n.a.y;

public final class HelpHost extends h_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameBindingBase binding = e_2.d(this, 2131558433);
        HelpFragment holder = new HelpFragment();
        q_2 fragmentManager = q();

        // Puts a new help fragment into the shared frame container on every onCreate.
        y transaction = new f.n.a.a(fragmentManager);
        transaction.i(binding.frameContainer.getId(), holder);

        transaction.d();

    }
}
