/*
 * Keeps six of the views its constructor receives in public final fields so callers can read input
 * and reach the layouts directly: two EditTexts, the TextInputLayout around each, a text view and
 * the submit button. The three guidelines and the plain view are accepted and not stored. The
 * component, root and field count pass straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class LoginBindingBase extends ViewDataBinding {

    public final AppCompatButton submitButton;
    public final EditText emailInput;
    public final TextView errorText;
    public final TextInputLayout emailLayout;
    public final EditText passwordInput;
    public final TextInputLayout passwordLayout;

    public LoginBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatButton submitButton, Guideline guideline, EditText emailInput, TextView errorText, TextInputLayout emailLayout, EditText passwordInput, TextInputLayout passwordLayout, Guideline guideline2, Guideline guideline3, View view) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.emailInput = emailInput;
        this.errorText = errorText;
        this.emailLayout = emailLayout;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
    }
}
