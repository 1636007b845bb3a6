/*
 * Switches the fragment into signature capture when a broadcast arrives. It closes the progress
 * dialog, stores the extra as signatureFileName and sets signatureMode. It relabels the chargeCard
 * button to clear-all and disables it, then shows signatureLayout and the signature pad and
 * enables cancelButton.
 */
package app.payment.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sytanix.mpos.R;

import kotlin.jvm.internal.Intrinsics;

public final class SignatureReadyReceiver extends BroadcastReceiver {
    public final CardPaymentFragment fragment;

    public SignatureReadyReceiver(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Reads the same extra key that CardAuthorizedReceiver uses for txnId.
        String signature = intent.getStringExtra("DDB5F744F583C3C0F6C50207B0818EC8");
        CardPaymentFragment cardPaymentFragment = fragment;
        cardPaymentFragment.doDismissProgressDialog();
        cardPaymentFragment.signatureFileName = signature;
        cardPaymentFragment.signatureMode = true;
        View view = cardPaymentFragment.getView();
        ((Button) (view == null ? null : view.findViewById(R.id.chargeCard))).setText(R.string.action_clear_all);
        View view1 = cardPaymentFragment.getView();
        ((Button) (view1 == null ? null : view1.findViewById(R.id.chargeCard))).setEnabled(false);
        LinearLayout linearLayout = cardPaymentFragment.signatureLayout;
        // A null signatureLayout throws an error naming signaturePadLinear. A null cancelButton
        // throws one naming mCancelBtn, but only after the layout and pad are already visible.
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
            cardPaymentFragment.getSignaturePad().setVisibility(View.VISIBLE);
            Button button = cardPaymentFragment.cancelButton;
            if (button != null) {
                button.setEnabled(true);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mCancelBtn");
                throw null;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("signaturePadLinear");
        throw null;
    }
}
