/*
 * Broadcast receiver, tied to one CardPaymentFragment, that asks the cashier to confirm an
 * authorised amount. It reads the amount extra and closes the fragment's progress dialog. It then
 * puts a new yes/no AlertDialog into the same progressDialog field; the buttons call the
 * fragment's static onAmountConfirm or onAmountCancel.
 */
package app.payment.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.sytanix.mpos.R;

import kotlin.jvm.internal.Intrinsics;

public final class AmountConfirmReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public AmountConfirmReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        final CardPaymentFragment cardPaymentFragment = fragment;

        final String authAmount = intent.getStringExtra("00641C51B2529D29D0C819266DDBDB62");
        // A missing amount extra makes checkNotNull throw before any dialog is built.
        Intrinsics.checkNotNull(authAmount);
        Intrinsics.checkNotNullExpressionValue(authAmount, "intent.getStringExtra(aS.AMOUNT)!!");
        if (cardPaymentFragment == null) {
            throw null;
        } else {
            Intrinsics.checkNotNullParameter(authAmount, "authAmount");
            cardPaymentFragment.doDismissProgressDialog();
            // The result is discarded, so this acts only as a check: a non-numeric amount throws
            // NumberFormatException and no dialog appears.
            Double.parseDouble(authAmount);
            AlertDialog.Builder builder = new AlertDialog.Builder(cardPaymentFragment.requireContext());
            builder.setPositiveButton(cardPaymentFragment.getString(R.string.yes), (dialog, which) -> CardPaymentFragment.onAmountConfirm(cardPaymentFragment, dialog, which));
            builder.setNegativeButton(cardPaymentFragment.getString(R.string.no), (dialog, which) -> CardPaymentFragment.onAmountCancel(cardPaymentFragment, dialog, which));
            (cardPaymentFragment.progressDialog = builder.create()).setTitle(cardPaymentFragment.getString(R.string.confirm_amount_title));
            AlertDialog alertDialog = cardPaymentFragment.progressDialog;
            if (alertDialog != null) {
                // Joins the description, countryCurrency, the raw amount text and the confirm
                // text, with single spaces between them.
                String message = cardPaymentFragment.getString(R.string.confirm_amount_description) + " " + cardPaymentFragment.countryCurrency + " " + authAmount + " " + cardPaymentFragment.getString(R.string.confirm_amount_confirm);
                alertDialog.setMessage(message);
            }
            Dialog dialogToShow = cardPaymentFragment.progressDialog;
            Intrinsics.checkNotNull(dialogToShow);
            dialogToShow.show();
        }
    }
}
