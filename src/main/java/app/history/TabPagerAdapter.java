package app.history;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.report.PageFragment;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public TabPagerAdapter(@NonNull Fragment fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(PageFragment.getArgKey(), position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed page count, so only positions 0 to 3 are ever requested.
        return 4;
    }
}
