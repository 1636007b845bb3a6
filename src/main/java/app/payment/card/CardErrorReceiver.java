package app.payment.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import k.p.b.d_2;

/**
 * Shows the title extra as received with an empty detail. Unlike CardResultReceiver, a missing
 * title gets no fallback text.
 */
public final class CardErrorReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public CardErrorReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context , Intent intent) {
        d_2.e(context, "context");
        d_2.e(intent, "intent");
        CardPaymentFragment cardPaymentFragment = fragment;
        if (cardPaymentFragment == null) {
            throw null;
        } else {
            cardPaymentFragment.showAlert(intent.getStringExtra("580F54650F83BB958A4A1618FCF613D3"), "", true);
        }
    }
}
