/*
 * Binds a layout rooted in a CoordinatorLayout with ten id-tagged children and no variables, and
 * reuses TextBindingBase to expose four of its text views. The static block fills viewIndexes
 * before any instance exists. The constructor maps the views, registers the binding on the root,
 * marks it dirty and requests a rebind. executeBindings() only resets dirtyFlags, while
 * invalidateAll() sets it to 1 again and reschedules.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;


public class CoordinatorBinding extends TextBindingBase {
    public static final SparseIntArray viewIndexes;
    /**
     * It has no initializer, so it holds 0 until the constructor writes -1 after super() returns.
     */
    public long dirtyFlags;
    public final CoordinatorLayout rootLayout;

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    // view id -> index in the mapped views array
    static {
        // Built in a local and assigned before the puts, so the final field is set exactly once.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndexes = sparseIntArray;
        sparseIntArray.put(R.id.linearStatus, 1);
        sparseIntArray.put(R.id.left_vertical, 2);
        sparseIntArray.put(R.id.right_vertical, 3);
        sparseIntArray.put(R.id.selectedCurrency, 4);
        sparseIntArray.put(R.id.tvUserInputValue, 5);
        sparseIntArray.put(R.id.tvRefNoValue, 6);
        sparseIntArray.put(R.id.tvInst, 7);
        sparseIntArray.put(R.id.tvInstD, 8);
        sparseIntArray.put(R.id.btn_add, 9);
        sparseIntArray.put(R.id.btn_skip, 10);
    }

    public CoordinatorBinding(DataBindingComponent component, View root) {
        // Eleven slots: the root sits at 0 and the ten ids at 1 to 10.
        Object[] views = ViewDataBinding.mapBindings(component, root, 11, null, viewIndexes);
        // Parameter order sets the mapping: slot 4 (selectedCurrency) becomes titleText, 7
        // (tvInst) becomes subtitleText, 6 (tvRefNoValue) becomes actionText and 5
        // (tvUserInputValue) becomes footerText.
        super(component, root, 0, (Button) views[9], (Button) views[10], (Guideline) views[2], (ConstraintLayout) views[1], (Guideline) views[3], (TextView) views[4], (TextView) views[7], (TextView) views[8], (TextView) views[6], (TextView) views[5]);
        // -1 stands until the locked write of 1 below. Both are nonzero, so hasPendingBindings() is true either
        // way.
        this.dirtyFlags = -1L;
        this.rootLayout = (CoordinatorLayout) views[0];
        rootLayout.setTag(null);
        // Storing the binding under the dataBinding tag lets a later lookup on root return this
        // binding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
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
        // Zero local fields are registered, so no change is ever reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
