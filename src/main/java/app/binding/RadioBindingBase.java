/*
 * Keeps the confirm button, the RadioGroup and the Spinner as public final fields and forwards the
 * component, root and field count to ViewDataBinding. The two RadioButtons, three guidelines and
 * the plain view are accepted and not stored.
 */
package app.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class RadioBindingBase extends ViewDataBinding {
    public final AppCompatButton confirmButton;
    public final RadioGroup optionGroup;
    public final Spinner selectorSpinner;

    public RadioBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatButton confirmButton, RadioButton radioButton, Guideline guideline, RadioGroup optionGroup, Guideline guideline2, Spinner selectorSpinner, RadioButton radioButton2, Guideline guideline3, View view2) {
        super(bindingComponent, root, localFieldCount);
        this.confirmButton = confirmButton;
        this.optionGroup = optionGroup;
        this.selectorSpinner = selectorSpinner;
    }
}
