package com.sytanix.mpos.main.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sytanix.mpos.R;

import f.q.a0;
import f.q.b0;
import f.q.c0;
import f.q.d0;
import f.q.e0;
import f.q.f0;
import f.q.y;

import app.mobile.pos.ui.fragment.settings.SettingsViewModel;

/**
 * Shows the SettingsViewModel status text, taken from a view model shared across the activity.
 */
public final class SettingsFragment extends Fragment {

    public SettingsViewModel slideshowViewModel;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity-scoped view model or creates and stores a new one
        f0 owner = requireActivity();
        a0 factory = new c0();
        e0 viewModelStore = owner.getViewModelStore();
        String canonicalName = SettingsViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<SettingsViewModel> modelClass = SettingsViewModel.class;
        // Built from the canonical name only, so any caller asking for SettingsViewModel from this
        // activity gets this same instance.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        y viewModel = viewModelStore.a.get(key);
        if (modelClass.isInstance(viewModel)) {
            if (factory instanceof d0) {
                ((d0) factory).b(viewModel);
            }
        } else {
            viewModel = factory instanceof b0 ? ((b0) factory).c(key, SettingsViewModel.class) : factory.a(SettingsViewModel.class);
            y oldViewModel = viewModelStore.a.put(key, viewModel);
            if (oldViewModel != null) {
                oldViewModel.a();
            }
        }
        slideshowViewModel = (SettingsViewModel) viewModel;

        View root = inflater.inflate(2131558488, container, false);
        TextView textView = root.findViewById(R.id.text_slideshow);
        // Tied to the view lifecycle so the callback never writes to a TextView of a destroyed
        // view.
        slideshowViewModel.status.observe(getViewLifecycleOwner(), status -> {
            textView.setText(status);
        });
        return root;
    }
}
