/*
 * Binds a screen whose root is a ConstraintLayout with eight id-tagged children, and it accepts no
 * layout variables or observable fields. The constructor maps the views in one pass, hands them to
 * ButtonBindingBase, tags the parent with this binding and marks it dirty, then calls
 * requestRebind(). The scheduled pass reaches executeBindings(), which only clears dirtyFlags.
 * invalidateAll() sets the flag again and reschedules, and hasPendingBindings() reads the flag
 * under the same lock.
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


public class ButtonBinding extends ButtonBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    /**
     * Nonzero means a rebind is pending, and every read and write of it in this class takes the
     * object's monitor. The -1 initializer runs right after super() returns, and the constructor
     * replaces it with 1 a few lines later.
     */
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.left_vertical, 1);
        viewIndexes.put(R.id.right_vertical, 2);
        viewIndexes.put(R.id.left_vertical_inner, 3);
        viewIndexes.put(R.id.right_vertical_inner, 4);
        viewIndexes.put(R.id.no_paired_tv, 5);
        viewIndexes.put(R.id.no_devices_connected, 6);
        viewIndexes.put(R.id.turn_on_bluetooth_to_connect, 7);
        viewIndexes.put(R.id.continue_btn, 8);
    }

    public ButtonBinding(DataBindingComponent component, View parent) {
        // Nine slots: slot 0 holds the root and slots 1 to 8 hold the ids in viewIndexes.
        Object[] views = ViewDataBinding.mapBindings(component, parent, 9, null, viewIndexes);
        // The views must be mapped before super() so they can be passed in. Parameter order, not
        // slot order, decides which view goes where, so slot 8 (continue_btn) becomes the base's
        // actionButton.
        super(component, parent, 0, (AppCompatButton) views[8], (Guideline) views[1], (Guideline) views[3], (ImageView) views[6], (TextView) views[5], (Guideline) views[2], (Guideline) views[4], (TextView) views[7]);
        rootLayout = (ConstraintLayout) views[0];
        rootLayout.setTag(null);
        // Storing this binding under the dataBinding tag lets a later binding lookup on the same
        // view return this instance.
        parent.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
