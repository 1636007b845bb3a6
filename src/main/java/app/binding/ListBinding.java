/*
 * Binds a ConstraintLayout screen with ten id-tagged children, among them a RecyclerView and a
 * continue button, and no variables. The mapped views go to ListBindingBase, which keeps the
 * button, the list and one text view, while this class keeps the root. Its dirty flag runs the
 * same cycle as the others: it is 1 after construction or invalidateAll() and 0 after
 * executeBindings(), and hasPendingBindings() reads it under the lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;
import androidx.recyclerview.widget.RecyclerView;


public class ListBinding extends ListBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.left_vertical, 1);
        viewIndexes.put(R.id.right_vertical, 2);
        viewIndexes.put(R.id.view, 3);
        viewIndexes.put(R.id.set_up_image, 4);
        viewIndexes.put(R.id.instruction_tv, 5);
        viewIndexes.put(R.id.paired_devices, 6);
        viewIndexes.put(R.id.divider, 7);
        viewIndexes.put(R.id.rv, 8);
        viewIndexes.put(R.id.no_devices_found, 9);
        viewIndexes.put(R.id.continue_btn, 10);
    }

    public ListBinding(DataBindingComponent component, View parent) {
        // Eleven slots: the root at 0 and the ids at 1 to 10.
        Object[] views = ViewDataBinding.mapBindings(component, parent, 11, null, viewIndexes);
        // Slot 10 (continue_btn) becomes actionButton, 9 (no_devices_found) becomes titleText and
        // 8 (rv) becomes itemList, while slots 7 and 3 are passed as plain Views.
        super(component, parent, 0, (AppCompatButton) views[10], (View) views[7], (TextView) views[5], (Guideline) views[1], (TextView) views[9], (TextView) views[6], (Guideline) views[2], (RecyclerView) views[8], (ImageView) views[4], (View) views[3]);
        rootLayout = (ConstraintLayout) views[0];
        rootLayout.setTag(null);
        // Tagging the parent makes a later lookup on it return this binding.
        parent.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Dirty from construction, so hasPendingBindings() stays true until executeBindings() clears it.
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
        // With 0 local fields there is nothing observed, so no change is reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variables are declared, so every variableId returns false.
        return false;
    }
}
