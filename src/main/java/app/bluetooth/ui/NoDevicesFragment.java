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

import f.k.e_2;
import f.q.b0;
import f.q.c0;
import f.q.d0;
import f.q.e0;
import f.q.f0;
import f.q.y;

import g.a.a.a.a;
import k.p.b.d_2;
import app.binding.ButtonBindingBase;
import app.dialog.BluetoothDialogFragment;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

import java.util.Collection;

/**
 * Step for when no usable device is found. Its button either advances to state 5 or asks the user,
 * through BluetoothDialogFragment, to open Bluetooth settings.
 */
public final class NoDevicesFragment extends Fragment implements BluetoothDialogFragment.BlueToothInterface {
    /**
     * Read once when the fragment is constructed. It is null on hardware without Bluetooth, which
     * the button handler checks before any other use.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothViewModel bluetoothViewModel;
    public ButtonBindingBase binding;
    public PaymentViewModel pmFv;

    /**
     * Button handler with three outcomes. With no adapter it shows a short toast. With at least
     * one bonded device and the adapter enabled, it sets state 5. In every other case it shows the
     * dialog.
     */
    public static final void onCreateView$lambda0(NoDevicesFragment noDevicesFragment, View view) {
        d_2.e(noDevicesFragment, "this$0");
        BluetoothAdapter bluetoothAdapter = noDevicesFragment.bluetoothAdapter;
        if (bluetoothAdapter == null) {
            // Duration 0 is Toast.LENGTH_SHORT. Returning here keeps the null adapter from
            // reaching getBondedDevices.
            Toast.makeText(noDevicesFragment.getContext(), noDevicesFragment.getString(R.string.no_bluetooth_not_compatible), 0).show();
            return;
        }
        Collection<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        d_2.d(bondedDevices, "bluetoothAdapter.bondedDevices");
        if (!bondedDevices.isEmpty()) {
            BluetoothAdapter bluetoothAdapter2 = noDevicesFragment.bluetoothAdapter;
            // A bonded device alone is not enough. The adapter must also be on, otherwise control
            // falls through to the dialog.
            if (bluetoothAdapter2.isEnabled()) {
                BluetoothViewModel bluetoothViewModel2 = noDevicesFragment.bluetoothViewModel;
                if (bluetoothViewModel2 != null) {
                    bluetoothViewModel2.setState(5);
                    return;
                } else {
                    d_2.m("bluetoothViewModel");
                    throw null;
                }
            }
        }
        // Reached when no device is bonded or the adapter is off. This fragment is passed in as
        // the dialog's callback, so confirming lands in onConfirm.
        new BluetoothDialogFragment(noDevicesFragment).r(noDevicesFragment.requireActivity().q(), "");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both view models come from the hosting activity's store, so this fragment shares them
        // with the other Bluetooth steps of that activity.
        f0 requireActivity = requireActivity();
        c0 factory = new c0();
        e0 viewModelStore = requireActivity.getViewModelStore();
        String canonicalName = BluetoothViewModel.class.getCanonicalName();
        // A null canonical name marks a local or anonymous class, which cannot serve as a key.
        // That path throws IllegalArgumentException.
        if (canonicalName != null) {
            String key = a.f("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
            y viewModel = viewModelStore.a.get(key);
            if (BluetoothViewModel.class.isInstance(viewModel)) {
                if ((Object) factory instanceof d0) {
                    ((d0) (Object) factory).b(viewModel);
                }
            } else {
                // An instance is created and stored only when none is held under this key yet.
                viewModel = (Object) factory instanceof b0 ? ((b0) (Object) factory).c(key, BluetoothViewModel.class) : factory.a(BluetoothViewModel.class);
                y put = viewModelStore.a.put(key, viewModel);
                if (put != null) {
                    put.a();
                }
            }
            d_2.d(viewModel, "ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(\n            BluetoothViewModel::class.java)");
            this.bluetoothViewModel = (BluetoothViewModel) viewModel;
            f0 requireActivity2 = requireActivity();
            c0 factory2 = new c0();
            e0 viewModelStore2 = requireActivity2.getViewModelStore();
            String canonicalName2 = PaymentViewModel.class.getCanonicalName();
            if (canonicalName2 != null) {
                String key2 = a.f("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName2);
                y viewModel2 = viewModelStore2.a.get(key2);
                if (PaymentViewModel.class.isInstance(viewModel2)) {
                    if ((Object) factory2 instanceof d0) {
                        ((d0) (Object) factory2).b(viewModel2);
                    }
                } else {
                    viewModel2 = (Object) factory2 instanceof b0 ? ((b0) (Object) factory2).c(key2, PaymentViewModel.class) : factory2.a(PaymentViewModel.class);
                    y put2 = viewModelStore2.a.put(key2, viewModel2);
                    if (put2 != null) {
                        put2.a();
                    }
                }
                d_2.d(viewModel2, "ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(PmFv::class.java)");
                this.pmFv = (PaymentViewModel) viewModel2;
                // Enables onCreateOptionsMenu, which reads pmFv. That is why this comes after pmFv
                // is assigned.
                setHasOptionsMenu(true);
                return;
            }
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        d_2.e(menu, "menu");
        d_2.e(menuInflater, "inflater");
        super.onCreateOptionsMenu(menu, menuInflater);
        // Starts from an empty menu so earlier items do not stay next to this fragment's own.
        menu.clear();
        PaymentViewModel paymentViewModel = this.pmFv;
        if (paymentViewModel == null) {
            d_2.m("pmFv");
            throw null;
        } else if (!paymentViewModel.stkPushEnabled) {
            menuInflater.inflate(R.menu.menu_bluetooth, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        d_2.e(layoutInflater, "inflater");
        ViewDataBinding inflated = e_2.c(getLayoutInflater(), R.layout.activity_no_devices, viewGroup, false);
        d_2.d(inflated, "inflate(layoutInflater, R.layout.activity_no_devices, container, false)");
        ButtonBindingBase buttonBindingBase = (ButtonBindingBase) inflated;
        d_2.e(buttonBindingBase, "<set-?>");
        this.binding = buttonBindingBase;
        // The binding was just assigned, so the listener can capture this fragment safely. The
        // handler reads bluetoothAdapter and bluetoothViewModel, which are set at construction and
        // in onCreate.
        buttonBindingBase.actionButton.setOnClickListener(view -> onCreateView$lambda0(this, view));
        ViewDataBinding viewDataBinding = this.binding;
        if (viewDataBinding != null) {
            View view = viewDataBinding.d;
            d_2.d(view, "binding.root");
            return view;
        }
        d_2.m("binding");
        throw null;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        requireActivity().startActivityForResult(intent, 2001);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        d_2.e(menuItem, "item");
        if (menuItem.getItemId() == R.id.skip_bluetooth) {
            // The flag is written before HostActivity starts. finish() removes this activity from
            // the back stack.
            Preferences.putString2("SKIP_BT", "1");
            startActivity(new Intent(getContext(), HostActivity.class));
            requireActivity().finish();
        }
        // Returns false whether or not skip_bluetooth matched.
        return false;
    }
}
