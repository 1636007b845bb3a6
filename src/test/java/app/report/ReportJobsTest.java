/*
 * Opens the transaction report inside ActivityHost under Robolectric and checks it against a local
 * HTTP server that holds the seeded transactions. Each test logs in through MainRepository so a
 * real token and profile are stored, and seeds two transactions for today, one for yesterday and
 * one from three days back. Because the default view shows only today, most tests first wait for
 * two rows. The tests then drive the list, period sheet, tabs, row actions and swipe refresh, and
 * compare rows, toasts and the server's recorded reversals and receipts. Server answers take real
 * time, so waitFor polls while advancing the main looper.
 */
package app.report;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sytanix.mpos.R;
import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.host.ActivityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.login.LaViewModel;
import app.login.LoginHandler;
import app.util.DateUtils;
import app.util.Preferences;
import kotlin.Unit;
import stubs.server.PaymentServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The transaction report as the drawer opens it: host.ActivityHost with TransactionReportFragment. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * The cashier used for login and as owner of every seeded transaction.
     */
    static final String PHONE = "254712345678";
    final Context ctx = ApplicationProvider.getApplicationContext();
    /**
     * Taken once per test instance; "today + time" builds the yyyy-MM-dd HH:mm:ss strings the
     * server is given.
     */
    final LocalDate today = LocalDate.now();
    PaymentServerStub server;
    ActivityHost host;
    /**
     * Ids the server returned for today's card and mobile-money transactions, used to check
     * refunds and receipts.
     */
    String card, mpesa;

    @Before
    public void setUp() throws Exception {
        server = new PaymentServerStub().start(18080);
        login(PHONE, "1234");
        // Card at 09:15 and mobile money at 14:05 today: newest first puts the 14:05 row at index
        // 0 and the card at index 1.
        card = server.addTransaction(PHONE, today + " 09:15:00", 1250, "KES", "411111******1111", "CARD", "success");
        mpesa = server.addTransaction(PHONE, today + " 14:05:00", 300, "KES", "254700111222", "MPESA", "success");
        // Yesterday's and the three-day-old rows fall outside the default range; yesterday's shows
        // only once that period is chosen.
        server.addTransaction(PHONE, today.minusDays(1) + " 18:30:00", 75.5, "KES", "522222******2222", "CARD", "success");
        server.addTransaction(PHONE, today.minusDays(3) + " 10:00:00", 40, "KES", "254700333444", "MPESA", "success");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void listsTodaysTransactionsGroupedUnderTodayAndSwipeReloads() throws Exception {
        RecyclerView list = open().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        // newest first; one "today" header for the day
        assertEquals(ctx.getString(R.string.txt_today), text(list, 0, R.id.txt_date_transactions_list));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txt_date_transactions_list).getVisibility());
        assertEquals("2:05 PM", text(list, 0, R.id.txt_time_transactions_list));
        assertEquals("254700111222", text(list, 0, R.id.txt_account_transactions_list));
        // 1250 is shown with a grouping comma and two decimals.
        assertEquals("KES 1,250.00", text(list, 1, R.id.txt_amount_transactions_list));

        // Two later rows are added; after the reload the 17:00 one leads the list and 0.5 reads
        // KES 0.50.
        server.addTransaction(PHONE, today + " 16:00:00", 10, "KES", "411111******1111", "CARD", "success");
        server.addTransaction(PHONE, today + " 17:00:00", 0.5, "KES", "411111******1111", "CARD", "success");
        // Calls the refresh listener directly rather than simulating the swipe gesture.
        refreshListener(list).onRefresh();
        waitFor(() -> "5:00 PM".equals(text(list, 0, R.id.txt_time_transactions_list)));
        assertEquals("KES 0.50", text(list, 0, R.id.txt_amount_transactions_list));
    }

    @Test
    public void noTransactionsShowsTheTitleView() throws Exception {
        // A second login as a phone with no seeded transactions replaces the stored token and
        // profile.
        login("254722000111", "0000");
        open();
        TextView title = host.findViewById(R.id.title_tv);
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) host.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void periodSheetSetsRangeRetitlesAndReloads() throws Exception {
        RecyclerView list = open().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        host.findViewById(R.id.time_period_icon).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.yesterday).performClick();
        // Choosing yesterday leaves only the 18:30 row of the previous day.
        waitFor(() -> list.getChildCount() == 1);
        // The menu title changes to the resource given by raw id, and the row header shows
        // yesterday in day-month form.
        assertEquals(ctx.getString(2131952343), fragment().getTimeMenu().findItem(R.id.time_period).getTitle().toString());
        // java.sql.Date.valueOf turns the LocalDate into a Date at local midnight for the
        // formatter.
        assertEquals(DateUtils.dayMonthFormat.format(java.sql.Date.valueOf(today.minusDays(1))),
                text(list, 0, R.id.txt_date_transactions_list));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void customRangeIsLimitedToTheLastFourMonths() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's clock starts in 1970 here
        RecyclerView list = open().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        host.findViewById(R.id.time_period_icon).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom).performClick();
        idle();
        Dialog range = fragment().customDateDialog.getDialog();
        CalendarView calendar = range.findViewById(R.id.date_picker);
        Calendar min = Calendar.getInstance();
        min.add(Calendar.MONTH, -4);
        // Compared at formatDate's granularity, so the milliseconds between the two clock reads do
        // not matter; the minimum is four calendar months back and the maximum is today.
        assertEquals(DateUtils.formatDate(min.getTime()), DateUtils.formatDate(new java.util.Date(calendar.getMinDate())));
        assertEquals(DateUtils.formatDate(new java.util.Date()), DateUtils.formatDate(new java.util.Date(calendar.getMaxDate())));
        // Applying the untouched picker sets fromDate to today and retitles the menu, and the list
        // reloads to today's two rows.
        range.findViewById(R.id.apply).performClick();
        idle();
        assertEquals(ctx.getString(2131952176), fragment().getTimeMenu().findItem(R.id.time_period).getTitle().toString());
        assertEquals(DateUtils.formatDate(new java.util.Date()), fragment().fromDate);
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void tabsFilterByPaymentMethod() throws Exception {
        RecyclerView list = open().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        // Tab 1 keeps only the card row, whose account starts with 4.
        tabs.getTabAt(1).view.performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("411111******1111", text(list, 0, R.id.txt_account_transactions_list));
        // In the billing country, accounts not starting with 4 or 5 are mobile money payments.
        tabs.getTabAt(3).view.performClick();
        waitFor(() -> "254700111222".equals(text(list, 0, R.id.txt_account_transactions_list)));
        assertEquals(1, list.getChildCount());
        tabs.getTabAt(0).view.performClick();
        waitFor(() -> list.getChildCount() == 2);
        // one header for the day again, on its first row
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txt_date_transactions_list).getVisibility());
    }

    @Test
    public void mvisaAndMpesaTabsOnlyWhenTheProfileHasThem() throws Exception {
        // The profile stored at login yields four tabs.
        assertEquals(4, ((TabLayout) open().findViewById(R.id.tab_layout)).getTabCount());
        // Each open() builds a fresh host that reads the profile again, so the previous one is
        // finished first.
        host.finish();
        // Billing country, no QR merchant ID, MP_ALLOWED 1: three tabs, the third labelled by the
        // raw-id string, with the view pager holding as many pages.
        profile(ctx.getString(R.string.billing), "", 1);
        TabLayout tabs = open().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(ctx.getString(2131952084), tabs.getTabAt(2).getText().toString());
        assertEquals(3, ((ViewPager2) host.findViewById(R.id.view_pager)).getAdapter().getItemCount());
        host.finish();
        // Another country with a QR merchant ID set leaves two tabs.
        profile(ctx.getString(R.string.country_Uganda), "4000123456789010", 1);
        assertEquals(2, ((TabLayout) open().findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void refundReachesTheServerAndShowsItsAnswer() throws Exception {
        RecyclerView list = open().findViewById(R.id.recycler_view);
        // Row 1 is the 09:15 card transaction.
        rowAction(list, 1, R.id.txt_action_refund);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> server.reversals().size() == 1);
        assertEquals(card, server.reversals().get(0).txnId());
        // The server records the amount as the string 1250.0, then the toast repeats the server's
        // own answer text.
        assertEquals("1250.0", server.reversals().get(0).amount());
        waitFor(() -> ("Transaction " + card + " reversed").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("reversed", server.transaction(card).status);
    }

    @Test
    public void refundTheServerRefusesShowsItsAnswerAsError() throws Exception {
        // Already reversed on the server before the refund is tried.
        server.transaction(card).status = "reversed";
        RecyclerView list = open().findViewById(R.id.recycler_view);
        rowAction(list, 1, R.id.txt_action_refund);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        // The raw-id string is prefixed to the server's refusal text, and no reversal may be
        // recorded.
        String expected = ctx.getString(2131952018) + "Transaction " + card + " is already reversed";
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.reversals().size());
    }

    @Test
    public void emailReceiptReachesTheServer() throws Exception {
        RecyclerView list = open().findViewById(R.id.recycler_view);
        // Row 0 is the 14:05 mobile-money transaction.
        rowAction(list, 0, R.id.txt_action_email);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.emailText)).setText(" amina@example.com ");
        dialog.findViewById(R.id.addBtn).performClick();
        waitFor(() -> server.receipts().size() == 1);
        assertEquals(mpesa, server.receipts().get(0).txnId());
        // The address was typed with surrounding spaces; the server must receive it trimmed.
        assertEquals("amina@example.com", server.receipts().get(0).contact());
        waitFor(() -> ("Receipt for " + mpesa + " sent to amina@example.com").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsReceiptReachesTheServer() throws Exception {
        RecyclerView list = open().findViewById(R.id.recycler_view);
        // Row 1, the card transaction, this time with an SMS receipt to a phone number.
        rowAction(list, 1, R.id.txt_action_sms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.smsText)).setText("254700999888");
        dialog.findViewById(R.id.addBtn).performClick();
        waitFor(() -> server.receipts().size() == 1);
        assertEquals(card, server.receipts().get(0).txnId());
        assertEquals("254700999888", server.receipts().get(0).contact());
    }

    @Test
    public void expiredSessionShowsTheFailureAndHidesTheList() throws Exception {
        server.expireSessions();
        open();
        // The expected toast text starts with a space.
        waitFor(() -> " Failed to get report".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the title view shows and the list is hidden.
        assertEquals(View.VISIBLE, host.findViewById(R.id.title_tv).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void afterRotationAFailedReloadShowsTheFailure() throws Exception {
        // Recreated right after setup, so the reload below goes through the recreated fragment's
        // listener.
        host = Robolectric.buildActivity(ActivityHost.class).setup().recreate().get();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        server.expireSessions();
        refreshListener(list).onRefresh();
        waitFor(() -> " Failed to get report".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    ActivityHost open() {
        // Replaces the host field, which helpers such as fragment() read.
        host = Robolectric.buildActivity(ActivityHost.class).setup().get();
        idle();
        return host;
    }

    TransactionReportFragment fragment() {
        // Takes the first fragment in the host's manager as the report.
        return (TransactionReportFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    void profile(String country, String mvisa, int mpesa) {
        Preferences.putString("COUNTRY", country);
        Preferences.putString("MVISA", mvisa);
        Preferences.putString("MCC", "5411");
        // The int flag is written straight through the shared preferences and committed at once.
        Preferences.getPreferences().edit().putInt("MP_ALLOWED", mpesa).commit();
    }

    /** Taps a row open, then one of its actions. */
    void rowAction(RecyclerView list, int row, int action) throws Exception {
        // The tap expands the row; the action views are only clickable once
        // layout_actions_transactions is visible, and the final idle lets the action's dialog
        // appear.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(row).performClick();
        waitFor(() -> list.getChildAt(row).findViewById(R.id.layout_actions_transactions).getVisibility() == View.VISIBLE);
        list.getChildAt(row).findViewById(action).performClick();
        idle();
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static SwipeRefreshLayout.OnRefreshListener refreshListener(View inSwipe) throws Exception {
        View v = inSwipe;
        while (!(v instanceof SwipeRefreshLayout)) v = (View) v.getParent();
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(v);
    }

    static void idle() {
        // Advances the main looper clock 50 ms and runs whatever falls due, so delayed posts also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s of wall time, idling on each pass.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Logs in as the login screen does: the app stores the signed token and the cashier's profile. */
    void login(String phone, String pin) throws Exception {
        // Clearing the token first makes the wait below see only the token this login stores.
        Preferences.putString("token", "");
        new MainRepository().loginUsers(phone, pin, "dev", 0, ctx.getString(R.string.billing),
                new LoginHandler(phone, ctx, () -> { }, new LaViewModel()), m -> Unit.INSTANCE, () -> Unit.INSTANCE);
        waitFor(() -> !Preferences.getString("token", "").isEmpty());
    }
}
