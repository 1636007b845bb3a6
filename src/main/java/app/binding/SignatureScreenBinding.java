/*
 * Binds the signature screen. The public constructor fills a 13-slot array, the root plus twelve
 * ids, and the private one casts each slot into SignatureLayoutBinding, clears the root tag,
 * stores itself under the dataBinding key and marks itself dirty before requesting a rebind. The
 * screen binds no variables, so executeBindings only resets the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;

import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignatureScreenBinding extends SignatureLayoutBinding {
    /**
     * The slot numbers 1 to 12 fix where each view lands in the bindings array; renumbering one
     * means updating the matching cast in the private constructor too.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        viewIds.put(R.id.left_vertical, 1);
        viewIds.put(R.id.right_vertical, 2);
        viewIds.put(R.id.selectedCurrency, 3);
        viewIds.put(R.id.tvUserInputValue, 4);
        viewIds.put(R.id.tvRefNoValue, 5);
        viewIds.put(R.id.chargeCard, 6);
        viewIds.put(R.id.signature_view, 7);
        viewIds.put(R.id.signature_pad_description, 8);
        viewIds.put(R.id.buttons_container, 9);
        viewIds.put(R.id.cancel_button, 10);
        viewIds.put(R.id.clear_button, 11);
        viewIds.put(R.id.signature_pad, 12);
    }

    public SignatureScreenBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 13, null, viewIds));
    }

    // Receives the views looked up once for this layout.
    private SignatureScreenBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The text fields take slots 3, 5 and 4, so selectedCurrency becomes titleText,
        // tvRefNoValue becomes statusText and tvUserInputValue becomes footerText. Slot 7,
        // signature_view, is cast to LinearLayout as buttonRow, slot 9, buttons_container, goes to
        // the unstored linearLayout argument, and slot 12 must be a SignaturePad or the cast
        // throws ClassCastException.
        super(component, view, 0, (LinearLayout) bindings[9], (Button) bindings[10],
                (Button) bindings[6],
                (Button) bindings[11],
                (Guideline) bindings[1],
                (Guideline) bindings[2],
                (TextView) bindings[3],
                (SignaturePad) bindings[12],
                (TextView) bindings[8],
                (LinearLayout) bindings[7],
                (TextView) bindings[5],
                (TextView) bindings[4]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Starts dirty. hasPendingBindings() stays true until executeBindings() resets the flags under this same lock.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding registers no observable fields, as localFieldCount is
        // 0.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable id is accepted; every call returns false and leaves dirtyFlags unchanged.
        return false;
    }
}
