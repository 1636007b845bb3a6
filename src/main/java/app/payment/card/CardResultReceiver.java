/*
 * Turns a card result broadcast into a message dialog, using an integer status extra to decide
 * what to show, or whether to show anything.
 */
package app.payment.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytanix.mpos.R;

import kotlin.jvm.internal.Intrinsics;

public final class CardResultReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public CardResultReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        String detail = intent.getStringExtra("993E609446487CCDA5BF588A4BD89B8B");
        // A missing detail becomes "", so neither the comparison nor the dialog text sees null.
        if (detail == null) {
            detail = "";
        }

        // An absent status defaults to 0, which takes the title-only branch.
        int statusCode = intent.getIntExtra("97C1222A51D0AE2F0070B29B181A0769", 0);
        String title = intent.getStringExtra("580F54650F83BB958A4A1618FCF613D3");
        // A missing title falls back to the message_payment_error string.
        if (title == null) {
            title = context.getString(R.string.message_payment_error);
        }
        switch (statusCode) {
            // Codes 0, 4 and 5 show the title alone, with an empty detail.
            case 0:
            case 4:
            case 5:
                CardPaymentFragment cardPaymentFragment = fragment;
                if (cardPaymentFragment == null) throw null;
                cardPaymentFragment.showMessageDialog(title, "", true);
                return;
            // Codes 1 and 2 show the title together with the detail.
            case 1:
            case 2:
                fragment.showMessageDialog(title, detail, true);
                return;
            case 3:
                // Code 3 shows a dialog only when detail equals this fixed string; any other
                // detail, and any unlisted code, shows nothing.
                if (!Intrinsics.areEqual(detail, "2F72698EC3466E864F25ED018A5681FB")) {
                    return;
                }
                fragment.showMessageDialog(title, detail, true);

        }
    }

}
