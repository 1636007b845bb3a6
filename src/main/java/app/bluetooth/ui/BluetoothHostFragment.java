/*
 * Hosts the Bluetooth setup flow by swapping one child screen at a time into the bt_fragment
 * container. onCreateView builds one instance of each child screen and registers onStateChanged on
 * the integer state of an activity-scoped BluetoothViewModel. It then starts
 * BluetoothTerminalService and picks a first state from the adapter and a stored
 * HAS_PAIRED_DEVICES flag. Child screens that share that view model, such as PairingSetupFragment,
 * move the flow by setting the state.
 */
package app.bluetooth.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.sytanix.mpos.btp.BluetoothTerminalService;
import com.sytanix.mpos.btp.BtConnectionFragment;
import com.sytanix.mpos.R;
import com.sytanix.mpos.main.HostActivity;

import app.util.Preferences;

public class BluetoothHostFragment extends Fragment {

    public NoDevicesFragment disabledFragment;
    public ConnectBluetoothFragment deviceListFragment;
    public PairingSetupFragment setupFragment;
    public WelcomeFragment readyFragment;
    public BtConnectionFragment btConnectionFragment;
    public FragmentManager fragmentManager;
    /**
     * getDefaultAdapter returns null on a device without Bluetooth, and onCreateView checks for
     * that before using the adapter.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public FragmentActivity activity;
    public Toolbar toolbar;
    public BluetoothViewModel bluetoothViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        activity = getActivity();
        toolbar = activity.findViewById(R.id.toolbar);
        // The child instances are created before the observer is registered, because
        // onStateChanged hands them to showFragment.
        btConnectionFragment = new BtConnectionFragment();
        readyFragment = new WelcomeFragment();
        setupFragment = new PairingSetupFragment();
        deviceListFragment = new ConnectBluetoothFragment();
        disabledFragment = new NoDevicesFragment();

        fragmentManager = getParentFragmentManager();
        bluetoothViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(BluetoothViewModel.class);
        // The activity is the lifecycle owner, so the observer lives as long as the activity, not
        // as long as this fragment's view.
        bluetoothViewModel.state.observe(activity, this::onStateChanged);
        Intent intent = new Intent(activity, BluetoothTerminalService.class);
        activity.startService(intent);
        // Without an adapter no state is set and HostActivity is opened instead, so none of the
        // setup screens is shown.
        if (bluetoothAdapter == null) {
            startActivity(new Intent(activity, HostActivity.class));
        } else {
            int devices = bluetoothAdapter.getBondedDevices().size();
            boolean bluetoothEnabled = bluetoothAdapter.isEnabled();
            boolean hasDevices = Preferences.getBoolean("HAS_PAIRED_DEVICES", false);

            // For example, an enabled adapter with 2 bonded devices gives state 5, and one with 0
            // gives state 1. A disabled adapter gives 4 if an earlier run stored the flag as true,
            // and 1 otherwise.
            if (bluetoothEnabled) {
                if (devices > 0) {
                    bluetoothViewModel.setState(5);
                } else {
                    // Clearing the flag here means a later start with Bluetooth off goes to state
                    // 1 instead of 4.
                    Preferences.putBoolean("HAS_PAIRED_DEVICES", false);
                    bluetoothViewModel.setState(1);
                }
            } else {
                bluetoothViewModel.setState(hasDevices ? 4 : 1);
            }

        }
        return inflater.inflate(R.layout.activity_bt_host, container, false);
    }


    // Shows the screen and toolbar title that belong to the given setup state
    public void onStateChanged(Integer state) {
        // Values outside 1 to 5 match no branch and leave the current screen and title as they
        // are. State 5 is the only place in this fragment that sets HAS_PAIRED_DEVICES to true.
        if (state == 1) {
            showFragment(R.string.title_ready, readyFragment);
        } else if (state == 2) {
            showFragment(R.string.title_setup, setupFragment);
        } else if (state == 3) {
            showFragment(R.string.title_connect, deviceListFragment);
        } else if (state == 4) {
            showFragment(R.string.title_ready, disabledFragment);
        } else if (state == 5) {
            Preferences.putBoolean("HAS_PAIRED_DEVICES", true);
            showFragment(R.string.title_connect, btConnectionFragment);
        }
    }

    /**
     * This uses the manager and toolbar captured in onCreateView, so it must not run before that.
     * replace discards whatever child is in bt_fragment.
     */
    public final void showFragment(int titleRes, Fragment fragment) {
        toolbar.setTitle(titleRes);
        fragmentManager.beginTransaction()
                .replace(R.id.bt_fragment, fragment)
                .commit();
    }
}
