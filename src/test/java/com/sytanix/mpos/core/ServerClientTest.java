package com.sytanix.mpos.core;

import android.os.Looper;
import android.util.Base64;

import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.core.data.MainRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import kotlin.Unit;
import stubs.server.PaymentServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3's jobs through MainRepository against the server stand-in: login (/service/connect) and
 * the token refresh (/service/LoginStatus). The login screens' handlers (app.login.LoginHandler,
 * app.login2.LoginHandler and their message setters) are still out of the build, so the answer is
 * taken with the callback types MainRepository declares.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    private PaymentServerStub server;
    private final AtomicReference<LoginResponse> answer = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    @Before
    public void startServer() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                server = new PaymentServerStub().start(18080);
                return;
            } catch (RuntimeException busy) {
                if (i == 50) throw busy;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginResponse login(String phone, String pin) throws InterruptedException {
        new MainRepository().loginUsers(phone, pin, "device-1", 0, "KE",
                r -> { answer.set(r); return Unit.INSTANCE; },
                e -> { failure.set(e); return Unit.INSTANCE; },
                () -> Unit.INSTANCE);
        return await();
    }

    private LoginResponse refresh(String loginToken) throws InterruptedException {
        answer.set(null);
        // Signed the way the splash screen signs it: issuer = the login token.
        String key = Base64.encodeToString((loginToken + "JWT_SIGNING_SECRET_PLACEHOLDER").getBytes(), Base64.DEFAULT);
        String jwt = Jwts.builder().setIssuer(loginToken).setAudience("device-1")
                .signWith(SignatureAlgorithm.HS256, key).compact();
        new MainRepository().refreshTokenRequest(jwt,
                r -> { answer.set(r); return Unit.INSTANCE; },
                e -> { failure.set(e); return Unit.INSTANCE; });
        return await();
    }

    private LoginResponse await() throws InterruptedException {
        for (int i = 0; i < 200 && answer.get() == null && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, failure.get());
        assertNotNull("no answer from the server", answer.get());
        return answer.get();
    }

    @Test
    public void loginWithKnownPhoneAndPinGivesProfileAndToken() throws Exception {
        LoginResponse r = login("254712345678", "1234");

        assertTrue(r.getAuthenticated());
        assertFalse(r.getData().getToken().isEmpty());
        LoginResponse.DataBean.CashierBean cashier = r.getData().getCashier();
        assertEquals("Amina Wanjiru", cashier.getName());
        assertEquals("5411", cashier.getMCC());
        assertEquals("552211", cashier.getMpesaTill());
        assertEquals(1, cashier.getRefRequired());
        assertEquals("mpesa", r.getData().getD().get(0).get("priority1"));
    }

    @Test
    public void loginWithWrongPinGivesTheError() throws Exception {
        LoginResponse r = login("254712345678", "9999");

        assertFalse(r.getAuthenticated());
        assertEquals("Wrong phone number or PIN.", r.getError());
    }

    @Test
    public void refreshOfValidSessionAnswersLikeLogin() throws Exception {
        String token = login("254722000111", "0000").getData().getToken();

        LoginResponse r = refresh(token);

        assertTrue(r.getAuthenticated());
        assertEquals(token, r.getData().getToken());
        assertEquals(2, r.getData().getCashier().getRp());
    }

    @Test
    public void refreshOfUnknownSessionIsRefused() throws Exception {
        LoginResponse r = refresh("no-such-session");

        assertFalse(r.getAuthenticated());
    }
}
