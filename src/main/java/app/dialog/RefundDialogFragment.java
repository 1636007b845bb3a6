/*
 * Shows a refund confirmation dialog from an inflated layout with confirm and cancel buttons.
 * onCreateDialog wires each button to a static handler that receives the fragment. Confirm calls
 * onRefund on the callback given to the constructor and then cancels the dialog, while cancel only
 * cancels it. When the fragment has no activity, no dialog is built and IllegalStateException is
 * thrown.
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

public final class RefundDialogFragment extends DialogFragment {
    /**
     * Set once from the constructor argument after a non-null check.
     */
    public final RefundInterface refundInterface;

    /**
     * onRefund runs before the dialog closes. The cancel is guarded because getDialog() may return
     * null.
     */
    public static final void onConfirmClick(RefundDialogFragment refundDialogFragment, View it) {
        Intrinsics.checkNotNullParameter(refundDialogFragment, "this$0");
        refundDialogFragment.refundInterface.onRefund();
        Dialog dialog = refundDialogFragment.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Closes the dialog without touching the refund callback.
     */
    public static final void onCancelClick(RefundDialogFragment refundDialogFragment, View it) {
        Intrinsics.checkNotNullParameter(refundDialogFragment, "this$0");
        Dialog dialog = refundDialogFragment.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }

    }

    public RefundDialogFragment(RefundInterface refund) {
        super();
        Intrinsics.checkNotNullParameter(refund, "refund");
        this.refundInterface = refund;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Inflated without a parent; the builder's setView supplies the dialog as its
            // container.
            View view = LayoutInflater.from(activity).inflate(2131558478, null);
            Button confirm = view.findViewById(R.id.confirmBtn);

            builder.setView(view);
            confirm.setOnClickListener(v -> onConfirmClick(this, v));
            view.findViewById(R.id.cancelBtn).setOnClickListener(v -> onCancelClick(this, v));
            dialog = builder.create();

        }
        // Null here means getActivity() returned null, so the fragment was not attached to an
        // activity.
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }

    /**
     * Implemented by the caller to perform the refund on confirmation.
     */
    public interface RefundInterface {
        void onRefund();
    }
}
