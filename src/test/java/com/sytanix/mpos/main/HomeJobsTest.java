/*
 * Checks the screens a logged-in cashier uses: the drawer shell, the amount calculator and its
 * limits, the reference prompt, settings, notifications, help and logout. Tests that need a
 * cashier first run loginAs, which sends a real login to the PaymentServerStub and passes the
 * reply through the app's LoginHandler so the profile lands in Preferences. openHome then builds
 * HostActivity on top of that profile. press taps keypad buttons by view id, while waitFor and the
 * explicit idle calls drain Robolectric's main looper, where posted work runs. Started activities,
 * toasts and dialogs are read back through Robolectric's shadows.
 */
package com.sytanix.mpos.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.sytanix.mpos.Intro.SettingsActivity;
import com.sytanix.mpos.R;
import com.sytanix.mpos.auth.SplashActivity;
import com.sytanix.mpos.btp.Database;
import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.payment.flow.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.login.LaViewModel;
import app.login.LoginHandler;
import app.util.Preferences;
import kotlin.Unit;
import stubs.server.PaymentServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the home screens, each from a cashier logged in through the app's own login handler
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Cashier phone numbers known to the stub; their PINs come from server.cashierPin.
     */
    private static final String AMINA = "254712345678"; // is_ref 1, sells USD
    private static final String BRIAN = "254722000111"; // no reference, no USD
    private PaymentServerStub server;
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set by openHome; press and the tests read views from it.
     */
    private Activity host;

    @Before
    public void startServer() throws InterruptedException {
        server = new PaymentServerStub().start(18080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void loginAs(String phone) throws InterruptedException {
        // What the region picker saves before login (Kenya).
        Preferences.putString("COUNTRY", app.getString(R.string.billing));
        // The currency saved alongside the country.
        Preferences.putString("COUNTRY_CURRENCY", "KES");
        // Set by both the success and the error callback, so waitFor ends once any reply has come
        // back.
        AtomicBoolean done = new AtomicBoolean();
        // The handler is invoked by hand from the success lambda below; its LaViewModel is not
        // read afterwards.
        LoginHandler handler = new LoginHandler(phone, app, () -> { }, new LaViewModel());
        // The PIN is taken from the stub so that it matches this cashier.
        new MainRepository().loginUsers(phone, server.cashierPin(phone), "device-1", 0, app.getString(R.string.billing),
                r -> { handler.invoke(r); done.set(true); return Unit.INSTANCE; },
                e -> { done.set(true); return Unit.INSTANCE; }, () -> Unit.INSTANCE);
        waitFor(done::get);
        // Fails here if the login was refused, rather than letting later asserts fail for an
        // unrelated reason.
        assertTrue(Preferences.getBoolean("IS_LOGGED_IN", false));
    }

    /**
     * Polls up to 200 rounds of 50 ms and idles once more at the end, so work posted by the last
     * callback also runs. It does not fail on timeout.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity openHome(String phone) throws InterruptedException {
        loginAs(phone);
        // setup() runs create, start and resume, so the home screen reads the profile loginAs
        // stored.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        return host;
    }

    /**
     * Key characters are digits, then + and - for operators, . for the point, < for backspace, C
     * for clear and = for charge. Any other character indexes outside the digit array.
     */
    private void press(String keys) {
        for (char c : keys.toCharArray()) {
            // Digits index the array by c - '0', so '7' gives index 7, btnSeven.
            int id = c == '+' ? R.id.btnAdd : c == '-' ? R.id.btnMinus : c == '.' ? R.id.btnDot : c == '<' ? R.id.btnBack
                    : c == 'C' ? R.id.btnCancel : c == '=' ? R.id.btnCharge
                    : new int[]{R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnFive,
                    R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine}[c - '0'];
            host.findViewById(id).performClick();
        }
        // Idles once after the whole string so posted display updates land before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShellShowsTheCashierAndTheDrawerOpensScreens() throws Exception {
        openHome(AMINA);

        NavigationView drawer = host.findViewById(R.id.nav_view);
        View header = drawer.getHeaderView(0);
        assertEquals("Moi Avenue, Nairobi", ((TextView) header.findViewById(R.id.tvBranchName)).getText().toString());
        assertEquals("Amina Wanjiru", ((TextView) header.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals(AMINA, ((TextView) header.findViewById(R.id.tvPhoneNumber)).getText().toString());
        assertEquals("Moi Avenue, Nairobi", ((HostActivity) host).getSupportActionBar().getTitle().toString());

        // Up on the home screen starts opening the drawer (the slide runs when frames are drawn,
        // which Robolectric does not do); a drawer item opens its screen.
        DrawerLayout layout = host.findViewById(R.id.drawer_layout);
        AtomicBoolean opening = new AtomicBoolean();
        layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // STATE_SETTLING means the drawer began moving; any later state change would reset
                // the flag.
                opening.set(newState == DrawerLayout.STATE_SETTLING);
            }
        });
        // Up on the home screen returns true and starts the drawer moving.
        assertTrue(((HostActivity) host).onSupportNavigateUp());
        assertTrue(opening.get());
        drawer.getMenu().performIdentifierAction(R.id.settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The settings drawer item starts SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calculatorAddsAndSubtractsAndChargeStartsThePayment() throws Exception {
        openHome(BRIAN);

        // 12.5 + 3 - 1.25 = 14.25.
        press("12.5+3-1.25");
        assertEquals("12.5+3-1.25", text(host, R.id.tvUserInputs));
        assertEquals("14.25", text(host, R.id.tvUserResults));
        // Backspace drops the trailing 5, leaving 12.5+3-1.2, so the total becomes 14.3 and is
        // shown as 14.30.
        press("<");
        assertEquals("14.30", text(host, R.id.tvUserResults));
        // C clears, then 5 - 8 gives -3.00; a negative running total is shown, not refused.
        press("C5-8");
        assertEquals("-3.00", text(host, R.id.tvUserResults));
        // 1200 - 200.5 = 999.5, charged with = to start the payment.
        press("C1200-200.5=");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        // The first extra holds the total with two decimals; the second is empty for this cashier,
        // who has no reference.
        assertEquals("999.50", started.getStringExtra(app.getString(2131952010)));
        assertEquals("", started.getStringExtra(app.getString(2131952011)));
    }

    @Test
    public void totalsOverTheChargeLimitOrTheDisplayCapAreRefused() throws Exception {
        openHome(BRIAN);

        // One billion is taken onto the display but is above the charge limit.
        press("1000000000");
        assertEquals("1,000,000,000.00", text(host, R.id.tvUserResults));
        // Charging it starts nothing and shows the too-large toast.
        press("=");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.amount_too_large), ShadowToast.getTextOfLatestToast());

        // Past 9,999,999,999 the total is not taken: the previous one stays shown.
        ShadowToast.reset();
        // Appending 0 would give ten billion, so the toast repeats and the display keeps one
        // billion.
        press("0");
        assertEquals(app.getString(R.string.amount_too_large), ShadowToast.getTextOfLatestToast());
        assertEquals("1,000,000,000.00", text(host, R.id.tvUserResults));
        // A total just under one billion is charged, so the charge limit lies between these two
        // totals.
        press("C999999999.99=");
        assertEquals("999999999.99", shadowOf(app).getNextStartedActivity().getStringExtra(app.getString(2131952010)));
    }

    @Test
    public void totalsUnderOneAndAThirdDecimalAreRefused() throws Exception {
        openHome(BRIAN);

        // 0.5 is displayed as 0.50 but is under the minimum charge of one.
        press("0.5");
        assertEquals("0.50", text(host, R.id.tvUserResults));
        press("=");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.minumum_amount_error), ShadowToast.getTextOfLatestToast());
        // A third decimal digit is dropped, so 1.234 keeps 1.23 in the input.
        press("C1.234");
        assertEquals("1.23", text(host, R.id.tvUserInputs));
    }

    @Test
    public void clearedOrMistypedAmountsChargeWhatIsShown() throws Exception {
        openHome(BRIAN);

        // Clearing leaves an empty amount, and = starts nothing.
        press("50C=");
        // 5 followed by backspace also leaves nothing to charge.
        press("5<=");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The second point is ignored, so 2.5. stays 2.50.
        press("2.5.");
        assertEquals("2.50", text(host, R.id.tvUserResults));
        press("=");
        assertEquals("2.50", shadowOf(app).getNextStartedActivity().getStringExtra(app.getString(2131952010)));
    }

    @Test
    public void referenceIsAskedForBeforeChargingWhenRequired() throws Exception {
        openHome(AMINA);
        // Amina sells USD too: the spinner offers the second currency after the country's
        // (QrCodeGenerator's first option for the billing country).
        Spinner currencies = host.findViewById(R.id.spinnerCurrency);
        // Two entries: the country's currency and the second one this cashier sells.
        assertEquals(2, currencies.getAdapter().getCount());
        assertEquals(app.getString(2131951697), currencies.getAdapter().getItem(0));

        // With no reference yet, charging opens the reference dialog instead of the payment.
        press("50=");
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edRef)).setText(" INV-12 ");
        dialog.findViewById(R.id.addBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("INV-12", text(host, R.id.tvRefNoInput));
        // With the reference set, = now starts the payment carrying it.
        press("=");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("50.00", started.getStringExtra(app.getString(2131952010)));
        assertEquals("INV-12", started.getStringExtra(app.getString(2131952011)));
    }

    @Test
    public void settingsShowAndSaveBothCurrencyChoices() throws Exception {
        loginAs(BRIAN);
        // The default locale is restored afterwards so any change made during the test cannot
        // reach other tests.
        Locale before = Locale.getDefault();
        try {
            ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
            SettingsActivity settings = first.get();
            RadioGroup currency = settings.findViewById(R.id.currency_rg);
            // This cashier starts without USD, so the no button is checked.
            assertEquals(R.id.no, currency.getCheckedRadioButtonId());
            assertEquals(View.VISIBLE, settings.findViewById(R.id.stk_rg).getVisibility());
            // Choosing yes, enabling STK push and pressing next saves both flags and finishes the
            // screen.
            settings.findViewById(R.id.yes).performClick();
            settings.findViewById(R.id.enable_stk).performClick();
            settings.findViewById(R.id.btnNext).performClick();
            assertTrue(settings.isFinishing());
            assertTrue(Preferences.getBoolean("SELL_USD", false));
            assertTrue(Preferences.getBoolean("ENABLE_STK_PUSH", false));

            // A second instance reads the saved choice back.
            settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            currency = settings.findViewById(R.id.currency_rg);
            assertEquals(R.id.yes, currency.getCheckedRadioButtonId());
            // Clicking no saves at once, without next; the getter's default of true shows that a
            // false was written.
            settings.findViewById(R.id.no).performClick();
            assertFalse(Preferences.getBoolean("SELL_USD", true));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void notificationsListNewestFirstAndDropExpiredOnes() throws Exception {
        // Rows are written straight into the notification table of the app's database.
        SQLiteDatabase db = Database.getInstance(app).getWritableDatabase();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        // Two rows expire far ahead and the third has already expired.
        c.set(2099, Calendar.MARCH, 4, 14, 5, 0);
        insert(db, "Offer", "10% off today", "https://example.com/offer", f.format(c.getTime()));
        c.set(2099, Calendar.JUNE, 1, 9, 30, 0);
        insert(db, "Maintenance", "Service down tonight", "", f.format(c.getTime()));
        // Four months before now, an expiry already passed.
        c.setTime(new Date());
        c.add(Calendar.MONTH, -4);
        insert(db, "Old", "expired", "", f.format(c.getTime()));

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // A ListView makes no children until laid out; populateItems builds them so getChildAt
        // works.
        shadowOf(list).populateItems();

        // Only the two unexpired rows are listed, with the later expiry first.
        assertEquals(2, list.getChildCount());
        assertEquals("Maintenance", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("1/6/2099 9:30 AM", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("10% off today", ((TextView) list.getChildAt(1).findViewById(R.id.sub)).getText().toString());
        // The expired row is deleted from the table, not only hidden.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "notification"));
        // The first row has an empty footer, so tapping it opens nothing.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The second row's footer is a link, which is opened as the intent's data.
        shadowOf(list).performItemClick(1);
        assertEquals("https://example.com/offer", shadowOf(app).getNextStartedActivity().getDataString());
        // With no app installed that opens the link, the tap does nothing.
        shadowOf(app).checkActivities(true);
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Writes one notification row; expiry must use the yyyy-MM-dd HH:mm:ss format built in the
     * test.
     */
    private static void insert(SQLiteDatabase db, String title, String message, String footer, String expiry) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("message", message);
        v.put("footer", footer);
        v.put("expiry", expiry);
        db.insert("notification", null, v);
    }

    @Test
    public void helpMessageReachesSupport() throws Exception {
        loginAs(AMINA);
        // The help screen is opened after login so that the ticket carries the cashier's phone.
        HelpHost help = Robolectric.buildActivity(HelpHost.class).setup().get();

        ((EditText) help.findViewById(R.id.message)).setText("The printer is out of paper");
        help.findViewById(R.id.continue_btn).performClick();
        // Waits for both the ticket at the stub and the confirmation toast.
        waitFor(() -> !server.tickets().isEmpty() && ShadowToast.getLatestToast() != null);

        assertEquals(1, server.tickets().size());
        assertEquals("The printer is out of paper", server.tickets().get(0).reason());
        assertEquals(AMINA, server.tickets().get(0).cashier());
        assertEquals(app.getString(R.string.help_message_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheSplash() throws Exception {
        openHome(BRIAN);

        ((NavigationView) host.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        // Idles so the confirm dialog opened by the logout item is shown.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the login flag and starts the splash.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Preferences.getBoolean("IS_LOGGED_IN", true));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The splash intent carries a boolean extra set to true.
        assertTrue(started.getBooleanExtra(app.getString(2131952009), false));
        assertTrue(host.isFinishing());
        // The splash opens on the intro, whose Log in leads to the login screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        // The visible login view is the intro's Log in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login).getVisibility());
    }
}
