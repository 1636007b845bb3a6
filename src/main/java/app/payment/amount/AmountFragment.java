/*
 * Shows the charge amount from the activity-scoped PaymentViewModel, lets the cashier add an
 * optional tip in a bottom sheet, and then hands the payment to the host activity. onAttach must
 * bind listener before onCreateView runs, because onCreateView already reports a wait message
 * through it. AmountTextWatcher keeps tip and the pay label current while the tip field changes.
 * handleAction(5) adds tip to chargeAmount, checks the total's length, stores the tip in
 * viewModel.fee and asks for confirmation. Skipping, or paying with an empty tip field, calls
 * submitPayment at once with no dialog.
 */
package app.payment.amount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.sytanix.mpos.R;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import f.x.UiHelpers;

import app.binding.TextBindingBase;
import app.payment.card.PaymentViewModel;
import app.payment.codec.PaymentListener;
import app.util.Preferences;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * Collects the typed tip, adds chargeAmount and asks for confirmation before handing off through
 * listener.onProgress(9).
 */
public class AmountFragment extends Fragment {

    /**
     * Set once in onAttach, and later used by handleAction(4) to get the input-method service.
     */
    public Activity activity;
    public TextBindingBase binding;
    public TextView amountView;
    public TextInputLayout tipLayout;
    public EditText tipInput;
    public TextView promptView;
    public ImageView closeButton;
    public Button skipButton, addTipButton, payButton;
    public LinearLayout tipSheet;
    public TextView currencyView, descriptionView;
    public BottomSheetBehavior sheetBehavior;
    /**
     * Activity-scoped, so this is the same instance that any fragment of this activity gets from
     * ViewModelProvider; amount, refNumber and fee live there.
     */
    public PaymentViewModel viewModel;
    public String hintText;
    /**
     * Null until the tip field first changes. AmountTextWatcher then keeps it at the parsed entry,
     * or at zero when the field is empty or unparseable.
     */
    public BigDecimal tip;
    /**
     * Formatted chargeAmount used in pay button labels; it stays "0" when the amount is zero.
     */
    public String chargeText = "0";
    public double chargeAmount = 0.0;
    public String currencyLabel;
    /**
     * Host activity cast in onAttach; it must be set before onCreateView, which calls showMessage
     * on it.
     */
    public PaymentListener listener;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent and attachToRoot false; the fragment framework attaches the
        // returned root.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_card_payment_frag, null, false);
        // Without this, onPrepareOptionsMenu is not called and the test menu item would stay
        // visible.
        setHasOptionsMenu(true);
        View root = binding.getRoot();
        currencyView = binding.titleText;
        amountView = binding.footerText;
        promptView = binding.subtitleText;
        descriptionView = binding.actionText;
        // payButton is bound to the btnAddTip view and runs action 5, while addTipButton (btn_add)
        // runs action 4.
        payButton = root.findViewById(R.id.btnAddTip);
        tipLayout = root.findViewById(R.id.tlInput);
        tipInput = root.findViewById(R.id.edTipAmount);
        closeButton = root.findViewById(R.id.closeBtn);
        skipButton = root.findViewById(R.id.btn_skip);
        addTipButton = root.findViewById(R.id.btn_add);
        tipSheet = root.findViewById(R.id.bottom_sheet_tip);

