/*
 * Concrete binding for a ConstraintLayout root that holds an app bar, a toolbar and a frame. The
 * public constructor maps the views into a four-slot array, and the private one passes slots 1 to
 * 3 to the base binding and keeps slot 0 as the root. It then tags the root with this binding and
 * requests the first rebind. A single dirty flag, read and written under the instance lock, tells
 * hasPendingBindings whether executeBindings still has to run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.sytanix.mpos.R;

public class ToolbarFrameBindingImpl extends ToolbarFrameBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Slot numbers for the three child views. Slot 0 is left for the root, so the array passed to
     * mapBindings has 4 entries.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.frame, 3);
    }

    /**
     * Any nonzero value means pending. It is -1 before construction finishes, 1 once a rebind is
     * requested, and 0 after executeBindings.
     */
    public long dirtyFlags = -1L;

    public ToolbarFrameBindingImpl(DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    // Takes the views mapped once from the layout and hands them to the base binding.
    private ToolbarFrameBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // The base constructor takes app bar, frame, toolbar in that order, which is why slots 1,
        // 3 and 2 are passed in that sequence.
        super(component, view, 0, (AppBarLayout) bindings[1], (FrameLayout) bindings[3], (Toolbar) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registering the binding on the root view under the library tag lets the view lead back
        // to this binding.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marked dirty under the lock before requestRebind(), so hasPendingBindings() stays true until executeBindings() runs.
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no bound expressions, so executing only clears the flag.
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
        // The layout declares no variables, so every id is refused.
        return false;
    }
}
