/*
 * Receiver that, when a partial authorisation arrives, asks the cashier whether to accept the
 * authorised amount. It requires the amount extra, closes the fragment's progress dialog and logs
 * the event. It then puts a new yes/no AlertDialog into progressDialog; yes calls onPartialAccept
 * and no calls onPartialDecline.
 */
package app.payment.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sytanix.mpos.R;

import kotlin.jvm.internal.Intrinsics;

public final class PartialAuthReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public PartialAuthReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        CardPaymentFragment cardPaymentFragment = fragment;

        String authAmount = intent.getStringExtra("00641C51B2529D29D0C819266DDBDB62");
        // A missing amount extra throws here, before the progress dialog is closed.
        Intrinsics.checkNotNull(authAmount);
        Intrinsics.checkNotNullExpressionValue(authAmount, "intent.getStringExtra(aS.AMOUNT)!!");
        if (cardPaymentFragment == null) throw null;
        Intrinsics.checkNotNullParameter(authAmount, "authAmount");
        cardPaymentFragment.doDismissProgressDialog();
        Log.e("Payment", "partialAmountAuth");
        AlertDialog.Builder builder = new AlertDialog.Builder(cardPaymentFragment.requireContext());
        builder.setPositiveButton(cardPaymentFragment.getString(R.string.yes), (dialog, which) -> CardPaymentFragment.onPartialAccept(cardPaymentFragment, dialog, which));
        builder.setNegativeButton(cardPaymentFragment.getString(R.string.no), (dialog, which) -> CardPaymentFragment.onPartialDecline(cardPaymentFragment, dialog, which));
        (cardPaymentFragment.progressDialog = builder.create()).setTitle(cardPaymentFragment.getString(R.string.partial_auth_title));
        AlertDialog alertDialog = cardPaymentFragment.progressDialog;
        if (alertDialog != null) {
            // Only the space between currency and amount is added here, so any other spacing must
            // come from the two string resources.
            String message = cardPaymentFragment.getString(R.string.partial_auth_description) + cardPaymentFragment.countryCurrency + " " + authAmount + cardPaymentFragment.getString(R.string.partial_auth_confirm);
            alertDialog.setMessage(message);
        }
        Dialog dialogToShow = cardPaymentFragment.progressDialog;
        Intrinsics.checkNotNull(dialogToShow);
        dialogToShow.show();
    }
}
