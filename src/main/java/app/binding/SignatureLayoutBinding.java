/*
 * Abstract data-binding base for a signature screen that keeps a signature pad, three buttons, a
 * button row and three text views as public fields. The constructor hands component, root and
 * field count to ViewDataBinding; the outer linear layout, both guidelines and textView2 are
 * accepted but not stored.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.github.gcacace.signaturepad.views.SignaturePad;

public abstract class SignatureLayoutBinding extends ViewDataBinding {
    /**
     * Field names don't follow the view ids: the subclass puts cancel_button here, chargeCard in
     * secondButton and clear_button in thirdButton.
     */
    public final Button firstButton;

    public final LinearLayout buttonRow;

    public final Button secondButton;

    public final SignaturePad signaturePad;

    public final TextView statusText;

    public final Button thirdButton;

    public final TextView titleText;

    public final TextView footerText;

    public SignatureLayoutBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout linearLayout,
            Button firstButton, Button secondButton, Button thirdButton, Guideline guideline, Guideline guideline2,
            TextView titleText, SignaturePad signaturePad, TextView textView2, LinearLayout buttonRow,
            TextView statusText, TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.titleText = titleText;
        this.signaturePad = signaturePad;
        this.buttonRow = buttonRow;
        this.statusText = statusText;
        this.footerText = footerText;
    }
}
