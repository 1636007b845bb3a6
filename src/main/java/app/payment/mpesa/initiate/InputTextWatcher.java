/*
 * Checks the whole field text with UiHelpers.isPhoneNumber after each edit and enables or disables
 * the fragment's continueButton, tinting it to match. The other two callbacks are left empty.
 */
package app.payment.mpesa.initiate;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.sytanix.mpos.R;

import org.jetbrains.annotations.NotNull;

import f.x.UiHelpers;

/**
 * Text Watcher for Input field which enables or disables the continue button and changes its color
 */
public final class InputTextWatcher implements TextWatcher {
    public final InitiateMpesaFragment fragment;

    public InputTextWatcher(final InitiateMpesaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(@NotNull Editable s) {
        // The full text is checked rather than the change, so typing, pasting and deleting are
        // treated alike.
        if (!UiHelpers.isPhoneNumber(s.toString())) {
            Button button = this.fragment.continueButton;
            button.setEnabled(false);
            // Fragment.getResources needs the fragment attached to a context, otherwise it throws
            // IllegalStateException.
            int color = this.fragment.getResources().getColor(R.color.buttonDisable);
            button.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            Button button = this.fragment.continueButton;
            button.setEnabled(true);
            int color = this.fragment.getResources().getColor(R.color.buttonEnable);
            button.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }
}
