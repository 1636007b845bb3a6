/*
 * Receiver that, on each broadcast, shows the fragment's message dialog with text from one intent
 * extra as the first argument, a fixed string as the second, and true as the third.
 */
package app.payment.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class CancelledReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public CancelledReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        CardPaymentFragment cardPaymentFragment = fragment;
        if (cardPaymentFragment == null) {
            throw null;
        } else {
            cardPaymentFragment.showMessageDialog(intent.getStringExtra("580F54650F83BB958A4A1618FCF613D3"), "3779C0A9830C184BC9AB92E4723DAC133744DF96142DFDD4EA044FCA5E841A5A", true);
        }
    }
}
