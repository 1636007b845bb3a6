package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;

import support.binding.BindingComponent;

/**
 * Binding for a LinearLayout root holding one FrameLayout at slot 1.
 */
public class FrameBinding extends FrameBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final LinearLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(2131362071, 1);
    }

    public FrameBinding(BindingComponent component, View rootView) {
        // 2 slots: the root at 0, the FrameLayout at 1.
        Object[] views = ViewDataBinding.f(component, rootView, 2, viewIndexes);
        super(component, rootView, 0, (FrameLayout) views[1]);
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        // Stores this binding on rootView under the dataBinding key, apart from the plain tag
        // cleared above.
        rootView.setTag(R$id.dataBinding, this);
        synchronized (this) {
            dirtyFlags = 1;
        }
        h();
    }

    @Override
    public void a() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean c() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
