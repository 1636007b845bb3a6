/*
 * Takes a transaction's status and id from a broadcast's extras and passes both to the fragment's
 * handleTxnStatus.
 */
package app.payment.mpesa.initiate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Broadcast receiver that passes a transaction's status and id to the fragment
 */
public final class StatusReceiver extends BroadcastReceiver {
    public final InitiateMpesaFragment fragment;

    public StatusReceiver(final InitiateMpesaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
       InitiateMpesaFragment fg = this.fragment;
       // A null intent gives a null status, which requireNonNull turns into a
       // NullPointerException, so the fragment never receives null values.
       String status = intent == null ? null : intent.getStringExtra("97C1222A51D0AE2F0070B29B181A0769");
       Objects.requireNonNull(status);
       String txnId = intent.getStringExtra("DDB5F744F583C3C0F6C50207B0818EC8");
       // A missing id extra also fails here, before handleTxnStatus is called.
       Objects.requireNonNull(txnId);
       fg.handleTxnStatus(status, txnId);
    }
}
