/*
 * Wraps each backend request of the app in one asynchronous Retrofit call whose outcome reaches
 * the caller twice: through a new MutableLiveData returned at once and through onSuccess/onFail
 * lambdas, with most methods also calling onFinally. All methods share the ApiService from
 * ApiClient and the generalErrorMessage fallback text. On a non-2xx response or a transport
 * failure most methods pass the call to composeTicketMsg, which builds a plain-text report and
 * sends it on through sendTicketToSupportOnFail to the same openTicket endpoint, signed with a JWT
 * from the stored login token. Transport exceptions become user-facing text through
 * processOnFailureMessage.
 */
package com.sytanix.mpos.core.data

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import app.log.MyApp
import app.util.Preferences
import com.sytanix.mpos.Np.model.response.LipaNaMpesaResponse
import com.sytanix.mpos.Np.model.response.LoginResponse
import com.sytanix.mpos.Np.model.response.MVisaTxnStatus
import com.sytanix.mpos.Np.model.response.ReceiptResponse
import com.sytanix.mpos.Np.model.response.ReportResponse
import com.sytanix.mpos.Np.model.response.ResetPinModel
import com.sytanix.mpos.Np.model.response.TxnResponse
import com.sytanix.mpos.core.api.ApiClient
import com.sytanix.mpos.Np.service.ApiService
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Holds no per-request state, so each method call creates its own LiveData and callback object,
 * and instances can be reused across screens.
 */
class MainRepository() {
    val TAG = MainRepository::class.java.simpleName

    /**
     * Taken once at construction. Every request in this class goes through this shared service
     * instance.
     */
    val apiService: ApiService = ApiClient.service
    /**
     * Fallback text for non-2xx responses and for exceptions with no localized message. It is a
     * var, so callers can replace it before issuing requests.
     */
    var generalErrorMessage = "An error occurred. Kindly check your internet connection and try again ..."


    /**
     * Builds a report from whichever parts are present. For example, a 404 with message "Not
     * Found" gives the URL line, then "\n Http code -> 404", then "\n Details -> Not Found".
     */
    internal fun composeTicketMsg(call: Call<*>?, response: Response<*>?, ex: String?) {
        val ticketMsg = StringBuilder()

        if (call != null) {
            ticketMsg.append("Point -> " + call.request().url)
        }

        // When a response exists, its HTTP status message replaces ex, so the exception text is
        // reported only for transport failures, where response is null.
        var errorMsg = ex
        if (response != null) {
            errorMsg = response.message()
            ticketMsg.append("\n Http code -> " + response.code())
        }

        // With neither a response nor an exception message, the Details line is left out, and the
        // report may hold only the URL or nothing at all.
        errorMsg?.let {
            ticketMsg.append("\n Details -> " + errorMsg)
        }

        // Filed for every non-2xx response and failure routed here, with no deduplication, so one
        // failing screen can open a ticket on each retry.
        sendTicketToSupportOnFail(ticketMsg.toString())
    }
    /**
     * Files a support ticket without any UI feedback. Its own outcome is only logged through
     * MyApp.report, and a transport failure of this request is dropped, so it cannot recurse into
     * composeTicketMsg.
     */
    private fun sendTicketToSupportOnFail(msg: String) {
        // The issuer is the token from the cached login response. Before login it is null, and the
        // string template below then starts with the text "null".
        val loginResponse = Preferences.getLoginResponse()
        val issuer = loginResponse?.data?.token

        // The audience is the Firebase token, or the application id when the Firebase token is the
        // empty string. The same fallback is repeated in openTicket and refund.
        var appId = Preferences.getFirebaseToken()
        if (appId == "") {
            appId = Preferences.getApplicationId()
        }

        // The HMAC key is derived from the issuer plus a fixed suffix. The JJWT
        // signWith(algorithm, String) overload reads its string argument as Base64, so the raw
        // bytes are Base64-encoded first to make the decoded key equal those bytes.
        val secKey = issuer + "YOUR_SECRET_KEY"

        val secKeyByte = secKey.toByteArray()

        val sec = Base64.encodeToString(secKeyByte, Base64.DEFAULT)

        // The token carries only issuer and audience claims, with no expiry, and is sent alongside
        // the message.
        val token = Jwts.builder()
            .setIssuer(issuer)
            .setAudience(appId)
            .signWith(SignatureAlgorithm.HS256, sec)
            .compact()

        apiService.openTicket(token, msg).enqueue(object : Callback<ReceiptResponse> {
            override fun onResponse(call: Call<ReceiptResponse>, response: Response<ReceiptResponse>) {
                if (response.isSuccessful){
                    val body = response.body()
                    MyApp.report("Silent Support call success " + body?.status)
                }else{
                    MyApp.report("Silent Support call failed")
                }
            }

            override fun onFailure(call: Call<ReceiptResponse>, t: Throwable) {

            }

        })


    }


