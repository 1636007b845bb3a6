/*
 * Keeps four of its text view parameters as public final fields, titleText, subtitleText,
 * actionText and footerText, and forwards the component, root and field count to ViewDataBinding.
 * The two buttons, the guidelines, the inner ConstraintLayout and the third text view are accepted
 * and not stored. CoordinatorBinding supplies these views from its mapped slots.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class TextBindingBase extends ViewDataBinding {

    public final TextView actionText;
    public final TextView footerText;
    public final TextView subtitleText;
    public final TextView titleText;

    public TextBindingBase(Object bindingComponent, View root, int localFieldCount, Button button, Button button2, Guideline guideline, ConstraintLayout constraintLayout, Guideline guideline2, TextView titleText, TextView subtitleText, TextView textView3, TextView actionText, TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.footerText = footerText;
    }
}
