/*
 * Shows a status string from an activity-scoped NotificationsPendingViewModel. onCreateView
 * fetches the shared instance, inflates the layout and binds an observer that copies each status
 * value into one TextView.
 */
package com.sytanix.mpos.main.fragment.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sytanix.mpos.R;

import androidx.lifecycle.ViewModelProvider;

import app.notifications.pending.NotificationsPendingViewModel;

/**
 * Shows the NotificationsPendingViewModel status text and keeps it current while the view exists.
 */
public final class NotificationFragment extends Fragment {

    /**
     * Null until the first onCreateView, which reassigns it each time a view is built.
     */
    public NotificationsPendingViewModel notificationsViewModel;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notificationsViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(NotificationsPendingViewModel.class);

        View root = inflater.inflate(2131558486, container, false);
        TextView textView = root.findViewById(R.id.text_gallery);
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed, and
        // a new view receives the latest value at once.
        notificationsViewModel.status.observe(getViewLifecycleOwner(), status -> {
            textView.setText(status);
        });
        return root;
    }
}
