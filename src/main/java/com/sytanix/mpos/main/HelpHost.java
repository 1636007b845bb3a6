/*
 * Activity that shows the help screen. It inflates the shared activity_host2 layout through data
 * binding and replaces the frame container's contents with a new HelpFragment in one committed
 * transaction.
 */
package com.sytanix.mpos.main;

import android.os.Bundle;

import com.sytanix.mpos.R;
import com.sytanix.mpos.main.fragment.help.HelpFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.binding.FrameBindingBase;

public final class HelpHost extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameBindingBase binding = DataBindingUtil.setContentView(this, R.layout.activity_host2);
        HelpFragment helpFragment = new HelpFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The container id comes from the binding, so this only works with layouts that bind a
        // frameContainer view.
        transaction.replace(binding.frameContainer.getId(), helpFragment);

        transaction.commit();

    }
}
