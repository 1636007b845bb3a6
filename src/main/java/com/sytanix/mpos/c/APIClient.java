/*
 * Wraps the app's network calls, plus a file download. Each public send method builds a fresh
 * MposApi from appContext, turns its positional string params into a Retrofit call and enqueues
 * it. The outcome goes to one of six listener fields. Which listener is set depends on the
 * constructor used, so a caller must create the client with the listener type that the chosen
 * method reports to. sendTxnRequest picks its call by comparing its service argument with the
 * static service strings. download runs an AsyncTask that saves a file to internal storage and
 * records its path in a named SharedPreferences file. Results arrive later through callbacks,
 * never as return values.
 */
package com.sytanix.mpos.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.sytanix.mpos.R;
import com.sytanix.mpos.btp.AccountResponse;
import com.sytanix.mpos.btp.MessageResponse;
import com.sytanix.mpos.btp.ResultResponse;
import com.sytanix.mpos.btp.AccountStatusResponse;
import com.sytanix.mpos.btp.TxnIdResponse;
import com.sytanix.mpos.btp.TxnResponse2;
import com.sytanix.mpos.btp.PaymentRequest;
import com.sytanix.mpos.btp.TxnRequest;
import com.sytanix.mpos.btp.TransactionListResponse;
import com.sytanix.mpos.btp.MessageStatus;
import com.sytanix.mpos.btp.LoginResponse2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the context, the preferences and one listener per family of calls; every send method
 * returns void and reports only through a listener.
 */
public class APIClient {
    /**
     * Service selectors that sendTxnRequest compares with equals and passes back to the listener,
     * so it can tell which call answered; they are not final, so reassigning one changes routing
     * for every instance.
     */
    public static String txnInitService = "707E2E0581E84B7763DD7A6CDE6D645A";
    public static String txnRequestService = "1E9A17A05DE90CB1A64C4628E72DC5D5";
    public static String txnStatusService = "A240DA50A63982B65D086F4C77475C46";
    public static final String TAG = "APIClient";
    public static String txnCompleteService = "D049C26BB8801CCEB85593064DEF7AD4";
    public static String authReverseService = "5C3AECBBA31E24C6EFAB968BDF829933";
    /**
     * Holds the last service string given to sendTxnRequest, written there before the call is
     * chosen.
     */
    public String currentService;
    public boolean httpOnly = true;
    /**
     * Used to build every MposApi, to read string resources for logs and error text, and to locate
     * the files and external files directories.
     */
    public final Context appContext;
    /**
     * Set only by the APIResponse constructor; receives transaction, campaign, log upload, key and
     * signature outcomes.
     */
    public APIResponse respListener;
    /**
     * Set only by the LoginResponse constructor and used by sendCredsRequest.
     */
    public LoginResponse loginListener;
    /**
     * Set only by the MvisaResponse constructor; sendMvisaTxnInitRequest and
     * sendMvisaCheckTxnStatusRequest check it for null before each call.
     */
    public MvisaResponse mvisaListener;
    /**
     * Read by both sendMpesa methods to find the stored endpoint prefix, and kept for every
     * constructor.
     */
    public SharedPreferences pesapalpos;
    public String wsUrl;
    // enables debug logging during file downloads
    public boolean debug = true;
    /**
     * Used by SendRefundRequest, sendReceiptRequest and sendResetPINRequest; only
     * sendReceiptRequest checks it for null before calling it.
     */
    public ReceiptResponse receiptResponse;
    /**
     * Set only by the TxnReportResponse constructor and used by sendTxnReportRequest.
     */
    public TxnReportResponse reportResponse;
    /**
     * Set only by the MpesaResponse constructor and used by both sendMpesa methods.
     */
    public MpesaResponse mpesaResponse;

    /**
     * Each constructor sets the context, the preferences and exactly one listener, leaving the
     * other listener fields null, so one instance serves one family of calls.
     */
    public APIClient(SharedPreferences pesapalpos, MvisaResponse mvisaListener,
                     Context appContext) {
        this.appContext = appContext;
        this.pesapalpos = pesapalpos;
        this.mvisaListener = mvisaListener;
    }

    public APIClient(SharedPreferences pesapalpos, LoginResponse loginListener,
                     Context appContext) {
        this.appContext = appContext;
        this.pesapalpos = pesapalpos;
        this.loginListener = loginListener;
    }

