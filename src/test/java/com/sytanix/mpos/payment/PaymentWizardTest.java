/*
 * Exercises PaymentActivity's wizard against PaymentServerStub: which payment rows show, M-Pesa
 * Express with its phone check and push result, the summary with e-receipts, and the result code
 * returned to a calling app. setUp registers a Google Play services package, starts the stub and
 * copies the app's own string resources into it, so the push data the stub builds uses the keys
 * and values the app reads. Tests log in with login and open the wizard with open. They drive the
 * push round trip through continueAndPush and deliver, which hands the stub's data straight to
 * MyFirebaseMessagingService. Unlike a plain idle, await polls with a 10 second limit and fails on
 * timeout.
 */
package com.sytanix.mpos.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.sytanix.mpos.R;
import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.firebase.MyFirebaseMessagingService;
import com.sytanix.mpos.payment.flow.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.login.LaViewModel;
import app.login.LoginHandler;
import app.payment.card.PaymentMethodFragment;
import app.payment.mpesa.initiate.InitiateMpesaFragment;
import app.payment.ui.PaymentSummaryFragment;
import app.payment.viewmodel.LipaMpesaFragment;
import app.util.Preferences;
import kotlin.Unit;
import stubs.server.PaymentServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The payment wizard (issue 6): method choice, M-Pesa Express and its push, summary and e-receipts, calls from other apps. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWizardTest {
    // Intent/bundle keys of PaymentActivity (amount, reference) and the receipt delivery values (SMS, email).
    static final int AMOUNT_KEY = 2131952010, REF_KEY = 2131952011, SMS_VALUE = 2131951760, EMAIL_VALUE = 2131952181;
    // FCM data keys of the M-Pesa result (status, amount, transaction id).
    static final int PUSH_STATUS = 2131951646, PUSH_AMOUNT = 2131951674, PUSH_TXN = 2131951925;

    Context ctx;
    PaymentServerStub server;

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // A versionCode of Integer.MAX_VALUE meets any minimum version required of this package.
        gms.versionCode = Integer.MAX_VALUE;
        shadowOf(ctx.getPackageManager()).installPackage(gms);
        server = new PaymentServerStub().start(18080);
        speakAppStrings(server, ctx);
    }

    /** The push and M-Pesa texts the stand-in sends are the app's own string resources. */
    public static void speakAppStrings(PaymentServerStub server, Context ctx) {
        // Both result codes are the app's own strings, so the stub's answers match what the app
        // compares against.
        server.mpesaSuccessCode = ctx.getString(R.string.success_code);
        server.mpesaFailedCode = ctx.getString(R.string.failed_code);
        server.pushTypeKey = ctx.getString(R.string.S558);
        // The type value is lowercased before the stub sends it.
        server.pushTypeValue = ctx.getString(R.string.S537).toLowerCase();
        server.pushStatusKey = ctx.getString(PUSH_STATUS);
        server.pushAmountKey = ctx.getString(PUSH_AMOUNT);
        server.pushTxnKey = ctx.getString(PUSH_TXN);
        server.mpesaEndpoint = ctx.getString(R.string.mpesaEndpoint);
        server.mpesaType = ctx.getString(R.string.mpesaType);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void wizardShowsMethodChoiceForAmountAndReference() {
        login("254712345678", "1234");
        // A null mode leaves the mode extra out of the intent.
        PaymentActivity a = open("1500.5", "INV-7", null);
        assertTrue(current(a) instanceof PaymentMethodFragment);
        assertEquals(ctx.getString(R.string.choose_payment), a.getSupportActionBar().getTitle());
        assertEquals("INV-7", text(a, R.id.tvRefNoValue));
        // 1500.5 is shown grouped and with two decimals.
        assertEquals("1,500.50", text(a, R.id.tvUserInputValue));
        assertEquals("KES", text(a, R.id.selectedCurrency));
        // An amount under one passed by the caller is shown, not refused.
        assertEquals("0.50", text(open("0.5", "INV-8", ""), R.id.tvUserInputValue));   // a caller's amount under one
    }

    @Test
    public void methodRowsFollowStoredProfile() {
        login("254712345678", "1234");   // M-Pesa on, billing country, mVisa id and MCC
        PaymentActivity a = open("20", "R1", null);
        // Express stays hidden here; it appears below once ENABLE_STK_PUSH is set.
        assertRows(a, true, true, false, true);

        // Without Bluetooth support the card row hides.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Preferences.putBoolean("ENABLE_STK_PUSH", true);
        // The second login replaces the stored profile; this cashier has no mVisa id, so that row
        // hides.
        login("254722000111", "0000");   // no mVisa id
        assertRows(open("20", "R1", null), false, true, true, false);

        // MP_ALLOWED of 0 also hides the M-Pesa rows, leaving no row shown.
        Preferences.getPreferences().edit().putInt("MP_ALLOWED", 0).apply();
        assertRows(open("20", "R1", null), false, false, false, false);
    }

    @Test
    public void mpesaExpressRejectsBadPhoneAndReachesSummaryOnPush() {
        PaymentActivity a = startExpress("150", "REF-1");
        EditText phone = a.findViewById(R.id.edPhone);
        // A number this short keeps Continue disabled.
        phone.setText("0712");
        assertFalse(a.findViewById(R.id.btnContinue).isEnabled());
        phone.setText("254712345678");
        assertTrue(a.findViewById(R.id.btnContinue).isEnabled());
        String txnId = continueAndPush(a, true);

        assertTrue(current(a) instanceof PaymentSummaryFragment);
        assertEquals(txnId, a.getSupportActionBar().getTitle());
        assertEquals("KES 150.00", text(a, R.id.tvCharges));
        assertEquals("success", server.transaction(txnId).status);
        // Advancing past 31 seconds checks that the waiting countdown was stopped on success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));   // the countdown must not fire after success
        assertTrue(current(a) instanceof PaymentSummaryFragment);
    }

    @Test
    public void mpesaExpressFailedPushGoesToTill() {
        PaymentActivity a = startExpress("75", "REF-2");
        ((EditText) a.findViewById(R.id.edPhone)).setText("254712345678");
        continueAndPush(a, false);
        // A failed push moves on to the till fragment.
        assertTrue(current(a) instanceof LipaMpesaFragment);

        // Back to the phone entry (its view made again), a second try is paid; the push delivered twice changes nothing.
        a.onBackPressed();
        idle();
        ((InitiateMpesaFragment) current(a)).setLastTxnId("");
        ((EditText) a.findViewById(R.id.edPhone)).setText("254712345678");
        // The successful push's data is delivered a second time and must not add another screen.
        deliver(server.mpesaPushData(continueAndPush(a, true)));
        assertTrue(current(a) instanceof PaymentSummaryFragment);
        assertEquals(3, a.getSupportFragmentManager().getBackStackEntryCount());   // choice, phone entry, summary
    }

    @Test
    public void mpesaExpressTurnedWhileWaitingTakesThePushAndDoesNotTimeOutLater() {
        login("254712345678", "1234");
        Preferences.putBoolean("ENABLE_STK_PUSH", true);
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class, new Intent(ctx, PaymentActivity.class)
                .putExtra(ctx.getString(AMOUNT_KEY), "60").putExtra(ctx.getString(REF_KEY), "REF-5")).setup();
        // The wizard is opened here rather than through open, to keep the controller for recreate.
        c.get().findViewById(R.id.rvMpesaExpress).performClick();
        idle();
        ((EditText) c.get().findViewById(R.id.edPhone)).setText("254712345678");
        InitiateMpesaFragment express = (InitiateMpesaFragment) current(c.get());
        c.get().findViewById(R.id.btnContinue).performClick();
        // The id is set once the request returns from the stub.
        await(() -> !express.getLastTxnId().isEmpty());
        // express still refers to the fragment from before recreation, and its stored id is what
        // the push below settles.
        c.recreate();   // the phone is turned while the countdown runs
        deliver(server.completeMpesaPush(express.getLastTxnId(), true));
        assertTrue(current(c.get()) instanceof PaymentSummaryFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(current(c.get()) instanceof PaymentSummaryFragment);
    }

    @Test
    public void summarySendsEmailAndSmsReceipts() {
        PaymentActivity a = startExpress("99.01", "REF-3");
        ((EditText) a.findViewById(R.id.edPhone)).setText("254712345678");
        String txnId = continueAndPush(a, true);
        // 99.01 reaches the stub as 100; the delta of 0 makes the check exact.
        assertEquals(100, server.transaction(txnId).amount, 0);   // sent rounded up to whole units

        a.findViewById(R.id.rvSendEmail).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.emailText)).setText(" amina@example.com ");
        d.findViewById(R.id.addBtn).performClick();
        await(() -> server.receipts().size() == 1);
        PaymentServerStub.Receipt r = server.receipts().get(0);
        assertEquals(txnId, r.txnId());
        assertEquals("amina@example.com", r.contact());
        assertEquals(ctx.getString(EMAIL_VALUE), r.type());
        // The confirmation toast names the transaction.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(txnId));

        a.findViewById(R.id.rvSendSms).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        EditText sms = d.findViewById(R.id.smsText);
        // The SMS dialog is prefilled with the phone number used for the push.
        assertEquals("254712345678", sms.getText().toString());
        d.findViewById(R.id.addBtn).performClick();
        await(() -> server.receipts().size() == 2);
        assertEquals("254712345678", server.receipts().get(1).contact());
        assertEquals(ctx.getString(SMS_VALUE), server.receipts().get(1).type());
    }

    @Test
    public void anotherAppGetsOkAfterPaymentAndCanceledOnBack() {
        login("254712345678", "1234");
        Preferences.putBoolean("ENABLE_STK_PUSH", true);
        // Opened with a mode extra, as a calling app would open it.
        PaymentActivity a = open("250", "ORDER-9", "mpesa");
        a.findViewById(R.id.rvMpesaExpress).performClick();
        idle();
        ((EditText) a.findViewById(R.id.edPhone)).setText("254712345678");
        continueAndPush(a, true);
        // Closing the summary finishes the activity with RESULT_OK.
        a.findViewById(R.id.btnCloseCard).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        PaymentActivity b = open("250", "ORDER-10", "mpesa");
        // Back before paying finishes with RESULT_CANCELED.
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    // ---- helpers ----

    /** Logs the cashier in at the server as the login screen does, storing the profile. */
    void login(String phone, String pin) {
        LaViewModel vm = new LaViewModel();
        // Clears the token so the await below waits for this login's token, not one left by an
        // earlier login.
        Preferences.putString("token", "");
        new MainRepository().loginUsers(phone, pin, "test-device", 0, ctx.getString(R.string.billing),
                new LoginHandler(phone, ctx, () -> { }, vm), m -> Unit.INSTANCE, () -> Unit.INSTANCE);
        // The message and final callbacks are no-ops, so a refused login fails this wait with a
        // timeout.
        await(() -> !Preferences.getString("token", "").isEmpty());
        Preferences.putString("selected_pay", "KES");   // the calculator's currency choice
    }

    PaymentActivity open(String amount, String ref, String mode) {
        Intent i = new Intent(ctx, PaymentActivity.class)
                .putExtra(ctx.getString(AMOUNT_KEY), amount).putExtra(ctx.getString(REF_KEY), ref);
        // The mode is added only when given; tests pass null, an empty string or a value.
        if (mode != null) i.putExtra(ctx.getString(R.string.S661), mode);
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
        idle();
        return a;
    }

    PaymentActivity startExpress(String amount, String ref) {
        login("254712345678", "1234");
        Preferences.putBoolean("ENABLE_STK_PUSH", true);
        PaymentActivity a = open(amount, ref, null);
        a.findViewById(R.id.rvMpesaExpress).performClick();
        idle();
        // The Express row opens the phone entry only because ENABLE_STK_PUSH was set above.
        assertTrue(current(a) instanceof InitiateMpesaFragment);
        return a;
    }

    /** Taps Continue, lets the customer answer the push at the server and delivers the FCM message as the FCM host would. */
    String continueAndPush(PaymentActivity a, boolean ok) {
        InitiateMpesaFragment express = (InitiateMpesaFragment) current(a);
        a.findViewById(R.id.btnContinue).performClick();
        // Polls until the fragment records the transaction id returned by the server.
        await(() -> !express.getLastTxnId().isEmpty());
        String txnId = express.getLastTxnId();
        // The stub settles the transaction as paid or failed and returns the FCM data for it.
        deliver(server.completeMpesaPush(txnId, ok));
        return txnId;
    }

    static void deliver(Map<String, String> data) {
        // A new service instance per call; the message goes straight to onMessageReceived, and the
        // idle lets the UI work it posts run.
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onMessageReceived(new RemoteMessage.Builder("mpos@fcm.googleapis.com").setData(data).build());
        idle();
    }

    void assertRows(PaymentActivity a, boolean card, boolean till, boolean express, boolean mvisa) {
        assertEquals(card, a.findViewById(R.id.rvCardPayment).getVisibility() == View.VISIBLE);
        assertEquals(till, a.findViewById(R.id.rvMpesaTill).getVisibility() == View.VISIBLE);
        assertEquals(express, a.findViewById(R.id.rvMpesaExpress).getVisibility() == View.VISIBLE);
        assertEquals(mvisa, a.findViewById(R.id.rvMVisa).getVisibility() == View.VISIBLE);
    }

    static Fragment current(PaymentActivity a) {
        // The fragment in the container is the wizard's current step.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) {
        // 10 second limit, with 20 ms between rounds; the test fails on timeout.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
