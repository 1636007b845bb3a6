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

import f.k.e_2;
import f.q.b0;
import f.q.c0;
import f.q.d0;
import f.q.e0;
import f.q.f0;
import f.q.y;

import g.a.a.a.a;
import k.p.b.d_2;
import app.binding.ButtonsBinding;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

/**
 * Step shown while no device is connected. The button opens system Bluetooth settings, and
 * onResume moves the state to 5 once any device is bonded.
 */
public final class ConnectBluetoothFragment extends Fragment {
    public BluetoothViewModel bluetoothViewModel;
    public ButtonsBinding binding;
    public BluetoothAdapter bluetoothAdapter;
    public PaymentViewModel pmFv;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // View models are fetched in onCreate, which runs before onCreateView and onResume. Both
        // of those later callbacks read these fields.
        f0 requireActivity = requireActivity();
        c0 factory = new c0();
        e0 viewModelStore = requireActivity.getViewModelStore();
        String canonicalName = BluetoothViewModel.class.getCanonicalName();
        // A null canonical name means a local or anonymous class, which cannot be keyed. Both
        // lookups throw IllegalArgumentException in that case.
        if (canonicalName != null) {
            String key = a.f("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
            y viewModel = viewModelStore.a.get(key);
            if (BluetoothViewModel.class.isInstance(viewModel)) {
                if ((Object) factory instanceof d0) {
                    ((d0) (Object) factory).b(viewModel);
                }
            } else {
                // Creates and stores an instance only when the activity's store has none under
                // this key. Otherwise the existing one is shared with the other fragments.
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
                // Required for onCreateOptionsMenu to run. It is set once pmFv is available,
                // because the menu depends on it.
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
        // Starts from an empty menu so items from the activity or earlier fragments do not remain
        // alongside this one.
        menu.clear();
        PaymentViewModel paymentViewModel = this.pmFv;
        if (paymentViewModel == null) {
            d_2.m("pmFv");
            throw null;
        } else if (!paymentViewModel.stkPushEnabled) {
            menuInflater.inflate(R.menu.menu_no_device, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        d_2.e(layoutInflater, "inflater");
        ViewDataBinding inflated = e_2.c(getLayoutInflater(), R.layout.activity_connect_bluetooth, viewGroup, false);
        d_2.d(inflated, "inflate(layoutInflater,\n            R.layout.activity_connect_bluetooth,\n            container,\n            false)");
        ButtonsBinding buttonsBinding = (ButtonsBinding) inflated;
        d_2.e(buttonsBinding, "<set-?>");
        this.binding = buttonsBinding;
        // Fetched here, before onResume reads it. onResume throws if this field was never set.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        d_2.d(defaultAdapter, "getDefaultAdapter()");
        d_2.e(defaultAdapter, "<set-?>");
        this.bluetoothAdapter = defaultAdapter;
        ButtonsBinding buttonsBinding2 = this.binding;
        if (buttonsBinding2 != null) {
            buttonsBinding2.button.setOnClickListener(view -> onCreateView$lambda0(this, view));
            ViewDataBinding viewDataBinding = this.binding;
            if (viewDataBinding != null) {
                return viewDataBinding.d;
            }
            d_2.m("binding");
            throw null;
        }
        d_2.m("binding");
        throw null;
    }

    /**
     * Runs on first display and again after returning from the Bluetooth settings opened by the
     * button. Any bonded device, even one paired earlier, moves the state to 5.
     */
    @Override
    public void onResume() {
        super.onResume();
        BluetoothAdapter bluetoothAdapter2 = this.bluetoothAdapter;
        if (bluetoothAdapter2 == null) {
            d_2.m("bluetoothAdapter");
            throw null;
        } else if (bluetoothAdapter2.getBondedDevices().size() > 0) {
            BluetoothViewModel bluetoothViewModel2 = this.bluetoothViewModel;
            if (bluetoothViewModel2 != null) {
                bluetoothViewModel2.setState(5);
            } else {
                d_2.m("bluetoothViewModel");
                throw null;
            }
        }
    }

    /**
     * Opens system Bluetooth settings as a separate activity. On return, onResume re-checks the
     * bonded devices.
     */
    public static final void onCreateView$lambda0(ConnectBluetoothFragment connectBluetoothFragment, View view) {
        d_2.e(connectBluetoothFragment, "this$0");
        connectBluetoothFragment.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        d_2.e(menuItem, "item");
        if (menuItem.getItemId() == R.id.skip_no_dev) {
            // Stores the skip flag first, then starts HostActivity and finishes this activity, so
            // Back does not lead back to this step.
            Preferences.putString2("SKIP_BT", "1");
            startActivity(new Intent(getContext(), HostActivity.class));
            requireActivity().finish();
        }
        // Returns false in every case, including after the skip item was handled.
        return false;
    }
}
