package app.bluetooth.ui;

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
import app.binding.ButtonLayoutBinding;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

/**
 * Welcome step. The button moves the shared Bluetooth state to 2, and the menu can skip Bluetooth
 * setup entirely.
 */
public final class WelcomeFragment extends Fragment {
    public PaymentViewModel pmFv;
    public BluetoothViewModel bluetoothViewModel;
    public ButtonLayoutBinding binding;

    /**
     * Runs on button click. bluetoothViewModel is assigned in onCreateView before this listener is
     * attached, so the throw branch only fires if that order changes.
     */
    public static final void onCreateView$lambda0(WelcomeFragment welcomeFragment, View view) {
        d_2.e(welcomeFragment, "this$0");
        BluetoothViewModel bluetoothViewModel = welcomeFragment.bluetoothViewModel;
        if (bluetoothViewModel != null) {
            bluetoothViewModel.setState(2);
        } else {
            d_2.m("bluetoothViewModel");
            throw null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        d_2.e(menu, "menu");
        d_2.e(menuInflater, "inflater");
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears the menu before inflating, so items added earlier by the activity or other
        // fragments do not pile up with this fragment's own.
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
        // Not attached to the container here, because the fragment's host adds the returned root
        // itself.
        ViewDataBinding inflated = e_2.c(getLayoutInflater(), R.layout.activity_bluetooth_welcome, viewGroup, false);
        d_2.d(inflated, "inflate(layoutInflater, R.layout.activity_bluetooth_welcome, container, false)");
        ButtonLayoutBinding buttonLayoutBinding = (ButtonLayoutBinding) inflated;
        d_2.e(buttonLayoutBinding, "<set-?>");
        this.binding = buttonLayoutBinding;
        // Looked up in the hosting activity's store, so fragments under the same activity get the
        // instance already stored under this key.
        f0 requireActivity = requireActivity();
        c0 factory = new c0();
        e0 viewModelStore = requireActivity.getViewModelStore();
        String canonicalName = BluetoothViewModel.class.getCanonicalName();
        // Local and anonymous classes have no canonical name, so no key can be built. That case
        // ends in the throw at the bottom.
        if (canonicalName != null) {
            String key = a.f("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
            y viewModel = viewModelStore.a.get(key);
            if (BluetoothViewModel.class.isInstance(viewModel)) {
                if ((Object) factory instanceof d0) {
                    ((d0) (Object) factory).b(viewModel);
                }
            } else {
                // No instance is stored yet, so one is created and put under the key.
                viewModel = (Object) factory instanceof b0 ? ((b0) (Object) factory).c(key, BluetoothViewModel.class) : factory.a(BluetoothViewModel.class);
                y put = viewModelStore.a.put(key, viewModel);
                if (put != null) {
                    put.a();
                }
            }
            d_2.d(viewModel, "ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(\n            BluetoothViewModel::class.java)");
            BluetoothViewModel bluetoothViewModel2 = (BluetoothViewModel) viewModel;
            d_2.e(bluetoothViewModel2, "<set-?>");
            this.bluetoothViewModel = bluetoothViewModel2;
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
                PaymentViewModel paymentViewModel = (PaymentViewModel) viewModel2;
                d_2.e(paymentViewModel, "<set-?>");
                this.pmFv = paymentViewModel;
                // Without this, onCreateOptionsMenu is never called. It comes after pmFv is
                // assigned because the menu reads pmFv.
                setHasOptionsMenu(true);
                ButtonLayoutBinding buttonLayoutBinding2 = this.binding;
                if (buttonLayoutBinding2 != null) {
                    // Attached only after both view models are assigned, so a click cannot find
                    // bluetoothViewModel unset.
                    buttonLayoutBinding2.button.setOnClickListener(view -> onCreateView$lambda0(this, view));
                    ViewDataBinding viewDataBinding = this.binding;
                    if (viewDataBinding != null) {
                        View view = viewDataBinding.d;
                        d_2.d(view, "binding.root");
                        return view;
                    }
                    d_2.m("binding");
                    throw null;
                }
                d_2.m("binding");
                throw null;
            }
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        d_2.e(menuItem, "item");
        if (menuItem.getItemId() == R.id.skip_bluetooth) {
            // The skip flag is stored before HostActivity starts. finish() then drops this
            // activity, so Back does not return here.
            Preferences.putString2("SKIP_BT", "1");
            startActivity(new Intent(getContext(), HostActivity.class));
            requireActivity().finish();
        }
        // Returns false whether or not the skip item matched.
        return false;
    }
}
