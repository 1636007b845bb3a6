/*
 * Signs the user out as a side effect of showing its screen: each time its view is created, it
 * clears the stored login flag and login response before inflating the layout. This includes
 * re-creation after rotation or a return from the back stack.
 */
package com.sytanix.mpos.main.fragment.logout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.notifications.base.NotificationsBaseViewModel;
import app.util.Preferences;

/**
 * Clears the stored login state whenever its view is built, and shares a NotificationsBaseViewModel with
 * other fragments of the same activity.
 */
public final class LogoutFragment extends Fragment {

    /**
     * Runs once the host activity exists, so requireActivity() is safe; the fetched view model is
     * scoped to that activity, not to this fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        NotificationsBaseViewModel logoutViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(NotificationsBaseViewModel.class);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing here rather than in a click handler means that just navigating to this fragment
        // logs the user out.
        Preferences.putBoolean("IS_LOGGED_IN",
                false);
        Preferences.saveLoginResponse(null);
        View root = inflater.inflate(2131558485, container, false);

        return root;
    }

}
