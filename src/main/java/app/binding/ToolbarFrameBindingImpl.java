package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;

import com.google.android.material.appbar.AppBarLayout;
import com.sytanix.mpos.R;

public class ToolbarFrameBindingImpl extends ToolbarFrameBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Slots 1 to 3 come from view ids. Slot 0 is not listed and is read below as the root layout.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.frame, 3);
    }

    public long dirtyFlags = -1L;

    public ToolbarFrameBindingImpl(f.k.d_2 component, @NonNull View view) {
        // The 4 covers slots 0 to 3, matching the highest index read in the private constructor.
        this(component, view, ViewDataBinding.f(component, view, 4, sViewsWithIds));
    }

    // Takes the views mapped once from the layout and hands them to the base binding.
    private ToolbarFrameBindingImpl(f.k.d_2 component, View view, Object[] bindings) {
        // Slot 3 is the frame and slot 2 the toolbar, so the argument order differs from the map
        // order.
        super(component, view, 0, (AppBarLayout) bindings[1], (FrameLayout) bindings[3], (Toolbar) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        view.setTag(R$id.dataBinding, this);
        // Marked dirty under the lock before h(), so c() stays true until a() runs.
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        h();
    }

    @Override
    public void a() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

}