    /**
     * Opens a ticket with a caller-given issuer and reason, building the JWT the same way as
     * sendTicketToSupportOnFail. Unlike that silent path, the result reaches the caller through
     * the LiveData and callbacks, and a failure here is itself reported through composeTicketMsg.
     */
    fun openTicket(issuer: String?, reason: String?, onSuccess : (ReceiptResponse) -> Unit, onFail : (String) -> Unit)
    : MutableLiveData<ReceiptResponse> {
        val data = MutableLiveData<ReceiptResponse>()

        var appId = Preferences.getFirebaseToken()
        if (appId == "") {
            appId = Preferences.getApplicationId()
        }
        val secKey = issuer + "YOUR_SECRET_KEY"

        val secKeyByte = secKey.toByteArray()

        val sec = Base64.encodeToString(secKeyByte, Base64.DEFAULT)

        val token = Jwts.builder()
            .setIssuer(issuer)
            .setAudience(appId)
            .signWith(SignatureAlgorithm.HS256, sec)
            .compact()

        val request = apiService.openTicket(token,reason)
        request.enqueue(object : Callback<ReceiptResponse> {
            override fun onResponse(call: Call<ReceiptResponse>, response: Response<ReceiptResponse>) {
               if (response.isSuccessful){
                   data.value = response.body()
                   onSuccess(response.body()!!)
               }else{
                   composeTicketMsg(call, response, null)
                   var errorMessage = generalErrorMessage
                   // Only HTTP 500 gets the contact-support text. Any other non-2xx code, such as
                   // 401 or 404, shows generalErrorMessage.
                   if (response.code() == 500){
                       errorMessage = "Something went wrong. Please contact support"
                   }
                   onFail(errorMessage)

                   data.value = null
               }
            }

            // The failure path calls onFail but never assigns data.value, so LiveData observers
            // see nothing rather than null.
            override fun onFailure(call: Call<ReceiptResponse>, t: Throwable) {
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })
        return data
    }
    /**
     * Reverses a transaction. The JWT is built as in openTicket and passed with txnId and amount
     * to apiService.reverse.
     */
    fun refund(issuer: String?, amount: String?, txnId: String?,onSuccess : (ReceiptResponse) -> Unit, onFail : (String) -> Unit)
    : MutableLiveData<ReceiptResponse> {
        val data = MutableLiveData<ReceiptResponse>()

        var appId = Preferences.getFirebaseToken()
        if (appId == "") {
            appId = Preferences.getApplicationId()
        }

        val secKey = issuer + "YOUR_SECRET_KEY"
        val secKeyByte = secKey.toByteArray()

        val sec = Base64.encodeToString(secKeyByte, Base64.DEFAULT)

        val token = Jwts.builder()
            .setIssuer(issuer)
            .setAudience(appId)
            .signWith(SignatureAlgorithm.HS256, sec)
            .compact()

        val request = apiService.reverse(txnId,token,amount)
        request.enqueue(object : Callback<ReceiptResponse> {
            override fun onResponse(call: Call<ReceiptResponse>, response: Response<ReceiptResponse>) {
                if (response.isSuccessful){
                    val body = response.body()
                    data.value = body
                    onSuccess(body!!)
                }else{
                    // Every non-2xx code, 500 included, maps to generalErrorMessage here, unlike
                    // the methods that single out 500.
                    data.value = null
                    composeTicketMsg(call, response, null)
                    onFail(generalErrorMessage)
                }
            }

            override fun onFailure(call: Call<ReceiptResponse>, t: Throwable) {
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })
        return data
    }

    /**
     * Queries M-Pesa payment status at a caller-supplied URL. Callers are told of the outcome
     * through onSuccess or onFail, and onFinally runs on every path.
     */
    fun fetchLipaNaMpesa(url: String,token: String, transId: String, amount: String,phoneNumber: String,
                          onSuccess : (LipaNaMpesaResponse) -> Unit, onFail : (String) -> Unit, onFinally : () -> Unit)
    : MutableLiveData<LipaNaMpesaResponse> {
        val data = MutableLiveData<LipaNaMpesaResponse>()
        val request = apiService.getLipaNaMpesaStatus(url,token,transId,amount,phoneNumber)
        request.enqueue(object : Callback<LipaNaMpesaResponse> {
            override fun onResponse(call: Call<LipaNaMpesaResponse>, response: Response<LipaNaMpesaResponse>) {
                if (response.isSuccessful){
                    data.value = response.body()
                    onSuccess(response.body()!!)
                    // onFinally runs after onSuccess here but before onFail in the failure branch,
                    // so UI teardown placed in onFinally sees a different order depending on the
                    // outcome.
                    onFinally()
                }else{
                    var errorMessage = generalErrorMessage
                    if (response.code() == 500){
                        errorMessage = "Something went wrong. Please contact support"
                    }
                    composeTicketMsg(call, response, null)
                    onFail(errorMessage)
                    onFinally()
                    data.value = null
                }
            }

            // The LiveData is nulled and onFinally runs before the ticket is composed and onFail
            // is called. Retrofit on Android delivers callbacks on the main thread, which setValue
            // requires.
            override fun onFailure(call: Call<LipaNaMpesaResponse>, t: Throwable) {
                data.value = null
                onFinally()
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })
        return data
    }
    /**
     * Checks mVisa transaction status for the given token. The LiveData, the callbacks and the 500
     * handling follow the same pattern as fetchLipaNaMpesa.
     */
    fun getMvisaTxnStatus(token: String, onSuccess : (MVisaTxnStatus) -> Unit, onFail : (String) -> Unit,
                         onFinally : () -> Unit)
    : MutableLiveData<MVisaTxnStatus> {
        val data = MutableLiveData<MVisaTxnStatus>()
        val request = apiService.checkMvisaStatus(token)
        request.enqueue(object : Callback<MVisaTxnStatus> {
            override fun onResponse(call: Call<MVisaTxnStatus>, response: Response<MVisaTxnStatus>) {
                if (response.isSuccessful){
                    data.value = response.body()
                    val body = response.body()
                    onSuccess(body!!)
                    onFinally()
                }else{
                    data.value = null
                    composeTicketMsg(call, response, null)
                    onFinally()
                    var errorMessage = generalErrorMessage
                    if (response.code() == 500){
                        errorMessage = "Something went wrong. Please contact support"
                    }
                    onFail(errorMessage)
                }
            }

            override fun onFailure(call: Call<MVisaTxnStatus>, t: Throwable) {
                data.value = null
                onFinally()
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })
        return data
    }
    /**
     * Fetches a transaction report for payLoad between from and to. These parameters pass to the
     * service unchanged.
     */
    fun getTxnReport(payLoad: String?,from: String,to: String,
                              onSuccess : (ReportResponse) -> Unit, onFail : (String) -> Unit, onFinally : () -> Unit)
    : MutableLiveData<ReportResponse> {
        val data = MutableLiveData<ReportResponse>()
        val request = apiService.getTxnReport(payLoad,from,to)
        request.enqueue(object : Callback<ReportResponse> {
            override fun onResponse(call: Call<ReportResponse>?, response: Response<ReportResponse>) {
                if (response.isSuccessful){
                    data.value = response.body()
                    val body = response.body()
                    onSuccess(body!!)
                    onFinally()
                }else{
                    data.value = null
                    onFinally()
                    composeTicketMsg(call, response, null)
                    var errorMessage = generalErrorMessage
                    if (response.code() == 500){
                        errorMessage = "Something went wrong. Please contact support"
                    }
                    onFail(errorMessage)
                }
            }

            // The parameters are declared nullable here, so the exception is unwrapped with !!
            // before mapping. That assumes Retrofit always supplies a throwable.
            override fun onFailure(call: Call<ReportResponse>?, t: Throwable?) {
                data.value = null
                onFinally()
                composeTicketMsg(call, null, t?.localizedMessage)
                val errMsg = processOnFailureMessage(t!!)
                onFail(errMsg)
            }
        })
        return data
    }

    /**
     * Logs in with phone, PIN, device and store. The service takes pin before phone, so the
     * argument order below differs from this signature.
     */
    fun loginUsers(phone: String,pin: String, deviceId: String,storeId: Int,country : String,
                           onSuccess : (LoginResponse) -> Unit, onFail : (String) -> Unit, onFinally : () -> Unit)
    : MutableLiveData<LoginResponse> {
        val data = MutableLiveData<LoginResponse>()

        val request = apiService.loginUser(pin, phone, deviceId,storeId,country)
        request.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>?, response: Response<LoginResponse>) {
                if (response.isSuccessful){
                    data.value = response.body()
                    val body = response.body()
                    // onFinally runs before onSuccess, so anything onFinally resets, such as a
                    // progress indicator, is already cleared when the success handler navigates.
                    onFinally()
                    onSuccess(body!!)
                }else{
                    data.value = null
                    composeTicketMsg(call, response, null)
                    var errorMessage = generalErrorMessage
                    if (response.code() == 500){
                        errorMessage = "Something went wrong. Please contact support"
                    }
                    onFinally()
                   onFail(errorMessage)
                }
            }

            override fun onFailure(call: Call<LoginResponse>?, t: Throwable?) {
                data.value = null
                composeTicketMsg(call, null, t?.localizedMessage)
                onFinally()
                val errMsg = processOnFailureMessage(t!!)
                onFail(errMsg)
            }
        })
        return data
    }
    /**
     * Maps a transport exception to display text by substring checks on its localized message. A
     * null message starts from generalErrorMessage.
     */
    fun processOnFailureMessage(exception: Throwable): String {

        var errMsg = exception.localizedMessage ?: generalErrorMessage
        // For example, a DNS failure whose message starts "Unable to resolve host" yields
        // "Internet Connection Error". That branch is checked first, so it wins even for a timeout
        // carrying that text.
        if (errMsg.contains("Unable to resolve host")) {
            errMsg = "Internet Connection Error"
        } else if (errMsg.contains("sytanix") || exception is SocketTimeoutException) {
            errMsg = "Unable to connect to host."
        }
        return errMsg

    }
    /**
     * Refreshes the session with the given token. A non-2xx result shows generalErrorMessage with
     * no 500 special case.
     */
    fun refreshToken(
        token: String,
        onSuccess: (LoginResponse) -> Unit, onFail: (String) -> Unit, onFinally: () -> Unit
    )
            : MutableLiveData<LoginResponse> {
        val data = MutableLiveData<LoginResponse>()
        val request = apiService.refreshsession(token)
        request.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.isSuccessful) {
                    data.value = response.body()
                    onSuccess(response.body()!!)
                    onFinally()
                } else {
                    data.value = null
                    onFinally()
                    composeTicketMsg(call, response, null)
                    onFail(generalErrorMessage)
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                data.value = null
                onFinally()
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })

