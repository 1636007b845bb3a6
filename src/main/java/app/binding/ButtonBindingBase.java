/*
 * Holds the one view that callers reach, the button, as the public final actionButton; the
 * guidelines, image and text views are accepted and not stored.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonBindingBase extends ViewDataBinding {
    public final AppCompatButton actionButton;

    public ButtonBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatButton actionButton, Guideline guideline, Guideline guideline2, ImageView imageView, TextView textView, Guideline guideline3, Guideline guideline4, TextView textView2) {
        // The component, root and local field count go straight to ViewDataBinding. ButtonBinding
        // passes 0 fields, which matches its onFieldChange never reporting a change.
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
    }
}
