/*
 * Runs the card step of a payment: it shows the payment option, reference and total, sends the
 * charge request as a local broadcast, and lets the customer sign on a pad and save the signature
 * as a JPEG. onAttach binds the host activity as StepListener and PaymentListener, onCreateView
 * reads amount, fee and reference from the activity-scoped PaymentViewModel, and onActivityCreated
 * registers seven local receivers and resolves the currency. onResume sends the request once
 * Bluetooth is on, and the companion handlers answer questions from the payment service with fixed
 * broadcasts. The progress spinner and all message dialogs share progressDialog, so showing one
 * dismisses the one before it.
 */
package app.payment.card

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.github.gcacace.signaturepad.views.SignaturePad
import com.sytanix.mpos.R

import app.binding.SignatureLayoutBinding
import app.payment.codec.PaymentListener
import app.payment.codec.QrCodeGenerator
import app.util.Preferences

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat

class CardPaymentFragment : Fragment, View.OnClickListener {
    /**
     * Holds whichever dialog was shown last, either the spinner from submitPayment or a message
     * from showMessageDialog; doDismissProgressDialog closes it.
     */
    @JvmField var progressDialog: AlertDialog? = null
    /**
     * Base name of the signature file under filesDir; onClick appends ".jpg", and onCreateView
     * resets it to an empty string.
     */
    @JvmField var signatureFileName: String? = null
    /**
     * When true the charge button saves the signature instead of sending a payment request;
     * resetSignatureState sets it back to false.
     */
    @JvmField var signatureMode: Boolean = false
    /**
     * Checked in onResume to decide whether the user must be asked to turn Bluetooth on before the
     * request is sent.
     */
    private var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Request code for the enable-Bluetooth prompt started in onResume.
     */
    private val bluetoothRequestCode = 2
    /**
     * Set just before the automatic request in onResume, so later resumes of the same instance do
     * not charge again.
     */
    private var paymentRequested = false

    /**
     * Scoped to the host activity, so amount, fee and txnRef are the values earlier steps stored
     * there.
     */
    lateinit var viewModel: PaymentViewModel
    private lateinit var binding: SignatureLayoutBinding
    lateinit var signaturePad: SignaturePad
    lateinit var signatureLayout: LinearLayout
    lateinit var clearButton: Button
    lateinit var cancelButton: Button
    /**
     * The host activity, cast in onAttach; onCreateView uses it to prompt the user to tap the
     * card.
     */
    lateinit var paymentStatus: PaymentListener

    /**
     * Set in onActivityCreated; any use of safeContext before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    @JvmField var cardListener: StepListener? = null

    private lateinit var refNoValueView: TextView
    private lateinit var selectedCurrencyView: TextView
    private lateinit var userInputValueView: TextView
    /**
     * Always the absolute value of baseAmount; this is what submitPayment converts and sends.
     */
    private var amount: Double = 0.00
    /**
     * Signed amount from the view model; only the displayed total uses it, as baseAmount plus fee.
     */
    private var baseAmount: Double = 0.00
    private var fee: Double = 0.00

    /**
     * All seven receivers are created and registered together in onActivityCreated and
     * unregistered together in onDestroy; the isInitialized check on this one stands for the whole
     * set.
     */
    private lateinit var cardResultReceiver: BroadcastReceiver
    private lateinit var cardAuthorizedReceiver: BroadcastReceiver
    private lateinit var cardErrorReceiver: BroadcastReceiver
    private lateinit var partialAuthReceiver: BroadcastReceiver
    private lateinit var amountConfirmReceiver: BroadcastReceiver
    private lateinit var signatureReadyReceiver: BroadcastReceiver
    private lateinit var cancelledReceiver: BroadcastReceiver






