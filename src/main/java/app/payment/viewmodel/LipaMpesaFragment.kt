/*
 * Runs the till-payment step: it shows the stored till number and the formatted amount, sends the
 * code the customer typed to the repository, and reacts to the answer posted on the shared
 * PaymentFlowViewModel. Both view models are scoped to the host activity, so amount, phoneNumber,
 * txnId and txnRef are shared with the activity's other fragments. The host must implement
 * PaymentListener, and it receives the step message and the progress call. StepListener comes from
 * the constructor or, failing that, from the host, and it is told to keep the screen awake only
 * while the fragment is resumed.
 */
package app.payment.viewmodel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.payment.card.CardPaymentFragment
import app.payment.card.PaymentViewModel
import app.payment.codec.PaymentListener
import app.util.Preferences
import com.sytanix.mpos.R
import com.sytanix.mpos.Np.model.response.LipaNaMpesaResponse
import com.sytanix.mpos.c.MposApi
import f.x.UiHelpers
import java.text.DecimalFormat
import kotlin.math.ceil

/**
 * M-Pesa till step (8): shows the stored till number and the amount, takes the M-Pesa code the
 * customer received and asks the server whether that payment reached the till; a paid one goes to
 * the summary.
 */
class LipaMpesaFragment(private var listener: CardPaymentFragment.StepListener? = null) : Fragment() {
    /**
     * The view models and views are set in onCreateView.
     */
    private lateinit var viewModel: PaymentFlowViewModel
    private lateinit var paymentViewModel: PaymentViewModel
    /**
     * Set in onAttach, which runs before onCreateView, so showMessage there can use it.
     */
    private lateinit var paymentStatus: PaymentListener
    private lateinit var codeInput: EditText
    private lateinit var statusView: TextView
    private lateinit var checkButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_lipa_mpesa, container, false)
        // The activity is the owner, so every fragment of that activity gets the same instances.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(PaymentFlowViewModel::class.java)
        paymentViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel::class.java)

        // Observers bound to viewLifecycleOwner are notified only once that lifecycle is started,
        // after this method returns, so checkButton has been assigned by the time this lambda
        // runs. The button stays disabled while loading is true.
        viewModel.loading.observe(viewLifecycleOwner) { checkButton.isEnabled = it != true }
        viewModel.lipaResponse.observe(viewLifecycleOwner, this::onLipaResponse)
        viewModel.errorMessage.observe(viewLifecycleOwner) { UiHelpers.showError(requireContext(), it) }

        codeInput = view.findViewById(R.id.edMpesaCode)
        statusView = view.findViewById(R.id.tvPaymentStatus)
        checkButton = view.findViewById(R.id.btnPaymentStatus)
        view.findViewById<TextView>(R.id.tvTillValue).text = Preferences.getString("till_number", "")
        // The amount is shown with grouping and two decimals after the selected currency, so
        // 1234.5 becomes "1,234.50".
        view.findViewById<TextView>(R.id.tvAmountValue).text =
            Preferences.getSelectedPay() + " " + DecimalFormat("#,##0.00").format(paymentViewModel.amount)
        checkButton.setOnClickListener(this::onCheckClicked)
        paymentStatus.showMessage(getString(R.string.lipa_na_mpesa))
        return view
    }

    private fun onCheckClicked(view: View) {
        // An empty code field stops the request here, and no loading state is set.
        if (!UiHelpers.allFilled(arrayOf(codeInput))) {
            UiHelpers.showError(requireContext(), getString(R.string.all_fields_required))
            return
        }
        val api = MposApi(requireContext())
        // Setting loading to true disables the button through the observer above, so the same code
        // cannot be sent twice. The amount sent is rounded up, so 150.20 becomes 151.0, which is
        // sent as "151".
        viewModel.loading.value = true
        // M-Pesa takes whole units, so the amount is rounded up as for M-Pesa Express.
        viewModel.repository.fetchLipaNaMpesa(
            api.url + getString(R.string.lipa_path),
            api.generateToken(Preferences.getLoginResponse().data!!.token),
            codeInput.text.toString().trim(),
            ceil(paymentViewModel.amount).toInt().toString(),
            paymentViewModel.phoneNumber ?: "",
            LipaResponseObserver(viewModel), ErrorMessageObserver(viewModel), HideLoadingAction(viewModel)
        )
    }

    private fun onLipaResponse(response: LipaNaMpesaResponse?) {
        // Any null value posted to lipaResponse is ignored.
        if (response == null) return
        // A successful check stores the transaction id and a success reference on the shared
        // PaymentViewModel before progress moves on. A failure leaves the user on this screen with
        // the server's message.
        if (response.status) {
            UiHelpers.showSuccess(requireContext(), getString(R.string.transaction_completed))
            paymentViewModel.txnId = response.data!!["txnId"]
            paymentViewModel.txnRef = getString(R.string.success)
            paymentStatus.onProgress(5)
        } else {
            statusView.text = response.message
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a PaymentListener makes this cast throw. A StepListener given to the
        // constructor is kept, and the host is used only when none was given.
        this.paymentStatus = context as PaymentListener
        listener = listener ?: context as? CardPaymentFragment.StepListener
    }

    /**
     * Clears the keep-awake flag when the fragment leaves the foreground; it is set again in
     * onResume.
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
