/*
 * Binds a ConstraintLayout screen with nine id-tagged children, including a spinner, a radio group
 * with two radio buttons and a continue button, and no variables. RadioBindingBase keeps the
 * button, the group and the spinner, while this class keeps the root. Construction maps the views,
 * tags the parent with this binding and sets dirtyFlags to 1 before requesting a rebind, and
 * executeBindings() only returns the flag to 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;


public class RadioBinding extends RadioBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.left_vertical, 1);
        viewIndexes.put(R.id.right_vertical, 2);
        viewIndexes.put(R.id.top_horizontal, 3);
        viewIndexes.put(R.id.spinner, 4);
        viewIndexes.put(R.id.view, 5);
        viewIndexes.put(R.id.radio_group_language, 6);
        viewIndexes.put(R.id.english, 7);
        viewIndexes.put(R.id.swahili, 8);
        viewIndexes.put(R.id.continue_btn, 9);
    }

    public RadioBinding(DataBindingComponent component, View parent) {
        // Ten slots: the root at 0 and the ids at 1 to 9.
        Object[] views = ViewDataBinding.mapBindings(component, parent, 10, null, viewIndexes);
        // Slot 9 (continue_btn) becomes confirmButton, 6 (radio_group_language) becomes
        // optionGroup and 4 (spinner) becomes selectorSpinner. The two radio buttons in slots 7
        // and 8 go in as separate parameters.
        super(component, parent, 0, (AppCompatButton) views[9], (RadioButton) views[7], (Guideline) views[1], (RadioGroup) views[6], (Guideline) views[2], (Spinner) views[4], (RadioButton) views[8], (Guideline) views[3], (View) views[5]);
        rootLayout = (ConstraintLayout) views[0];
        rootLayout.setTag(null);
        parent.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Starts dirty, so hasPendingBindings() reports true until executeBindings() resets the flags.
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
        // No local fields are observed, so no change is ever reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variables exist, so every id returns false.
        return false;
    }
}