    companion object
    {
        // Extra keys and the action name of the payment request; the receiving side must use the
        // same strings.
        private val AMOUNT_KEY = "00641C51B2529D29D0C819266DDBDB62"

        private val ACTION_REQUEST = "3BE4100128DD3A1B74135F1C94D3A409"

        private val COUNTRY_CURRENCY = "DEDAF1D28AA05AAFD6A3068A819099E8"
        private val COUNTRY_CURRENCY_CODE = "A7E032B4EE20AC72A943CB79B85518F5"

        private val FEE = "3CF1826B5C312BCD0F12A79EFDB965AC"

        // The answers to the service's discount and partial-authorisation questions
        @JvmStatic
        fun onAmountConfirm(fragment: CardPaymentFragment, dialog: DialogInterface, which: Int) {
            // Each handler fits a dialog button callback signature, ignores dialog and which, and
            // only broadcasts its own fixed action for the service to read as the answer.
            LocalBroadcastManager.getInstance(fragment.safeContext).sendBroadcast(Intent("046185CA7CF5B5D85C4C1B35147CB6E4"))
        }

        @JvmStatic
        fun onAmountCancel(fragment: CardPaymentFragment, dialog: DialogInterface, which: Int) {
            LocalBroadcastManager.getInstance(fragment.safeContext).sendBroadcast(Intent("732CE0194337B1FC21159271AE55FEAB"))
        }

        @JvmStatic
        fun onPartialAccept(fragment: CardPaymentFragment, dialog: DialogInterface, which: Int) {
            LocalBroadcastManager.getInstance(fragment.safeContext).sendBroadcast(Intent("3C2F2A639D76AD60BE4CD0F0D2C0BAC9"))
        }

        @JvmStatic
        fun onPartialDecline(fragment: CardPaymentFragment, dialog: DialogInterface, which: Int) {
            LocalBroadcastManager.getInstance(fragment.safeContext).sendBroadcast(Intent("05495D57AA004F4EB394E8AE9A6D79BB"))
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    constructor()
    {

    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appContext = requireContext()
        // This runs again each time the view comes back from the back stack; the receivers are
        // registered only the first time, as onDestroy unregisters one set.
        if (!::cardResultReceiver.isInitialized) {
            var cardResultFilter = IntentFilter("F7757805FD3841863F844C70F3485B11")
            cardResultReceiver = CardResultReceiver(this)
            LocalBroadcastManager.getInstance(safeContext).registerReceiver(cardResultReceiver, cardResultFilter)

            var cardAuthorizedFilter = IntentFilter("E1F0D006CCCE9CB80378B7CBB6A6469B30C4A723DA3F9DE76FF9056E46965944")
            cardAuthorizedReceiver = CardAuthorizedReceiver(this)
            LocalBroadcastManager.getInstance(safeContext).registerReceiver(cardAuthorizedReceiver, cardAuthorizedFilter)

            var cardErrorFilter = IntentFilter("AFC1BD5E804091435C08FD86917A3CBE")
            cardErrorReceiver = CardErrorReceiver(this)
            LocalBroadcastManager.getInstance(safeContext).registerReceiver(cardErrorReceiver, cardErrorFilter)

            var partialAuthFilter = IntentFilter("9CEDDA1076998E5F3904C0C9F70532EB5104C15717468B02ECBC4F765CEC33D5")
            partialAuthReceiver = PartialAuthReceiver(this)
            LocalBroadcastManager.getInstance(safeContext).registerReceiver(partialAuthReceiver, partialAuthFilter)

            var amountConfirmFilter = IntentFilter("690B5B5C1EFBDC1BC34EB7484670345E")
            amountConfirmReceiver = AmountConfirmReceiver(this)
            LocalBroadcastManager.getInstance(safeContext).registerReceiver(amountConfirmReceiver, amountConfirmFilter)

            var signatureReadyFilter = IntentFilter("E11B8AACF86D07A06FD06867C0413EA6")
            signatureReadyReceiver = SignatureReadyReceiver(this)
            LocalBroadcastManager.getInstance(safeContext).registerReceiver(signatureReadyReceiver, signatureReadyFilter)

            var cancelledFilter = IntentFilter("3779C0A9830C184BC9AB92E4723DAC133744DF96142DFDD4EA044FCA5E841A5A")
            cancelledReceiver = CancelledReceiver(this)
            LocalBroadcastManager.getInstance(safeContext).registerReceiver(cancelledReceiver, cancelledFilter)
        }

        // For the alternative payment option the provider options come from a fixed country
        // resource instead of the saved country.
        if (Preferences.getSelectedPay() == getString(R.string.alt_pay_option))
        {
            providerOptions = QrCodeGenerator.getOptionsFor(requireContext(), getString(R.string.alt_pay_option_country))
        }
        else
        {
            providerOptions = QrCodeGenerator.getOptionsFor(requireContext(), Preferences.getCountry())
        }
        // Reads the preference key literally named "COUNTRY_CURRENCY", not the value of the
        // companion constant COUNTRY_CURRENCY.
        countryCurrency = Preferences.getString("COUNTRY_CURRENCY", "")
        // The second entry of the provider options is the currency code; with no options the
        // request is sent with a null code.
        currencyCode = if (providerOptions == null) null else providerOptions!![1]

    }

    override fun onClick(v: View?) {
        // Both branches test the chargeCard button, and signatureMode chooses whether a click
        // charges the card or saves the signature.
        if (v == view?.findViewById<Button>(R.id.chargeCard) && !signatureMode) {

            submitPayment()

        } else if (v == view?.findViewById<Button>(R.id.chargeCard) && signatureMode) {
            val signatureBitmap = signaturePad.signatureBitmap
            var saved = false
            try {
                // The file lives in app-private storage; with signatureFileName "abc" it is
                // filesDir/abc.jpg, and an existing file of that name is overwritten.
                val file = File(safeContext.filesDir, "$signatureFileName.jpg")

                saveSignatureToFile(signatureBitmap, file)

                // tell the media scanner about the new file so that it is
                // immediately available to the user.
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val contentUri = Uri.fromFile(file)
                scanIntent.data = contentUri
                requireActivity().sendBroadcast(scanIntent)
                // Set only after the write and the scan broadcast succeed; on IOException nothing
                // further happens and no message is shown.
                saved = true
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (saved) {
                // Shown without an OK button and not cancelable, so it stays until the next dialog
                // or doDismissProgressDialog replaces it.
                showMessageDialog(requireContext().getString(R.string.signature_saved_message), "", false)
                var intent = Intent()
                intent.action = "51DC4C53422832FCB217597DE5BB542BCA6D3F6BC38FC70A223E5EB876954C50"

                // The charge button is restored before the broadcast goes out, so listeners see
                // the fragment already out of signature mode.
                resetSignatureState()
                LocalBroadcastManager.getInstance(safeContext).sendBroadcast(intent)
            }

        }
    }


    var hostActivity: Activity? = null
    private var providerOptions: Array<String>? = null
    @JvmField var countryCurrency: String? = null
    private var currencyCode: String? = null
    /**
     * Keeps a host activity from an earlier attach; a host that is not a StepListener makes the
     * cast throw, and that is rethrown with a readable message.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (hostActivity == null)
                hostActivity = requireActivity()
            cardListener = hostActivity as StepListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$hostActivity must implement CardListener")
        }

        if (getActivity() != null) {
            // Unlike the cast above, a host that is not a PaymentListener throws an uncaught
            // ClassCastException here.
            paymentStatus = getActivity() as PaymentListener;
        } else {
            throw NullPointerException("null cannot be cast to non-null type com.sytanix.mpos.payment.d.fragments.util.PaymentInterface.PaymentStatus")
        }

    }



    private val safeContext: Context
        get() = appContext


    /**
     * JPEG has no alpha channel, so the signature is drawn over opaque white first; otherwise
     * transparent pixels would not come out white. IOException from opening the stream goes to the
     * caller.
     */
    fun saveSignatureToFile(signature: Bitmap, file: File) {
        // copy the signature onto a white background before compressing it to JPEG
        val bmpWithBackground = Bitmap.createBitmap(
            signature.width, signature.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bmpWithBackground)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(signature, 0f, 0f, null)

        val fos = FileOutputStream(file)
        // Quality 80 on the 0 to 100 JPEG scale.
        bmpWithBackground.compress(Bitmap.CompressFormat.JPEG, 80, fos)
        fos.close()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.card, container, false)
        // NewInstanceFactory needs PaymentViewModel to have a no-argument constructor.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel::class.java)
        signaturePad = binding.signaturePad
        signatureLayout = binding.buttonRow
        clearButton = binding.thirdButton
        cancelButton = binding.firstButton

        // Every new view starts out of signature mode, even when returning from the back stack.
        signatureFileName = ""
        signatureMode = false


        fee = viewModel.fee
        baseAmount = viewModel.amount
         // For example, baseAmount -12.50 gives amount 12.50.
         amount = Math.abs(baseAmount)

        binding.secondButton.setOnClickListener(this)
        // The clear button and button row appear only once something has been signed and hide
        // again when the pad is cleared.
        signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
            }

            override fun onSigned() {
                clearButton.visibility = View.VISIBLE
                signatureLayout.visibility = View.VISIBLE
            }

            override fun onClear() {
                clearButton.visibility = View.INVISIBLE
                signatureLayout.visibility = View.INVISIBLE
                // Clearing also leaves signature mode, so the charge button goes back to its
                // tap-card text and action.
                resetSignatureState()
            }
        })


