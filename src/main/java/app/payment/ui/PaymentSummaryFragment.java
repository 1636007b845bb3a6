/*
 * Shows the result screen of a payment: the charged amount, plus email and SMS rows that send a
 * receipt for the current transaction. Data comes from two activity-scoped view models.
 * onCreateView reads the amount and txnRef from PaymentViewModel, and the dialog callbacks post a
 * JSON body with txnId to ReceiptViewModel.sendReceipt. The loading, error and receipt LiveData
 * then open and close a connecting dialog and show success or error messages. The host activity,
 * cast to PaymentListener in onAttach, gets the reference and a state change when the view is
 * built; on close it is told to cancel, unless STK push is enabled, in which case successLiveData
 * is set instead.
 */
package app.payment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sytanix.mpos.R;
import com.sytanix.mpos.btp.BluetoothTerminalService;
import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import f.x.UiHelpers;

import app.dialog.EmailDialog;
import app.dialog.MessageDialogFragment;
import app.dialog.SmsDialog;
import app.payment.card.PaymentViewModel;
import app.payment.codec.PaymentListener;
import app.payment.mpesa.ReceiptViewModel;
import app.util.Preferences;

import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentSummaryFragment extends Fragment implements EmailDialog.EmailDialogCallback, SmsDialog.SmsDialogCallback {
   public RelativeLayout emailLayout;
   public RelativeLayout smsLayout;
   public Button closeButton;
   public PaymentViewModel paymentViewModel;
   public ReceiptViewModel receiptViewModel;
   public TextView chargesView;
  /**
   * Set in onAttach from the host activity; every read checks for null and throws, so any use
   * before attach fails.
   */
  public PaymentListener statusListener;
  public String formattedCharges;
  /**
   * Created in onCreateView before the observers are registered; every show or dismiss goes
   * through getConnectingDialog, which throws while this is null.
   */
  public MessageDialogFragment connectingDialog;

  @Override
  public void onAttach(Activity activity){
    Intrinsics.checkNotNullParameter(activity, "activity");
   super.onAttach(activity);
   // The cast throws ClassCastException unless the host activity implements PaymentListener;
   // onCreateView and onCloseClick depend on this field.
   this.statusListener = (PaymentListener)activity;
  }

  @Override
  public void onCreate(Bundle bundle){
  super.onCreate(bundle);
  // Without this, the system never calls onCreateOptionsMenu for this fragment.
  this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
   Intrinsics.checkNotNullParameter(menu, "menu");
   Intrinsics.checkNotNullParameter(inflater, "inflater");
   String receipt = BluetoothTerminalService.receipt;
   // The share menu is added only when the static receipt on BluetoothTerminalService is non-null
   // and not empty; "^ true" negates the equality check.
   if(receipt != null && Intrinsics.areEqual(receipt, "") ^ true){
     inflater.inflate(R.menu.menu_share, menu);
    }

  }
  /**
   * The fragment itself is the dialog callback, so the entered address arrives in onEmailEntered.
   */
  public static final void showEmailDialog(PaymentSummaryFragment fragment, View view){
      Intrinsics.checkNotNullParameter(fragment, "this$0");
   (new EmailDialog(fragment)).show(fragment.requireActivity().getSupportFragmentManager(), "");
  }

  @Override
  public void onEmailEntered(String email){
      Intrinsics.checkNotNullParameter(email, "email");
   JSONObject obj = new JSONObject();
   try {
    // The body has two entries whose keys, and the second value, come from string resources;
    // onPhoneEntered builds the same shape with a different resource for the second value.
    obj.put(this.getString(2131951733), email);
      obj.put(this.getString(2131951736), this.getString(2131952181));
   } catch (JSONException e) {
    e.printStackTrace();
   }

    String body = obj.toString();
    Intrinsics.checkNotNullExpressionValue(body, "obj.toString()");
    ReceiptViewModel receiptViewModel = this.getReceiptViewModel();
    // The shared payment model must have txnId set before a receipt is sent; a null value
    // throws here.
    String txnId = this.getPaymentViewModel().txnId;
    Intrinsics.checkNotNull(txnId);
    // Progress and the outcome arrive later through the ReceiptViewModel LiveData observed in
    // onCreateView.
    receiptViewModel.sendReceipt(txnId, body);
  }

  @Override
  public void onPhoneEntered(String sms){
      Intrinsics.checkNotNullParameter(sms, "sms");
   JSONObject obj = new JSONObject();
   try {
    // Same as onEmailEntered, except the first value is the number returned by SmsDialog.
    obj.put(this.getString(2131951733), sms);
      obj.put(this.getString(2131951736), this.getString(2131951760));
   } catch (JSONException e) {
    e.printStackTrace();
   }

   String body = obj.toString();
    Intrinsics.checkNotNullExpressionValue(body, "obj.toString()");
    ReceiptViewModel receiptViewModel = this.getReceiptViewModel();
    // As in onEmailEntered, a null txnId throws here before anything is sent.
    String txnId = this.getPaymentViewModel().txnId;
    Intrinsics.checkNotNull(txnId);
    receiptViewModel.sendReceipt(txnId, body);
  }

  public static final void showSmsDialog(PaymentSummaryFragment fragment, View view){
      Intrinsics.checkNotNullParameter(fragment, "this$0");
   // The payment model's phone number is handed to the dialog as the prefilled phone number.
   String phoneNumber = fragment.getPaymentViewModel().phoneNumber;
   PaymentSummaryFragment smsInterface = fragment;
    Intrinsics.checkNotNullParameter(smsInterface, "smsInterface");
   SmsDialog smsDialog = new SmsDialog(smsInterface);
   Bundle args = new Bundle();
    // The value may be null; the dialog reads it from its arguments under this key.
    args.putString("phoneNumber", phoneNumber);
    smsDialog.setArguments(args);
   smsDialog.show(fragment.requireActivity().getSupportFragmentManager(), "");
  }

  public static final void onCloseClick(PaymentSummaryFragment fragment, View view){
      Intrinsics.checkNotNullParameter(fragment, "this$0");
    PaymentListener listener;
    // With STK push enabled, closing reports success through the shared successLiveData and skips
    // onCancel; otherwise the host activity is asked to cancel.
    if(fragment.getPaymentViewModel().stkPushEnabled){
      fragment.getPaymentViewModel().successLiveData.setValue(true);
      return;
    }else{
      listener = fragment.statusListener;
      if(listener == null) {
          Intrinsics.throwUninitializedPropertyAccessException("paymentStatus");
          throw null;
      }else{
        listener.onCancel();
        return;
      }
    }
  }

  public static final void onLoadingChanged(PaymentSummaryFragment fragment, Boolean loading){
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      Intrinsics.checkNotNullExpressionValue(loading, "it");
      // Only true shows the dialog and false does nothing, so the dialog is closed only by
      // onErrorChanged or onReceiptLoaded.
      if(loading){
        fragment.getConnectingDialog().show(fragment.requireActivity().getSupportFragmentManager(), "");
      }
  }

  public final MessageDialogFragment getConnectingDialog(){
     MessageDialogFragment dialog = this.connectingDialog;
     if(dialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("connectingDialog");
         throw null;
     }else{
        return dialog;
     }
  }

  public static final void showToastMessage(PaymentSummaryFragment fragment, String message){
      Intrinsics.checkNotNullParameter(fragment, "this$0");
    // A null message is ignored, so resetting the error LiveData to null shows nothing.
    if(message != null){
      UiHelpers.showError(fragment.getContext(), message);
    }
  }

  public static final void onErrorChanged(PaymentSummaryFragment fragment, String message){
      Intrinsics.checkNotNullParameter(fragment, "this$0");
   // Dismisses the connecting dialog for every error value, including null, before any non-null
   // message is shown.
   fragment.getConnectingDialog().dismiss();
   if(message != null){
      UiHelpers.showError(fragment.requireContext(), message);
   }

  }

  public static final void onReceiptLoaded(PaymentSummaryFragment fragment, ReceiptResponse response){
    Intrinsics.checkNotNullParameter(fragment, "this$0");
   fragment.getConnectingDialog().dismiss();
   // A true status shows the response data as a success; otherwise the data is appended directly
   // after a string resource and shown as an error.
   if(response.getStatus()){
     UiHelpers.showSuccess(fragment.requireContext(), response.getData());
    }else{
    UiHelpers.showError(fragment.requireContext(), Intrinsics.stringPlus(fragment.getString(2131952018), response.getData()));
    }

   }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    Intrinsics.checkNotNullParameter(inflater, "inflater");
   int visibility = View.VISIBLE;
   View root = inflater.inflate(R.layout.fragment_payment_summary, container, false);

    // The connecting dialog must exist before the observers below run, since onLoadingChanged and
    // the dismiss calls fetch it through getConnectingDialog.
    String connectingText = this.requireContext().getString(2131951969);
    Intrinsics.checkNotNullExpressionValue(connectingText, "requireContext().getString(R.string.S617)");
    MessageDialogFragment dialog = new MessageDialogFragment(connectingText);
    this.connectingDialog = dialog;

   // Scoped to the activity, so the amount, txnRef, txnId, phoneNumber and STK push flag are
   // whatever other screens of the same activity stored in this shared PaymentViewModel.
   PaymentViewModel paymentModelValue = new ViewModelProvider(this.requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
   this.paymentViewModel = paymentModelValue;

   // Scoped to the activity as well, so the ReceiptViewModel is shared across it.
   ReceiptViewModel receiptModelValue = new ViewModelProvider(this.requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(ReceiptViewModel.class);
   this.receiptViewModel = receiptModelValue;

   // The observers are tied to the view lifecycle, so they stop when the view is destroyed and are
   // added again on the next onCreateView; LiveData hands a new observer the latest value, so a
   // stored true reopens the dialog.
   this.getReceiptViewModel().loadingLiveData.observe(this.getViewLifecycleOwner(), loading -> onLoadingChanged(this, loading));
   this.getReceiptViewModel().errorLiveData.observe(this.getViewLifecycleOwner(), message -> showToastMessage(this, message));
   this.getReceiptViewModel().errorLiveData.observe(this.getViewLifecycleOwner(), message -> onErrorChanged(this, message));
   this.getReceiptViewModel().receiptLiveData.observe(this.getViewLifecycleOwner(), receipt -> onReceiptLoaded(this, receipt));


   Intrinsics.checkNotNullExpressionValue(root, "root");
   RelativeLayout layout = root.findViewById(R.id.rvSendEmail);
    Intrinsics.checkNotNullExpressionValue(layout, "binding.rvSendEmail");
   this.emailLayout = layout;
   RelativeLayout smsView = root.findViewById(R.id.rvSendSms);
    Intrinsics.checkNotNullExpressionValue(smsView, "binding.rvSendSms");
   this.smsLayout = smsView;
   Button button = root.findViewById(R.id.btnCloseCard);
    Intrinsics.checkNotNullExpressionValue(button, "binding.btnCloseCard");
   this.closeButton = button;
   double amount = this.getPaymentViewModel().amount;
   // For example, 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
   this.formattedCharges = new DecimalFormat("#,##0.00").format(amount);
   // The host is told the transaction reference, and is given onStateChanged(true), each time the
   // view is created.
   PaymentListener listener = this.statusListener;
   if(listener == null) {
       Intrinsics.throwUninitializedPropertyAccessException("paymentStatus");
       throw null;
   }
   listener.showMessage(this.getPaymentViewModel().txnRef);
   PaymentListener stateListener = this.statusListener;
   if(stateListener == null){
       Intrinsics.throwUninitializedPropertyAccessException("paymentStatus");
       throw null;
   }
   stateListener.onStateChanged(true);
   TextView chargesText = root.findViewById(R.id.tvCharges);
    Intrinsics.checkNotNullExpressionValue(chargesText, "binding.tvCharges");
   this.chargesView = chargesText;
   // The text is the selected pay preference, a space, then the formatted amount, for example the
   // preference followed by " 1,234.50".
   chargesText.setText(Preferences.getSelectedPay() + " " + this.formattedCharges);
   RelativeLayout emailView;
   // Both the email and SMS rows are hidden when txnRef equals this string resource.
   if(Intrinsics.areEqual(this.getPaymentViewModel().txnRef, this.getString(2131952092)) ^ true){
     emailView = root.findViewById(R.id.rvSendEmail);
   }else{
     emailView = root.findViewById(R.id.rvSendEmail);
     visibility = View.GONE;
   }
   // visibility starts as View.VISIBLE, so both rows are shown unless the else branch set GONE.
   emailView.setVisibility(visibility);
   root.findViewById(R.id.rvSendSms).setVisibility(visibility);
   // The listeners below are set through the fields assigned above, so each null check passes at
   // this point.
   RelativeLayout emailButton = this.emailLayout;
   if(emailButton == null) {
       Intrinsics.throwUninitializedPropertyAccessException("rvSendEmail");
       throw null;
   }
   emailButton.setOnClickListener(v -> showEmailDialog(PaymentSummaryFragment.this, v));
   RelativeLayout smsButton = this.smsLayout;
   if(smsButton == null) {
       Intrinsics.throwUninitializedPropertyAccessException("rvSendSms");
       throw null;
   }
   smsButton.setOnClickListener(v -> showSmsDialog(PaymentSummaryFragment.this, v));
   Button close = this.closeButton;
   if(close == null) {
       Intrinsics.throwUninitializedPropertyAccessException("btnCloseCard");
       throw null;
   }
   close.setOnClickListener(v -> onCloseClick(PaymentSummaryFragment.this, v));
   return root;
  }

  /**
   * Throws UninitializedPropertyAccessException until onCreateView assigns the field, so a
   * callback that runs earlier fails instead of getting null.
   */
  public final ReceiptViewModel getReceiptViewModel(){
    ReceiptViewModel viewModel = this.receiptViewModel;
    if(viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("receiptViewModel");
        throw null;
    }else{
        return viewModel;
    }
  }

  /**
   * Same guard as getReceiptViewModel, for the shared PaymentViewModel.
   */
  public final PaymentViewModel getPaymentViewModel(){
    PaymentViewModel viewModel = this.paymentViewModel;
    if(viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("paymentViewModel");
        throw null;
    }else{
        return viewModel;
    }
  }
}
