package app.payment.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.sytanix.mpos.R;

import f.b.a.g_2;

import k.p.b.d_2;

/**
 * Asks the user to confirm the amount from the broadcast. The positive button goes to
 * onAmountConfirm and No to onAmountCancel.
 */
public final class AmountConfirmReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public AmountConfirmReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        d_2.e(context, "context");
        d_2.e(intent, "intent");
        final CardPaymentFragment cardPaymentFragment = fragment;

        // The amount is shown as received, without reformatting.
        final String authAmount = intent.getStringExtra("00641C51B2529D29D0C819266DDBDB62");
        d_2.c(authAmount);
        d_2.d(authAmount, "intent.getStringExtra(aS.AMOUNT)!!");
        if (cardPaymentFragment == null) {
            throw null;
        } else {
            d_2.e(authAmount, "authAmount");
            cardPaymentFragment.doDismissProgressDialog();
            Double.parseDouble(authAmount);
            g_2.a builder = new g_2.a(cardPaymentFragment.requireContext());
            builder.c(cardPaymentFragment.getString(R.string.title_processing), (dialog, which) -> CardPaymentFragment.onAmountConfirm(cardPaymentFragment, dialog, which));
            builder.b(cardPaymentFragment.getString(R.string.no), (dialog, which) -> CardPaymentFragment.onAmountCancel(cardPaymentFragment, dialog, which));
            (cardPaymentFragment.alertDialog = builder.a()).setTitle(cardPaymentFragment.getString(R.string.confirm_amount_title));
            g_2 alertDialog = cardPaymentFragment.alertDialog;
            if (alertDialog != null) {
                // Unlike the partial-auth prompt, spaces surround currencyLabel and the amount,
                // e.g. description + " " + currencyLabel + " 100.00 " + confirm text.
                String message = cardPaymentFragment.getString(R.string.confirm_amount_description) + " " + cardPaymentFragment.currencyLabel + " " + authAmount + " " + cardPaymentFragment.getString(R.string.confirm_amount_confirm);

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
}
