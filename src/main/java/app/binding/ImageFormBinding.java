/*
 * Concrete binding for ButtonLayoutBinding's layout: an image, instruction and set-up text, a
 * continue button, two guidelines and a plain view under a ConstraintLayout root. Construction
 * maps eight slots, the root plus seven ids, casts them into the base constructor, registers the
 * binding on the root and requests a first rebind. Only the dirty flag is tracked, since no
 * variables or fields are bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;

public class ImageFormBinding extends ButtonLayoutBinding {
    /**
     * Ids map to slots 1 to 7; slot 0 receives the root, which the constructor casts to
     * ConstraintLayout.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        viewIds.put(R.id.left_vertical, 1);
        viewIds.put(R.id.right_vertical, 2);
        viewIds.put(R.id.view, 3);
        viewIds.put(R.id.blue_tooth_image, 4);
        viewIds.put(R.id.instruction_tv, 5);
        viewIds.put(R.id.set_up, 6);
        viewIds.put(R.id.continue_btn, 7);
    }

    public ImageFormBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, viewIds));
    }

    // Receives the views looked up once for this layout.
    private ImageFormBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 4 is the image and slot 7 the continue button, which ButtonLayoutBinding keeps as
        // button; slots 5 and 6 are the two text views.
        super(component, view, 0, (ImageView) bindings[4], (AppCompatButton) bindings[7],
                (TextView) bindings[5],
                (Guideline) bindings[1],
                (Guideline) bindings[2],
                (TextView) bindings[6],
                (View) bindings[3]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Starts dirty. hasPendingBindings() reports true until executeBindings() resets the flags, and both take this same
            // lock.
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
        // Returns false because localFieldCount is 0, so no observable field is ever registered to
        // report a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
