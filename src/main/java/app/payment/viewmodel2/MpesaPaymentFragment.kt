/*
 * Shows a dynamic payment QR code for the current order and checks the transaction's status when
 * the user taps the charge button. On view creation it reads the amount and reference from the
 * activity-scoped PaymentViewModel, signs a JWT from stored login data and asks the TxnViewModel's
 * repository to open a transaction. An authenticated reply reaches onTxnResponse, which packs
 * merchant, amount, currency and reference fields into tag-length-value bytes, appends a CRC-16
 * entry and renders the ASCII result as a QR bitmap. Status results delivered to visaTxnStatus
 * reach onStatusResponse, and a paid status hands control back to the host activity through
 * PaymentListener.onProgress after one second.
 */
package app.payment.viewmodel2

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.payment.card.CardPaymentFragment
import app.payment.card.PaymentViewModel
import app.payment.codec.PaymentListener
import app.payment.codec.QrCodeGenerator
import app.payment.codec.TlvBuilder
import app.dialog.NoticeDialogFragment
import app.util.Preferences
import com.sytanix.mpos.R
import com.sytanix.mpos.Np.model.response.LoginResponse
import com.sytanix.mpos.Np.model.response.MVisaTxnStatus
import com.sytanix.mpos.Np.model.response.TxnResponse
import f.x.UiHelpers
import com.google.zxing.WriterException
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.DecimalFormat
import org.apache.commons.io.output.ByteArrayOutputStream

/**
 * The constructor listener may be null; onAttach then takes the host activity as the StepListener
 * if it implements it, and onPause and onResume use it to clear and set keep-awake.
 */