        clearButton.setOnClickListener { v ->
            onClearSignatureClick(v)
        }

        cancelButton.setOnClickListener { v ->
            onCancelPaymentClick(v)
        }

        refNoValueView = binding.statusText
        userInputValueView = binding.footerText
        selectedCurrencyView = binding.titleText
        selectedCurrencyView.text = Preferences.getSelectedPay()
        this.refNoValueView.text = viewModel.txnRef
        val total = baseAmount + fee
        val moneyFormat = DecimalFormat("#,##0.00")
        // For example, baseAmount 1234.5 and fee 2.0 show "1,236.50".
        userInputValueView.text = moneyFormat.format(total)
        paymentStatus.showMessage(getString(R.string.tap_card_message))


        return this.binding.root
    }

    /**
     * Unregisters the set registered once in onActivityCreated; unregistering before
     * onActivityCreated has run would throw, since the lateinit receivers and appContext would be
     * unset.
     */
    override fun onDestroy() {

        LocalBroadcastManager.getInstance(safeContext).unregisterReceiver(cardResultReceiver)
        LocalBroadcastManager.getInstance(safeContext).unregisterReceiver(cardAuthorizedReceiver)
        LocalBroadcastManager.getInstance(safeContext).unregisterReceiver(cardErrorReceiver)
        LocalBroadcastManager.getInstance(safeContext).unregisterReceiver(partialAuthReceiver)
        LocalBroadcastManager.getInstance(safeContext).unregisterReceiver(amountConfirmReceiver)
        LocalBroadcastManager.getInstance(safeContext).unregisterReceiver(signatureReadyReceiver)
        LocalBroadcastManager.getInstance(safeContext).unregisterReceiver(cancelledReceiver)
        // Closes any open dialog so it does not outlive the fragment's window.
        doDismissProgressDialog()
        cardListener = null
        super.onDestroy()
    }


    override fun onDetach() {

        super.onDetach()
        cardListener = null
        doDismissProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // With Bluetooth on, the first resume sends the payment request; later ones do not send it
        // again. With it off, the user is asked to enable it first.
        if (!bluetoothAdapter.isEnabled) {
            val enableBT = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // paymentRequested stays false here, so the request is sent on the first resume after
            // Bluetooth is on.
            startActivityForResult(enableBT, bluetoothRequestCode)
        } else if (!paymentRequested)
        {
            paymentRequested = true
            submitPayment()
        }

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The host activity must implement this; KeepAwake is called after a request is sent and
     * finishPayment after OK on the cancelled message.
     */
    interface StepListener {
        fun KeepAwake()
        fun ClearKeepAwake()
        fun finishPayment()
    }

    fun doDismissProgressDialog() {
        if (progressDialog != null) progressDialog!!.dismiss()
    }

    /**
     * Replaces any open dialog; the dialog is cancelable only when it has an OK button, and
     * dismissMessage decides what OK does.
     */
    fun showMessageDialog(message: String?, dismissMessage: String, showOkButton: Boolean) {
        doDismissProgressDialog()

        val builder = AlertDialog.Builder(safeContext)
        builder.setMessage(message)

        if (showOkButton) {
            builder.setPositiveButton(
                getString(R.string.dialog_ok)
            ) { di, i ->
                run {
                    // This is the same action the cancelledReceiver listens for; OK then
                    // broadcasts the closing action and ends the payment through the host.
                    if (dismissMessage ==  "3779C0A9830C184BC9AB92E4723DAC133744DF96142DFDD4EA044FCA5E841A5A") {
                        val intent = Intent()
                        intent.setAction("AAF6F7D34D1CE2688F739EFF22AA40BA")
                        LocalBroadcastManager.getInstance(safeContext).sendBroadcast(intent)
                        cardListener?.finishPayment()
                    }
                    else if (dismissMessage != getString(R.string.text_card_not_enrolled) && dismissMessage == getString(R.string.text_txn_approved))
                    {
                        val intent = Intent()
                        intent.setAction("AAF6F7D34D1CE2688F739EFF22AA40BA")
                        LocalBroadcastManager.getInstance(safeContext).sendBroadcast(intent)
                    }

                }
            }
        }

        builder.setCancelable(showOkButton)
        progressDialog = builder.create()
        progressDialog!!.show()
    }

    private fun onCancelPaymentClick(view: View?) {
        // The empty dismissMessage makes OK only close the dialog; the cancel broadcast below
        // carries the cancellation.
        showMessageDialog(requireContext().getString(R.string.txn_cancelled_msg), "", true)
        resetSignatureState()
        var intent = Intent()
        intent.setAction("E6D7689A57ECC70CCB13219A181189CFD14A8EE6E900326D17569566528F83C8")
        LocalBroadcastManager.getInstance(safeContext).sendBroadcast(intent)
    }

    private fun onClearSignatureClick(view: View?) {
        signaturePad.clear()
    }

    /**
     * Uses view!!, so it must only be called while the fragment's view exists, or it throws.
     */
    fun resetSignatureState() {
        signatureMode = false
        view!!.findViewById<Button>(R.id.chargeCard).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.chargeCard).setText(R.string.tap_card_swipe)
        view!!.findViewById<Button>(R.id.chargeCard).isEnabled = true
        signatureLayout.visibility = View.GONE
    }

    fun submitPayment() {
        // Converts to minor units: amount 12.34 gives "1234", movePointRight(2) gives 123400, and
        // dividing by 100 gives 1234.
        val price = Math.round(amount * 100).toString()
        val amountBD = BigDecimal(price)
        val cents = amountBD.movePointRight(2)
        val centsBI = BigInteger(cents.toString()).divide(BigInteger.valueOf(100))

        // The fee follows the same path, so fee 1.5 becomes 150.
        val feeText = Math.round(fee * 100).toString()
        val feeBD = BigDecimal(feeText)
        val feeCents = feeBD.movePointRight(2)
        val feeBI = BigInteger(feeCents.toString()).divide(BigInteger.valueOf(100))

        // Rejects amounts under 100 minor units, such as 0.50 becoming 50; in that case no request
        // and no spinner are sent or shown.
        if (centsBI.toInt() < 100 && centsBI.toString().length < 4) {
            f.x.UiHelpers.showError(context, getString(R.string.invalid_payment_amount))
        } else if (centsBI.toString().length > 11) {
            f.x.UiHelpers.showError(context, getString(R.string.invalid_payment_length))
        } else {

            val builder = AlertDialog.Builder(requireContext())
            val inflater = layoutInflater
            // The spinner is not cancelable by code here and stays until a later dialog or
            // doDismissProgressDialog replaces it.
            builder.setView(inflater.inflate(R.layout.progress_dialog_layout, null))
            progressDialog = builder.create()
            progressDialog!!.show()


            val intent = Intent()
            intent.action = ACTION_REQUEST
            // The amount travels as a string of minor units, such as "1234" for 12.34.
            intent.putExtra(AMOUNT_KEY, centsBI.toString())
            intent.putExtra(COUNTRY_CURRENCY, countryCurrency)
            Log.e("FC", countryCurrency.toString())
            Log.e("FC", currencyCode.toString())
            intent.putExtra(COUNTRY_CURRENCY_CODE, currencyCode)
            if (!feeBI.equals(0.0))
            {
                intent.putExtra(FEE, feeBI.toString())
            }

            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            // Asks the host to keep the device awake while the card reader works.
            cardListener?.KeepAwake()
        }
    }


}
