/*
 * Binds a ConstraintLayout screen with eleven id-tagged children, among them a currency spinner, a
 * grid view and a continue button, and no variables. The mapped views are handed to
 * GridSpinnerBinding's constructor, and only the root is kept here. Construction maps the views,
 * clears the root tag, tags the parent with this binding and marks it dirty before requesting a
 * rebind. executeBindings() only resets dirtyFlags, and invalidateAll() sets it and reschedules.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;


public class SettingsBinding extends GridSpinnerBinding {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.left_vertical, 1);
        viewIndexes.put(R.id.right_vertical, 2);
        viewIndexes.put(R.id.currency_spinner, 3);
        viewIndexes.put(R.id.totals, 4);
        viewIndexes.put(R.id.amount, 5);
        viewIndexes.put(R.id.calculator, 6);
        viewIndexes.put(R.id.grid_view, 7);
        viewIndexes.put(R.id.clear, 8);
        viewIndexes.put(R.id.calc_minus, 9);
        viewIndexes.put(R.id.plus, 10);
        viewIndexes.put(R.id.continue_btn, 11);
    }

    public SettingsBinding(DataBindingComponent component, View parent) {
        // Twelve slots: the root at 0 and the ids at 1 to 11.
        Object[] views = ViewDataBinding.mapBindings(component, parent, 12, null, viewIndexes);
        // The superclass receives views by parameter position, not by slot, starting with slot 5
        // (amount), then 9 (calc_minus), 6 (calculator) and 8 (clear). Reordering either side
        // changes which view each parameter gets.
        super(component, parent, 0, (TextView) views[5], (TextView) views[9], (LinearLayout) views[6], (TextView) views[8], (AppCompatButton) views[11], (Spinner) views[3], (GridView) views[7], (Guideline) views[1], (TextView) views[10], (Guideline) views[2], (TextView) views[4]);
        rootLayout = (ConstraintLayout) views[0];
        rootLayout.setTag(null);
        parent.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // A nonzero value keeps hasPendingBindings() true until the requested pass runs
            // executeBindings().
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
        // No observed fields, so this always returns false.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout has no variables, so every variableId is refused.
        return false;
    }
}
