package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps the reference counter in step with the field's text.
 */
public final class CharCountWatcher implements TextWatcher {

    public final TextView counter;
    public final RefNoDialogFragment fragment;

    public CharCountWatcher(TextView counter, RefNoDialogFragment fragment) {
        this.counter = counter;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        k.p.b.d_2.e(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        k.p.b.d_2.e(s, "s");
    }

    @Override
    public void afterTextChanged(Editable s) {
        k.p.b.d_2.e(s, "s");
        // Counts the whole text after each change, not the delta, e.g. "AB12" shows 4.
        counter.setText(fragment.getString(2131952045, s.toString().length()));
    }
}
