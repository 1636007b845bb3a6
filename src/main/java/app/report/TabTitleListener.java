/*
 * Filters the report fragment's transactions through its view model whenever a tab is selected,
 * choosing the payment label from the tab's value. Unselecting or reselecting a tab does nothing,
 * so tapping the current tab does not filter again.
 */
package app.report;

import com.google.android.material.tabs.TabLayout;
import com.sytanix.mpos.R;

public final class TabTitleListener implements TabLayout.OnTabSelectedListener {

  public final TransactionReportFragment fragment;

  public TabTitleListener(TransactionReportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  /**
   * The tab's index among the four picks the report filter: 0 shows all (null filter), 1 the S734
   * label, 2 mpesa, 3 the S563 label.
   */
  @Override
  public void onTabSelected(TabLayout.Tab tab) {

    // The value stored in pagerAdapter.tabs at the tab's position picks the filter, not the
    // position itself: if tabs holds 0 and 2, selecting the second tab filters by mpesa.
    Integer position = tab == null ? null : fragment.pagerAdapter.tabs.get(tab.getPosition());

    if (position == null || position != 0) {
      if (position == null || position != 1) {
        if (position == null || position != 2) {
          if (position == null || position != 3) {
            // A null tab, or a value outside 0 to 3, leaves the current filter as it is.
            return;
          }
          fragment.getViewModel().filterReports(fragment.getString(R.string.S563), fragment.transactions);
        } else {
          fragment.getViewModel().filterReports(fragment.getString(R.string.mpesa), fragment.transactions);
        }
      } else {
        fragment.getViewModel().filterReports(fragment.getString(R.string.S734), fragment.transactions);
      }
    } else {
      fragment.getViewModel().filterReports(null, fragment.transactions);
    }
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }
}
