/*
 * Sends the user to the system Bluetooth settings and checks for paired devices each time the
 * screen resumes. It shares BluetoothViewModel and PaymentViewModel with the host activity, so a
 * state it sets reaches whatever observes that model. When any paired device exists on resume, it
 * publishes state 5. The options menu appears only when stkPushEnabled is false and offers a skip
 * that records SKIP_BT and moves to HostActivity.
 */
package app.bluetooth.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.sytanix.mpos.R;
import com.sytanix.mpos.main.HostActivity;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;
import app.binding.ButtonsBinding;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

public final class ConnectBluetoothFragment extends Fragment {
    public BluetoothViewModel bluetoothViewModel;
    public ButtonsBinding binding;
    public BluetoothAdapter bluetoothAdapter;
    public PaymentViewModel paymentViewModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The provider is scoped to the activity rather than the fragment, so every fragment of
        // that activity gets the same instance; that is how the state reaches the activity's
        // observers.
        this.bluetoothViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(
                BluetoothViewModel.class);
        this.paymentViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
        // Required for onCreateOptionsMenu to run. It is set once paymentViewModel is available,
        // because the menu depends on it.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        // paymentViewModel is set in onCreate, which runs before the menu is created, so this
        // branch throws only if that order is broken. throwUninitializedPropertyAccessException
        // always throws, so the throw null after it is never reached.
        if (paymentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paymentViewModel");
            throw null;
        } else if (!paymentViewModel.stkPushEnabled) {
            menuInflater.inflate(R.menu.menu_no_device, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewDataBinding inflated = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_connect_bluetooth, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater,\n            R.layout.activity_connect_bluetooth,\n            container,\n            false)");
        this.binding = (ButtonsBinding) inflated;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, and this check then throws
        // instead of storing null.
        Intrinsics.checkNotNullExpressionValue(defaultAdapter, "getDefaultAdapter()");
        this.bluetoothAdapter = defaultAdapter;
        binding.button.setOnClickListener(this::openBluetoothSettings);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        // Runs on first display and again when the user comes back from the settings screen opened
        // by the button, so pairing done there is seen here. The adapter's enabled state is not
        // checked: one bonded device is enough.
        super.onResume();
        if (bluetoothAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothAdapter");
            throw null;
        } else if (bluetoothAdapter.getBondedDevices().size() > 0) {
            if (bluetoothViewModel != null) {
                bluetoothViewModel.setState(5);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothViewModel");
                throw null;
            }
        }
    }

    private void openBluetoothSettings(View view) {
        startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.skip_no_dev) {
            Preferences.putString("SKIP_BT", "1");
            startActivity(new Intent(getContext(), HostActivity.class));
            requireActivity().finish();
        }
        return false;
    }
}