class MpesaPaymentFragment(private var listener: CardPaymentFragment.StepListener? = null) :
    Fragment() {
    private lateinit var viewModel: TxnViewModel
    /**
     * Copied from paymentViewModel.amount in onCreateView; used for the on-screen amount and,
     * through Double.toString, for the QR amount field (150.0 becomes "150.0").
     */
    private var total: Double = 0.0
    /**
     * Copied from paymentViewModel.refNumber; onTxnResponse dereferences it with !!, so it must be
     * non-null when a transaction response arrives.
     */
    private var refNo: String? = null
    /**
     * The host activity cast in onAttach; onCreateView calls onMessage on it, so attachment has to
     * come before view creation.
     */
    private lateinit var paymentStatus: PaymentListener
    private lateinit var refNoView: TextView
    private lateinit var userInputView: TextView
    private lateinit var codeView: TextView
    private lateinit var currencyView: TextView
    private lateinit var qrImageView: ImageView
    private lateinit var chargeButton: Button
    private lateinit var paymentViewModel: PaymentViewModel

    /**
     * Null until an authenticated TxnResponse arrives; onChargeClicked will not query status while
     * it is null.
     */
    private var txnCode: String? = null
    /**
     * Latches on the first message starting with "resolve"; from then on onNoInternetStatus
     * ignores every message.
     */
    private var resolveHandled = false
    private lateinit var noInternetDialog: NoticeDialogFragment

    /**
     * Queries the status of the transaction opened in onCreateView, turning the loading flag on
     * first; tapping before any authenticated response only shows an error.
     */
    private fun onChargeClicked(view: View) {
        txnCode?.let {
            viewModel.loading.value = true
            viewModel.repository.getMvisaTxnStatus(it, TxnStatusHandler(viewModel),
                ValueStringSetter(viewModel), LoadingResetAction(viewModel)
            )
        } ?: run {
            UiHelpers.showError(this.requireContext(), getString(R.string.no_mv_code))
        }
    }

    private fun onTxnResponse(txnResponse: TxnResponse) {
        // Only an authenticated response produces a QR code; otherwise a warning is shown and the
        // shared error flag is raised one second later.
        if (txnResponse.authenticated) {
            txnCode = txnResponse.txnId
            val txnId = txnCode!!
            // The stored number is both shown in codeView and written as tag "02" of the payload.
            val msisdn = Preferences.getMvisa()
            codeView.text = msisdn

            val txnAmount = total.toString()
            val context = requireActivity()
            val country = Preferences.getCountry()
            val currencyName = country.let {
                // Index 1 of the country's option array is the currency entry for tag "53"; a
                // value longer than three characters loses its first character, so "XABC" becomes
                // "ABC" while "ABC" stays, and a null option array makes the !! below throw.
                QrCodeGenerator.getOptionsFor(context, it)?.let { it ->
                    it[1].let {
                        if (it.length > 3)
                            it.substring(1)
                        else
                            it
                    }
                }
            }!!

            val refNumber = refNo!!
            val response = ""
            val merchantName = Preferences.getString("MERCHANT", "")
            val mainData = TlvBuilder()
            mainData.addEntry("00", "01")
            mainData.addEntry("01", "12")
            mainData.addEntry("02", msisdn)
            mainData.addEntry("52", Preferences.getMcc())
            mainData.addEntry("53", currencyName)
            mainData.addEntry("54", txnAmount)
            mainData.addEntry("58", country)
            mainData.addEntry("59", merchantName)
            // The tag "60" value is one of two string resources, chosen by whether the stored
            // country equals the Uganda string resource.
            mainData.addEntry("60", if (
                response == ""
            ) {
                if (country == context.getString(R.string.country_Uganda))
                    context.getString(R.string.S555)
                else
                    context.getString(R.string.S554)
            }else ""
            )

            var reference = ""
            // Collects the payload in order: main entries, then the nested tag-62 block, then the
            // CRC entry, which must come last because the checksum covers everything before it.
            val data = ByteArrayOutputStream(0)

            val mainBytes = mainData.build()
            data.write(mainBytes, 0, mainBytes.size)

            // Entries added to this builder are nested under tag "62" instead of written at top
            // level.
            val additionalData = TlvBuilder("62")
            // Trims leading and trailing characters up to and including space, so " A12 " gives
            // "A12"; an empty reference falls back to "mpos".
            reference = if (refNumber != "") refNumber.trim { it <= ' ' } else "mpos"
            additionalData.addEntry("01", reference)
            additionalData.addEntry("05", txnId)
            val tagBytes = additionalData.build()
            data.write(tagBytes, 0, tagBytes.size)

            val payloadBytes = data.toByteArray()
            // The checksum covers the payload plus this header text, so it has to match the header
            // TlvBuilder writes for the four-character tag-63 entry added below.
            val crcTag = TlvBuilder.getAsciiBytes("6304")
            val crcInput = ByteArrayOutputStream(0)
            crcInput.write(payloadBytes, 0, payloadBytes.size)
            crcInput.write(crcTag, 0, crcTag.size)
            val crcInputBytes = crcInput.toByteArray()
            // CRC-16 (poly 0x1021, init 0xFFFF) over the payload followed by the "6304" CRC tag header
            var crc = 0xFFFF
            for (b in crcInputBytes) {
                var c = b.toInt()
                for (i in 0..7) {
                    val bit = (crc shr 15 xor (c shr 7)) > 0
                    // Masking keeps the register at 16 bits after each shift, and c is kept to 8
                    // bits so its bit 7 holds the next input bit.
                    crc = crc shl 1 and 0xFFFF
                    if (bit) crc = crc xor 0x1021
                    c = c shl 1 and 0xFF
                }
            }
            val crcData = TlvBuilder()
            // %04X zero-pads to four upper-case hex digits, so a register value of 0x0A3F is
            // written as "0A3F" and the value length stays four.
            crcData.addEntry("63", String.format("%04X", crc))
            val crcBytes = crcData.build()
            data.write(crcBytes, 0, crcBytes.size)
            val qrBytes = data.toByteArray()
            var qrText = ""
            try {
                qrText = String(qrBytes, Charset.forName("US-ASCII"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            try {
                // If encoding fails, codeView shows a failure message in place of the number set
                // above.
                qrImageView.setImageBitmap(QrCodeGenerator.createQrBitmap(qrText))
            } catch (e: WriterException) {
                codeView.text = getString(R.string.could_not_generate_mvCode)
                e.printStackTrace()
            }
        } else {
            UiHelpers.showWarning(this.requireContext(), getString(R.string.invalid_credentials))
            Handler().postDelayed({
                signalPaymentReady()
            }, 1000)
        }

    }

    /**
     * Called one second after a rejected transaction request; sets the shared error flag.
     */
    private fun signalPaymentReady() {
        paymentViewModel.errorLiveData.value = true
    }

    /**
     * Called one second after an unauthenticated login response; same effect as
     * signalPaymentReady.
     */
    private fun signalPaymentDone() {
        paymentViewModel.errorLiveData.value = true
    }

    private fun onStatusResponse(paymentStatus: MVisaTxnStatus) {
        // A null status is reported as an invalid code and a status equal to the localized paid
        // string completes the payment; any other status does nothing, so the user can tap charge
        // again.
        when (paymentStatus.status) {
            null -> {
                UiHelpers.showError(this.requireContext(), getString(R.string.invalid_mv_code))
            }
            getString(R.string.paid) -> {
                UiHelpers.showSuccess(this.requireContext(), getString(R.string.transaction_completed))
                // Stored before the delayed call so the id is already set when completePayment
                // runs.
                paymentViewModel.txnId = paymentStatus.txnId
                Handler().postDelayed({
                    completePayment()
                }, 1000)
            }
        }
    }

    /**
     * Marks the reference with the success string, then reports step 7 to the host activity.
     */
    private fun completePayment() {
        paymentViewModel.txnRef = getString(R.string.success)
        paymentStatus.onProgress(7)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_activity_equitel, container, false)
        // Both view models come from the activity's store and are shared with anything else in
        // that activity; NewInstanceFactory needs a no-argument constructor.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(TxnViewModel::class.java)
        paymentViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel::class.java)

        // Observers use the activity as lifecycle owner, so they outlive this fragment's view and
        // are removed by hand in onDestroy.
        viewModel.loading.observe(requireActivity(), this::onProgressChanged)
        viewModel.txnResponse.observe(requireActivity(), this::onTxnResponse)
        viewModel.message.observe(requireActivity(), this::onErrorMessage)
        viewModel.loginResponse.observe(requireActivity(), this::onLoginResponse)
        viewModel.lastMessage.observe(requireActivity(), this::onNoInternetStatus)
        viewModel.visaTxnStatus.observe(requireActivity(), this::onStatusResponse)


        total = paymentViewModel.amount
        refNo = paymentViewModel.refNumber

        noInternetDialog = NoticeDialogFragment()

        refNoView = view.findViewById(R.id.tvRefNoValue)
        userInputView = view.findViewById(R.id.tvUserInputValue)
        qrImageView = view.findViewById(R.id.qrCode)
        codeView = view.findViewById(R.id.code)
        currencyView = view.findViewById(R.id.selectedCurrency)
        chargeButton = view.findViewById(R.id.btnChargeMvisa)

        refNoView.text = refNo
        // Grouped with two decimals, so 1234.5 displays as "1,234.50".
        userInputView.text = DecimalFormat("#,##0.00").format(total)
        currencyView.text = Preferences.getSelectedPay()
        chargeButton.setOnClickListener(this::onChargeClicked)
        paymentStatus.onMessage(getString(R.string.generating_mvisa_code))

        val loginResponse = Preferences.getLoginResponse()
        val data = loginResponse.data
        // Throws if the stored login response has no data; the user token becomes the JWT issuer
        // and the start of its signing key.
        val userId = data!!.token
        var applicationId = Preferences.getFirebaseToken()

        // An empty stored push token falls back to the stored application id, which becomes the
        // JWT audience.
        if (applicationId == "") {
            applicationId = Preferences.getApplicationId()
        }

        val secretKey = userId + "YOUR_JWT_SECRET"

        // jjwt's signWith(SignatureAlgorithm, String) decodes the string as Base64, so the HMAC
        // key is the UTF-8 bytes of the concatenated string.
        val encodedKey = Base64.encodeToString(secretKey.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

        val token = Jwts.builder()
            .setIssuer(userId)
            .setAudience(applicationId)
            .signWith(SignatureAlgorithm.HS256, encodedKey).compact()

        val country = Preferences.getCountry()
        val context = requireContext()
        val currencyCode =
            country.let { QrCodeGenerator.getOptionsFor(context, it) }!![0]
        viewModel.loading.value = true
        viewModel.repository.sendTxn(
            token, currencyCode, TxnResponseHandler(viewModel),
            MessageStringSetter(viewModel), LoadingClearAction(viewModel)
        )
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeObservers(owner) drops every observer registered with the activity as owner on
        // these LiveData, not only this fragment's.
        viewModel.loading.removeObservers(requireActivity())
        viewModel.txnResponse.removeObservers(requireActivity())
        viewModel.message.removeObservers(requireActivity())
        viewModel.loginResponse.removeObservers(requireActivity())
        viewModel.lastMessage.removeObservers(requireActivity())
        viewModel.visaTxnStatus.removeObservers(requireActivity())
    }

    /**
     * Each show replaces the shared dialog with a new one; hiding dereferences it with !!, so
     * calling with false before any show throws.
     */
    fun showProgress(show: Boolean) {
        if (show) {
            val context = requireContext()
            val message = getString(R.string.S664)
            l.a.a.ProgressDialogHolder.dialog = ProgressDialog(context)
            l.a.a.ProgressDialogHolder.dialog!!.setCancelable(true)
            l.a.a.ProgressDialogHolder.dialog!!.setMessage(message)
            l.a.a.ProgressDialogHolder.dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            l.a.a.ProgressDialogHolder.dialog!!.progress = 0
            l.a.a.ProgressDialogHolder.dialog!!.max = 100
            if (!l.a.a.ProgressDialogHolder.dialog!!.isShowing) {
                l.a.a.ProgressDialogHolder.dialog!!.show()
            }
        } else {
            if (l.a.a.ProgressDialogHolder.dialog!!.isShowing) {
                l.a.a.ProgressDialogHolder.dialog!!.dismiss()
            }
        }
    }

    private fun onProgressChanged(loading: Boolean?) {
        // A null loading value throws here.
        showProgress(loading!!)
    }

    private fun onErrorMessage(message: String?) {
        message?.let {
            UiHelpers.showError(requireContext(), it)
        }
    }

    private fun onLoginResponse(loginResponse: LoginResponse) {
        if (loginResponse.authenticated) {
            Preferences.saveLoginResponse(loginResponse)
        } else {
            UiHelpers.showError(this.requireContext(), getString(R.string.invalid_credentials))
            Handler().postDelayed({
                signalPaymentDone()
            }, 1000)
        }
    }

    private fun onNoInternetStatus(message: String?) {
        if (!resolveHandled) {
            message?.let {
                when {
                    // A message starting with "resolve" shows the notice dialog once and disables
                    // charging; other messages before that are shown as errors.
                    message.startsWith("resolve") -> {
                        resolveHandled = true
                        if (!noInternetDialog.isAdded) {
                            noInternetDialog.show(requireActivity().supportFragmentManager, "")
                            chargeButton.isEnabled = false
                        }
                    }
                    else -> {
                        UiHelpers.showError(this.requireContext(), it)
                    }
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException if the host does not implement PaymentListener, while the
        // StepListener cast is optional.
        this.paymentStatus = activity as PaymentListener
        listener = listener ?: activity as? CardPaymentFragment.StepListener
    }

    /**
     * Keep-awake is requested only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        listener?.ClearKeepAwake()
    }

    override fun onResume() {
        super.onResume()
        listener?.KeepAwake()
    }
}
