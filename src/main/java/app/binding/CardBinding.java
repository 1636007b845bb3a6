/*
 * Binds a layout rooted in a ConstraintLayout with seven id-tagged children and no variables, and
 * passes them to CardBindingBase, which keeps the label and two buttons. Construction maps the
 * views, registers the binding on the root view and requests a rebind, after which
 * executeBindings() only resets dirtyFlags to 0. invalidateAll() sets the flag again and
 * reschedules, so hasPendingBindings() is true from that call until the next executeBindings().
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


public class CardBinding extends CardBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.imageView, 1);
        viewIndexes.put(R.id.left_vertical, 2);
        viewIndexes.put(R.id.right_vertical, 3);
        viewIndexes.put(R.id.accept_payment, 4);
        viewIndexes.put(R.id.login, 5);
        viewIndexes.put(R.id.register, 6);
        viewIndexes.put(R.id.learn_about_sabi, 7);
    }

    public CardBinding(DataBindingComponent component, View rootView) {
        // Eight slots: index 0 holds the root and indexes 1 to 7 come from viewIndexes, so
        // R.id.login lands in slot 5.
        Object[] views = ViewDataBinding.mapBindings(component, rootView, 8, null, viewIndexes);
        // Slot 7 (learn_about_sabi) becomes labelText, slot 5 (login) becomes firstButton and slot
        // 6 (register) becomes secondButton, while slot 4 fills the first TextView parameter.
        super(component, rootView, 0, (TextView) views[4], (ImageView) views[1], (TextView) views[7], (Guideline) views[2], (AppCompatButton) views[5], (AppCompatButton) views[6], (Guideline) views[3]);
        rootLayout = (ConstraintLayout) views[0];
        // Clears the root's tag once the mapping pass has read it.
        rootLayout.setTag(null);
        // The dataBinding tag lets a later lookup on rootView find this binding.
        rootView.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Starts dirty, so hasPendingBindings() returns true until executeBindings() clears it.
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Asks ViewDataBinding to schedule a binding pass, which ends in executeBindings().
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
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
        // No observable fields are registered (0 local fields), so there is never a change to
        // report.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No layout variables exist here, so every variableId is refused with false.
        return false;
    }
}
