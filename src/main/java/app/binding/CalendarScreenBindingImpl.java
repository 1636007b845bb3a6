/*
 * Binds a calendar screen whose root is a ScrollView. The public constructor fills a 7-slot array,
 * the root plus six ids, and the private one casts those slots into CalendarScreenBinding, tags
 * the root and marks itself dirty. With no variables, executeBindings only clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;

public class CalendarScreenBindingImpl extends CalendarScreenBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;

    static {
        viewIds.put(R.id.container, 1);
        viewIds.put(R.id.start, 2);
        viewIds.put(R.id.end, 3);
        viewIds.put(R.id.date_picker, 4);
        viewIds.put(R.id.cancel, 5);
        viewIds.put(R.id.apply, 6);
    }

    public CalendarScreenBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, null, viewIds));
    }

    // Receives the views looked up once for this layout.
    private CalendarScreenBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // cancelButton receives slot 6, the view with id apply, and confirmButton receives slot 5,
        // the view with id cancel; the remaining slots go to container, date_picker, end, the root
        // and start in that order.
        super(component, view, 0, (AppCompatButton) bindings[6], (AppCompatButton) bindings[5],
                (LinearLayout) bindings[1],
                (CalendarView) bindings[4],
                (TextView) bindings[3],
                (ScrollView) bindings[0],
                (TextView) bindings[2]);
        this.dirtyFlags = -1;
        // The root is the ScrollView here, so its plain tag is cleared through the scrollView
        // field rather than through a separate root field.
        scrollView.setTag(null);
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
        // Accepts no variable id, so any setVariable call on this binding returns false and
        // changes nothing.
        return false;
    }
}
