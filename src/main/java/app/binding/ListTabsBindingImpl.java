/*
 * Concrete binding whose root is a SwipeRefreshLayout. mapBindings fills a six-slot array, which
 * the private constructor splits between the base fields and the local appBar field. After it tags
 * the root with this binding, it schedules a first rebind. One dirty flag, guarded by the instance
 * lock, connects invalidateAll, hasPendingBindings and executeBindings. The layout has no
 * variables, so setVariable and onFieldChange always return false.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sytanix.mpos.R;

public class ListTabsBindingImpl extends ListTabsBinding {
    @NonNull
    public final AppBarLayout appBar;

    /**
     * Registers ids for slots 2 to 5. The constructor reads slot 0 as the root refresh layout and
     * slot 1 as the app bar, so mapBindings is asked for 6 slots.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tab_layout, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.title_tv, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
    }

    public long dirtyFlags = -1L;

    public ListTabsBindingImpl(DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, sViewsWithIds));
    }

    // Takes the views mapped once from the layout and hands them to the base binding.
    private ListTabsBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 0, the root, becomes the base class's swipeRefresh field. That is why the tag
        // cleared below is on swipeRefresh rather than on a separate root field.
        super(component, view, 0, (RecyclerView) bindings[5], (TextView) bindings[4], (ViewPager2) bindings[3], (SwipeRefreshLayout) bindings[0], (TabLayout) bindings[2]);
        this.appBar = (AppBarLayout) bindings[1];
        this.appBar.setTag(null);
        this.swipeRefresh.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The flag drops from -1 to 1 under the instance lock before requestRebind() runs, so hasPendingBindings() reports
        // pending work until executeBindings() clears it.
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from expressions, so running the bindings only resets the flag to
        // clean.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag back to dirty under the lock before asking for a rebind, so
            // hasPendingBindings is true until that rebind runs.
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
        // No variables are declared for this layout, so any id returns false.
        return false;
    }
}
