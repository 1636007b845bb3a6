/*
 * Dialog for adding or editing a reference string, prefilled with refNo. onCreateDialog picks the
 * title and button labels by whether refNo is empty, shows the starting length, and installs a
 * CharCountWatcher that keeps the count current. Submit cancels the dialog and passes the trimmed
 * text to the callback. Cancel only closes the dialog. Without an attached activity,
 * onCreateDialog throws IllegalStateException.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.sytanix.mpos.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RefNoDialogFragment extends DialogFragment {
    public final RefNoInterface refNoInterface;
    /**
     * The starting text. An empty string selects the new-entry labels, and any other value is
     * shown for editing.
     */
    public final String refNo;

    /**
     * Cancels the dialog first, then passes the trimmed field text to onSubmit. An empty
     * field still calls onSubmit.
     */
    public static final void onSubmitClick(RefNoDialogFragment refNoDialogFragment, TextInputEditText refInput, View it) {
        Intrinsics.checkNotNullParameter(refNoDialogFragment, "this$0");
        Dialog dialog = refNoDialogFragment.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
        // Trimming removes whitespace at both ends: typing "  AB12 " submits "AB12".
        refNoDialogFragment.refNoInterface.onSubmit(StringsKt.trim(String.valueOf(refInput.getText())).toString());
    }

    /**
     * Closes the dialog without calling onSubmit, so the typed text is discarded.
     */
    public static final void onCancelClick(RefNoDialogFragment refNoDialogFragment, View it) {
        Intrinsics.checkNotNullParameter(refNoDialogFragment, "this$0");
        Dialog dialog = refNoDialogFragment.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = LayoutInflater.from(activity).inflate(2131558578, null);
            builder.setView(view);
            TextInputEditText refInput = view.findViewById(R.id.edRef);
            TextView refTitle = view.findViewById(R.id.refTitle);
            TextView tvCount = view.findViewById(R.id.tvCount);
            Button button = view.findViewById(R.id.addBtn);
            // The text is set before the watcher is added, so the watcher does not fire for it.
            // That is why the starting count is computed by hand below.
            refInput.setText(refNo);
            // Stays 0 for an empty reference, so the counter starts at zero.
            int count = 0;
            // A non-empty reference means the dialog edits an existing one.
            if (!Intrinsics.areEqual(refNo, "")) {
                refTitle.setText(2131952180);
                Intrinsics.checkNotNull(refNo);
                count = refNo.length();
                button.setText(getString(2131951953));
            } else {
                refTitle.setText(2131952129);
                button.setText(getString(2131951952));
            }
            // Shows the prefilled length: a refNo of "INV-7" displays 5. After this,
            // CharCountWatcher updates the value on every edit.
            tvCount.setText(getString(2131952045, count));
            refInput.addTextChangedListener(new CharCountWatcher(tvCount, this));
            // The input view is captured so the handler can read its text at click time rather
            // than at creation.
            button.setOnClickListener(v -> onSubmitClick(this, refInput, v));
            view.findViewById(R.id.cancelBtn).setOnClickListener(v -> onCancelClick(this, v));
            dialog = builder.create();
        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }

    public RefNoDialogFragment(RefNoInterface refNoInterface, String refNo) {
        super();
        Intrinsics.checkNotNullParameter(refNoInterface, "refNoInterface");
        this.refNoInterface = refNoInterface;
        this.refNo = refNo;
    }

    /**
     * Receives the trimmed reference when the user submits.
     */
    public interface RefNoInterface {
        void onSubmit(String ref);
    }
}
