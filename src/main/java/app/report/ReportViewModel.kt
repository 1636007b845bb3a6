/*
 * Holds report and receipt state for a screen as LiveData. filterReports narrows a given report
 * list by payment method and publishes the result to filteredReports, recording the filter in
 * filterText. requestReceipt asks the repository for a receipt and routes the result, the error or
 * the third callback into separate LiveData.
 */
package app.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sytanix.mpos.core.data.MainRepository
import com.sytanix.mpos.Np.model.response.ReceiptResponse
import com.sytanix.mpos.Np.model.response.ReportResponse
import java.util.ArrayList
import java.util.Locale

class ReportViewModel : ViewModel() {
    @JvmField val repository: MainRepository = MainRepository()
    @JvmField val allReports = MutableLiveData<List<ReportResponse.TransactionReport>>()
    @JvmField val filteredReports = MutableLiveData<List<ReportResponse.TransactionReport>>()
    @JvmField var filterText: CharSequence? = ""
    @JvmField var receiptStatus = MutableLiveData<Boolean>()
    @JvmField val statusMessage: MutableLiveData<String> = MutableLiveData()
    @JvmField var receipt = MutableLiveData<ReceiptResponse>()
    @JvmField var receiptError = MutableLiveData<String>()

    fun filterReports(
        filter: CharSequence?,
        list: List<ReportResponse.TransactionReport>
    ) {
        filterText = filter
        val filteredList: MutableList<ReportResponse.TransactionReport> =
            ArrayList()
        // A null or empty filter publishes the input list unchanged. Otherwise matching is a
        // case-insensitive substring test after trimming, so the filter " Visa " becomes "visa"
        // and matches the payment method "VISA Debit".
        if (filter.isNullOrEmpty()) {
            filteredReports.value = list
        } else {
            val filterPattern = filter.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }

            for (report in list) {
                val reportName: String = report.payment_method.lowercase(Locale.getDefault())
                if (reportName.contains(filterPattern)) {
                    filteredList.add(report)
                }
            }
            filteredReports.value = filteredList
        }
    }

    fun requestReceipt(txnId: String, optional: String) {
        repository.sendReceiptRequest(
            txnId,
            optional,
            { response: ReceiptResponse ->
                receipt.value = response
            },
            { error: String ->
                receiptError.value = error
            },
            {
                // The third callback sets receiptStatus to false, while the first two only set
                // receipt or receiptError.
                receiptStatus.value = false
            }

        )
    }
}
