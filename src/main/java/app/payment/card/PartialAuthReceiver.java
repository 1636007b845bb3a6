package app.payment.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.sytanix.mpos.R;

import f.b.a.g_2;

import k.p.b.d_2;

/**
 * Asks whether to continue with a partially authorised amount. Yes goes to onPartialAccept and No
 * to onPartialDecline.
 */
public final class PartialAuthReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public PartialAuthReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        d_2.e(context, "context");
        d_2.e(intent, "intent");
        CardPaymentFragment cardPaymentFragment = fragment;

        String authAmount = intent.getStringExtra("00641C51B2529D29D0C819266DDBDB62");
        d_2.c(authAmount);
        d_2.d(authAmount, "intent.getStringExtra(aS.AMOUNT)!!");
        if (cardPaymentFragment == null) throw null;
        d_2.e(authAmount, "authAmount");
        // The progress dialog is dismissed first so it does not sit over the question.
        cardPaymentFragment.doDismissProgressDialog();
        Log.e("Payment", "partialAmountAuth");
        g_2.a builder = new g_2.a(cardPaymentFragment.requireContext());
        builder.c(cardPaymentFragment.getString(R.string.yes), (dialog, which) -> CardPaymentFragment.onPartialAccept(cardPaymentFragment, dialog, which));
        builder.b(cardPaymentFragment.getString(R.string.no), (dialog, which) -> CardPaymentFragment.onPartialDecline(cardPaymentFragment, dialog, which));
        (cardPaymentFragment.alertDialog = builder.a()).setTitle(cardPaymentFragment.getString(R.string.partial_auth_title));
        g_2 alertDialog = cardPaymentFragment.alertDialog;
        if (alertDialog != null) {
            // No space is added between the description and currencyLabel, only between
            // currencyLabel and the amount.
            String message = cardPaymentFragment.getString(R.string.partial_auth_description) + cardPaymentFragment.currencyLabel + " " + authAmount + cardPaymentFragment.getString(R.string.partial_auth_confirm);

            AlertController alertController = alertDialog.e;
            alertController.f = message;
            TextView textView = alertController.F;
            if (textView != null) {
                textView.setText(message);
            }
        }
        Dialog dialogToShow = cardPaymentFragment.alertDialog;
        d_2.c(dialogToShow);
        dialogToShow.show();
    }
}
