/*
 * Activity that shows the transaction report screen. It inflates activity_host2 through data
 * binding, then places a new TransactionReportFragment into the binding's frame container in a
 * single fragment transaction.
 */
package com.sytanix.mpos.host;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sytanix.mpos.R;

import app.binding.FrameBindingBase;
import app.report.TransactionReportFragment;

public final class ActivityHost extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameBindingBase binding = DataBindingUtil.setContentView(this, R.layout.activity_host2);

        TransactionReportFragment reportFragment = new TransactionReportFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace removes whatever fragment already sits in the container, so after a recreation
        // the restored fragment gives way to a fresh instance.
        transaction.replace(binding.frameContainer.getId(), reportFragment);

        // commit is asynchronous: the fragment attaches after onCreate returns, not on this line.
        transaction.commit();

    }
}
