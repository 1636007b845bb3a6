/*
 * TextWatcher that shows the current length of the edited text in a counter view, formatted
 * through a string resource of the owning RefNoDialogFragment. Only afterTextChanged does any
 * work; the other two callbacks just check their argument for null.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class CharCountWatcher implements TextWatcher {

    public final TextView counter;
    /**
     * Used only for getString, to format the counter text.
     */
    public final RefNoDialogFragment fragment;

    public CharCountWatcher(TextView counter, RefNoDialogFragment fragment) {
        this.counter = counter;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // Counts the UTF-16 chars of the whole current text. For example, after typing AB12 the
        // value 4 is formatted into the counter string.
        counter.setText(fragment.getString(2131952045, s.toString().length()));
    }
}
