/*
 * Binds the layout whose ids are listed in viewIds: the public constructor looks up the views
 * once, and the private one casts each slot into the ButtonsBinding constructor, registers this
 * binding on the root and requests a first pass. With no variables or observed fields,
 * executeBindings only clears dirtyFlags and the change hooks handle nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;

public class ButtonsLayoutBindingImpl extends ButtonsBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is left for the
     * root, so eight ids need 9 slots.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        viewIds.put(R.id.left_vertical, 1);
        viewIds.put(R.id.right_vertical, 2);
        viewIds.put(R.id.view, 3);
        viewIds.put(R.id.bluetooth_settings, 4);
        viewIds.put(R.id.bluetooth_on, 5);
        viewIds.put(R.id.available_devices, 6);
        viewIds.put(R.id.connect_your_phone, 7);
        viewIds.put(R.id.continue_btn, 8);
    }

    public ButtonsLayoutBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, null, viewIds));
    }

    // Receives the views looked up once for this layout.
    private ButtonsLayoutBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot order differs from argument order: slots 6, 5, 4 and 7 fill the four text views,
        // slot 8 the continue button, slots 1 and 2 the guidelines and slot 3 the plain view.
        super(component, view, 0, (TextView) bindings[6], (TextView) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[7],
                (AppCompatButton) bindings[8],
                (Guideline) bindings[1],
                (Guideline) bindings[2],
                (View) bindings[3]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Stores this binding on the root under the library's dataBinding key, which is where the
        // library looks up a binding from its view.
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
