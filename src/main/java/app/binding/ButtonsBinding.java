/*
 * Abstract data-binding base for a layout with four text views, a button, two guidelines and a
 * plain view. Only the button is kept as a field; every other view argument is dropped after the
 * superclass call.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonsBinding extends ViewDataBinding {
    public final AppCompatButton button;

    public ButtonsBinding(Object bindingComponent, View root, int localFieldCount, TextView textView, TextView textView2,
            TextView textView3, TextView textView4, AppCompatButton button,
            Guideline guideline, Guideline guideline2, View view2) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
    }
}
