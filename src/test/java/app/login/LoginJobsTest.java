/*
 * Each test starts SplashActivity under Robolectric against a stub server on port 18080, drives
 * fragments by clicking their buttons, and checks the shown fragment, the host's selected tab,
 * Preferences and the server's records. The main looper is paused. Time-driven steps use idle,
 * which advances the simulated clock. Steps that wait on a server reply use await, which polls in
 * real time until the answer has been posted to the main thread. setUp resets shared static state
 * and tearDown restores it, so tests do not depend on each other's order.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.provider.FirebaseInitProvider;
import com.sytanix.mpos.R;
import com.sytanix.mpos.auth.SplashActivity;
import com.sytanix.mpos.auth.StartTest;
import com.sytanix.mpos.btp.Campaign;
import com.sytanix.mpos.btp.Database;
import com.sytanix.mpos.main.HostActivity;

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
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.bluetooth.ui.BluetoothHostFragment;
import app.bluetooth.ui.WelcomeFragment;
import app.onboarding.IntroductionFragment;
import app.onboarding.RegionsFragment;
import app.pin.ui.PinSetupFragment;
import app.util.Preferences;
import stubs.server.PaymentServerStub;

/** Onboarding and login jobs, each from the app's start against the payment server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private PaymentServerStub server;
    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws InterruptedException {
        StartTest.installPlayServices();
        Application app = ApplicationProvider.getApplicationContext();
        // Granted up front so any check of BLUETOOTH_CONNECT by the app passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Android starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.sytanix.mpos.firebaseinitprovider");
        // Clears the static instance left by an earlier test in the same JVM, so this test starts
        // with a fresh database object.
        Database.sInstance = null;
        server = new PaymentServerStub().start(18080);
    }

    @After
    public void tearDown() {
        // Stopping the server frees port 18080 for the next test's setUp.
        server.stop();
        // Restores the default locale, because the region test switches it to Swahili.
        Locale.setDefault(locale);
    }

    private void launch() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        activity = controller.get();
        // Runs main-thread work due within 2 s of simulated time, so the splash's first screen is
        // in place before the test looks.
        idle(2000);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to 10 s for the server's answer to reach the screen. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls in real time because the server's reply arrives on another thread. Each pass runs
        // what has been posted to the main looper, and the assert fails the test once 10 s have
        // passed without done becoming true.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Fragment shown() {
        // The fragment currently in the activity's frame container; tests cast it to check which
        // screen is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private int tab() {
        // The tab numbers the tests expect: 2 terminal host, 3 and 4 regions and intro, 5 login, 7
        // PIN setup.
        return activity.getViewModel().selectedTab.getValue();
    }

    /** Region picker with its first country (Kenya) and the intro's Login button. */
    private LoginFragment toLogin() {
        launch();
        ((RegionsFragment) shown()).getBinding().confirmButton.performClick();
        // Clicks only post fragment transactions; idling the looper commits them before the next
        // fragment is read.
        idle(100);
        ((IntroductionFragment) shown()).getBinding().firstButton.performClick();
        idle(100);
        return (LoginFragment) shown();
    }

    private void logIn(LoginFragment login, String phone, String pin) {
        login.phoneTextView.setText(phone);
        login.binding.passwordInput.setText(pin);
        login.binding.submitButton.performClick();
    }

    private void loggedIn() throws InterruptedException {
        // A phone and PIN the stub accepts, so the login reaches the terminal host.
        logIn(toLogin(), "712345678", "1234");
        await(() -> shown() instanceof BluetoothHostFragment);
    }

    @Test
    public void regionAndLanguageAreSavedAndIntroFollows() {
        launch();
        RegionsFragment regions = (RegionsFragment) shown();
        // Position 1 is Uganda, as the country, code and currency asserts below show.
        regions.getSpinner().setSelection(1);
        regions.getBinding().optionGroup.check(R.id.swahili);
        idle(100);
        // The default locale changes as soon as the language option is checked, before any
        // confirm.
        assertEquals("sw", Locale.getDefault().getLanguage());
        regions.getBinding().optionGroup.check(R.id.english);
        assertEquals("en", Locale.getDefault().getLanguage());
        regions.getBinding().optionGroup.check(R.id.swahili);

        regions.getBinding().confirmButton.performClick();
        idle(100);
        // The intro's Login button reads "Ingia", so Swahili stayed the language after the switch
        // back and forth.
        assertEquals("Ingia", ((IntroductionFragment) shown()).getBinding().firstButton.getText().toString());

        assertEquals("UG", Preferences.getCountry());
        assertEquals("+256", Preferences.getString("COUNTRY_CODE", ""));
        assertEquals("UGX", Preferences.getString("COUNTRY_CURRENCY", ""));
        assertEquals(4, tab());
        assertTrue(shown() instanceof IntroductionFragment);
    }

    @Test
    public void introOpensRegisterAndAboutPagesAndLogin() {
        launch();
        ((RegionsFragment) shown()).getBinding().confirmButton.performClick();
        idle(100);
        IntroductionFragment intro = (IntroductionFragment) shown();

        intro.getBinding().secondButton.performClick();
        // Register opens an outside page through ACTION_VIEW with register_url; the label opens
        // powered_by the same way.
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals(activity.getString(R.string.register_url), register.getDataString());
        intro.getBinding().labelText.performClick();
        assertEquals(activity.getString(R.string.powered_by), shadowOf(activity).getNextStartedActivity().getDataString());

        intro.getBinding().firstButton.performClick();
        idle(100);
        assertEquals(5, tab());
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void goodPinLogsInAndStoresProfileAndCampaigns() throws InterruptedException {
        loggedIn();

        assertEquals(2, tab());
        assertTrue(Preferences.getBoolean("IS_LOGGED_IN", false));
        assertEquals("Amina Wanjiru", Preferences.getString("CASHIER_NAME", ""));
        assertEquals("712345678", Preferences.getString("CASHIER_PHONE", ""));
        // The server recorded this app's id as the session's device.
        assertEquals(Preferences.getApplicationId(), server.sessions().get(0).device());
        // Campaign code 412345 was stored from the login reply.
        assertTrue(new Campaign(activity).HasCampaign("412345"));
    }

    @Test
    public void spacedFieldsAndADoubleTapLogInOnceShown() throws InterruptedException {
        LoginFragment login = toLogin();
        // Spaces around phone and PIN must be trimmed, since the stored phone is checked without
        // them.
        logIn(login, " 712345678 ", "1234 ");
        Dialog first = ShadowDialog.getLatestDialog();
        // A second click while the first request is still pending.
        login.binding.submitButton.performClick();
        await(() -> shown() instanceof BluetoothHostFragment);
        assertEquals("712345678", Preferences.getString("CASHIER_PHONE", ""));
        // The first progress dialog is gone once the login has finished.
        assertFalse(first.isShowing());
    }

    @Test
    public void wrongPinShowsTheServersError() throws InterruptedException {
        logIn(toLogin(), "712345678", "9999");
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong phone number or PIN.", ShadowToast.getTextOfLatestToast());
        // A refused login stays on the login tab and leaves IS_LOGGED_IN false.
        assertEquals(5, tab());
        assertFalse(Preferences.getBoolean("IS_LOGGED_IN", false));
    }

    @Test
    public void phoneAndPinRulesShowTheirMessagesOnTheFields() {
        LoginFragment login = toLogin();
        logIn(login, "71234567", "1234");
        // An 8-digit phone shows S424 on the phone field, and the PIN field carries no error.
        assertEquals(activity.getString(R.string.S424), login.phoneLayout.getError().toString());
        assertNull(login.binding.passwordLayout.getError());

        logIn(login, "712345678", "12a4");
        // A PIN with a letter shows S521, and a 3-digit PIN shows S520.
        assertEquals(activity.getString(R.string.S521), login.binding.passwordLayout.getError().toString());
        logIn(login, "712345678", "123");
        assertEquals(activity.getString(R.string.S520), login.binding.passwordLayout.getError().toString());
        idle(500);
        // No session at the server proves none of the three rejected attempts sent a request.
        assertTrue(server.sessions().isEmpty());
        assertEquals(5, tab());
    }

    @Test
    public void pinResetNeedsMatchingPinsThenLogsInWithTheNewOne() throws InterruptedException {
        LoginFragment login = toLogin();
        // The stub sends this account to PIN setup (tab 7) instead of logging it in.
        logIn(login, "722000111", "0000");
        await(() -> shown() instanceof PinSetupFragment);
        assertEquals(7, tab());
        PinSetupFragment reset = (PinSetupFragment) shown();

        reset.pinInput.setText("5678");
        reset.confirmPinInput.setText("5679");
        reset.submitButton.performClick();
        assertEquals(" New and Confirm pin mismatch ... ", ShadowToast.getTextOfLatestToast());
        // After the mismatch the server still holds the old PIN, so nothing was sent.
        assertEquals("0000", server.cashierPin("722000111"));

        reset.confirmPinInput.setText("5678");
        reset.submitButton.performClick();
        // A saved PIN returns the cashier to login, where only the new PIN works.
        await(() -> shown() instanceof LoginFragment);
        assertEquals("5678", server.cashierPin("722000111"));

        logIn((LoginFragment) shown(), "722000111", "5678");
        await(() -> shown() instanceof BluetoothHostFragment);
    }

    @Test
    public void storedLoginRefreshesItsTokenAtTheNextStart() throws InterruptedException {
        loggedIn();
        controller.pause().stop().destroy();
        // H:m has no zero padding, so 9:05 is written "9:5", the same form as the stale value
        // further down.
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH);
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_YEAR, -10);
        Preferences.putString("LAST_USED", minutes.format(tenDaysAgo.getTime()));

        launch();
        await(() -> shown() instanceof BluetoothHostFragment);
        // The start after ten days refreshed the login and rewrote LAST_USED to the current
        // minute.
        assertEquals(minutes.format(Calendar.getInstance().getTime()), Preferences.getString("LAST_USED", ""));
    }

    @Test
    public void refusedOrStaleStoredLoginGoesToRegions() throws InterruptedException {
        loggedIn();
        controller.pause().stop().destroy();
        // The stored token is now refused, so the next start clears IS_LOGGED_IN and shows the
        // regions screen.
        server.expireSessions();
        launch();
        await(() -> shown() instanceof RegionsFragment);
        assertFalse(Preferences.getBoolean("IS_LOGGED_IN", true));

        controller.pause().stop().destroy();
        Preferences.putBoolean("IS_LOGGED_IN", true);
        // A login last used long ago is dropped at start without a server wait: the regions screen
        // is checked right after launch, with tab 3.
        Preferences.putString("LAST_USED", "2020-01-01 9:5");
        launch();
        assertTrue(shown() instanceof RegionsFragment);
        assertEquals(3, tab());
    }

    @Test
    public void terminalGateSkipOpensHome() throws InterruptedException {
        // With the adapter disabled, the terminal host shows WelcomeFragment.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        loggedIn();
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.bt_fragment) instanceof WelcomeFragment);

        // Cleared so the assert below proves the skip menu item itself writes "1".
        Preferences.putString("SKIP_BT", "");
        shadowOf(activity).clickMenuItem(R.id.skip_bluetooth);

        assertEquals("1", Preferences.getString("SKIP_BT", ""));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), home.getComponent().getClassName());
        // Skipping starts HostActivity and finishes this activity.
        assertTrue(activity.isFinishing());
    }
}
