/*
 * Maps the views of an inflated ConstraintLayout into an array by id, passes them to the base
 * binding, and tracks one dirty flag for rebinding. The public constructor builds the array with
 * mapBindings. The private constructor unpacks it, registers the binding on the root view and
 * schedules a first rebind. executeBindings clears the flag and hasPendingBindings reads it, both
 * under the instance lock. The layout has no variables, so setVariable and onFieldChange always
 * return false.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;

public class ButtonGuidelinesBindingImpl extends ButtonGuidelinesBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 holds the root, so the
     * registered ids fill slots 1 to 7.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.large_guideline, 1);
        sViewsWithIds.put(R.id.small_guideline, 2);
        sViewsWithIds.put(R.id.view_line, 3);
        sViewsWithIds.put(R.id.thumbnail, 4);
        sViewsWithIds.put(R.id.description_tv, 5);
        sViewsWithIds.put(R.id.charges_tv, 6);
        sViewsWithIds.put(R.id.button, 7);
    }

    /**
     * Starts with all bits set (-1). The constructor lowers it to 1, executeBindings sets it to 0,
     * and invalidateAll sets it back to 1. Any nonzero value counts as pending.
     */
    public long dirtyFlags = -1L;

    public ButtonGuidelinesBindingImpl(DataBindingComponent component, @NonNull View view) {
        // The array needs 8 slots: the root at index 0 plus the seven ids registered above.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, sViewsWithIds));
    }

    // Takes the views mapped once from the layout and hands them to the base binding.
    private ButtonGuidelinesBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (AppCompatButton) bindings[7], (TextView) bindings[6], (TextView) bindings[5], (Guideline) bindings[1], (Guideline) bindings[2], (ImageView) bindings[4], (View) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view under the library's dataBinding tag id, so the
        // binding can be found later from the view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Set to 1 before requestRebind() so hasPendingBindings() reports pending work until executeBindings() resets it to 0.
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so executing only marks the binding clean.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty again and lets requestRebind schedule executeBindings.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No layout variables exist, so every variable id is rejected.
        return false;
    }
}
