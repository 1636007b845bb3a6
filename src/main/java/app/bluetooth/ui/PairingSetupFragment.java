/*
 * Shows the pairing setup screen inside the Bluetooth host flow. Its continue button sets the
 * shared Bluetooth state to 3, which makes the host show the device list. Its options menu offers
 * a way to skip Bluetooth. The menu is hidden when the payment view model has stkPushEnabled set.
 */
package app.bluetooth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sytanix.mpos.R;
import com.sytanix.mpos.main.HostActivity;

import app.binding.ButtonGuidelinesBinding;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

public final class PairingSetupFragment extends Fragment {
    public PaymentViewModel paymentViewModel;
    public BluetoothViewModel bluetoothViewModel;
    public ButtonGuidelinesBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so this is the same BluetoothViewModel
        // instance that BluetoothHostFragment observes.
        bluetoothViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(
                BluetoothViewModel.class);

        paymentViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items other fragments or the activity added. When stkPushEnabled is
        // true, the menu stays empty.
        menu.clear();
        if (!paymentViewModel.stkPushEnabled)
            inflater.inflate(R.menu.setup, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_set_up, container, false);
        binding.button.setOnClickListener(this::onContinueClick);
        return binding.getRoot();
    }

    private void onContinueClick(View view) {
        bluetoothViewModel.setState(3);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.about) {
            // The skip choice is stored under SKIP_BT before HostActivity opens. Finishing the
            // current activity keeps Back from returning to setup.
            Preferences.putString("SKIP_BT", "1");
            Intent intent = new Intent(getContext(), HostActivity.class);
            startActivity(intent);
            requireActivity().finish();
        }
        // false is returned even for the handled item, so normal menu processing goes on for every
        // selection.
        return false;
    }
}
