/*
 * Binds a login form whose root is a ScrollView, with ten id-tagged children and no variables. It
 * passes two input fields with their TextInputLayouts, a hint text and the continue button to
 * LoginBindingBase. The constructor maps every view, clears the root tag, records the binding on
 * the parent and marks it dirty before requesting a rebind. executeBindings() only clears the
 * flag, and invalidateAll() sets it and reschedules.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.sytanix.mpos.R;


public class LoginBinding extends LoginBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    /**
     * The root from slot 0, which is a ScrollView here rather than the ConstraintLayout most
     * sibling bindings use.
     */
    public final ScrollView rootScrollView;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.left_vertical, 1);
        viewIndexes.put(R.id.right_vertical, 2);
        viewIndexes.put(R.id.top_horizontal, 3);
        viewIndexes.put(R.id.phone_hint_title, 4);
        viewIndexes.put(R.id.phone_layout, 5);
        viewIndexes.put(R.id.phone, 6);
        viewIndexes.put(R.id.pin_layout, 7);
        // Slot 8's view becomes passwordInput.
        viewIndexes.put(R.id.pin, 8);
        viewIndexes.put(R.id.view, 9);
        viewIndexes.put(R.id.continue_btn, 10);
    }

    public LoginBinding(DataBindingComponent component, View parent) {
        // Eleven slots: 0 for the root and 1 to 10 for the ids above.
        Object[] views = ViewDataBinding.mapBindings(component, parent, 11, null, viewIndexes);
        // Slot 10 (continue_btn) becomes submitButton, 6 (phone) becomes emailInput, 4
        // (phone_hint_title) becomes errorText, 5 (phone_layout) becomes emailLayout and 7
        // (pin_layout) becomes passwordLayout.
        super(component, parent, 0, (AppCompatButton) views[10], (Guideline) views[1], (EditText) views[6], (TextView) views[4], (TextInputLayout) views[5], (EditText) views[8], (TextInputLayout) views[7], (Guideline) views[2], (Guideline) views[3], (View) views[9]);
        rootScrollView = (ScrollView) views[0];
        rootScrollView.setTag(null);
        // Storing the binding under the dataBinding tag lets a later lookup on the parent return
        // this instance.
        parent.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Dirty from construction, so hasPendingBindings() is true until executeBindings() resets it.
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
        // No observable fields are registered, so this never reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout has no variables, so any variableId is refused.
        return false;
    }
}
