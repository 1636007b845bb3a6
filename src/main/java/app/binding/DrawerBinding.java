/*
 * Binds a layout whose root is itself the DrawerLayout, with a navigation view and a version text
 * mapped by id, and no variables. Unlike its siblings it keeps no separate root field, because the
 * base class stores slot 0 as drawerLayout. The dirty flag follows the same cycle: the constructor
 * and invalidateAll() set it to 1, and executeBindings() clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytanix.mpos.R;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;


public class DrawerBinding extends DrawerBindingBase {

    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public long dirtyFlags = -1;

    // view id -> index in the mapped views array
    static {
        viewIndexes.put(R.id.nav_view, 1);
        viewIndexes.put(R.id.version, 2);
    }

    public DrawerBinding(DataBindingComponent component, View rootView) {
        // Three slots: 0 for the root, 1 for nav_view and 2 for version.
        Object[] views = ViewDataBinding.mapBindings(component, rootView, 3, null, viewIndexes);
        super(component, rootView, 0, (DrawerLayout) views[0], (NavigationView) views[1], (TextView) views[2]);
        // drawerLayout is the root from slot 0, so this clears the root's tag. The super() call
        // just above has already assigned it, which is why it is usable here.
        drawerLayout.setTag(null);
        rootView.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            dirtyFlags = 1;
        }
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
