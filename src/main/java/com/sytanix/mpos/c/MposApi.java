/*
 * Central factory for the app's HTTP clients and Retrofit service proxies. The constructor loads
 * the production base URLs and key from string resources and turns debug logging off. Every getter
 * then builds a fresh OkHttpClient and Retrofit, so no client is shared between getter calls.
 * Adapters follow two profiles: a general one with configurable retry and 30-second reads, and a
 * transaction one with retry off and 15-second reads, used for payment initiation, completion,
 * status and reports. generateToken separately builds the signed JWT.
 */
package com.sytanix.mpos.c;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import app.util.Preferences;

import com.sytanix.mpos.btp.Tls12SocketFactory;
import com.sytanix.mpos.R;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MposApi
{
    /**
     * Base URL for the general and transaction adapters, set in the constructor from the
     * production string resource.
     */
    public String mposApiUrl;
    public String dukaApiUrl;
    /**
     * Secret half of the JWT signing key; generateToken appends it to the account UUID.
     */
    public String apiKey;
    public Context theApp;
    /**
     * When true, every adapter built afterward logs full request and response bodies; adapters
     * built earlier keep the setting they were built with.
     */
    public boolean isDebug;

    /**
     * Each field holds only the adapter most recently built by its factory. Both transaction
     * factories write txnRestAdapter, so it reflects whichever ran last.
     */
    public Retrofit restAdapter, txnRestAdapter, dukaManagerRestAdapter;

    /** Answers come on the main thread, as Retrofit delivers them on Android. */
    private static final java.util.concurrent.Executor MAIN_THREAD =
            command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command);


    public MposApi(Context applicationContext) {
        setAppCtx(applicationContext);
        UrlSetup();
    }

    /**
     * Switches to the demo URL and key and enables debug logging, which affects every adapter
     * built after the switch.
     */
    private void UrlSetupDemo() {
        this.mposApiUrl = theApp.getString(R.string.URLdemo);
        this.dukaApiUrl = theApp.getString(R.string.DMSURLProd);
        this.apiKey = theApp.getString(R.string.KORAC);
        setIsDebug(true);
    }

    private void UrlSetup() {
        this.mposApiUrl = theApp.getString(R.string.URLprod);
        this.dukaApiUrl = theApp.getString(R.string.DMSURL);
        this.apiKey = theApp.getString(R.string.DMSkey);
        setIsDebug(false);
    }


    /**
     * Session calls let OkHttp silently retry after a connection failure, unlike the transaction
     * profile.
     */
    public AuthenticationService authenticationService() {

        boolean shouldRetry = true;
        Retrofit restAdapter = getRestAdapter(shouldRetry);
        return restAdapter.create(AuthenticationService.class);
    }

    public AuthReverse getAuthReverse() {
        return transactionRestAdapter().create(AuthReverse.class);
    }
    /**
     * Uses the caller's base URL instead of mposApiUrl, so status checks for this flow can go to
     * another host.
     */
    public CheckMpesaTxnStatus getMpesaTxnStatus(String baseUrl) {
        return transactionMMORestAdapter(baseUrl).create(CheckMpesaTxnStatus.class);

    }


    public CheckTxnStatus getTxnStatus() {
        return transactionRestAdapter().create(CheckTxnStatus.class);
    }

    public CheckMvisaTxnStatus getMvisaTxnStatus() {
        return transactionRestAdapter().create(CheckMvisaTxnStatus.class);

    }

    /**
     * Reversal uses the general profile with retry disabled, keeping its 30-second read timeout.
     */
    public ReverseService getReverseService() {
        return getRestAdapter(false).create(ReverseService.class);

    }

    /**
     * Returns the Retrofit itself rather than a typed service, so the caller creates whichever
     * interface it needs against dukaApiUrl.
     */
    public Retrofit dukaManagerService(boolean shouldRetry) {
        return getDukaManagerRestAdapter(shouldRetry);
    }

    public MPILogService getLogsService() {
        return getRestAdapter(true).create(MPILogService.class);

    }

    public MpesaTxnConnect getTxnInitMpesaService(String baseUrl) {
        return transactionMMORestAdapter(baseUrl).create(MpesaTxnConnect.class);
    }

    public TXNConnect getTxnInitService() {
        return transactionRestAdapter().create(TXNConnect.class);
    }

    public TXNMvisaConnect getTxnMvisaInitService() {
        return transactionRestAdapter().create(TXNMvisaConnect.class);

    }

    public RKIService getkeysService() {
        return getRestAdapter(false).create(RKIService.class);

    }


    public TXNComplete getTxnComplete() {
        return transactionRestAdapter().create(TXNComplete.class);
    }

    public SignatureService getSignatureService() {
        return getRestAdapter(true).create(SignatureService.class);
    }

    public TXNReceiptMessage getReceiptMsg() {
        return getRestAdapter(false).create(TXNReceiptMessage.class);
    }

    public TXNReport getTxnReportService() {
        return transactionRestAdapter().create(TXNReport.class);
    }
    public TXNService getTxnService() {
        return transactionRestAdapter().create(TXNService.class);
    }
    public TXNDiscount getCampaignService() {
        return transactionRestAdapter().create(TXNDiscount.class);

    }
    public SearchService getSearchService() {
        return getRestAdapter(true).create(SearchService.class);
    }

    // Forces TLS 1.2 on API levels below 22.
    public OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                ConnectionSpec.Builder spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2);
                ConnectionSpec cs = spec.build();
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                // Specs are offered in order: the TLS 1.2 modern spec first, then COMPATIBLE_TLS
                // for older servers, and CLEARTEXT so plain http URLs still connect.
                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // On failure the error is logged and the builder is returned with whatever
                // settings were applied before the throw.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }
        return client;
    }

    public Retrofit getRestAdapter(boolean shouldRetry) {
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        // With shouldRetry false, a dropped connection or unreachable route fails the call instead
        // of OkHttp trying again.
        client.retryOnConnectionFailure(shouldRetry);
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(30,TimeUnit.SECONDS);
        if (isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(loggingInterceptor);
        }

        // This interceptor is added after the logger, so logged requests do not yet show the
        // User-Agent header it sets.
        client.addInterceptor(new TheInterceptor());

        OkHttpClient okHttpClient = client.build();
        // Service paths begin with '/', so Retrofit resolves them against the host root and any
        // path in mposApiUrl is ignored. baseUrl also throws if the URL has a path that does not
        // end in '/'.
        restAdapter = new Retrofit.Builder().baseUrl(mposApiUrl).client(okHttpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return restAdapter;
    }

    public Retrofit getDukaManagerRestAdapter(boolean shouldRetry) {
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.retryOnConnectionFailure(shouldRetry);
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(30,TimeUnit.SECONDS);
        if (isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(loggingInterceptor);
        }

        client.addInterceptor(new TheInterceptor());

        OkHttpClient okHttpClient = client.build();
        // Same setup as getRestAdapter but aimed at dukaApiUrl, for the services the caller
        // creates from it.
        dukaManagerRestAdapter = new Retrofit.Builder().baseUrl(dukaApiUrl).client(okHttpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return dukaManagerRestAdapter;
    }

    public Retrofit transactionRestAdapter() {
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Transaction calls never retry at the connection level and read for 15 seconds instead of
        // 30. A stalled payment request therefore fails sooner and the caller decides whether to
        // resend.
        client.retryOnConnectionFailure(false);
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(15,TimeUnit.SECONDS);
        if (isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(loggingInterceptor);
        }

        client.addInterceptor(new TheInterceptor());

        OkHttpClient okHttpClient = client.build();
        txnRestAdapter = new Retrofit.Builder().baseUrl(mposApiUrl).client(okHttpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return txnRestAdapter;
    }

    public Retrofit transactionMMORestAdapter(String baseUrl) {
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.retryOnConnectionFailure(false);
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(15,TimeUnit.SECONDS);
        if (isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(loggingInterceptor);
        }

        client.addInterceptor(new TheInterceptor());

        OkHttpClient okHttpClient = client.build();
        // This also overwrites txnRestAdapter, so after this call the field no longer holds the
        // mposApiUrl adapter.
        txnRestAdapter = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return txnRestAdapter;
    }

    public String getUrl() {
        return mposApiUrl;
    }

    public void setAppCtx(Context applicationContext) {
        this.theApp = applicationContext;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Builds an HS256 JWT whose issuer is accountUUID and whose audience is the Firebase token, or
     * the application id when that token is empty; a null token throws at equals. The secret is
     * accountUUID followed by apiKey, Base64-encoded because the jjwt string overload decodes
     * Base64. For UUID "u1" and key "k", the HMAC key is the bytes of "u1k".
     */
    public String generateToken(String accountUUID) {
        Preferences.getPreferences();
        String audience = Preferences.getFirebaseToken();
        if(audience.equals("")){
            audience = Preferences.getApplicationId();
        }

        String applicationKey = new StringBuilder().append(accountUUID).append(this.apiKey).toString();
        return Jwts.builder().setIssuer(accountUUID).setAudience(audience).signWith(SignatureAlgorithm.HS256,
                Base64.encodeToString(applicationKey.getBytes(), Base64.DEFAULT)).compact();
    }

    public ConnectionSpec tlsSpec() {
        final ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        // tlsVersions and cipherSuites return the same builder, so the built spec allows only TLS
        // 1.2 with the single listed suite.
        ConnectionSpec.Builder modernTLS = specBuilder.tlsVersions(TlsVersion.TLS_1_2);
        specBuilder.cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256);

        return modernTLS.build();
    }

    // Sets the app's User-Agent header on every request.
    public static final class TheInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder newRequest = request.newBuilder();
            // header replaces any User-Agent already on the request, whereas addHeader would send
            // two.
            newRequest.header("User-Agent", "Android-Acmepay");
            newRequest.method(request.method(), request.body());

            return chain.proceed(newRequest.build());
        }
    }
}
