/*
 * Hosts the payment flow as numbered steps: showStep maps each step to a fragment, replaces the
 * container with it and pushes it on the back stack. onCreate reads the cashier's restaurant
 * value, copies the amount and reference extras into the shared PaymentViewModel and starts at
 * step 1 or 2. Fragments move the flow forward through the listener callbacks, and the view
 * model's LiveData either ends the activity with a result or restarts login. Terminal checks and
 * login run in SplashActivity under request codes 2000 and 2001, and their results re-enter the
 * flow in onActivityResult.
 */
package com.sytanix.mpos.payment.flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.sytanix.mpos.btp.BluetoothTerminalService;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.R;
import com.sytanix.mpos.auth.SplashActivity;
import com.sytanix.mpos.main.HostActivity;

import f.x.UiHelpers;

import app.payment.amount.AmountFragment;
import app.payment.card.CardPaymentFragment;
import app.payment.card.PaymentMethodFragment;
import app.payment.card.PaymentViewModel;
import app.payment.codec.PaymentListener;
import app.payment.mpesa.initiate.InitiateMpesaFragment;
import app.payment.ui.PaymentSummaryFragment;
import app.payment.viewmodel.LipaMpesaFragment;
import app.payment.viewmodel2.MpesaPaymentFragment;
import app.util.Preferences;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class PaymentActivity extends AppCompatActivity implements
		PaymentListener,
		CardPaymentFragment.StepListener {

	/**
	 * Read once when the activity object is constructed; later preference changes are not seen.
	 */
	public String paymentMethod = Preferences.getSelectedPay();
	/**
	 * True only when the intent carries the mode extra; Back then returns RESULT_CANCELED instead
	 * of navigating.
	 */
	public boolean isStandalone;
	/**
	 * Every showStep case except 8 and 9 overwrites this; it is true after summary steps 3, 5 and
	 * 7, so navigateBack leaves for HostActivity.
	 */
	public boolean returnToHost;
	public String amount;
	public String reference;
	/**
	 * Empty rather than null, so the contains check in onCreate works when there are no extras.
	 */
	public String mode = "";
	/**
	 * The cashier's restaurant value or null; in step 2 only the exact string "true" selects
	 * AmountFragment.
	 */
	public String restaurant = "";

	public PaymentViewModel viewModel;

	/**
	 * Created once in onCreate and reused by step 8, so that step shows the same instance every
	 * time.
	 */
	public LipaMpesaFragment lipaMpesaFragment;


	public final void navigateBack() {

		// Exactly one back stack entry finishes the activity.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count == 1) {
			finish();
		} else {
			// With more than one entry, a flow that reached a summary step jumps to HostActivity
			// instead of going back through earlier steps.
			if (returnToHost) {
				startActivity(new Intent(this, HostActivity.class));
				finish();
			} else {
				// This counts the framework fragment manager's back stack, not the support
				// manager's that showStep pushes to; with one entry or fewer, the back dispatcher
				// takes over.
				if (getFragmentManager().getBackStackEntryCount() > 1) {
					getFragmentManager().popBackStack();
				} else {
					getOnBackPressedDispatcher().onBackPressed();
				}
			}

		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment);
		Toolbar toolbar = findViewById(R.id.toolbar);
		String label = getString(2131952036);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(label);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		// getLoginResponse() is dereferenced directly, so a stored response must exist; only data
		// and cashier may be null.
		LoginResponse.DataBean data = Preferences.getLoginResponse().getData();
		LoginResponse.DataBean.CashierBean cashier = data != null ? data.getCashier() : null;
		this.restaurant = cashier != null ? cashier.getRestaurant() : null;

		// Reuses the activity's view model or creates and stores a new one
		viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);

		// Any emitted value ends the activity: true reports RESULT_OK, false RESULT_CANCELED, each
		// with an empty result intent.
		viewModel.successLiveData.observe(this, success -> {
			Intent intent = new Intent();
			setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
			finish();
		});

		// Only true sends the user back to login; false is ignored.
		viewModel.errorLiveData.observe(this, message -> {
			if (message) {
				restartLogin();
			}
		});

		viewModel.statusLiveData.observe(this, step -> {
			showStep(step);
		});

		// Without extras, amount and reference stay null and the view model keeps its defaults.
		if (getIntent().getExtras() != null) {

			amount = getIntent().getStringExtra(getString(2131952010));
			reference = getIntent().getStringExtra(getString(2131952011));

			// Once any extras exist, the amount and reference extras are both required: "150.50"
			// becomes 150.5, while a missing or non-numeric amount throws.
			viewModel.amount = Double.parseDouble(Objects.requireNonNull(amount));
			viewModel.refNumber = Objects.requireNonNull(reference);

			// The mere presence of the mode extra marks standalone use and enables STK push; its
			// text is matched below to pick the first step.
			if (getIntent().hasExtra(getString(R.string.S661))) {
				isStandalone = true;
				String modeExtra = getIntent().getStringExtra(getString(R.string.S661));
				Objects.requireNonNull(modeExtra);
				mode = modeExtra;
				viewModel.stkPushEnabled = isStandalone;

			}
		}
		lipaMpesaFragment = new LipaMpesaFragment(this);

		// Starts at step 2 if the stored method equals one resource string or the mode contains
		// another, case-sensitively. returnToHost is set afterwards, overriding the false that
		// step 2 assigns.
		if (Objects.equals(paymentMethod,
				getString(2131951685))
				|| (StringsKt.contains(mode, getString(R.string.S734), false))) {
			showStep(2);
			returnToHost = true;


		} else {
			showStep(1);


		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

		// Share sends the receipt held statically in BluetoothTerminalService through the system
		// chooser; a null or empty receipt shows a warning instead.
		if (menuItem.getItemId() == R.id.action_share) {
			String receipt = BluetoothTerminalService.receipt;
			boolean notEmpty = receipt != null && !Objects.equals(receipt, "");
			if (notEmpty) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, receipt);
				sendIntent.setType("text/plain");

				startActivity(Intent.createChooser(sendIntent, null));
			} else {
				UiHelpers.showWarning(this, this.getString(2131952302));
			}

		} else {
			// Every other item, the Up arrow included, acts as Back, and the event is always
			// reported as consumed.
			navigateBack();

		}
		return true;
	}

	/**
	 * Maps a step to its fragment and to whether Back leaves for HostActivity. For example, step 5
	 * gives PaymentSummaryFragment with returnToHost true, step 4 gives InitiateMpesaFragment with
	 * it false, and steps 8 and 9 leave it as it was.
	 */
	public final void showStep(int step) {
		Fragment fragment = null;

		switch (step) {
			case 1:
				returnToHost = false;
				fragment = new PaymentMethodFragment();
				break;
			case 2:
				returnToHost = false;
				// SKIP_BT defaults to "1", so unless another value is stored, step 2 first opens
				// SplashActivity and returns without a fragment; a RESULT_OK under 2000 calls
				// showStep(2) again.
				boolean verifyTerminal = Objects.equals(Preferences.getString("SKIP_BT", "1"), "1");
				if (verifyTerminal) {

					Intent intent = new Intent(this, SplashActivity.class);
					intent.putExtra(getString(2131951927),
							getString(2131951929));
					intent.putExtra(getString(2131951928),
							getString(2131951929));
					startActivityForResult(intent, 2000);
					// For this stored method, the activity finishes right after the launch,
					// leaving SplashActivity in front.
					if (Objects.equals(paymentMethod, getString(2131951685))) {
						finish();
					}
					return;
				} else if (restaurant != null && Objects.equals(restaurant, "true")) {
					fragment = new AmountFragment ();
				} else {
					fragment = new CardPaymentFragment();
				}
				break;
			case 3:
			case 5:
			case 7:
				returnToHost = true;
				fragment = new PaymentSummaryFragment();
				break;
			case 4:
				returnToHost = false;
				fragment = new InitiateMpesaFragment();
				break;
			case 6:
				returnToHost = false;
				fragment = new MpesaPaymentFragment(this);
				break;
			case 8:
				fragment = lipaMpesaFragment;
				break;
			case 9:
				fragment = new CardPaymentFragment();
				break;
		}

		// Every step gets amount and reference under the same keys the intent extras used.
		Bundle bundle = new Bundle();
		bundle.putSerializable(getString(2131952010), amount);
		bundle.putSerializable(getString(2131952011), reference);

		// Null here only for a step number outside 1 to 9, which throws.
		Objects.requireNonNull(fragment);
		fragment.setArguments(bundle);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(R.id.fragment_container, fragment);
		// Each step adds one back-stack entry, and navigateBack's count checks rely on that depth.
		transaction.addToBackStack("");
		// Lets steps triggered by LiveData or activity results commit even after state is saved,
		// at the cost of losing the transaction if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void KeepAwake() {
		// The screen stays on while this window is shown, until ClearKeepAwake removes the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public void ClearKeepAwake() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public void showMessage(String message) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(message);
		}

	}

	@Override
	public void updateTitle(String title) {
		showMessage(title);
	}

	@Override
	public void onMessage(String message) {
		showMessage(message);
	}

	@Override
	public void onPaymentOptionSelected(int step) {
		showStep(step);
	}

	@Override
	public void finishPayment() {
		finish();
	}

	public void onLoginRequested() {

		restartLogin();


	}

	@Override
	public void onCancel() {
		Intent intent = new Intent(this, HostActivity.class);
		// CLEAR_TOP removes activities above an existing HostActivity instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onProgress(int step) {


		showStep(step);
	}

	@Override
	public void onStateChanged(boolean enabled) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	/**
	 * Clears the logged-in flag and opens SplashActivity for login under request 2001; a RESULT_OK
	 * there returns the flow to step 1.
	 */
	public final void restartLogin() {
		Preferences.putBoolean("IS_LOGGED_IN",
				false);
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra(getString(2131951928),
				getString(2131951929));
		intent.putExtra(
				getString(2131952008),
				true);
		startActivityForResult(intent, 2001);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Non-OK results are dropped, leaving the current step on screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2000:
					showStep(2);
					break;
				case 2001:
					showStep(1);
					break;
			}

			// Whatever the request code, a result whose extra under the amount key equals a
			// particular resource string jumps to summary step 3, pushed after any step shown
			// above.
			if (Objects.equals(data == null ? null : data.getStringExtra(getString(2131952010)),
					getString(2131951963))) {
				showStep(3);


			}
		}


	}

	@Override
	public void onBackPressed() {
		// Standalone callers get RESULT_CANCELED on Back at any step; otherwise Back follows
		// navigateBack.
		if (isStandalone) {
			setResult(RESULT_CANCELED, new Intent());
			finish();

		} else {
			navigateBack();
		}

	}
}
