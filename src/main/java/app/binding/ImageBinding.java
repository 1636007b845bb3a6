package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;

import support.binding.BindingComponent;

/**
 * Binding with a ConstraintLayout root and one ImageView at slot 1.
 */
public class ImageBinding extends ImageBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(2131362359, 1);
    }

    public ImageBinding(BindingComponent component, View rootView) {
        // 2 slots: 0 for the root, 1 for the ImageView.
        Object[] views = ViewDataBinding.f(component, rootView, 2, viewIndexes);
        super(component, rootView, 0, (ImageView) views[1]);
        rootLayout = (ConstraintLayout) views[0];
        rootLayout.setTag(null);
        rootView.setTag(R$id.dataBinding, this);
        synchronized (this) {
            // The constructor leaves the binding dirty, so c() reports true until a() runs.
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
