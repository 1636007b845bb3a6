/*
 * Shows the introduction screen, which has three tappable views that share one click handler. The
 * first button moves the activity-scoped MainViewModel to tab 5. The second button opens the
 * register_url string in a viewer. The label opens the powered_by string the same way.
 * onCreateView assigns the binding and the view model before it attaches the listeners.
 */
package app.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sytanix.mpos.R;

import app.binding.CardBindingBase;
import app.login2.MainViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class IntroductionFragment extends Fragment implements View.OnClickListener {
    public CardBindingBase binding;
    public MainViewModel viewModel;

    /**
     * If this is called before onCreateView assigns the binding, it throws Kotlin's
     * UninitializedPropertyAccessException instead of returning null.
     */
    public final CardBindingBase getBinding() {
        CardBindingBase binding = this.binding;
        if (binding != null) {
            return binding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_introduction, container, false);

        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
        getBinding().firstButton.setOnClickListener(this);
        getBinding().secondButton.setOnClickListener(this);
        getBinding().labelText.setOnClickListener(this);
        return getBinding().getRoot();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by comparing view ids with the bound views. A null view or any other
        // id does nothing.
        if (v != null && v.getId() == getBinding().firstButton.getId()) {
            MainViewModel mainViewModel = viewModel;
            // This is the same null check that getBinding performs, applied to the view model set
            // in onCreateView.
            if (mainViewModel != null) {
                mainViewModel.setSelectedTab(5);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }

        } else if (v != null && v.getId() == getBinding().secondButton.getId()) {
            // ACTION_VIEW with a parsed URI lets the system pick the app that opens the link.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.register_url)));
            startActivity(intent);

        } else if ((v != null && v.getId() == getBinding().labelText.getId())) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.powered_by)));
            startActivity(intent);
        }

    }

}