    public APIClient(SharedPreferences pesapalpos, ReceiptResponse receiptResponse,
                     Context appContext) {
        this.appContext = appContext;
        this.pesapalpos = pesapalpos;
        this.receiptResponse = receiptResponse;
    }

    public APIClient(SharedPreferences pesapalpos, MpesaResponse mpesaResponse,
                     Context appContext) {
        this.appContext = appContext;
        this.pesapalpos = pesapalpos;
        this.mpesaResponse = mpesaResponse;
    }

    public APIClient(SharedPreferences pesapalpos, TxnReportResponse reportResponse,
                     Context appContext) {
        this.appContext = appContext;
        this.pesapalpos = pesapalpos;
        this.reportResponse = reportResponse;
    }

    /**
     * This is the constructor that the sendTxnRequest, campaign, RKI, log upload and signature
     * methods need, because they all report to respListener.
     */
    public APIClient(SharedPreferences pesapalpos, APIResponse respListener, Context appContext) {
        this.appContext = appContext;
        this.pesapalpos = pesapalpos;
        this.respListener = respListener;
        this.receiptResponse = null;
    }

    /**
     * Needs at least three params: params[0] and params[2] go through unchanged, while params[1]
     * is first passed to generateToken. A successful body goes to ReceiptResponseEvent; a
     * non-successful response or a transport failure goes to networkIssuesAlert.
     */
    public void SendRefundRequest(String... params) {

        MposApi mposApi = new MposApi(appContext);
        Call<ResultResponse> callStats = mposApi.getReverseService().sendTxn(params[0],
                mposApi.generateToken(params[1]), params[2]);
        callStats.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        receiptResponse.ReceiptResponseEvent(response.body());
                    }
                    else {
                        receiptResponse.networkIssuesAlert();
                    }
                }
                else {
                    receiptResponse.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                receiptResponse.networkIssuesAlert();
            }
        });
    }

    /**
     * params[0] is the URL and params[1] the preferences key that will hold the saved path; only
     * these two reach the task, and this method returns before the download runs.
     */
    public void download(String... params) {
        String msgStr = "Downloading " + params[1];
        logMsg(msgStr);
        new DownloadFileFromURL().execute(params[0], params[1]);
    }

    /**
     * Splits messages longer than 4000 characters so that each Log.v call carries at most 4000
     * characters of text plus a chunk label.
     */
    public void logMsg(String msgString) {
        if (msgString.length() > 4000) {
            Log.v(appContext.getString(R.string.logMpilog), "sb.length = " + msgString.length());
            // For 9000 characters chunkCount is 2. Pass 0 logs 0 to 4000 and pass 1 logs 4000 to
            // 8000. Pass 2 has max 12000, which is at least 9000, so it logs the tail from 8000.
            int chunkCount = msgString.length() / 4000; // integer division
            // Runs chunkCount plus one passes so that the remainder after the last full block is
            // logged too.
            for (int i = 0; i <= chunkCount; i++) {
                int max = 4000 * (i + 1);
                // The last pass takes the substring to the end instead of to max, since max can
                // lie past the string and substring would throw.
                if (max >= msgString.length()) {
                    Log.v(appContext.getString(R.string.logMpilog),
                            appContext.getString(R.string.sbChunk) + i + appContext.getString(R.string.sbOf) + chunkCount + ":" + msgString.substring(4000 * i));
                }
                else {
                    Log.v(appContext.getString(R.string.logMpilog),
                            appContext.getString(R.string.sbChunk) + i + appContext.getString(R.string.sbOf) + chunkCount + ":" + msgString.substring(4000 * i, max));
                }
            }
        }
        else {
            Log.v(appContext.getString(R.string.logMpilog), msgString);
        }
    }

    /**
     * Passes three params unchanged. The listener is called exactly once per outcome: with the
     * server body on success, and otherwise with a new MessageStatus whose status is false and
     * code is "0". This path never uses networkIssuesAlert.
     */
    public void sendCampaignRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        Call<MessageStatus> callStats = mposApi.getCampaignService().sendTxn(params[0],
                params[1], params[2]);
        callStats.enqueue(new Callback<MessageStatus>() {
            @Override
            public void onResponse(Call<MessageStatus> call, Response<MessageStatus> response) {
                MessageStatus data = new MessageStatus();
                if (response != null) {
                    if (response.isSuccessful()) {
                        data = response.body();
                    }
                    else {
                        data.status = false;
                        data.code = "0";
                    }
                }
                else {
                    data.status = false;
                    data.code = "0";
                }
                respListener.CampaignResponseEvent(data);
            }

            @Override
            public void onFailure(Call<MessageStatus> call, Throwable t) {
                MessageStatus data = new MessageStatus();
                data.status = false;
                data.code = "0";

                respListener.CampaignResponseEvent(data);
            }
        });
    }

    /**
     * Passes all five params unchanged to authenticate; a successful body goes to
     * LoginResponseEvent and every other outcome to networkIssuesAlert.
     */
    public void sendCredsRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        Call<LoginResponse2> callStats = mposApi.authenticationService()
                .authenticate(params[0], params[1], params[2], params[3], params[4]);
        callStats.enqueue(new Callback<LoginResponse2>() {
            @Override
            public void onResponse(Call<LoginResponse2> call, Response<LoginResponse2> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        loginListener.LoginResponseEvent(response.body());
                    }
                    else {
                        loginListener.networkIssuesAlert();
                    }
                }
                else {
                    loginListener.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse2> call, Throwable t) {
                loginListener.networkIssuesAlert();
            }
        });
    }

    /**
     * params[0] names a file in the app's external files directory, params[1] becomes the
     * transaction id text part, and params[2] is passed to generateToken for the token part.
     */
    public void sendMPILogRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        File file = new File(appContext.getExternalFilesDir(null), params[0]);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Create MultipartBody.Part using file request-body,file name and part name
        MultipartBody.Part image =
                MultipartBody.Part.createFormData("mpilogfile", file.getName(), requestFile);
        // Create request body with text description and text media type
        RequestBody transactionUUID =
                RequestBody.create(MediaType.parse("text/plain"), params[1]);
        // Create request body with text description and text media type
        RequestBody tokenReq =
                RequestBody.create(MediaType.parse("text/plain"), mposApi.generateToken(params[2]));
        // The file part, the transaction text and the token are sent as three separate multipart
        // parts, in the order uploadLog takes them.
        Call<MessageResponse> callStats = mposApi.getLogsService()
                .uploadLog(image, transactionUUID, tokenReq);
        callStats.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // The local log file is deleted only after a successful response, so a
                        // non-successful response or a failure leaves it in place.
                        file.delete();
                        respListener.MPILogResponseEvent(response.body());
                    }
                    else {
                        respListener.networkIssuesAlert();
                    }
                }
                else {
                    respListener.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                respListener.networkIssuesAlert();
            }
        });
    }

    /**
     * Looks up an endpoint prefix in pesapalpos under a key made of R.string.mpesaEndpoint, a dash
     * and R.string.mpesaType in lower case. With no stored value it raises networkIssuesAlert and
     * sends nothing.
     */
    public void sendMpesaCheckTxnStatusRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        String endpoint = pesapalpos.getString(
                appContext.getString(R.string.mpesaEndpoint) + "-" + appContext.getString(R.string.mpesaType).toLowerCase(),
                "");
        String defEndpoint = mposApi.getUrl();
        // String.replace swaps every occurrence of the R.string.https text in the base URL for the
        // stored value plus a dot. If the base URL holds neither scheme text, endpoint stays the
        // bare stored value.
        if (!endpoint.equals("")) {
            if (defEndpoint.contains(appContext.getString(R.string.https))) {
                endpoint = defEndpoint.replace(appContext.getString(R.string.https), endpoint + ".");
            }
            else {
                // Checked only when the https text is absent, so a base URL holding both texts
                // goes through the https branch.
                if (defEndpoint.contains(appContext.getString(R.string.http))) {
                    endpoint = defEndpoint.replace(appContext.getString(R.string.http),
                            endpoint + appContext.getString(R.string.dot));
                }
            }
            Call<PaymentRequest> callStats =
                    mposApi.getMpesaTxnStatus(endpoint).sendTxn(params[0]);
            callStats.enqueue(new Callback<PaymentRequest>() {
                @Override
                public void onResponse(Call<PaymentRequest> call,
                                       Response<PaymentRequest> response) {
                    // Starts from an empty PaymentRequest so that a non-successful response still
                    // reaches TxnResponseEvent, with enabled set to false.
                    PaymentRequest info = new PaymentRequest();
                    if (response != null) {
                        if (response.isSuccessful()) {
                            info = response.body();
                        }
                        else {
                            info.enabled = false;
                        }
                    }
                    else {
                        info.enabled = false;
                    }
                    mpesaResponse.TxnResponseEvent(info);
                }

                @Override
                public void onFailure(Call<PaymentRequest> call, Throwable t) {
                    // Every failure raises networkIssuesAlert. SocketTimeoutException is itself an
                    // IOException, so any I/O failure also delivers a disabled PaymentRequest, and
                    // the listener then gets two callbacks.
                    mpesaResponse.networkIssuesAlert();
                    if (t instanceof SocketTimeoutException || t instanceof IOException) {
                        PaymentRequest info = new PaymentRequest();
                        info.enabled = false;
                        mpesaResponse.TxnResponseEvent(info);
                    }
                }
            });
        }
        else {
            mpesaResponse.networkIssuesAlert();
        }
    }

    /**
     * Uses the same endpoint lookup as the status check. params[0] goes to generateToken and
     * params[2] and params[3] pass through. params[1] must parse as an integer: Integer.valueOf
     * throws NumberFormatException before anything is enqueued.
     */
    public void sendMpesaTxnRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        String endpoint = pesapalpos.getString(
                appContext.getString(R.string.mpesaEndpoint) + "-" + appContext.getString(R.string.mpesaType).toLowerCase(),
                "");
        String defEndpoint = mposApi.getUrl();
        // Logs the stored prefix and the base URL before they are combined.
        Log.e(TAG, "endpoint is " + endpoint);
        Log.e(TAG, "defEndpoint is " + defEndpoint);
        if (!endpoint.equals("")) {
            if (defEndpoint.contains(appContext.getString(R.string.https))) {
                endpoint = defEndpoint.replace(appContext.getString(R.string.https), endpoint + ".");
            }
            else {
                if (defEndpoint.contains(appContext.getString(R.string.http))) {
                    endpoint = defEndpoint.replace(appContext.getString(R.string.http),
                            endpoint + appContext.getString(R.string.dot));
                }
            }
            Call<PaymentRequest> callStats = mposApi.getTxnInitMpesaService(endpoint)
                    .sendTxn(mposApi.generateToken(params[0]), Integer.valueOf(params[1]), params[2],
                            params[3]);
            Log.e("APICLIENT", "sendMpesaTxnRequest");
            callStats.enqueue(new Callback<PaymentRequest>() {
                @Override
                public void onResponse(Call<PaymentRequest> call,
                                       Response<PaymentRequest> response) {
                    // Logs the final request URL, showing the combined endpoint that was actually
                    // used.
                    Log.e("API", "The call is " + call.request().url());
                    PaymentRequest info = new PaymentRequest();
                    if (response != null) {

                        if (response.isSuccessful()) {
                            info = response.body();
                        }
                        else {
                            info.enabled = false;
                        }
                    }
                    else {
                        info.enabled = false;
                    }
                    mpesaResponse.TxnResponseEvent(info);
                }

                @Override
                public void onFailure(Call<PaymentRequest> call, Throwable t) {
                    // As in the status check, an I/O failure gives both networkIssuesAlert and a
                    // TxnResponseEvent with enabled set to false.
                    mpesaResponse.networkIssuesAlert();
                    if (t instanceof SocketTimeoutException || t instanceof IOException) {
                        PaymentRequest info = new PaymentRequest();
                        info.enabled = false;
                        mpesaResponse.TxnResponseEvent(info);
                    }
                }
            });
        }
        else {
            mpesaResponse.networkIssuesAlert();
        }
    }

    /**
     * Sends params[0] unchanged; every outcome is dropped silently when mvisaListener is null.
     */
    public void sendMvisaCheckTxnStatusRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        Call<TxnRequest> callStats = mposApi.getMvisaTxnStatus().sendTxn(params[0]);
        callStats.enqueue(new Callback<TxnRequest>() {
            @Override
            public void onResponse(Call<TxnRequest> call, Response<TxnRequest> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        if (mvisaListener != null)
                            mvisaListener.TxnStatusResponseEvent(response.body());
                    }
                    else {
                        if (mvisaListener != null)
                            mvisaListener.networkIssuesAlert();
                    }
                }
                else {
                    if (mvisaListener != null)
                        mvisaListener.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<TxnRequest> call, Throwable t) {
                if (mvisaListener != null)
                    mvisaListener.networkIssuesAlert();
                // Failures are also logged with the throwable's message under the Error tag.
                Log.d("Error", "txnStatusService: " + t.getMessage());
            }
        });
    }

    /**
     * Takes a String[] rather than varargs, so callers must pass an array. params[0] feeds
     * generateToken and params[1] passes through.
     */
    public void sendMvisaTxnInitRequest(String[] params) {
        MposApi mposApi = new MposApi(appContext);
        Call<TxnIdResponse> callStats = mposApi.getTxnMvisaInitService()
                .sendTxn(mposApi.generateToken(params[0]), params[1]);
        callStats.enqueue(new Callback<TxnIdResponse>() {
            @Override
            public void onResponse(Call<TxnIdResponse> call, Response<TxnIdResponse> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // A successful HTTP response is split again on the body's authenticated
                        // flag: true gives InitTxnResponseEvent and false gives
                        // AuthenticationFailed.
                        if (response.body().authenticated) {
                            if (mvisaListener != null)
                                mvisaListener.InitTxnResponseEvent(response.body());
                        }
                        else {
                            if (mvisaListener != null)
                                mvisaListener.AuthenticationFailed();
                        }
                    }
                    else {
                        if (mvisaListener != null)
                            mvisaListener.networkIssuesAlert();
                    }
                }
                else {
                    if (mvisaListener != null)
                        mvisaListener.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<TxnIdResponse> call, Throwable t) {
                if (mvisaListener != null)
                    mvisaListener.networkIssuesAlert();
                Log.d("Error", "txnInitService: " + t.getMessage());
            }
        });
    }

    /**
     * params[0] and params[1] pass through and params[2] feeds generateToken.
     */
    public void sendRKIRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        Call<ResultResponse> callStats = mposApi.getkeysService()
                .getsignedkeys(params[0], params[1], mposApi.generateToken(params[2]));

        callStats.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                if (response != null) {
                    if (response.isSuccessful()) {
                        // A successful HTTP response still counts as an error when body.status is
                        // false. That case goes to APIErrorReporting with the
                        // R.string.sendRKIRequest text, not to networkIssuesAlert.
                        if (response.body().status) {
                            respListener.RKIResponseEvent(response.body());
                        }
                        else {
                            respListener.APIErrorReporting(appContext.getString(R.string.sendRKIRequest));
                        }
                    }
                    else {
                        respListener.networkIssuesAlert();
                    }
                }
                else {
                    respListener.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                respListener.networkIssuesAlert();
            }
        });
    }

    /**
     * Both params pass through. Every listener call is guarded, so a client built without a
     * ReceiptResponse still sends the request and ignores the answer.
     */
    public void sendReceiptRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        Call<ResultResponse> callStats =
                mposApi.getReceiptMsg().sendTxn(params[0], params[1]);
        callStats.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        if (receiptResponse != null) {
                            receiptResponse.ReceiptResponseEvent(response.body());
                        }
                    }
                    else {
                        if (receiptResponse != null) {
                            receiptResponse.networkIssuesAlert();
                        }
                    }
                }
                else {
                    if (receiptResponse != null) {
                        receiptResponse.networkIssuesAlert();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                if (receiptResponse != null) {
                    receiptResponse.networkIssuesAlert();
                }
            }
        });
    }

    /**
     * params[0] feeds generateToken and params[1] passes through; the outcome is reported through
     * receiptResponse in the same way as a receipt.
     */
    public void sendResetPINRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        Call<ResultResponse> callStats = mposApi.authenticationService()
                .resetpin(mposApi.generateToken(params[0]), params[1]);
        callStats.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        receiptResponse.ReceiptResponseEvent(response.body());
                    }
                    else {
                        receiptResponse.networkIssuesAlert();
                    }
                }
                else {
                    receiptResponse.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                receiptResponse.networkIssuesAlert();
            }
        });
    }

    /**
     * Uploads a file from the internal files directory, not the external one used by
     * sendMPILogRequest, with a transaction id text part and no token part.
     */
    public void sendSignatureRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        File file = new File(appContext.getFilesDir(), params[0]);
        Log.e(TAG, "File name is " + params[0]);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Create MultipartBody.Part using file request-body,file name and part name
        MultipartBody.Part image =
                MultipartBody.Part.createFormData("signaturefile", file.getName(), requestFile);
        // Create request body with text description and text media type
        RequestBody transactionUUID =
                RequestBody.create(MediaType.parse("text/plain"), params[1]);

        Call<MessageResponse> callStats =
                mposApi.getSignatureService().uploadSignature(image, transactionUUID);
        callStats.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // Only a successful response deletes the local signature file; this is the
                        // sole difference between outcomes.
                        file.delete();
                    }
                }
                // SignatureResponseEvent fires on every outcome and carries no result, so the
                // listener cannot tell success from failure through it.
                respListener.SignatureResponseEvent();
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.e("APICLIENT", "Failure is " + t.getMessage());
                respListener.SignatureResponseEvent();
            }
        });
    }

    /**
     * params[0] feeds generateToken and params[1] to params[3] pass through; a successful body
     * goes to ReportResponseEvent.
     */
    public void sendTxnReportRequest(String... params) {
        MposApi mposApi = new MposApi(appContext);
        Call<TransactionListResponse> callStats = mposApi.getTxnReportService()
                .sendTxn(mposApi.generateToken(params[0]), params[1], params[2], params[3]);
        callStats.enqueue(new Callback<TransactionListResponse>() {
            @Override
            public void onResponse(Call<TransactionListResponse> call,
                                   Response<TransactionListResponse> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        reportResponse.ReportResponseEvent(response.body());
                    }
                    else {
                        reportResponse.networkIssuesAlert();
                    }
                }
                else {
                    reportResponse.networkIssuesAlert();
                }
            }

            @Override
            public void onFailure(Call<TransactionListResponse> call, Throwable t) {
                reportResponse.networkIssuesAlert();
                Log.d("Error", "txnReportService: " + t.getMessage());
            }
        });
    }

    /**
     * Chooses a call by string equality against the five static service values; a value that
     * matches none does nothing. Every branch except init first checks params.length (5, 5, 3 and
     * 2). When the count differs it reports invalidInput through APIErrorReporting and sends
     * nothing. Outcomes other than init reach TxnResponseEvent tagged with their service, with
     * status false on failure.
     */
    public void sendTxnRequest(String[] params, String service) {
        // Stored before the branches run, so the value is on the instance while the call is
        // pending.
        currentService = service;
        MposApi mposApi = new MposApi(appContext);
        // One variable per response type; callTxnStatusStats serves both the complete and the
        // status branches.
        Call<TxnIdResponse> callInitStats;
        Call<TxnResponse2> callTxnStats;
        Call<AccountStatusResponse> callTxnStatusStats;
        Call<AccountResponse> callSigStats;
        // params[0] feeds generateToken, params[1] passes through and the fixed value 62 is the
        // third argument; this branch makes no length check.
        if (currentService.equals(txnInitService)) {
            callInitStats = mposApi.getTxnInitService()
                    .sendTxn(mposApi.generateToken(params[0]), params[1],
                            62);
            callInitStats.enqueue(new Callback<TxnIdResponse>() {
                @Override
                public void onResponse(Call<TxnIdResponse> call, Response<TxnIdResponse> response) {
                    if (response != null) {
                        if (response.isSuccessful()) {
                            // A successful response yields a txnId only when authenticated is
                            // true; otherwise AuthenticationFailed is raised with the init service
                            // string.
                            if (response.body().authenticated) {
                                respListener.TxnInitEvent(response.body().txnId);
                            }
                            else {
                                respListener.AuthenticationFailed(txnInitService);
                            }
                        }
                        else {
                            respListener.networkIssuesAlert(txnInitService);
                        }
                    }
                    else {
                        respListener.networkIssuesAlert(txnInitService);
                    }
                }

                @Override
                public void onFailure(Call<TxnIdResponse> call, Throwable t) {
                    respListener.networkIssuesAlert(txnInitService);
                    Log.d("Error", "txnInitService: " + t.getMessage());
                }
            });
        }
        else {
            if (currentService.equals(txnRequestService)) {
                if (params.length != 5) {
                    respListener.APIErrorReporting(appContext.getString(R.string.invalidInput));
                    return;
                }
                callTxnStats = mposApi.getTxnService()
                        .sendTxn(params[0], params[1], params[2], params[3], params[4]);
                callTxnStats.enqueue(new Callback<TxnResponse2>() {
                    @Override
                    public void onResponse(Call<TxnResponse2> call,
                                           Response<TxnResponse2> response) {
                        // info is used only for failures, because success returns right after
                        // forwarding the server body.
                        TxnResponse2 info = new TxnResponse2();
                        if (response != null) {
                            if (response.isSuccessful()) {
                                respListener.TxnResponseEvent(response.body(), txnRequestService);
                                Log.e(TAG, "Receipt " + response.body().rcpt);

                                return;
                            }
                            else {
                                info.status = false;
                            }
                        }
                        else {
                            // A missing response raises networkIssuesAlert and still sends a
                            // status false result, while a non-successful one sends only the
                            // status false result.
                            respListener.networkIssuesAlert();
                            info.status = false;
                        }
                        respListener.TxnResponseEvent(info, txnRequestService);
                    }

                    @Override
                    public void onFailure(Call<TxnResponse2> call, Throwable t) {
                        respListener.networkIssuesAlert();
                        // Any I/O failure, timeouts included, is followed by a status false
                        // result, so the listener can close out the pending transaction.
                        if (t instanceof SocketTimeoutException || t instanceof IOException) {
                            TxnResponse2 info = new TxnResponse2();
                            info.status = false;
                            respListener.TxnResponseEvent(info, txnRequestService);
                        }
                        Log.d("Error", "txnRequestService: " + t.getMessage());
                    }
                });
            }
            else {
                if (currentService.equals(txnCompleteService)) {
                    if (params.length != 5) {
                        respListener.APIErrorReporting(appContext.getString(R.string.invalidInput));
                        return;
                    }
                    callTxnStatusStats = mposApi.getTxnComplete()
                            .sendTxn(params[0], params[1], params[2], params[3], params[4]);
                    callTxnStatusStats.enqueue(new Callback<AccountStatusResponse>() {
                        @Override
                        public void onResponse(Call<AccountStatusResponse> call,
                                               Response<AccountStatusResponse> response) {
                            // The AccountStatusResponse status and data are copied into a
                            // TxnResponse2, so the listener gets one type for every service.
                            TxnResponse2 data = new TxnResponse2();
                            if (response != null) {
                                if (response.isSuccessful()) {
                                    data.status = response.body().status;
                                    data.data = response.body().data;
                                    respListener.TxnResponseEvent(data, txnCompleteService);
                                    return;
                                }
                                else {
                                    data.status = false;
                                }
                            }
                            else {
                                respListener.networkIssuesAlert();
                                data.status = false;
                            }
                            respListener.TxnResponseEvent(data, txnCompleteService);
                        }

                        @Override
                        public void onFailure(Call<AccountStatusResponse> call, Throwable t) {
                            // Every failure raises networkIssuesAlert first; only I/O failures
                            // also deliver the status false result.
                            respListener.networkIssuesAlert();
                            Log.d("Error", "txnCompleteService :" + t.getMessage());
                            if (t instanceof SocketTimeoutException || t instanceof IOException) {
                                TxnResponse2 info = new TxnResponse2();
                                info.status = false;
                                respListener.TxnResponseEvent(info, txnCompleteService);
                            }
                        }
                    });
                }
                else {
                    if (currentService.equals(authReverseService)) {
                        if (params.length != 3) {
                            respListener.APIErrorReporting(appContext.getString(R.string.invalidInput));
                            return;
                        }
                        callSigStats = mposApi.getAuthReverse()
                                .sendTxn(params[0], params[1], params[2]);
                        callSigStats.enqueue(new Callback<AccountResponse>() {
                            @Override
                            public void onResponse(Call<AccountResponse> call,
                                                   Response<AccountResponse> response) {
                                TxnResponse2 data = new TxnResponse2();
                                if (response != null) {
                                    if (response.isSuccessful()) {
                                        // Here status is taken from the body's authenticated flag,
                                        // not from a status field.
                                        data.status = response.body().authenticated;
                                        data.data = response.body().data;
                                        respListener.TxnResponseEvent(data, authReverseService);
                                        return;
                                    }
                                    else {
                                        data.status = false;
                                    }
                                }
                                else {
                                    // Unlike the request and complete branches, a missing response
                                    // here raises no networkIssuesAlert, only the status false
                                    // result.
                                    data.status = false;
                                }
                                respListener.TxnResponseEvent(data, authReverseService);
                            }

                            @Override
                            public void onFailure(Call<AccountResponse> call, Throwable t) {
                                respListener.networkIssuesAlert();
                                Log.d("Error", "authReverseService: " + t.getMessage());
                                if (t instanceof SocketTimeoutException || t instanceof IOException) {
                                    TxnResponse2 info = new TxnResponse2();
                                    info.status = false;
                                    respListener.TxnResponseEvent(info, authReverseService);
                                }
                            }
                        });
                    }
                    else {
                        if (currentService.equals(txnStatusService)) {
                            // Two params are required although only params[0] is sent.
                            if (params.length != 2) {
                                respListener.APIErrorReporting(appContext.getString(R.string.invalidInput));
                                return;
                            }
                            callTxnStatusStats = mposApi.getTxnStatus().sendTxn(params[0]);
                            callTxnStatusStats.enqueue(new Callback<AccountStatusResponse>() {
                                @Override
                                public void onResponse(Call<AccountStatusResponse> call,
                                                       Response<AccountStatusResponse> response) {
                                    // Same mapping as the complete branch: status and data are
                                    // copied on success, and status is false otherwise.
                                    TxnResponse2 info = new TxnResponse2();
                                    if (response != null) {

                                        if (response.isSuccessful()) {
                                            info.status = response.body().status;
                                            info.data = response.body().data;
                                            respListener.TxnResponseEvent(info, txnStatusService);
                                            return;
                                        }
                                        else {
                                            info.status = false;
                                        }
                                    }
                                    else {
                                        info.status = false;
                                    }
                                    respListener.TxnResponseEvent(info, txnStatusService);
                                }

                                @Override
                                public void onFailure(Call<AccountStatusResponse> call, Throwable t) {
                                    respListener.networkIssuesAlert();
                                    Log.d("Error", "txnStatusService: " + t.getMessage());
                                    if (t instanceof SocketTimeoutException || t instanceof IOException) {
                                        TxnResponse2 info = new TxnResponse2();
                                        info.status = false;
                                        respListener.TxnResponseEvent(info, txnStatusService);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * An inner, non-static task, so it reads appContext, debug and logMsg from the client that
     * owns it; the private constructor leaves download as the way to start it.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private DownloadFileFromURL() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Set only after both streams are open, so the catch deletes a file only when this run
            // created or truncated it.
            File partFile = null;
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.setUseCaches(false);
                connection.connect();
                String path[] = params[0].split("/");
                String fileName = path[path.length - 1];
                int fileLength = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                // insert into internal storage
                File outputFile = new File(appContext.getFilesDir(), fileName);

                // both streams close on every path
                try (input; OutputStream output = new FileOutputStream(outputFile)) {
                // From here on, any exception, including one from the preference write, leads the
                // catch to delete this file.
                partFile = outputFile;
                byte data[] = new byte[1024];

                int count;
                // Copies in 1024-byte blocks until read returns -1. A read can return fewer bytes,
                // so only the first count bytes of data are written each time.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                // The path is recorded only after the copy and flush finish, so the key never
                // points at a file this run left half written.
                SharedPreferences info =
                        appContext.getSharedPreferences("A2FEC7B89FB421E30873F7517A2EE5AE",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = info.edit();
                // With debug on, logs the value the key held before it is overwritten.
                if (debug) {
                    logMsg("BEFORE updating mpiTracking with: " + params[1] + ", " + info.getString(
                            params[1], ""));
                }
                edit.putString(params[1],
                        outputFile.getAbsolutePath().replace("file://", ""));
                // commit writes synchronously on this background thread before the try block
                // closes the streams.
                edit.commit();
                }
            } catch (Exception e) {
                // a partial file must not stay under the final name
                if (partFile != null) {
                    partFile.delete();
                }
                // Failures only reach the log; no listener is told, and the preference entry keeps
                // whatever it held before.
                logMsg("Download of " + params[1] + " failed: " + e);
            }
            // Always returns null, so onPostExecute receives null; the only results are the saved
            // file and the preference entry.
            return null;
        }

        @Override
        public void onPostExecute(String filePath) {
        }
    }
}
