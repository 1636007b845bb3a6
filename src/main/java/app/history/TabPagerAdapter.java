package app.history;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public TabPagerAdapter(@NonNull Fragment fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        // Fixed page count, so only positions 0 to 3 are ever requested.
        return 4;
    }
}