        // Looks up the activity-scoped PaymentViewModel, creating it with the default factory if absent
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);

        listener.showMessage(getString(R.string.message_please_wait));
        // Wraps the selected payment text in parentheses with inner spaces; it is appended to the
        // tip field's hint.
        currencyLabel = "( " + Preferences.getSelectedPay() + " )";
        hintText = getString(R.string.enter_amt) + currencyLabel;
        tipLayout.setHint(hintText);


        // When no cashier name is stored, the default "" leaves two spaces before the question
        // mark.
        promptView.setText(getString(R.string.prompt) + " " + Preferences.getString("CASHIER_NAME", "") + " ?");
        // chargeAmount is copied from viewModel.amount. When it is 0.0, the amount view is hidden and
        // chargeText stays "0".
        chargeAmount = viewModel.amount;
        String currency = Preferences.getSelectedPay();

        if (chargeAmount != 0.0) {
            // "#,##0.00" gives 1234.5 as "1,234.50" and 0.5 as "0.50".
            DecimalFormat f = new DecimalFormat("#,##0.00");
            chargeText = f.format(chargeAmount);
            amountView.setText(chargeText);
            amountView.setVisibility(View.VISIBLE);
            currencyView.setText(currency);
        } else {
            amountView.setVisibility(View.GONE);
        }

        // A null or empty refNumber leaves the layout's own text in descriptionView.
        if (viewModel.refNumber != null && !viewModel.refNumber.equals("")) {
            descriptionView.setText(viewModel.refNumber);
        }

        // Before any tip is typed, the label shows the formatted charge alone, or "0" when the
        // amount was zero.
        payButton.setText(getString(R.string.pay) + " " + chargeText);
        payButton.setOnClickListener(view -> handleAction(5));
        // The lambda reads sheetBehavior only when clicked, so the assignment below is in place
        // before any click.
        closeButton.setOnClickListener(view -> sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));

        sheetBehavior = BottomSheetBehavior.from(tipSheet);
        // The callback keeps no reference to this fragment and ignores all sheet events.
        SheetStateCallback stateCallback = new SheetStateCallback(this);

        if (sheetBehavior == null) {
            throw null;
        }
        // Replaces all registered callbacks with this one
        sheetBehavior.setBottomSheetCallback(stateCallback);

        // Skipping submits straight away, with no dialog and without writing viewModel.fee.
        skipButton.setOnClickListener(view -> submitPayment());

        addTipButton.setOnClickListener(view -> handleAction(4));

        // Each edit re-parses the tip, caps it at chargeAmount and relabels payButton.
        tipInput.addTextChangedListener(new AmountTextWatcher(this));

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (activity == null) {
                // Runs after super.onAttach, so a host activity exists; the field is filled only
                // on the first attach.
                activity = requireActivity();
            }
            listener = (PaymentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CardListener");
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A menu without this item is left unchanged.
        MenuItem findItem = menu.findItem(R.id.card_menu_test);
        if (findItem != null) {
            findItem.setVisible(false);
        }
    }

    /**
     * 4 shows the tip field with the soft keyboard and resets the pay label to chargeText. 5 hides
     * the keyboard and confirms or submits. Other values do nothing.
     */
    public void handleAction(int viewID) {
        switch (viewID) {
            case 4:
                // Expands the sheet and focuses the field so that showSoftInput targets tipInput;
                // SHOW_IMPLICIT is only a request, which the input method may decline.
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                tipInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(tipInput, InputMethodManager.SHOW_IMPLICIT);
                tipLayout.setVisibility(View.VISIBLE);
                payButton.setText(getString(R.string.pay) + " " + chargeText);
                break;
            case 5:

                InputMethodManager imm1 = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The tip field's window token works whether or not a view holds focus.
                imm1.hideSoftInputFromWindow(tipInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // With an empty field the tip is ignored: there is no confirmation, and
                // viewModel.fee keeps its earlier value.
                if (tipInput.getText().length() != 0) {
                    String confirmLabel = getString(2131952167);
                    // tip is non-null here because the watcher sets it whenever the field is
                    // non-empty.
                    double totPayment = tip.add(new BigDecimal(chargeAmount)).doubleValue();
                    // Total in hundredths: for 1234.56, the product 100 * 1234.56 carries double
                    // error, and Math.round turns it into 123456.
                    long hundredths = Math.round(100 * totPayment);
                    String text = String.valueOf(hundredths);

                    // movePointRight(2) and the divide by 100 cancel out, so digits is the
                    // hundredths as text: "123456" becomes 12345600, then 123456.
                    BigDecimal bigDecimal = new BigDecimal(text).movePointRight(2);
                    BigInteger amtBigInt = new BigInteger(bigDecimal.toString());
                    BigInteger divide = amtBigInt.divide(BigInteger.valueOf(100));
                    Intrinsics.checkNotNullExpressionValue(divide, "amtBigInt.divide(BigInteger.valueOf(100))");
                    String digits = divide.toString();

                    // More than 11 characters means at least 100000000000 hundredths, a total of
                    // 1,000,000,000.00 or more; a minus sign also counts. Such totals show an
                    // error and nothing is submitted.
                    if (digits.length() > 11) {
                        String message = getString(R.string.amount_exceeds);
                        UiHelpers.showError(requireContext(), message);
                    } else {
                        DecimalFormat myFormat = new DecimalFormat("#,##0.00");
                        // For example, 1234.5 prints as "1,234.50" in the confirmation text.
                        String totalText = myFormat.format(totPayment);
                        String confirmText = "Pay " + (Preferences.getSelectedPay() + " " + totalText) + " (Amount + Tip)";
                        // fee keeps the typed tip without chargeAmount.
                        viewModel.fee = tip.doubleValue();
                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(requireContext());
                        confirmDialog.setMessage(confirmText);
                        // Only the positive button submits; dismissing the dialog leaves the
                        // fragment waiting for another tap.
                        confirmDialog.setPositiveButton(confirmLabel, (dialog, which) -> submitPayment());
                        confirmDialog.create();
                        confirmDialog.show();
                    }
                } else {
                    submitPayment();
                }

                break;
        }
    }

    /**
     * Reached from the skip button, from paying with an empty tip, and from the confirmation
     * dialog; the fragment does nothing more after this call.
     */
    public final void submitPayment() {
        listener.onProgress(9);
    }
}
