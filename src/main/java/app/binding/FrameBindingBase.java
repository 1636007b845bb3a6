package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base for bindings whose only kept child is the frameContainer FrameLayout.
 */
public abstract class FrameBindingBase extends ViewDataBinding {

    public final FrameLayout frameContainer;

    public FrameBindingBase(Object component, View parent, int id, FrameLayout frameLayout) {
        super(component, parent, id);
        this.frameContainer = frameLayout;
    }
}
