package app.payment.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import k.p.b.d_2;

/**
 * Shows the title extra with a fixed detail string; a missing title gets no fallback.
 */
public final class CancelledReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public CancelledReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        d_2.e(context, "context");
        d_2.e(intent, "intent");
        CardPaymentFragment cardPaymentFragment = fragment;
        if (cardPaymentFragment == null) {
            throw null;
        } else {
            cardPaymentFragment.showAlert(intent.getStringExtra("580F54650F83BB958A4A1618FCF613D3"), "3779C0A9830C184BC9AB92E4723DAC133744DF96142DFDD4EA044FCA5E841A5A", true);
        }
    }
}
