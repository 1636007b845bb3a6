/*
 * Binds a text-entry screen under a ConstraintLayout root to EditTextBinding. The public
 * constructor looks up seven slots, the root plus six ids, and the private one casts them into
 * EditTextBinding, registers this binding on the root view and marks itself dirty so a first pass
 * is requested. No variables are bound, so that pass only clears dirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.sytanix.mpos.R;

public class TextInputBindingImpl extends EditTextBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        viewIds.put(R.id.left_vertical, 1);
        viewIds.put(R.id.right_vertical, 2);
        viewIds.put(R.id.top_horizontal, 3);
        viewIds.put(R.id.phone_layout, 4);
        viewIds.put(R.id.message, 5);
        viewIds.put(R.id.continue_btn, 6);
    }

    public TextInputBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, null, viewIds));
    }

    // Receives the views looked up once for this layout.
    private TextInputBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 6, continue_btn, becomes submitButton and slot 5, message, becomes inputField, cast
        // to EditText; the TextInputLayout in slot 4 and the guidelines in slots 1 to 3 are
        // passed, but the base keeps none of them.
        super(component, view, 0, (AppCompatButton) bindings[6], (Guideline) bindings[1],
                (EditText) bindings[5],
                (TextInputLayout) bindings[4],
                (Guideline) bindings[2],
                (Guideline) bindings[3]);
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
        // Rebinding is all or nothing: the single value 1 marks the whole binding dirty, since
        // there are no per-field bits.
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
