package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * Exposes the signature pad, its three buttons, the button row and three text views. Subclasses
 * pass the views by position.
 */
public abstract class SignatureLayoutBinding extends ViewDataBinding {
    public final Button firstButton;

    public final LinearLayout buttonRow;

    public final Button secondButton;

    public final SignaturePad signaturePad;

    public final TextView statusText;

    public final Button thirdButton;

    public final TextView titleText;

    public final TextView footerText;

    /**
     * Argument order is fixed. Swapping same-typed views, such as the three Buttons or four
     * TextViews, compiles but binds the wrong view.
     */
    public SignatureLayoutBinding(Object obj, View view, int i, LinearLayout linearLayout,
            Button button, Button button2, Button button3, Guideline guideline, Guideline guideline2,
            TextView textView, SignaturePad signaturePad2, TextView textView2, LinearLayout linearLayout2,
            TextView textView3, TextView textView4) {
        super(obj, view, i);
        this.firstButton = button;
        this.secondButton = button2;
        this.thirdButton = button3;
        this.titleText = textView;
        this.signaturePad = signaturePad2;
        this.buttonRow = linearLayout2;
        this.statusText = textView3;
        this.footerText = textView4;
    }
}
