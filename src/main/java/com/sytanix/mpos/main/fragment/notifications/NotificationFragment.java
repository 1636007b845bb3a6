package com.sytanix.mpos.main.fragment.notifications;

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

import app.mobile.pos.ui.fragment.notifications.NotificationViewModel;

/**
 * Shows the NotificationViewModel status text and keeps it current while the view exists.
 */
public final class NotificationFragment extends Fragment {

    public NotificationViewModel galleryViewModel;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity-scoped view model or creates and stores a new one
        f0 owner = requireActivity();
        a0 factory = new c0();
        e0 viewModelStore = owner.getViewModelStore();
        String canonicalName = NotificationViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<NotificationViewModel> modelClass = NotificationViewModel.class;
        // The key depends only on the class name, so one entry exists per view model class in the
        // store.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        y viewModel = viewModelStore.a.get(key);
        if (modelClass.isInstance(viewModel)) {
            if (factory instanceof d0) {
                ((d0) factory).b(viewModel);
            }
        } else {
            viewModel = factory instanceof b0 ? ((b0) factory).c(key, NotificationViewModel.class) : factory.a(NotificationViewModel.class);
            // An entry of another type under the same key is replaced, and the displaced one gets
            // a() before being dropped.
            y oldViewModel = viewModelStore.a.put(key, viewModel);
            if (oldViewModel != null) {
                oldViewModel.a();
            }
        }
        galleryViewModel = (NotificationViewModel) viewModel;

        View root = inflater.inflate(2131558486, container, false);
        TextView textView = root.findViewById(R.id.text_gallery);
        // Observing with the view's lifecycle owner stops updates once this view is destroyed,
        // even if the fragment lives on.
        galleryViewModel.status.observe(getViewLifecycleOwner(), status -> {
            textView.setText(status);
        });
        return root;
    }
}
