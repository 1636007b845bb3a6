/*
 * Drives MainRepository's login and token-refresh calls against a PaymentServerStub on port 18080,
 * with Robolectric running the Android side. Each test gets a new stub from startServer, and
 * stopServer stops it afterwards. The login and refresh helpers build the same view models and
 * handler objects the screens use. They then poll the main looper until the view model's LiveData
 * shows that the reply was handled. Assertions read results back from Preferences, from the view
 * models and from what the stub recorded in its sessions and tickets.
 */
package com.sytanix.mpos.core;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.test.core.app.ApplicationProvider;

import com.sytanix.mpos.R;
import com.sytanix.mpos.core.data.MainRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.FlagResetter;
import app.login.LaViewModel;
import app.login.LoginHandler;
import app.login.MessageSetter;
import app.login2.MainViewModel;
import app.login2.MessageUpdater;
import app.util.Preferences;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import stubs.server.PaymentServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3's jobs against the server stand-in, through MainRepository and the handlers that the
 * login screen (app.login) and the splash screen (app.login2) hand it: login at /service/connect and
 * the token refresh at /service/LoginStatus.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    private PaymentServerStub server;
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void startServer() throws InterruptedException {
        // Each test starts its own stub, and assertions such as sessions().get(0) and
        // tickets().get(0) read the first entry it recorded.
        server = new PaymentServerStub().start(18080);
        // The login helper passes the same device-1 id, and the refresh helper sets it as the JWT
        // audience.
        Preferences.putString("APPLICATION_ID", "device-1");   // SplashActivity stores one on the first start
    }

    @After
    public void stopServer() {
        // Guarded because startServer may have thrown before server was assigned.
        if (server != null) server.stop();
    }

    /** Logs in as the login screen does; returns its view model once the answer is handled. */
    private LaViewModel login(String phone, String pin) throws InterruptedException {
        LaViewModel vm = new LaViewModel();
        // Starting from true means await can only return early once the handlers have set loading
        // to false after the reply.
        vm.loading.setValue(true);
        // The three handler objects receive the success reply, the error message and the final
        // flag reset, and each writes into vm. The empty lambda passed to LoginHandler does
        // nothing here.
        vm.repository.loginUsers(phone, pin, "device-1", 0, ctx.getString(R.string.billing),
                new LoginHandler(phone, ctx, () -> { }, vm), new MessageSetter(vm), new FlagResetter(vm));
        // Waits up to 200 idle rounds, about 10 seconds of sleeps, for the reply. On timeout it
        // returns anyway and the asserts report what was reached.
        await(vm.loading, false);
        return vm;
    }

    /** Refreshes as the splash screen does, with a JWT whose issuer is the given login token. */
    private MainViewModel refresh(String loginToken) throws InterruptedException {
        // The HS256 key is the login token joined with a fixed suffix, then Base64-encoded, so the
        // signature depends on the session token the stub issued.
        String key = Base64.encodeToString((loginToken + "JWT_SIGNING_SECRET_PLACEHOLDER").getBytes(), Base64.DEFAULT);
        // The issuer carries the login token and the audience carries the device id stored in
        // startServer.
        String jwt = Jwts.builder().setIssuer(loginToken).setAudience("device-1")
                .signWith(SignatureAlgorithm.HS256, key).compact();
        MainViewModel vm = new MainViewModel();
        vm.repository.refreshTokenRequest(jwt, new app.login2.LoginHandler(vm), new MessageUpdater(vm));
        // Polls until any of the three LiveData fields gets a value, for at most 200 rounds. The
        // tests below expect a renewed session to set isLoading and a refused one to set
        // isVisible.
        for (int i = 0; i < 200 && vm.isLoading.getValue() == null && vm.isVisible.getValue() == null
                && vm.message.getValue() == null; i++) {
            idle();
        }
        return vm;
    }

    /**
     * Polls until data holds value or 200 rounds pass, comparing with value.equals, so a null
     * LiveData value keeps it waiting. It does not fail on timeout.
     */
    private static <T> void await(MutableLiveData<T> data, T value) throws InterruptedException {
        for (int i = 0; i < 200 && !value.equals(data.getValue()); i++) idle();
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper, where callbacks are posted, then
     * sleeps 50 ms so the reply from the other thread can arrive.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    @Test
    public void loginWithKnownPhoneAndPinStoresProfileAndToken() throws Exception {
        LaViewModel vm = login("254712345678", "1234");

        assertEquals(Boolean.TRUE, vm.connected.getValue());
        assertEquals("Amina Wanjiru", Preferences.getString("CASHIER_NAME", ""));
        assertEquals("5411", Preferences.getString("MCC", ""));
        assertEquals("552211", Preferences.getString("till_number", ""));
        // The stored token must be the one the stub handed to its first session.
        assertEquals(server.sessions().get(0).token(), Preferences.getLoginResponse().getData().getToken());
    }

    @Test
    public void loginWithWrongPinShowsTheServersError() throws Exception {
        LaViewModel vm = login("254712345678", "9999");

        assertEquals("Wrong phone number or PIN.", vm.errorMessage.getValue());
        assertNull(vm.connected.getValue());
        // A refused login leaves no stored login response.
        assertNull(Preferences.getLoginResponse());
    }

    @Test
    public void loginAtAFailingServerShowsSupportMessageAndReportsIt() throws Exception {
        // Makes the stub fail the next connect request; the ticket reason below expects HTTP code
        // 500.
        server.failNext("/service/connect");

        LaViewModel vm = login("254712345678", "1234");

        assertEquals("Something went wrong. Please contact support", vm.errorMessage.getValue());
        // The ticket reaches the stub separately from the shown message, so it is polled for on
        // its own.
        for (int i = 0; i < 200 && server.tickets().isEmpty(); i++) idle();
        String reason = server.tickets().get(0).reason();
        assertTrue(reason, reason.contains("/service/connect") && reason.contains("Http code -> 500"));
    }

    @Test
    public void laterFailuresAndFailuresWithoutMessageShowTheConnectionHint() throws Exception {
        // Calls the repository directly with plain lambdas, so the shown messages are collected
        // into the list in order.
        MainRepository repo = new MainRepository();
        String hint = repo.getGeneralErrorMessage();
        java.util.List<String> shown = new java.util.ArrayList<>();
        server.failNext("/service/connect");
        // First failure: the server error on connect must produce the support message.
        repo.loginUsers("254712345678", "1234", "device-1", 0, "KE", r -> kotlin.Unit.INSTANCE,
                m -> { shown.add(m); return kotlin.Unit.INSTANCE; }, () -> kotlin.Unit.INSTANCE);
        for (int i = 0; i < 200 && shown.isEmpty(); i++) idle();
        // Second failure, on a path the stub does not serve, must produce the hint from
        // getGeneralErrorMessage.
        repo.fetchLipaNaMpesa(server.baseUrl() + "no-such-path", "t", "a", "1", "p", r -> kotlin.Unit.INSTANCE,
                m -> { shown.add(m); return kotlin.Unit.INSTANCE; }, () -> kotlin.Unit.INSTANCE);
        for (int i = 0; i < 200 && shown.size() < 2; i++) idle();

        assertEquals(java.util.List.of("Something went wrong. Please contact support", hint), shown);
        // An IOException without a message also maps to the same hint.
        assertEquals(hint, repo.processOnFailureMessage(new java.io.IOException()));
    }

    @Test
    public void refreshOfValidSessionRenewsTheLogin() throws Exception {
        login("254733000222", "4321");
        String token = Preferences.getLoginResponse().getData().getToken();
        // Cleared so that the assertion below can only pass if the refresh writes the cashier name
        // again.
        Preferences.putString("CASHIER_NAME", "");

        MainViewModel vm = refresh(token);

        assertEquals(Boolean.TRUE, vm.isLoading.getValue());
        assertEquals("Grace Njeri", Preferences.getString("CASHIER_NAME", ""));
    }

    @Test
    public void refreshOfUnknownSessionIsRefused() throws Exception {
        // An issuer that was never issued as a login token.
        MainViewModel vm = refresh("no-such-session");

        assertEquals(Boolean.TRUE, vm.isVisible.getValue());
        assertNull(vm.isLoading.getValue());
    }
}
