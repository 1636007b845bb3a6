/*
 * Displays a fixed message in a themed AlertDialog built from an inflated layout. The message is
 * set at construction and written into the layout's text view before the dialog is created. No
 * buttons or callbacks are attached here. With no attached activity, onCreateDialog throws
 * IllegalStateException.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sytanix.mpos.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MessageDialogFragment extends DialogFragment {
    /**
     * Checked non-null in the constructor and shown unchanged in the dialog.
     */
    public final String message;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            // The second argument is a theme resource, applied to this dialog only.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2132017154);
            View view = LayoutInflater.from(activity).inflate(2131558455, null);
            ((TextView) view.findViewById(R.id.msgTv)).setText(message);
            builder.setView(view);
            dialog = builder.create();
        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }

    /**
     * The message is required and cannot be changed after construction.
     */
    public MessageDialogFragment(String message) {
        super();
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }
}
