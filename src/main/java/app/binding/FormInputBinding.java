/*
 * Binds a ConstraintLayout-rooted form with seven id-tagged children and no variables, and hands
 * two text inputs, a button, a container and a text view on to FormInputBindingBase. Construction
 * maps the views, tags rootView with the binding, sets dirtyFlags to 1 and requests a rebind.
 * executeBindings() only clears the flag, so no view content is set from here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;

import com.google.android.material.textfield.TextInputEditText;


public class FormInputBinding extends FormInputBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.left_vertical, 1);
        viewIndexes.put(R.id.right_vertical, 2);
        viewIndexes.put(R.id.enter_pin, 3);
        viewIndexes.put(R.id.enter_pin_confirm, 4);
        viewIndexes.put(R.id.continue_btn, 5);
        viewIndexes.put(R.id.ll_view, 6);
        viewIndexes.put(R.id.tv_p_content, 7);
    }

    public FormInputBinding(DataBindingComponent component, View rootView) {
        // Eight slots: the root at 0 and the ids at 1 to 7.
        Object[] views = ViewDataBinding.mapBindings(component, rootView, 8, null, viewIndexes);
        // Slot 5 (continue_btn) becomes submitButton, 3 (enter_pin) becomes firstInput, 4
        // (enter_pin_confirm) becomes secondInput, 6 (ll_view) becomes container and 7
        // (tv_p_content) becomes titleText.
        super(component, rootView, 0, (AppCompatButton) views[5], (TextInputEditText) views[3], (TextInputEditText) views[4], (Guideline) views[1], (LinearLayout) views[6], (Guideline) views[2], (TextView) views[7]);
        rootLayout = (ConstraintLayout) views[0];
        rootLayout.setTag(null);
        rootView.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // A nonzero value keeps hasPendingBindings() true until the scheduled pass clears it.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always reports no change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout declares no variables, so every id is refused.
        return false;
    }
}
