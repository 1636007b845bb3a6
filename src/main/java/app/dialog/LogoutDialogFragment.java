package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sytanix.mpos.R;

import f.n.a.c;

public final class LogoutDialogFragment extends c {
    public final LogoutOutInterface logoutOutInterface;

    /**
     * n(false, false) runs before onLogout. Both buttons make that same call, and only confirm
     * goes on to the callback.
     */
    public static final void onConfirmClick(LogoutDialogFragment logoutDialogFragment, View it) {
        k.p.b.d_2.e(logoutDialogFragment, "this$0");
        logoutDialogFragment.n(false, false);
        logoutDialogFragment.logoutOutInterface.onLogout();
    }

    public static final void onCancelClick(LogoutDialogFragment logoutDialogFragment, View it) {
        k.p.b.d_2.e(logoutDialogFragment, "this$0");
        logoutDialogFragment.n(false, false);
    }

    /**
     * The listener is required at construction, since confirm always calls it.
     */
    public LogoutDialogFragment(LogoutOutInterface logoutOutInterface) {
        super();
        k.p.b.d_2.e(logoutOutInterface, "logoutOutInterface");
        this.logoutOutInterface = logoutOutInterface;
    }


    @Override
    public Dialog o(Bundle savedInstanceState) {
        f.n.a.d_2 activity = getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View inflater = LayoutInflater.from(activity).inflate(2131558477, null, false);
            builder.setView(inflater);
            Button confirm = (Button) inflater.findViewById(R.id.confirmBtn);
            Button cancel = (Button) inflater.findViewById(R.id.cancelBtn);
            confirm.setOnClickListener(v -> onConfirmClick(this, v));
            cancel.setOnClickListener(v -> onCancelClick(this, v));
            dialog = builder.create();
        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }

    /**
     * Implemented by the caller to carry out the logout.
     */
    public interface LogoutOutInterface {
        void onLogout();
    }
}
