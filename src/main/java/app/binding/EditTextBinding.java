/*
 * Abstract data-binding base for a text-entry layout. It keeps the submit button and the EditText
 * as fields and drops the TextInputLayout and three guidelines after forwarding component, root
 * and field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class EditTextBinding extends ViewDataBinding {
    public final AppCompatButton submitButton;

    public final EditText inputField;

    public EditTextBinding(Object bindingComponent, View root, int localFieldCount, AppCompatButton submitButton,
            Guideline guideline, EditText inputField, TextInputLayout textInputLayout,
            Guideline guideline2, Guideline guideline3) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.inputField = inputField;
    }
}
