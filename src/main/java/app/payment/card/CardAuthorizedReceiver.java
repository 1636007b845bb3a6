/*
 * Handles the authorisation result broadcast for a CardPaymentFragment. It closes the progress
 * dialog, clears keep-awake through cardListener when one is set, and leaves signature mode. When
 * status matches the success string, it stores txnId, amount and a completion text in the
 * fragment's PaymentViewModel. It then either posts true to successLiveData, when stkPushEnabled
 * is set, or calls onProgress(7) on paymentStatus. Any other status shows a decline dialog.
 */
package app.payment.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytanix.mpos.R;

import app.payment.codec.PaymentListener;

import kotlin.jvm.internal.Intrinsics;

public final class CardAuthorizedReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public CardAuthorizedReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // amount and txnId are read before status; both are used only on the success path.
        String amount = intent.getStringExtra("720D6B40488A697813DE8F60FAE6AC26");
        String txnId = intent.getStringExtra("DDB5F744F583C3C0F6C50207B0818EC8");
        intent.getStringExtra("S9WTGGYDEg5Yu89LOMCV7TR5WQZBADSNB");
        CardPaymentFragment cardPaymentFragment = fragment;
        String status = intent.getStringExtra("97C1222A51D0AE2F0070B29B181A0769");

        // A missing status extra throws here, before the dialog, keep-awake or signature state is
        // touched.
        Intrinsics.checkNotNull(status);
        Intrinsics.checkNotNullExpressionValue(status, "intent.getStringExtra(aS.status)!!");

        if (cardPaymentFragment == null) throw null;
        Intrinsics.checkNotNullParameter(status, "response");
        cardPaymentFragment.doDismissProgressDialog();
        CardPaymentFragment.StepListener stepListener = cardPaymentFragment.cardListener;
        if (stepListener != null) {
            Intrinsics.checkNotNull(stepListener);
            stepListener.ClearKeepAwake();
        }
        cardPaymentFragment.signatureMode = false;
        // Compared with the text of R.string.success, so a match depends on that resource's value
        // in the current locale.
        if (Intrinsics.areEqual(status, cardPaymentFragment.getString(R.string.success))) {
            cardPaymentFragment.getViewModel().txnId = txnId;
            PaymentViewModel paymentViewModel = cardPaymentFragment.getViewModel();
            // On success the amount must be present and numeric; if not, this or parseDouble
            // throws after txnId has already been stored.
            Intrinsics.checkNotNull(amount);
            paymentViewModel.amount = Double.parseDouble(amount);
            cardPaymentFragment.getViewModel().txnRef = cardPaymentFragment.getString(R.string.message_complete_processing);
            if (cardPaymentFragment.getViewModel().stkPushEnabled) {
                // Observers of successLiveData take over on this path, and paymentStatus is not
                // called.
                cardPaymentFragment.getViewModel().successLiveData.setValue(true);
                return;
            }
            else {
                PaymentListener paymentListener = cardPaymentFragment.paymentStatus;
                // A null paymentStatus throws UninitializedPropertyAccessException naming
                // paymentStatus.
                if (paymentListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paymentStatus");
                    throw null;
                }
                paymentListener.onProgress(7);
                return;
            }
        }
        else {
            int messageId;
            // A status equal to the string with this resource id picks the issuing-bank message;
            // every other non-success status gets the generic card-declined text.
            if (Intrinsics.areEqual(status, cardPaymentFragment.getString(2131951729))) {
                messageId = R.string.issuing_bank_declined;
            }
            else {
                messageId = R.string.card_declined;
            }
            String message = cardPaymentFragment.getString(messageId);
            String detail = cardPaymentFragment.getString(R.string.S674);
            Intrinsics.checkNotNullExpressionValue(detail, "getString(R.string.S674)");
            cardPaymentFragment.showMessageDialog(message, detail, true);
        }
    }

}
