/*
 * Binds a LinearLayout root that holds one FrameLayout found by id, with no variables, and exposes
 * the frame through FrameBindingBase as frameContainer. The constructor maps both views, tags
 * rootView with the binding and marks it dirty. The rebind it requests reaches executeBindings(),
 * which only resets the flag to 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;


public class FrameBinding extends FrameBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final LinearLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.frameLayout, 1);
    }

    public FrameBinding(DataBindingComponent component, View rootView) {
        // Two slots: 0 for the root and 1 for frameLayout.
        Object[] views = ViewDataBinding.mapBindings(component, rootView, 2, null, viewIndexes);
        super(component, rootView, 0, (FrameLayout) views[1]);
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        rootView.setTag(androidx.databinding.library.R.id.dataBinding, this);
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
            // Marking the binding dirty and rescheduling makes hasPendingBindings() turn true
            // again even after a completed pass.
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
