/*
 * Abstract data-binding base for a layout holding an image, a button, two text views, two
 * guidelines and a plain view. It hands the component, root and field count to ViewDataBinding and
 * keeps only the button.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonLayoutBinding extends ViewDataBinding {
    public final AppCompatButton button;

    public ButtonLayoutBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView,
            AppCompatButton button, TextView textView, Guideline guideline,
            Guideline guideline2, TextView textView2, View view2) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
    }
}
