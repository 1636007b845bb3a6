/*
 * Abstract data-binding base for a screen with a refresh layout, a tab bar, a pager, a title and a
 * list. The concrete subclass maps the views from the inflated layout and passes them to this
 * constructor. The constructor stores each view in a public final field, so callers reach the
 * views directly instead of searching the hierarchy.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class ListTabsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Arguments arrive in the order the subclass reads them from its mapped array, and each one is
   * assigned to the field with the matching role.
   */
  public ListTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TextView titleView, ViewPager2 viewPager,
      SwipeRefreshLayout swipeRefresh, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.viewPager = viewPager;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
  }
}
