package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Keeps three of the views its constructor receives as public final fields, the label text and two
 * buttons, and forwards only the component, root and field count to ViewDataBinding. The first
 * TextView, the image and both guidelines are accepted and not stored.
 */
public abstract class CardBindingBase extends ViewDataBinding {

    public final AppCompatButton firstButton;
    public final TextView labelText;
    public final AppCompatButton secondButton;

    public CardBindingBase(Object bindingComponent, View root, int localFieldCount, TextView tv1, ImageView imageView, TextView labelText, Guideline guideline, AppCompatButton firstButton, AppCompatButton secondButton, Guideline glLeft) {
        super(bindingComponent, root, localFieldCount);
        this.labelText = labelText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
