/*
 * Receiver that shows the fragment's message dialog with text from one intent extra as the first
 * argument, an empty second argument, and true as the third.
 */
package app.payment.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class CardErrorReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public CardErrorReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context , Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        CardPaymentFragment cardPaymentFragment = fragment;
        if (cardPaymentFragment == null) {
            throw null;
        } else {
            cardPaymentFragment.showMessageDialog(intent.getStringExtra("580F54650F83BB958A4A1618FCF613D3"), "", true);
        }
    }
}
