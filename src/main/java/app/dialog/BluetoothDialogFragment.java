/*
 * Shows a confirm/cancel dialog built from an inflated layout and reports a confirmation through a
 * callback supplied at construction. onCreateDialog wires the two buttons to static handlers,
 * which receive the fragment explicitly. Confirm calls the callback and then cancels the dialog,
 * while cancel only cancels it. If the fragment has no activity, no dialog is built and an
 * IllegalStateException is thrown.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sytanix.mpos.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothDialogFragment extends DialogFragment {
    /**
     * Receives onConfirm. It is fixed for the fragment's lifetime and checked non-null in the
     * constructor.
     */
    public final BlueToothInterface blueToothInterface;

    /**
     * The callback runs before the dialog is cancelled, so it executes while the dialog is still
     * showing. getDialog() can return null, hence the guard.
     */
    public static final void onConfirmClick(BluetoothDialogFragment bluetoothDialogFragment, View it) {
        Intrinsics.checkNotNullParameter(bluetoothDialogFragment, "this$0");
        bluetoothDialogFragment.blueToothInterface.onConfirm();
        Dialog dialog = bluetoothDialogFragment.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public static final void onCancelClick(BluetoothDialogFragment bluetoothDialogFragment, View it) {
        Intrinsics.checkNotNullParameter(bluetoothDialogFragment, "this$0");
        Dialog dialog = bluetoothDialogFragment.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public BluetoothDialogFragment(BlueToothInterface blueToothInterface) {
        super();
        Intrinsics.checkNotNullParameter(blueToothInterface, "blueToothInterface");
        this.blueToothInterface = blueToothInterface;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is null when the fragment is not attached. The dialog then stays null and
        // the method throws instead of returning null.
        FragmentActivity activity = getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The layout is inflated with no parent, and builder.setView attaches it to the
            // dialog.
            View view = LayoutInflater.from(activity).inflate(2131558476, null);
            Button confirm = view.findViewById(R.id.confirmBtn);

            builder.setView(view);
            confirm.setOnClickListener(v -> onConfirmClick(this, v));
            view.findViewById(R.id.cancelBtn).setOnClickListener(v -> onCancelClick(this, v));
            dialog = builder.create();

        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }

    /**
     * Implemented by the caller to react when the user confirms.
     */
    public interface BlueToothInterface {
        void onConfirm();
    }
}
