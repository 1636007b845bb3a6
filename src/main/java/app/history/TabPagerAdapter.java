/*
 * Supplies ViewPager2 pages backed by fragments, one page per entry in tabs, and builds a new
 * PageFragment for each position.
 */
package app.history;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.report.PageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TabPagerAdapter extends FragmentStateAdapter {
    /** The shown tabs, each by its index among the four report tabs. */
    public final List<Integer> tabs = new ArrayList<>(Arrays.asList(0, 1, 2, 3));

    public TabPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = new PageFragment();
        Bundle args = new Bundle();
        // The page's position, not the tab index stored in tabs at that position, goes into the
        // arguments under the key PageFragment supplies.
        args.putInt(PageFragment.getArgKey(), position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // One page for each shown tab.
        return tabs.size();
    }
}
