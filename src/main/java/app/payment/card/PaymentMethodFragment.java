/*
 * Shows the pending payment's reference and amount from the activity-scoped PaymentViewModel and
 * offers rows of payment options, reporting the chosen one to the hosting activity through
 * PaymentListener. onAttach stores the activity as the listener, and onCreateView then uses it to
 * set the title and, later, from each row's click handler. This code makes rows visible only when
 * Preferences flags and the country match, and it hides the card row when the device has no
 * Bluetooth adapter.
 */
package app.payment.card;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sytanix.mpos.R;

import app.payment.codec.PaymentListener;
import app.util.Preferences;

import java.text.DecimalFormat;
import java.util.Objects;

/**
 * Fragment that displays the payment methods for the user to choose from:
 * card, mVisa, M-Pesa Express or M-Pesa till.
 */
public final class PaymentMethodFragment extends Fragment {

    /**
     * getDefaultAdapter returns null on a device without Bluetooth, which onCreateView checks to
     * hide the card row.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public PaymentViewModel viewModel;

    public TextView refNoText, amountText, selectedCurrency;
    public RelativeLayout cardPaymentLayout, mVisaLayout, mpesaExpressLayout, mpesaTillLayout;

    public String refNumber;
    public double amount;

    public PaymentListener paymentStatus;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PaymentListener or this cast throws ClassCastException;
        // onAttach runs before onCreateView, so the listener is set by the time the title is
        // updated.
        paymentStatus = (PaymentListener) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping the provider to the activity makes this fragment share one PaymentViewModel
        // instance with the activity and its other fragments.
        viewModel = new ViewModelProvider(requireActivity() , new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater , @Nullable ViewGroup container ,@Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_initiate_payment, container, false);
        // Fetched here as well because onActivityCreated runs after onCreateView, and amount and
        // refNumber are read on the next lines.
        viewModel = new ViewModelProvider(requireActivity() , new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
        // The values are copied once, so later changes to the view model are not shown until the
        // view is created again.
        amount = viewModel.amount;
        refNumber = viewModel.refNumber;

        paymentStatus.updateTitle(getString(R.string.choose_payment));

        refNoText = root.findViewById(R.id.tvRefNoValue);
        amountText = root.findViewById(R.id.tvUserInputValue);
        selectedCurrency = root.findViewById(R.id.selectedCurrency);
        cardPaymentLayout = root.findViewById(R.id.rvCardPayment);
        mVisaLayout = root.findViewById(R.id.rvMVisa);
        mpesaExpressLayout = root.findViewById(R.id.rvMpesaExpress);
        mpesaTillLayout = root.findViewById(R.id.rvMpesaTill);

        refNoText.setText(refNumber);
        // Always two decimals with grouping, e.g. 1234.5 shows as 1,234.50 and 0 as 0.00; the
        // separator characters follow the default locale.
        amountText.setText(new DecimalFormat("#,##0.00").format(amount));
        selectedCurrency.setText(Preferences.getSelectedPay());

        if (bluetoothAdapter == null) {
            cardPaymentLayout.setVisibility(View.GONE);
        }
        // Both conditions are needed for the till row, and the express row additionally needs
        // ENABLE_STK_PUSH, which counts as false when unset.
        if (Preferences.getMpAllowed() == 1 && Objects.equals(Preferences.getCountry(), getString(R.string.billing))) {
            mpesaTillLayout.setVisibility(View.VISIBLE);
            if (Preferences.getBoolean("ENABLE_STK_PUSH" , false)) {
                mpesaExpressLayout.setVisibility(View.VISIBLE);
            }
        }
        // Example: an mVisa value of exactly 8 characters, or an MCC of 3 or 5 characters, leaves
        // this row as the layout defines it.
        if (Preferences.getMvisa().length() > 8 && Objects.equals(Preferences.getCountry(), getString(R.string.billing)) && Preferences.getMcc().length() == 4) {
             mVisaLayout.setVisibility(View.VISIBLE);
        }

        // Each row sends a fixed code (2, 6, 4, 8) whose meaning is decided by the listener.
        cardPaymentLayout.setOnClickListener(view -> {
            paymentStatus.onPaymentOptionSelected( 2);
        });

        mVisaLayout.setOnClickListener(view -> {
            paymentStatus.onPaymentOptionSelected( 6);
        });

        mpesaExpressLayout.setOnClickListener(view -> {
            paymentStatus.onPaymentOptionSelected( 4);
        });

        mpesaTillLayout.setOnClickListener(view -> {
            paymentStatus.onPaymentOptionSelected( 8);
        });

        return root;
    }

}
