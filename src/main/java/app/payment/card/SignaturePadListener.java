package app.payment.card;

import android.view.View;
import android.widget.Button;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.sytanix.mpos.R;

/**
 * Keeps the charge and save buttons in step with the signature pad; onStartSigning() is ignored.
 */
public final class SignaturePadListener implements SignaturePad.OnSignedListener {
    public final CardPaymentFragment fragment;

    public SignaturePadListener(CardPaymentFragment cardPaymentFragment) {
        fragment = cardPaymentFragment;
    }

    // Enables the charge and save buttons
    @Override
    public void onSigned() {
        // The fragment's view must exist; otherwise button is null and setEnabled throws.
        View view = fragment.getView();
        Button button = view == null ? null : (Button) view.findViewById(R.id.chargeCard);
        button.setEnabled(true);
        fragment.getClearButton().setEnabled(true);
    }

    // Disables the save and charge buttons
    @Override
    public void onClear() {
        Button saveButton = fragment.getClearButton();
        saveButton.setEnabled(false);
        View view = fragment.getView();
        // The save button is disabled before the view lookup, so it is already off if this lookup
        // throws.
        Button button = view == null ? null : (Button) view.findViewById(R.id.chargeCard);
        button.setEnabled(false);
    }

    @Override
    public void onStartSigning() {
    }
}
