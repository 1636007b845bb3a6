package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.sytanix.mpos.R;

import f.n.a.c;

public final class RefNoDialogFragment extends c {
    public final RefNoInterface refNoInterface;
    public final String refNo;

    /**
     * Cancels the dialog first, then passes the field text through k.t.f_2.z to onSubmit. An empty
     * field still calls onSubmit.
     */
    public static final void onSubmitClick(RefNoDialogFragment refNoDialogFragment, TextInputEditText textInputEditText, View it) {
        k.p.b.d_2.e(refNoDialogFragment, "this$0");
        Dialog dialog = refNoDialogFragment.w;
        if (dialog != null) {
            dialog.cancel();
        }
        refNoDialogFragment.refNoInterface.onSubmit(k.t.f_2.z(String.valueOf(textInputEditText.getText())).toString());
    }

    public static final void onCancelClick(RefNoDialogFragment refNoDialogFragment, View it) {
        k.p.b.d_2.e(refNoDialogFragment, "this$0");
        Dialog dialog = refNoDialogFragment.w;
        if (dialog != null) {
            dialog.cancel();
        }
    }


    @Override
    public Dialog o(Bundle savedInstanceState) {
        f.n.a.d_2 activity = getActivity();
        AlertDialog dialog = null;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View inflate = LayoutInflater.from(activity).inflate(2131558578, null);
            builder.setView(inflate);
            TextInputEditText ed = inflate.findViewById(R.id.edRef);
            TextView refTitle = inflate.findViewById(R.id.refTitle);
            TextView tvCount = inflate.findViewById(R.id.tvCount);
            Button button = inflate.findViewById(R.id.addBtn);
            ed.setText(refNo);
            // The counter starts at 0 for an empty refNo and at its length otherwise, e.g.
            // "INV-12" shows 6.
            int count = 0;
            // A non-empty reference means the dialog edits an existing one.
            if (!k.p.b.d_2.a(refNo, "")) {
                refTitle.setText(2131952180);
                k.p.b.d_2.c(refNo);
                count = refNo.length();
                button.setText(getString(2131951953));
            } else {
                refTitle.setText(2131952129);
                button.setText(getString(2131951952));
            }
            // Uses the same format string as CharCountWatcher, so the counter reads alike before
            // and after typing.
            tvCount.setText(getString(2131952045, count));
            // From here on, every edit recomputes the count from the full text.
            ed.addTextChangedListener(new CharCountWatcher(tvCount, this));
            button.setOnClickListener(v -> onSubmitClick(this, ed, v));
            inflate.findViewById(R.id.cancelBtn).setOnClickListener(v -> onCancelClick(this, v));
            dialog = builder.create();
        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            return dialog;
        }
    }

    /**
     * refNo decides the mode: the empty string picks the add texts, and anything else picks the
     * edit texts.
     */
    public RefNoDialogFragment(RefNoInterface refNoInterface, String refNo) {
        super();
        k.p.b.d_2.e(refNoInterface, "refNoInterface");
        this.refNoInterface = refNoInterface;
        this.refNo = refNo;
    }

    public interface RefNoInterface {
        void onSubmit(String ref);
    }
}
