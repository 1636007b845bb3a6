/*
 * Shows an informational dialog from an inflated layout. Its only button is the builder's negative
 * button, whose label comes from a string resource. Pressing that button calls the static handler,
 * which cancels the dialog shown by this fragment. onCreateDialog throws IllegalStateException if
 * the fragment has no activity.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NoticeDialogFragment extends DialogFragment {

    /**
     * The DialogInterface argument is ignored. The handler looks up the fragment's own dialog and
     * cancels it, skipping the call when getDialog() returns null.
     */
    public static final void onNegativeClick(NoticeDialogFragment noticeDialogFragment, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(noticeDialogFragment, "this$0");
        Dialog dialog = noticeDialogFragment.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);

            View root = inflater.inflate(2131558544, null);
            // setView returns the builder, so the negative button is added in the same chain. The
            // button closes the dialog through onNegativeClick rather than through the
            // dialogInterface it receives.
            builder.setView(root).setNegativeButton(2131952053, (dialog1, which) -> onNegativeClick(this, dialog1, which));
            dialog = builder.create();

        }
        // Reached as null only when getActivity() was null, since the builder otherwise always
        // produces a dialog.
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }
}
