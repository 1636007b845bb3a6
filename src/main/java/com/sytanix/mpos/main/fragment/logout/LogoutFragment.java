package com.sytanix.mpos.main.fragment.logout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import f.q.a0;
import f.q.b0;
import f.q.c0;
import f.q.d0;
import f.q.e0;
import f.q.f0;
import f.q.y;

import app.mobile.pos.ui.fragment.logout.LogoutViewModel;
import app.util.Preferences;

/**
 * Clears the stored login state whenever its view is built, and shares a LogoutViewModel with
 * other fragments of the same activity.
 */
public final class LogoutFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Reuses the activity-scoped view model or creates and stores a new one
        f0 owner = requireActivity();
        a0 factory = new c0();
        e0 viewModelStore = owner.getViewModelStore();
        String canonicalName = LogoutViewModel.class.getCanonicalName();
        // Local and anonymous classes have no canonical name, so they cannot form the store key
        // and are rejected before any lookup.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<LogoutViewModel> modelClass = LogoutViewModel.class;
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        y viewModel = viewModelStore.a.get(key);
        if (modelClass.isInstance(viewModel)) {
            if (factory instanceof d0) {
                ((d0) factory).b(viewModel);
            }
        } else {
            viewModel = factory instanceof b0 ? ((b0) factory).c(key, LogoutViewModel.class) : factory.a(LogoutViewModel.class);
            y oldViewModel = viewModelStore.a.put(key, viewModel);
            if (oldViewModel != null) {
                oldViewModel.a();
            }
        }
        LogoutViewModel logoutViewModel = (LogoutViewModel) viewModel;
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs on every view creation, including recreation after a configuration change, so
        // the session is cleared each time.
        Preferences.putBoolean2("IS_LOGGED_IN",
                false);
        Preferences.saveLoginResponse(null);
        View root = inflater.inflate(2131558485, container, false);


        return root;
    }

}
