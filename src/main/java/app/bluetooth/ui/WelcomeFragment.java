/*
 * First Bluetooth setup screen. Its button publishes state 2 to the BluetoothViewModel shared
 * through the host activity. When stkPushEnabled is false, its options menu offers the same
 * SKIP_BT skip to HostActivity as the other Bluetooth screens. Unlike those screens, it obtains
 * both view models in onCreateView, so they are looked up again each time the view is created.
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

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.sytanix.mpos.R;
import com.sytanix.mpos.main.HostActivity;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;
import app.binding.ButtonLayoutBinding;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

public final class WelcomeFragment extends Fragment {
    public PaymentViewModel paymentViewModel;
    public BluetoothViewModel bluetoothViewModel;
    public ButtonLayoutBinding binding;

    /**
     * Relies on onCreateView having assigned bluetoothViewModel, which happens before the listener
     * is attached at the end of that method.
     */
    private void onButtonClick(View view) {
        if (bluetoothViewModel != null) {
            bluetoothViewModel.setState(2);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothViewModel");
            throw null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        // setHasOptionsMenu is called only in onCreateView after paymentViewModel is assigned, so
        // by the time the menu is built that field is already set.
        if (paymentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paymentViewModel");
            throw null;
        } else if (!paymentViewModel.stkPushEnabled) {
            menuInflater.inflate(R.menu.menu_bluetooth, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewDataBinding inflated = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_bluetooth_welcome, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater, R.layout.activity_bluetooth_welcome, container, false)");
        this.binding = (ButtonLayoutBinding) inflated;
        // Both lookups return the activity's existing instances on later calls, so recreating the
        // view does not reset the shared state.
        this.bluetoothViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(
                BluetoothViewModel.class);
        this.paymentViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
        // Without this, onCreateOptionsMenu is never called. It comes after paymentViewModel is
        // assigned because the menu reads paymentViewModel.
        setHasOptionsMenu(true);
        binding.button.setOnClickListener(this::onButtonClick);
        View view = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(view, "binding.root");
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.skip_bluetooth) {
            // The preference is stored before HostActivity starts and this activity finishes.
            Preferences.putString("SKIP_BT", "1");
            startActivity(new Intent(getContext(), HostActivity.class));
            requireActivity().finish();
        }
        return false;
    }
}
