/*
 * Shows a logout confirmation dialog from an inflated layout with confirm and cancel buttons. The
 * callback supplied at construction is kept in a final field. onCreateDialog attaches static click
 * handlers that receive the fragment. Both handlers dismiss the fragment, and confirm then calls
 * onLogout. With no attached activity, onCreateDialog throws IllegalStateException.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sytanix.mpos.R;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutDialogFragment extends DialogFragment {
    /**
     * Logout callback, checked non-null in the constructor and never reassigned.
     */
    public final LogoutOutInterface logoutOutInterface;

    /**
     * dismiss() runs before onLogout. Both buttons make that same call, and only confirm
     * goes on to the callback.
     */
    public static final void onConfirmClick(LogoutDialogFragment logoutDialogFragment, View it) {
        Intrinsics.checkNotNullParameter(logoutDialogFragment, "this$0");
        logoutDialogFragment.dismiss();
        logoutDialogFragment.logoutOutInterface.onLogout();
    }

    /**
     * Only dismisses the fragment; no callback is made.
     */
    public static final void onCancelClick(LogoutDialogFragment logoutDialogFragment, View it) {
        Intrinsics.checkNotNullParameter(logoutDialogFragment, "this$0");
        logoutDialogFragment.dismiss();
    }

    public LogoutDialogFragment(LogoutOutInterface logoutOutInterface) {
        super();
        Intrinsics.checkNotNullParameter(logoutOutInterface, "logoutOutInterface");
        this.logoutOutInterface = logoutOutInterface;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Inflates with no parent and attachToRoot false; the builder attaches the view to the
            // dialog.
            View view = LayoutInflater.from(activity).inflate(2131558477, null, false);
            builder.setView(view);
            Button confirm = view.findViewById(R.id.confirmBtn);
            Button cancel = view.findViewById(R.id.cancelBtn);
            confirm.setOnClickListener(v -> onConfirmClick(this, v));
            cancel.setOnClickListener(v -> onCancelClick(this, v));
            dialog = builder.create();
        }
        // dialog is still null only when getActivity() returned null above.
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }

    /**
     * Implemented by the caller to perform the logout after the dialog closes.
     */
    public interface LogoutOutInterface {
        void onLogout();
    }
}
