/*
 * Binds one TextView to the status LiveData of an activity-scoped SettingsPendingViewModel. The
 * text follows whatever that shared instance holds and is restored when the view is rebuilt.
 */
package com.sytanix.mpos.main.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sytanix.mpos.R;

import androidx.lifecycle.ViewModelProvider;

import app.settings.pending.SettingsPendingViewModel;

/**
 * Shows the SettingsPendingViewModel status text, taken from a view model shared across the activity.
 */
public final class SettingsFragment extends Fragment {

    /**
     * Set in each onCreateView; any fragment of the same activity that asks for this class gets
     * this same object.
     */
    public SettingsPendingViewModel settingsViewModel;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingsViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(SettingsPendingViewModel.class);

        View root = inflater.inflate(2131558488, container, false);
        TextView textView = root.findViewById(R.id.text_slideshow);
        // Tied to the view lifecycle, so no update reaches a TextView whose view has been
        // destroyed.
        settingsViewModel.status.observe(getViewLifecycleOwner(), status -> {
            textView.setText(status);
        });
        return root;
    }
}
