/*
 * Lets the user pair or enable Bluetooth before continuing. The button checks the default adapter.
 * If the adapter is enabled and has paired devices, it publishes state 5 to the activity-shared
 * BluetoothViewModel. Otherwise it opens a BluetoothDialogFragment, whose confirm callback
 * (onConfirm here) launches the system Bluetooth settings. The options menu appears only when
 * stkPushEnabled is false and can skip the Bluetooth step by saving SKIP_BT and switching to
 * HostActivity.
 */
package app.bluetooth.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.sytanix.mpos.R;
import com.sytanix.mpos.main.HostActivity;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;
import app.binding.ButtonBindingBase;
import app.dialog.BluetoothDialogFragment;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

import java.util.Collection;

public final class NoDevicesFragment extends Fragment implements BluetoothDialogFragment.BlueToothInterface {
    /**
     * Read once when the fragment is constructed. It is null on hardware without Bluetooth, and
     * onButtonClick checks for that before any other use.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothViewModel bluetoothViewModel;
    public ButtonBindingBase binding;
    public PaymentViewModel paymentViewModel;

    private void onButtonClick(View view) {
        if (bluetoothAdapter == null) {
            // Returning here keeps the null adapter from reaching getBondedDevices.
            Toast.makeText(getContext(), getString(R.string.no_bluetooth_not_compatible), Toast.LENGTH_SHORT).show();
            return;
        }
        Collection<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        Intrinsics.checkNotNullExpressionValue(bondedDevices, "bluetoothAdapter.bondedDevices");
        // Both conditions must hold to advance. For example, two paired devices with the adapter
        // turned off skip this block and fall through to the dialog, as does an enabled adapter
        // with no paired devices.
        if (!bondedDevices.isEmpty()) {
            if (bluetoothAdapter.isEnabled()) {
                if (bluetoothViewModel != null) {
                    bluetoothViewModel.setState(5);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bluetoothViewModel");
                    throw null;
                }
            }
        }
        // The fragment passes itself as the BlueToothInterface, so confirming the dialog calls
        // onConfirm below.
        new BluetoothDialogFragment(this).show(requireActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.bluetoothViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(
                BluetoothViewModel.class);
        this.paymentViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
        // Enables onCreateOptionsMenu, which reads paymentViewModel. That is why this comes after
        // paymentViewModel is assigned.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        // This cannot happen once onCreate has run. The intrinsic throws
        // UninitializedPropertyAccessException, so the throw null is never reached.
        if (paymentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paymentViewModel");
            throw null;
        } else if (!paymentViewModel.stkPushEnabled) {
            menuInflater.inflate(R.menu.menu_bluetooth, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewDataBinding inflated = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_no_devices, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater, R.layout.activity_no_devices, container, false)");
        this.binding = (ButtonBindingBase) inflated;
        binding.actionButton.setOnClickListener(this::onButtonClick);
        View view = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(view, "binding.root");
        return view;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        // The settings screen is started from the activity, so the result for request code 2001
        // goes to the activity's onActivityResult, not to this fragment.
        requireActivity().startActivityForResult(intent, 2001);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.skip_bluetooth) {
            Preferences.putString("SKIP_BT", "1");
            startActivity(new Intent(getContext(), HostActivity.class));
            requireActivity().finish();
        }
        // false is returned even after the skip item is handled, so menu processing continues to
        // other handlers.
        return false;
    }
}
