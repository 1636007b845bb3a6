/*
 * Runs PaymentActivity end to end under Robolectric against a local HTTP payment server, started
 * on port 18080 before each test and stopped after it. Each test first logs a cashier in through
 * that server and stores the cashier's profile in Preferences. It then opens the activity with an
 * amount and a reference, taps a payment method, and checks three things: which fragment fills the
 * container, what the views show, and what the server recorded. The QR test also decodes the
 * rendered bitmap and checks its tag-length-value fields and trailing checksum. Server answers
 * take real time, so waitFor polls while draining the main looper.
 */
package app.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.R;
import com.sytanix.mpos.auth.SplashActivity;
import com.sytanix.mpos.payment.flow.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.payment.amount.AmountFragment;
import app.payment.card.CardPaymentFragment;
import app.payment.card.PaymentViewModel;
import app.payment.ui.PaymentSummaryFragment;
import app.payment.viewmodel.LipaMpesaFragment;
import app.payment.viewmodel2.MpesaPaymentFragment;
import app.util.Preferences;
import stubs.server.PaymentServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7's jobs through PaymentActivity against the server stand-in: mVisa QR (step 6), M-Pesa
 * till (step 8) and the restaurant tip (step 2), each from a logged-in cashier's bill.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsJobsTest {
    /**
     * A fresh server for each test; its transaction list and session state are what the assertions
     * read back.
     */
    private PaymentServerStub server;
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void startServer() throws InterruptedException {
        // Binds a fixed port, and ReportJobsTest binds the same one, so the two classes cannot run
        // at the same time.
        server = new PaymentServerStub().start(18080);
    }

    @After
    public void stopServer() {
        // Null only if start threw, in which case there is nothing to stop.
        if (server != null) server.stop();
    }

    /** What the login step stores for a cashier, from the server's own login answer. */
    private void logIn(String phone, String pin) throws Exception {
        // Posts a form-encoded body; only the PIN goes through URLEncoder, so the phone must
        // already be form-safe.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "service/connect").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("phone=" + phone + "&pin=" + URLEncoder.encode(pin, "UTF-8") + "&deviceid=dev1&storeId=0&country=")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String json;
        try (InputStream in = c.getInputStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Gson maps the JSON answer onto LoginResponse; a refused login fails the assertion below
        // with the raw JSON as its message.
        LoginResponse r = new Gson().fromJson(json, LoginResponse.class);
        assertTrue(json, r.authenticated);
        LoginResponse.DataBean.CashierBean cashier = r.data.cashier;
        // The lines below copy cashier fields under the keys the payment steps read; selected_pay
        // fixes the currency to KES.
        Preferences.saveLoginResponse(r);
        Preferences.putBoolean("IS_LOGGED_IN", true);
        Preferences.putString("COUNTRY", cashier.country);
        Preferences.putString("MVISA", cashier.mvisaId);
        Preferences.putString("MERCHANT", cashier.merchant);
        Preferences.putString("MCC", cashier.MCC);
        Preferences.putString("CASHIER_NAME", cashier.name);
        Preferences.putString("till_number", cashier.mpesaTill);
        Preferences.putString("selected_pay", "KES");
    }

    /** The calculator's Charge: PaymentActivity with the amount and the reference. */
    private PaymentActivity charge(String amount) {
        // Both extra keys come from string resources given by raw id; the reference is always
        // INV-7, which the QR payload and the amount step later show.
        Intent intent = new Intent(ctx, PaymentActivity.class)
                .putExtra(ctx.getString(2131952010), amount)
                .putExtra(ctx.getString(2131952011), "INV-7");
        // setup() takes the activity through create, start, resume and visible, and the idle below
        // then drains the work they queued.
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 30 ms for up to 10 s of wall time, idling the looper on each pass so results
     * posted back from server calls get delivered; on timeout it fails with the given label.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(30)) {
            idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }

    private static Fragment step(PaymentActivity activity) {
        // The current payment step is whatever fragment occupies R.id.fragment_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(PaymentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null" instead of throwing, so equality checks
        // simply fail.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** CRC-16/CCITT-FALSE, as EMV merchant QR codes carry it in tag 63. */
    private static String crc(String s) {
        // Starts at 0xFFFF with polynomial 0x1021, most significant bit first, no reflection and
        // no final XOR; the check string "123456789" gives 29B1.
        int crc = 0xFFFF;
        for (byte b : s.getBytes(StandardCharsets.US_ASCII)) {
            // Each byte enters the top of the 16-bit register, then eight shifts apply the
            // polynomial whenever the bit shifted out was set; the mask keeps the value to 16
            // bits.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        // Four uppercase hex digits with leading zeros, as the payload ends.
        return String.format("%04X", crc);
    }

    @Test
    public void mVisaShowsTheQrAndChargesOnlyWhatTheServerReportsPaid() throws Exception {
        logIn("254712345678", "1234");
        PaymentActivity activity = charge("12.30");
        // The wait needs both the image view and its drawable, since the view can exist before a
        // bitmap is set on it.
        activity.findViewById(R.id.rvMVisa).performClick();
        waitFor("the QR", () -> activity.findViewById(R.id.qrCode) != null
                && ((ImageView) activity.findViewById(R.id.qrCode)).getDrawable() != null);
        ImageView qr = activity.findViewById(R.id.qrCode);
        assertTrue(step(activity) instanceof MpesaPaymentFragment);
        // This step is hosted by MpesaPaymentFragment; the code view shows the merchant ID that
        // also appears in tag 02 of the payload.
        assertEquals("12.30", text(activity, R.id.tvUserInputValue));
        assertEquals("4000123456789010", text(activity, R.id.code));

        // The drawable's pixels go to QRCodeReader, which binarizes them and returns the encoded
        // text.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // The latest transaction on the server is the one opened for this QR; its id must appear
        // in the payload.
        String txnId = server.transactions().get(server.transactions().size() - 1).id;
        // Read by the tag, two-digit length, value rule: tag 00 length 02 value 01, tag 01 value
        // 12, tag 02 with the 16-digit merchant ID, tag 52 value 5411.
        assertTrue(payload, payload.startsWith("000201" + "010212" + "02164000123456789010" + "52045411"));
        // Tag 54, length 04, value 12.3: the amount 12.30 is written without its trailing zero.
        assertTrue(payload, payload.contains("54041" + "2.3"));
        // Template 62 holds 0105INV-7 (9 characters) and then tag 05 with its two-digit length (4
        // characters) followed by the id. A 12-character id gives 9 + 4 + 12 = 25, so the template
        // starts 6225.
        assertTrue(payload, payload.contains("62" + String.format("%02d", 9 + 4 + txnId.length()) + "0105INV-7" + "05" + String.format("%02d", txnId.length()) + txnId));
        // The checksum is the last four characters and is preceded by tag 63 with length 04; it is
        // computed over everything up to and including that 6304.
        int crcAt = payload.length() - 4;
        assertEquals("6304", payload.substring(crcAt - 4, crcAt));
        assertEquals(crc(payload.substring(0, crcAt)), payload.substring(crcAt));

        // Not paid yet: the charge does not go on to the summary.
        activity.findViewById(R.id.btnChargeMvisa).performClick();
        // The status request shows a progress dialog held in a static field; a dialog that exists
        // but is hidden means the answer has come back.
        waitFor("the status answer", () -> l.a.a.ProgressDialogHolder.dialog != null && !l.a.a.ProgressDialogHolder.dialog.isShowing());
        // Moves the clock two seconds so any delayed move to the next step would already have run
        // before checking that it did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(step(activity) instanceof MpesaPaymentFragment);
        assertEquals(ctx.getString(R.string.invalid_mv_code), toast());

        // Marks the server transaction paid for the full 12.30, so the same button now gets a paid
        // answer.
        server.payMvisa(txnId, 12.30);
        activity.findViewById(R.id.btnChargeMvisa).performClick();
        waitFor("the paid answer", () -> ctx.getString(R.string.transaction_completed).equals(toast()));
        // One more second lets the step change that follows the completion toast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(step(activity) instanceof PaymentSummaryFragment);
        PaymentViewModel payment = new ViewModelProvider(activity).get(PaymentViewModel.class);
        // The activity-scoped view model carries the paid transaction id into the summary.
        assertEquals(txnId, payment.txnId);
    }

    @Test
    public void mVisaWithARefusedSessionRestartsLogin() throws Exception {
        logIn("254712345678", "1234");
        // Sessions expire after login, so the next server call is refused.
        server.expireSessions();
        PaymentActivity activity = charge("12.30");
        // Jumps straight to step 6, the QR step, without tapping a method row.
        activity.onProgress(6);
        waitFor("the refusal", () -> ctx.getString(R.string.invalid_credentials).equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), login.getComponent().getClassName());
        // With default true, this passes only if false was actually stored; a merely removed key
        // would read as true.
        assertFalse(Preferences.getBoolean("IS_LOGGED_IN", true));
    }

    @Test
    public void tillShowsTillAndAmountAndAPaidCodeReachesTheSummary() throws Exception {
        logIn("254712345678", "1234");
        PaymentActivity activity = charge("12.30");
        activity.findViewById(R.id.rvMpesaTill).performClick();
        idle();
        // The till step is expected after a single idle, with no server wait.
        assertTrue(step(activity) instanceof LipaMpesaFragment);
        // 552211 is the till stored at login; the amount shows with the KES prefix.
        assertEquals("552211", text(activity, R.id.tvTillValue));
        assertEquals("KES 12.30", text(activity, R.id.tvAmountValue));

        EditText code = activity.findViewById(R.id.edMpesaCode);
        // A code the server never issued: the refusal text lands in tvPaymentStatus and the step
        // does not change.
        code.setText("SWRONG0001");
        activity.findViewById(R.id.btnPaymentStatus).performClick();
        waitFor("the refusal", () -> !text(activity, R.id.tvPaymentStatus).isEmpty());
        assertEquals("No matching payment has reached the till yet.", text(activity, R.id.tvPaymentStatus));
        assertTrue(step(activity) instanceof LipaMpesaFragment);

        // payTill records a payment of 13 from a customer phone to till 552211 and returns its
        // code; 13 against the 12.30 bill is expected to be accepted.
        code.setText(server.payTill("552211", "254700111222", 13));
        activity.findViewById(R.id.btnPaymentStatus).performClick();
        waitFor("the summary", () -> step(activity) instanceof PaymentSummaryFragment);
        PaymentServerStub.Txn paid = server.transactions().get(server.transactions().size() - 1);
        // The server stored the payment with method MPESA_TILL, and the view model holds the same
        // id.
        assertEquals("MPESA_TILL", paid.method);
        assertEquals(paid.id, new ViewModelProvider(activity).get(PaymentViewModel.class).txnId);

        // Shown again, the summary alone answers a failed receipt: a toast from each of its two error observers.
        activity.onProgress(7);
        idle();
        int toasts = ShadowToast.shownToastCount();
        // Only the next receipt call fails; the count taken before it lets the assertion count
        // just the new toasts.
        server.failNext("/service/TxnReceiptMessage");
        ((PaymentSummaryFragment) step(activity)).onEmailEntered("amina@example.com");
        waitFor("the receipt error", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void mVisaAndTillStepsAreMadeAgainWhenTheActivityIsRecreated() throws Exception {
        logIn("254712345678", "1234");
        // Built by hand instead of through charge() to keep the controller, which recreate()
        // needs.
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class, new Intent(ctx, PaymentActivity.class)
                .putExtra(ctx.getString(2131952010), "12.30").putExtra(ctx.getString(2131952011), "INV-7")).setup();
        c.get().onProgress(6);
        idle();
        c.recreate();   // e.g. the phone is turned
        // Step 8 is the till step; after each recreate(), c.get() returns the new activity
        // instance.
        c.get().onProgress(8);
        idle();
        c.recreate();
        idle();
        // Reaching this line means neither recreation threw, and the activity must not have closed
        // itself.
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void tipAboveTheBillIsRefusedAndBillPlusTipGoesToTheCard() throws Exception {
        // A second cashier with restaurant set, no QR merchant ID and the app's billing string as
        // country.
        PaymentServerStub.Cashier grill = new PaymentServerStub.Cashier();
        grill.phone = "254744000333"; grill.pin = "2468"; grill.country = ctx.getString(R.string.billing); grill.currency = "KES";
        grill.name = "Grace"; grill.merchant = "Tamarind Grill"; grill.mpesaTill = "552213"; grill.MCC = "5812";
        grill.mvisaId = ""; grill.restaurant = "true";
        server.addCashier(grill);
        logIn("254744000333", "2468");
        Preferences.putString("SKIP_BT", "0");
        PaymentActivity activity = charge("12.10");
        // The card method leads first to AmountFragment, which shows the bill and reference.
        activity.findViewById(R.id.rvCardPayment).performClick();
        idle();
        assertTrue(step(activity) instanceof AmountFragment);
        assertEquals("12.10", text(activity, R.id.tvUserInputValue));
        assertEquals("INV-7", text(activity, R.id.tvRefNoValue));

        // btn_add opens the tip sheet.
        activity.findViewById(R.id.btn_add).performClick();
        idle();
        EditText tip = activity.findViewById(R.id.edTipAmount);
        // The sheet focuses the tip field, yet Robolectric's window reports no focused view: Pay runs as with none.
        assertTrue(tip.isFocused());
        // 20 is above the 12.10 bill: the limit toast shows and the field is left holding 2.
        tip.setText("20");
        assertEquals(ctx.getString(R.string.limit_reached), toast());
        assertEquals("2", tip.getText().toString());

        // A lone decimal point is no number yet; ".5" is half a unit.
        tip.setText(".");
        assertEquals(ctx.getString(R.string.pay) + " 12.1", text(activity, R.id.btnAddTip));
        tip.setText(".5");
        // 12.1 + 0.5 = 12.6, shown after the Pay label with no trailing zero.
        assertEquals(ctx.getString(R.string.pay) + " 12.6", text(activity, R.id.btnAddTip));

        // A tip as large as the bill is still allowed.
        tip.setText("12.1");
        assertEquals("12.1", tip.getText().toString());
        // 12.1 + 12.1 = 24.2 on the button; the confirm dialog below writes it with two decimals
        // and the currency.
        assertEquals(ctx.getString(R.string.pay) + " 24.2", text(activity, R.id.btnAddTip));
        activity.findViewById(R.id.btnAddTip).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pay KES 24.20 (Amount + Tip)", shadowOf(confirm).getMessage().toString());
        // Accepting the dialog moves on to CardPaymentFragment.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(step(activity) instanceof CardPaymentFragment);
        // The view model's fee is compared exactly, with delta 0, against 12.1.
        assertEquals(12.1, new ViewModelProvider(activity).get(PaymentViewModel.class).fee, 0);
    }
}
