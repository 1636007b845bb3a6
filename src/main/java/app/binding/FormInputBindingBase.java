/*
 * Keeps five of the views its constructor receives in public final fields so callers can reach
 * them directly: two inputs, a submit button, a container layout and a title text. The two
 * guidelines are accepted and not stored, and the component, root and field count go straight to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class FormInputBindingBase extends ViewDataBinding {

    public final AppCompatButton submitButton;
    public final TextInputEditText firstInput;
    public final TextInputEditText secondInput;
    public final LinearLayout container;
    public final TextView titleText;

    public FormInputBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatButton submitButton, TextInputEditText firstInput, TextInputEditText secondInput, Guideline guidelineA, LinearLayout container, Guideline guidelineB, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.container = container;
        this.titleText = titleText;
    }
}
