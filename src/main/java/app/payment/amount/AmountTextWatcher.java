package app.payment.amount;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.sytanix.mpos.R;

import f.x.UiHelpers;

import java.math.BigDecimal;

/**
 * Keeps fragment.tip and the pay button label in step with the tip field on every edit.
 */
public class AmountTextWatcher implements TextWatcher {
    public final AmountFragment fragment;

    public AmountTextWatcher(AmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            // A lone "." or "-" is no number yet and counts as zero, as an empty field does.
            try {
                this.fragment.tip = new BigDecimal(editable.toString());
            } catch (NumberFormatException e) {
                this.fragment.tip = BigDecimal.ZERO;
            }
            // An entry above chargeAmount is refused: a message shows and the last character is cut,
            // e.g. 1234 becomes 123. The setText call runs this watcher again.
            if (this.fragment.tip.compareTo(BigDecimal.valueOf(this.fragment.chargeAmount)) > 0) {
                UiHelpers.showWarning(this.fragment.requireContext(), this.fragment.getString(R.string.limit_reached));
                this.fragment.tipInput.setText(this.fragment.tip.toString().substring(0, this.fragment.tip.toString().length() - 1));
                return;
            }
            this.fragment.tipInput.setSelection(editable.length());
            Button button = this.fragment.payButton;
            button.setText(this.fragment.getString(R.string.pay) + " " + this.fragment.tip.add(BigDecimal.valueOf(this.fragment.chargeAmount)));
            return;
        }
        // An empty field counts as zero, so the button shows chargeAmount alone.
        fragment.tip = BigDecimal.ZERO;
        Button emptyButton = this.fragment.payButton;
        emptyButton.setText(this.fragment.getString(R.string.pay) + " " + this.fragment.tip.add(BigDecimal.valueOf(this.fragment.chargeAmount)));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
