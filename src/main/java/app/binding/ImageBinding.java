/*
 * Binds a ConstraintLayout root with one image view found by id and no variables. The image view
 * is passed to ImageBindingBase, and only the root is kept here. Construction maps both views,
 * clears the root's tag, records the binding on rootView and requests a rebind, whose
 * executeBindings() only clears dirtyFlags. invalidateAll() marks the binding dirty and
 * reschedules.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;


public class ImageBinding extends ImageBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.splash_image, 1);
    }

    public ImageBinding(DataBindingComponent component, View rootView) {
        // Two slots: the root at 0 and splash_image at 1.
        Object[] views = ViewDataBinding.mapBindings(component, rootView, 2, null, viewIndexes);
        super(component, rootView, 0, (ImageView) views[1]);
        rootLayout = (ConstraintLayout) views[0];
        rootLayout.setTag(null);
        // Tagging rootView lets later lookups return this binding.
        rootView.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // The constructor leaves the binding dirty, so hasPendingBindings() reports true until executeBindings() runs.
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
