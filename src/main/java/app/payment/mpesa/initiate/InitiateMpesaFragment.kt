/*
 * Shows the amount and reference held in the activity-scoped PaymentViewModel, takes a phone
 * number, and on Continue sends a transaction request through APIClient while a non-cancelable
 * dialog counts down timeoutMillis. Results arrive as the TxnResponseEvent and networkIssuesAlert
 * callbacks from APIClient, and a StatusReceiver is also registered on LocalBroadcastManager for
 * the whole view's life. Success writes the phone and transaction id into the view model and
 * reports progress step 5 to the host. Failure, timeout, a disabled response or a network alert
 * posts 8 to statusLiveData once. The host activity must implement PaymentListener, because
 * onAttach casts to it before onCreateView uses it.
 */
package app.payment.mpesa.initiate

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.payment.card.PaymentViewModel
import app.payment.codec.PaymentListener
import app.util.Preferences
import com.google.android.material.textfield.TextInputEditText
import com.sytanix.mpos.R
import com.sytanix.mpos.btp.PaymentRequest
import com.sytanix.mpos.c.APIClient
import com.sytanix.mpos.c.MpesaResponse
import f.x.UiHelpers
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class InitiateMpesaFragment : Fragment(), MpesaResponse {
    lateinit var userInputValueView: TextView
    lateinit var selectedCurrencyView: TextView
    lateinit var refNoView: TextView
    private var amount: Double = 0.0
    lateinit var phoneInput: TextInputEditText
    lateinit var continueButton: Button
    private var referenceNumber: String? = null

    private lateinit var paymentViewModel: PaymentViewModel
    var phoneNumber = ""
    lateinit var paymentStatus: PaymentListener
    /**
     * Set from every enabled response's description; while it is empty, no status is handled.
     */
    var lastTxnId: String = ""
    var awaitingRetry = false

    /**
     * The countdown length in ms, which also gives the progress bar 30 one-second steps.
     */
    @JvmField val timeoutMillis = 30000L
    private var countDownTimer: CountDownTimer? = null
    private var progressDialog: AlertDialog? = null
    private var timerText: TextView? = null
    private var progressBar: ProgressBar? = null
    @JvmField var timerState = TimerState.STOPPED
    lateinit var txnStatusReceiver: BroadcastReceiver

    /**
     * Keeps onTimeout from posting 8 more than once per fragment instance, even if a failure code,
     * a disabled response, a network alert and the timer finishing all arrive.
     */
    private var timedOut = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_initiate_mpesa, container, false)

        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            RepositoryViewModel::class.java
        )
        paymentViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            PaymentViewModel::class.java
        )
        // Read once per view creation, so later changes to the view model are not reflected on
        // screen.
        amount = paymentViewModel.amount
        referenceNumber = paymentViewModel.refNumber

        val statusIntent = IntentFilter("E1F0D006CCCE9CB80378B7CBB6A6469B30C4A723DA3F9DE76FF9056E469659443")
        // A view made again drops the receiver registered for the view before.
        if (::txnStatusReceiver.isInitialized) unRegisterReceivers()
        txnStatusReceiver = StatusReceiver(this)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            txnStatusReceiver, statusIntent
        )

        // Each lookup is forced non-null, so a layout missing any of these ids throws here.
        refNoView = (view?.findViewById(R.id.tvRefNoValue) as TextView?)!!
        val linearPhone = (view?.findViewById(R.id.linearPhone) as ConstraintLayout?)!!
        userInputValueView = (view?.findViewById(R.id.tvUserInputValue) as TextView?)!!
        selectedCurrencyView = (view?.findViewById(R.id.selectedCurrency) as TextView?)!!
        continueButton = (view?.findViewById(R.id.btnContinue) as Button?)!!
        phoneInput = (view?.findViewById(R.id.edPhone) as TextInputEditText?)!!
        refNoView.text = referenceNumber

        //set [amount]
        val formatter = DecimalFormat("#,##0.00")
        // With grouping and two fixed decimals, 1234.5 shows as 1,234.50 under a locale that uses
        // comma grouping.
        userInputValueView.setText(formatter.format(amount))

        // Display selected currency
        selectedCurrencyView.text = Preferences.getSelectedPay()

        phoneInput.addTextChangedListener(InputTextWatcher(this))
        phoneInput.setText(getString(R.string.phone_txt))
        continueButton.setOnClickListener(this::onContinueClicked)
        // Relies on onAttach having run first, which the fragment lifecycle guarantees before
        // onCreateView.
        paymentStatus.showMessage(getString(R.string.pay_android))
        return view
    }

    private fun onContinueClicked(view: View) {
        // The field must be filled before the number format is checked, and each case shows its
        // own message.
        if (UiHelpers.allFilled(arrayOf(phoneInput))) {
            phoneNumber = phoneInput.text.toString().trim()
            if (UiHelpers.isPhoneNumber(phoneNumber)) {
                val activity = requireActivity()
                val imm: InputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    activity.currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                dismissDialog()
                // The dialog and its views are built on the first Continue only and reused after
                // that, so timerText and progressBar are non-null below.
                if (progressDialog == null) {
                    val builder = AlertDialog.Builder(requireContext())

                    val dialogView = this.layoutInflater.inflate(R.layout.dialog_progress, null)
                    builder.setView(dialogView)
                    progressDialog = builder.create()

                    timerText = dialogView.findViewById(R.id.timerText)
                    progressBar = dialogView.findViewById(R.id.progressBar)
                }
                // Resetting the state first means the when below always takes the STOPPED branch
                // and starts a fresh countdown.
                timerState = TimerState.STOPPED
                val timerView = timerText!!
                val bar = progressBar!!

                when (timerState) {
                    TimerState.STARTED -> {
                        timerState = TimerState.STOPPED
                        cancelTimer()
                    }

                    TimerState.STOPPED -> {
                        // With 30000 ms the bar gets max 30 and starts full.
                        bar.max = timeoutMillis.toInt() / 1000
                        bar.progress = timeoutMillis.toInt() / 1000
                        timerState = TimerState.STARTED
                        countDownTimer = object : CountDownTimer(timeoutMillis, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // A tick at 29,400 ms remaining shows "29" and sets the bar to 29.
                                timerView.text = formatSeconds(millisUntilFinished)
                                bar.progress = (millisUntilFinished / 1000).toInt()
                            }

                            // If no result stops the timer, its end is treated like a failure.
                            override fun onFinish() = onTimeout()
                        }.start()
                    }
                }
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
                // The amount is rounded up to a whole number, so 150.25 is sent as "151". The
                // token comes from the stored login response and throws if its data is null.
                APIClient(Preferences.getPreferences(), this, context).sendMpesaTxnRequest(
                    *arrayOf(
                        Preferences.getLoginResponse().data!!.token,
                        ceil(amount).toInt().toString(),
                        phoneNumber,
                        if (referenceNumber == "token ") Preferences.getString(
                            "MERCHANT",
                            ""
                        ) else referenceNumber!!
                    )
                )
            } else {
                UiHelpers.showWarning(requireContext(), getString(R.string.phone_err))
            }
        } else {
            UiHelpers.showError(requireContext(), getString(R.string.all_fields_required))
        }
    }

    /**
     * The call is harmless if the receiver is already gone, because LocalBroadcastManager ignores
     * receivers it does not hold.
     */
    fun unRegisterReceivers() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(txnStatusReceiver)
    }
    fun dismissDialog(){if(progressDialog != null)
        progressDialog!!.dismiss()}
    enum class TimerState {
        STARTED,
        STOPPED
    }

    /**
     * Gives only the seconds within the current minute as two digits, for example 75,000 ms gives
     * 75 − 60 = 15, shown as "15". With a 30 s timeout the result never reaches 60.
     */
    fun formatSeconds(millisUntilFinished: Long): String {
        return String.format(
            Locale.getDefault(), "%02d",
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                    - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
            )
        )
    }

    fun handleTxnStatus(status: String, txnId: String) {
        Log.d("InitiateMpesaFragment", "Complete selected method")
        // On success the receiver is dropped and the countdown stopped, so neither a later broadcast
        // nor the timeout acts, and the phone and transaction id (in txnRef and txnId, the one the
        // summary sends receipts for) are stored before moving to progress step 5.
        if (status == getString(R.string.success_code)) {
            unRegisterReceivers()
            cancelTimer()
            paymentViewModel.status = getString(R.string.status_success)
            paymentViewModel.phoneNumber = phoneNumber
            paymentViewModel.txnRef = txnId
            paymentViewModel.txnId = txnId
            paymentStatus.onProgress(5)
        } else if (status == getString(R.string.failed_code)) {
            awaitingRetry = false
            onTimeout()
        }
    }

    /**
     * The timer and dialog are cleared on every call, but the status is posted only the first
     * time.
     */
    fun onTimeout() {
        cancelTimer()
        if (!this.timedOut) {
            this.timedOut = true
            paymentViewModel.statusLiveData.setValue(8)
        }
    }

    /**
     * Stopping the countdown is always paired with closing the dialog, so neither is left behind
     * alone.
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
        dismissDialog()
    }

    /**
     * The response is forced non-null, so a null response throws. The description is taken as the
     * transaction id, and only a non-empty one is passed to handleTxnStatus. A response that is
     * not enabled ends the attempt through onTimeout.
     */
    override fun TxnResponseEvent(response: PaymentRequest?) {
        if (response!!.enabled) {
            lastTxnId = response.description
            if (awaitingRetry || lastTxnId != "") {
                if (lastTxnId != "") {
                    handleTxnStatus(response.code, lastTxnId)
                }
            } else {
                lastTxnId = response.description
            }
        } else {
            onTimeout()
        }
    }

    /**
     * Network problems end the attempt the same way as a timeout.
     */
    override fun networkIssuesAlert() {
        onTimeout()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        paymentStatus = activity as PaymentListener
    }

    /**
     * Stops the receiver and countdown so neither calls back into a destroyed fragment. The dialog
     * is not dismissed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceivers()
        countDownTimer?.cancel()
    }
}
