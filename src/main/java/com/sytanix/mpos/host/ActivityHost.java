package com.sytanix.mpos.host;

import android.os.Bundle;

import app.binding.FrameBindingBase;
import app.report.TransactionReportFragment;

import f.b.a.h_2;
import f.k.e_2;
import f.n.a.q_2;
import f.n.a.y;

public final class ActivityHost extends h_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameBindingBase binding = e_2.d(this, 2131558433);

        TransactionReportFragment holder = new TransactionReportFragment();
        q_2 supportFragmentManager = q();

        // Puts a new report fragment into the shared frame container on every onCreate.
        y transaction = new f.n.a.a(supportFragmentManager);
        transaction.i(binding.frameContainer.getId(), holder);

        transaction.d();

    }
}
