/*
 * A PIN-change screen that reads two inputs, checks that both are filled and equal, and then calls
 * changePin on an activity-scoped view model, passing itself as the callback. It observes the view
 * model's loading flag to show or hide a progress layout, and observes its message to show errors.
 * When the session expires, it switches the tab on the activity-shared MainViewModel, and any
 * options item sends the user back.
 */
package app.pin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import f.x.UiHelpers;

import com.sytanix.mpos.R;

import app.KeyboardUtils;
import app.binding.FormInputBindingBase;
import app.login2.MainViewModel;
import app.util.Preferences;
import pinsetup.viewmodel.PinSetupViewModel;

public class PinSetupFragment extends Fragment implements PinSetupViewModel.PinSetupCallback {

	public FormInputBindingBase binding;
	public Toolbar toolbar;
	public PinSetupViewModel viewModel;
	public MainViewModel sessionViewModel;

	public EditText pinInput;
	public EditText confirmPinInput;
	public Button submitButton;
	public TextView statusText;
	public LinearLayout loadingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated binding supplies the views assigned below, so it must be created before
		// they are read.
		binding = DataBindingUtil.inflate(inflater, 2131558487, container, false);

		super.onCreateView(inflater, container, savedInstanceState);

		setHasOptionsMenu(true);

		pinInput           = binding.firstInput;
		confirmPinInput    = binding.secondInput;
		submitButton       = binding.submitButton;
		statusText         = binding.titleText;
		loadingLayout      = binding.container;

		// The toolbar belongs to the activity layout and may be null, which is why
		// onOptionsItemSelected checks it.
		toolbar    = requireActivity().findViewById(R.id.toolbar);

		// The lambda reads viewModel only when clicked, after onCreateView has assigned it below.
		// The PIN comparison is exact, so surrounding spaces count.
		submitButton.setOnClickListener(v -> {
			KeyboardUtils.hideKeyboard(requireActivity());
			if(UiHelpers.allFilled(new EditText[]{pinInput, confirmPinInput})) {
				String pinToSet = pinInput.getText().toString();
				String confirmPinToSet = confirmPinInput.getText().toString();
				if(pinToSet.equals(confirmPinToSet)){
					// The token is read at click time, so the latest stored token is used.
					String token = Preferences.getToken();
					viewModel.changePin(token, pinToSet, this);
				} else {
					UiHelpers.showError(requireContext(), " New and Confirm pin mismatch ... ");
				}
			} else {
				UiHelpers.showError(requireContext(), " Inputs required .. ");
			}
		});

		// Activity-scoped view models, looked up under the provider's default key, so the
		// MainViewModel instance is shared with anything else in the activity.
		viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(PinSetupViewModel.class);
		sessionViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);

		// The observers are bound to the view lifecycle, so they are removed when the view is
		// destroyed and never touch stale views.
		viewModel.loading.observe(getViewLifecycleOwner(), this::updateLoadingState);

		viewModel.message.observe(getViewLifecycleOwner(), message -> {
			if(message != null){
				UiHelpers.showError(getActivity(), message);
			}
		});

		return binding.getRoot();
	}

	@Override
	public void updateLoadingState(boolean state) {
		if(state){
			statusText.setText(2131952305);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(toolbar != null){
			toolbar.setTitle(getString(2131952055));
		}
		requireActivity().onBackPressed();
		return true;
	}

	@Override
	public void onSessionExpired() {
		// Posted to the UI thread, so setSelectedTab runs there whichever thread reports the expiry.
		requireActivity().runOnUiThread(() -> {
			sessionViewModel.setSelectedTab(5);
		});
	}
}