        return data
    }
    /**
     * Also calls refreshsession, but with a nullable token and no onFinally. A non-2xx response
     * only calls onFail, without composing a ticket; only transport failures are reported.
     */
    fun refreshTokenRequest(token: String?, onSuccess: (LoginResponse) -> Unit, onFail: (String) -> Unit)
            : MutableLiveData<LoginResponse> {
        val data = MutableLiveData<LoginResponse>()
        val request = apiService.refreshsession(token)
        request.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>?, response: Response<LoginResponse>) {
                if (response.isSuccessful){
                    data.value = response.body()
                    val body = response.body()
                    onSuccess(body!!)
                }else{
                    onFail(generalErrorMessage)

                    data.value = null
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })
        return data
    }
    /**
     * Sets a new PIN using a token. Failures use onError, and their messages come from the
     * exception type rather than from processOnFailureMessage.
     */
    fun resetPinAuth(
        token: String,
        newPin: String,
        onSuccess: (ResetPinModel) -> Unit,
        onError: (String) -> Unit,
        onFinally: () -> Unit
    )
            : MutableLiveData<ResetPinModel> {
        val data = MutableLiveData<ResetPinModel>()
        val request = apiService.resetPin(token, newPin)
        request.enqueue(object : Callback<ResetPinModel> {
            override fun onResponse(call: Call<ResetPinModel>, response: Response<ResetPinModel>) {
                if (response.isSuccessful) {
                    data.value = response.body()
                    onSuccess(response.body()!!)
                    onFinally()
                } else {
                    composeTicketMsg(call, response, null)
                    data.value = null
                    onFinally()
                    onError(generalErrorMessage)
                }
            }

            override fun onFailure(call: Call<ResetPinModel>, t: Throwable) {
                composeTicketMsg(call, null, t.localizedMessage)
                // SocketTimeoutException is a subclass of IOException, so this branch runs before
                // the broader IOException check. Both give "Timeout", and the callbacks run in
                // opposite order.
                if (t is SocketTimeoutException) {
                    onError("Timeout")
                    onFinally()
                } else if (t is IOException) {
                    onFinally()
                    onError("Timeout")
                } else {
                    data.value = null
                    onFinally()
                    onError("An error occurred, " + t.localizedMessage)
                }
            }
        })
        return data
    }

    /**
     * Asks the backend to send a receipt for txnId. The optional argument passes through
     * unchanged, and every non-2xx code shows generalErrorMessage.
     */
    fun sendReceiptRequest(txnId: String,optional: String,
                           onSuccess : (ReceiptResponse) -> Unit, onFail : (String) -> Unit, onFinally : () -> Unit)
    : MutableLiveData<ReceiptResponse> {
        val data = MutableLiveData<ReceiptResponse>()
        val request = apiService.sendReceiptRequest(txnId,optional)
        request.enqueue(object : Callback<ReceiptResponse> {
            override fun onResponse(call: Call<ReceiptResponse>, response: Response<ReceiptResponse>) {
                if (response.isSuccessful){
                    data.value = response.body()
                    val body = response.body()
                    onSuccess(body!!)
                    onFinally()
                }else{
                    composeTicketMsg(call, response, null)
                    data.value = null
                    onFinally()
                    onFail(generalErrorMessage)

                }
            }

            override fun onFailure(call: Call<ReceiptResponse>, t: Throwable) {
                data.value = null
                onFinally()
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })
        return data
    }
    /**
     * Submits a transaction for the given token and currency. Unlike loginUsers, success calls
     * onSuccess before onFinally, while both failure paths run onFinally first.
     */
    fun sendTxn(token: String,currency: String,
                           onSuccess : (TxnResponse) -> Unit, onFail : (String) -> Unit, onFinally : () -> Unit)
    : MutableLiveData<TxnResponse> {
        val data = MutableLiveData<TxnResponse>()
        val request = apiService.sendTxn(token,currency)
        request.enqueue(object : Callback<TxnResponse> {
            override fun onResponse(call: Call<TxnResponse>, response: Response<TxnResponse>) {
                if (response.isSuccessful){
                    data.value = response.body()
                    onSuccess(response.body()!!)
                    onFinally()
                }else{
                    data.value = null
                    onFinally()
                    composeTicketMsg(call, response, null)
                    // Only a 500 response gets the contact-support text. The report to support is
                    // composed before the caller's onFail runs.
                    var errorMessage = generalErrorMessage
                    if (response.code() == 500){
                        errorMessage = "Something went wrong. Please contact support"
                    }
                    onFail(errorMessage)
                }
            }

            override fun onFailure(call: Call<TxnResponse>, t: Throwable) {
                data.value = null
                onFinally()
                composeTicketMsg(call, null, t.localizedMessage)
                val errMsg = processOnFailureMessage(t)
                onFail(errMsg)
            }
        })
        return data
    }

}
