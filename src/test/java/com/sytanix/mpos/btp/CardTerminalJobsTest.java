/*
 * Runs BluetoothTerminalService and the screens that use it against CardTerminalStub, which
 * answers over Bluetooth, and PaymentServerStub on port 18080. setUp installs the services
 * package, grants the Bluetooth permissions, starts the terminal and collects every
 * bt_after_connect status into progress. Tests then log in, start the service or open the gate or
 * payment screen, and connect. await polls a condition while idling the main looper; awaitStop
 * advances the looper until the service throws on its date pattern. Everything a test builds or
 * registers goes into cleanUp, which tearDown runs before unregistering progressReceiver and
 * stopping the server.
 */
package com.sytanix.mpos.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sytanix.mpos.R;
import com.sytanix.mpos.auth.SplashActivity;
import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.payment.flow.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.login.LaViewModel;
import app.login.LoginHandler;
import app.payment.card.CardPaymentFragment;
import app.util.Preferences;
import kotlin.Unit;
import stubs.server.PaymentServerStub;
import stubs.terminal.CardTerminalStub;

/**
 * The card terminal (issue 9): the Bluetooth link, connecting from the setup gate, a card charge
 * up to the terminal's reset command, the payment screen's answers to the service's broadcasts.
 * A run stops at the terminal's opening message, the first reply the service must recognise by a
 * hidden string: the status word 2131951758 has no real value, so the service takes it for an
 * error, shows it on the terminal, and then names the log file it asks for with the hidden date
 * pattern 2131951891, which throws.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTerminalJobsTest {
    /**
     * The command the charge test waits for on the terminal before it reads the server's
     * transactions.
     */
    static final String RESET = "D0000000";
    /** What the service shows on the terminal for the opening status word 90 00 (display, P1 0, "9000"). */
    static final String SHOW_9000 = "D20100010439303030";

    Context ctx;
    PaymentServerStub server;
    CardTerminalStub terminal;
    /**
     * Status codes from every bt_after_connect broadcast, in arrival order; a broadcast without
     * the status extra adds -1. Tests compare whole lists, such as List.of(2, 3) after a connect.
     */
    final List<Integer> progress = new ArrayList<>();
    /**
     * Undo actions, run in list order at teardown. openGate and openCardStep insert at index 0, so
     * their activities are destroyed before services and receivers. Tests that call
     * remove(0).run() close that screen early.
     */
    final List<Runnable> cleanUp = new ArrayList<>();
    final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            progress.add(i.getIntExtra(BluetoothTerminalService.status, -1));
        }
    };

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        PackageInfo gms = new PackageInfo();   // Play services is part of the device
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(Integer.MAX_VALUE);
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        // This package carries no signatures, unlike the ones StartTest installs.
        shadowOf(ctx.getPackageManager()).installPackage(gms);
        // Granted up front so the service and the gate can reach the shadow adapter.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The stub's name is the target_bt_name resource plus a suffix. Its device field is what
        // tests pass to the service and compare names against.
        terminal = new CardTerminalStub(ctx.getString(R.string.target_bt_name) + " 042-417", "00:13:43:0A:1B:2C").start();
        // Registered before any test step, so the very first status broadcast lands in progress.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(progressReceiver, new IntentFilter(BluetoothTerminalService.bt_after_connect));
    }

    @After
    public void tearDown() {   // LocalBroadcastManager outlives the test's application: unregister everything
        terminal.stop();
        cleanUp.forEach(Runnable::run);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(progressReceiver);
        // server is only assigned by login, so it stays null in tests that never log in.
        if (server != null) server.stop();
    }

    @Test
    public void linkCarriesFramesBothWaysAndReportsState() {
        // A null intent builds the service as though started without extras.
        BluetoothTerminalService service = service(null);
        connect(terminal);
        // After the connect, SHOW_9000 is the only command the terminal has received, and every
        // frame it got parsed.
        assertEquals(List.of(SHOW_9000), terminal.commands());
        assertTrue(terminal.badFrames().isEmpty());
        // The link's state number matches the last broadcast status: 3 while linked, 4 once the
        // terminal goes away.
        assertEquals(3, service.cmdObj.btService.getState());
        assertEquals(List.of(2, 3), progress);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted while linked and removed when the link drops.
        assertEquals(1, shadowOf(nm).size());

        terminal.stop();
        // Loss of the link is noticed asynchronously, so the test polls for status 4 instead of
        // asserting at once.
        await(() -> progress.contains(4));
        assertEquals(4, service.cmdObj.btService.getState());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void setupGateListsTerminalAndConnectsByItself() {
        ActivityController<SplashActivity> c = openGate();
        SplashActivity a = c.get();
        // The gate starts the service itself; handing that same intent to service() runs it as the
        // system would.
        Intent started = shadowOf((Application) ctx).getNextStartedService();
        assertEquals(BluetoothTerminalService.class.getName(), started.getComponent().getClassName());
        service(started);

        BtConnectionFragment gate = (BtConnectionFragment) a.getSupportFragmentManager().findFragmentById(R.id.bt_fragment);
        RecyclerView list = gate.getView().findViewById(R.id.rv);
        // Without a measure and layout pass, the list has no child views, and getChildAt(0) below
        // would have nothing to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(terminal.device.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.radiobtn_bluetooth_device_name)).getText().toString());

        awaitStop();   // a single terminal connects by itself after 100 ms
        await(() -> terminal.commands().contains(SHOW_9000));
        assertEquals(List.of(SHOW_9000), terminal.commands());
        assertTrue(gate.ringProgressDialog.isShowing());
        // The expected dialog text is the string with this numeric resource id, compared as it
        // stands.
        assertEquals(ctx.getString(2131951655), shadowOf(gate.ringProgressDialog).getMessage().toString());
        assertEquals(List.of(2, 3), progress);

        // the terminal asks to restart, the retry waits 15 s, and the cashier leaves the screen meanwhile
        send(new Intent(BluetoothTerminalService.bt_after_connect).putExtra(BluetoothTerminalService.status, 2)
                .putExtra(BluetoothTerminalService.message, ctx.getString(R.string.please_wait)));
        // Status 5 arriving after status 2 replaces the dialog's message with reboot_message.
        send(new Intent(BluetoothTerminalService.bt_after_connect).putExtra(BluetoothTerminalService.status, 5));
        assertEquals(ctx.getString(R.string.reboot_message), shadowOf(gate.ringProgressDialog).getMessage().toString());
        // Index 0 holds the gate activity's destroy, because openGate inserted it there. Sixteen
        // seconds then pass, one more than the retry's 15, so the retry fires after the screen is
        // gone.
        cleanUp.remove(0).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    }

    @Test
    public void gateWithNoTerminalPairedHearsEachNoticeOnceAndOpensBluetoothSettings() {
        // With the terminal stopped, the only bonded device is the one named "Headset".
        terminal.stop();
        CardTerminalStub headset = new CardTerminalStub("Headset", "00:13:43:0A:1B:2D");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(headset.device));
        // Two pause and resume rounds come before the notice. Exactly one matching dialog must
        // appear afterwards, so resuming must not leave a second receiver registered.
        ActivityController<SplashActivity> c = openGate().pause().resume().pause().resume();
        BtConnectionFragment gate = (BtConnectionFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.bt_fragment);

        send(new Intent(BluetoothTerminalService.bt_after_connect).putExtra(BluetoothTerminalService.status, 6)
                .putExtra(BluetoothTerminalService.message, "Battery low"));
        // Counts every shown dialog whose message equals the notice, so a duplicate receiver would
        // show up as a second match.
        List<Dialog> low = ShadowDialog.getShownDialogs().stream()
                .filter(d -> "Battery low".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).toList();
        assertEquals(1, low.size());
        ((AlertDialog) low.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the low-battery dialog is acknowledged, the action button leads to the system
        // Bluetooth settings after three seconds of looper time.
        gate.binding.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("com.android.settings.bluetooth.BluetoothSettings", shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardChargeReachesServerDatabaseAndTerminal() {
        // The order matters: login starts the server and stores a token, the service then links to
        // the terminal, and the ready flag and currency are set before the payment screen opens.
        login();
        BluetoothTerminalService service = service(null);
        connect(terminal);
        Preferences.putString("SKIP_BT", "0");   // what the gate stores once the terminal is ready
        Preferences.putString("COUNTRY_CURRENCY", "KES");
        PaymentActivity a = openCardStep("150");

        // The RESET command and the CARD transaction arrive independently, so both are waited for
        // together.
        await(() -> terminal.commands().contains(RESET) && server.transactions().stream().anyMatch(t -> "CARD".equals(t.method)));
        PaymentServerStub.Txn txn = server.transactions().stream().filter(t -> "CARD".equals(t.method)).findFirst().get();
        // The local row is written asynchronously under the server's transaction id, so it is
        // polled for as well.
        await(() -> new CardTxn(ctx).getTxn(txn.id) != null);
        CardTxn row = new CardTxn(ctx).getTxn(txn.id);
        // The "150" passed to openCardStep is stored as the amount 150.0.
        assertEquals(150.0, row.amount, 0);
        assertEquals("KES", row.currency);
        assertEquals(ctx.getString(2131951909), row.status);
        // The service keeps the server's transaction id in preferences under TXNSESSIONID.
        assertEquals(txn.id, Preferences.getPreferences().getString(BluetoothTerminalService.TXNSESSIONID, ""));
        assertTrue(service.startTxnRequested);
        assertTrue(current(a) instanceof CardPaymentFragment);
    }

    @Test
    public void paymentScreenAnswersEachServiceBroadcast() {
        login();
        Preferences.putString("SKIP_BT", "0");
        Preferences.putString("COUNTRY_CURRENCY", "KES");
        PaymentActivity a = openCardStep("150");
        CardPaymentFragment card = (CardPaymentFragment) current(a);

        // No service runs in this test; each broadcast is sent directly, as the service would send
        // it. A discount of "15.00" gives a confirmation dialog whose positive button reads the
        // yes string.
        send(new Intent(BluetoothTerminalService.discountAlert).putExtra(BluetoothTerminalService.AMOUNT, "15.00"));
        assertEquals(ctx.getString(R.string.yes), ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // The message starts with confirm_amount_description and contains the currency code
        // followed by the amount, "KES 15.00".
        assertDialog(R.string.confirm_amount_description, "KES 15.00");
        send(new Intent(BluetoothTerminalService.partialAuth).putExtra(BluetoothTerminalService.AMOUNT, "120.0"));
        assertDialog(R.string.partial_auth_description, "KES 120.0");
        send(new Intent(BluetoothTerminalService.networkStatus).putExtra(BluetoothTerminalService.message, "No network"));
        // Passing 0 skips the prefix check, so only the message text is matched.
        assertDialog(0, "No network");
        send(new Intent(BluetoothTerminalService.authFailed).putExtra(BluetoothTerminalService.message, "Session expired"));
        assertDialog(0, "Session expired");
        send(new Intent(BluetoothTerminalService.bt_after_connect).putExtra(BluetoothTerminalService.status, 5)
                .putExtra(BluetoothTerminalService.message, "Terminal not reachable"));
        assertDialog(0, "Terminal not reachable");
        send(new Intent(BluetoothTerminalService.txnStatus).putExtra(BluetoothTerminalService.status, ctx.getString(2131951728)));
        // Passing "" always matches, so this call checks only that the message starts with
        // card_declined.
        assertDialog(R.string.card_declined, "");

        // signatureAlert switches the screen to signature mode. The charge button is relabelled
        // clear-all and disabled, the pad becomes visible, and the transaction id is kept as the
        // signature file name.
        send(new Intent(BluetoothTerminalService.signatureAlert).putExtra(BluetoothTerminalService.txnId, "T-77"));
        Button charge = a.findViewById(R.id.chargeCard);
        assertEquals(ctx.getString(R.string.action_clear_all), charge.getText().toString());
        assertFalse(charge.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.signature_pad).getVisibility());
        assertTrue(card.signatureMode);
        assertEquals("T-77", card.signatureFileName);

        card.showMessageDialog(ctx.getString(R.string.signature_saved_message), "", false);   // no OK button: not cancelable
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void cardStepShownAgainChargesOnceAndLeavesNoReceivers() {
        login();
        Preferences.putString("SKIP_BT", "0");
        Preferences.putString("COUNTRY_CURRENCY", "KES");
        // Registered before the screen opens, so the first TXN_INIT is counted.
        List<Intent> requests = heard(BluetoothTerminalService.TXN_INIT);
        PaymentActivity a = openCardStep("150");
        a.showStep(1);   // as after a new login; back returns to the card step
        idle();
        a.onBackPressed();
        idle();
        assertTrue(current(a) instanceof CardPaymentFragment);
        // Showing the card step a second time must not send another TXN_INIT.
        assertEquals(1, requests.size());
        cleanUp.remove(0).run();   // the payment screen closes: none of its receivers may answer now
        // The test passes if this discount alert reaches no receiver of the closed screen and
        // nothing throws.
        send(new Intent(BluetoothTerminalService.discountAlert).putExtra(BluetoothTerminalService.AMOUNT, "15.00"));
    }

    /** A swiped 150.00 approved for 120.0 asks the merchant; a discount answered after the E4 data went out is captured. */
    @Test
    public void partialSwipeApprovalAndLateDiscountAnswer() {
        BluetoothTerminalService service = service(null);
        // The fields are set directly instead of through a charge. "15000" in minor units with two
        // decimals is the 150.00 of the Javadoc.
        service.amountStr = "15000";
        service.currency = "KES";
        service.entryMode = "";
        List<Intent> asked = heard(BluetoothTerminalService.partialAuth);
        TxnResponse2.TxnData d = new TxnResponse2.TxnData();
        d.code = ctx.getString(2131951738);
        d.amount = "120.0";
        service.completeSwipeTxn(d);
        idle();
        // Exactly one partialAuth broadcast is sent, carrying the approved amount unchanged.
        assertEquals(List.of("120.0"), asked.stream().map(i -> i.getStringExtra(BluetoothTerminalService.AMOUNT)).toList());

        send(new Intent(BluetoothTerminalService.acceptDiscount));   // e4Data is null here
        // No connect happened in this test, so the single 3 comes from the service handling
        // acceptDiscount.
        assertEquals(List.of(3), progress);   // the capture is under way
    }

    // ---- helpers ----

    /** The gate's connect request as BtConnectionFragment broadcasts it; waits until the run stops at the terminal's opening message. */
    void connect(CardTerminalStub t) {
        // The same broadcast the gate sends, with the chosen device as its extra.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(BluetoothTerminalService.CONNECT)
                .putExtra(BluetoothTerminalService.btDevicePasseable, t.device));
        awaitStop();
        // The looper has already halted, but the opening command may not have reached the stub
        // yet, so it is polled for separately.
        await(() -> t.commands().contains(SHOW_9000));
    }

    /** The service started as Android would start it for the app. */
    BluetoothTerminalService service(Intent started) {
        // create followed by startCommand with flags 0 and start id 1 matches a first start by the
        // system; destroy is queued for teardown.
        ServiceController<BluetoothTerminalService> c = Robolectric.buildService(BluetoothTerminalService.class, started).create().startCommand(0, 1);
        cleanUp.add(c::destroy);
        return c.get();
    }

    /** Lets time pass until the service throws on the hidden date pattern 2131951891 (getLogs, after showing the opening status word as an error). */
    static void awaitStop() {
        // Same ten-second wall-clock limit as await.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try {
                // Each pass advances 20 ms of virtual time, then sleeps 20 ms of real time so the
                // stub's threads can answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } catch (IllegalArgumentException stop) {
                // Only an IllegalArgumentException ends the wait, and only with this message; any
                // other exception propagates and fails the test.
                assertTrue(stop.getMessage(), stop.getMessage().startsWith("Illegal pattern character"));
                // The first stack frame from the service class must be getLogs, so the same error
                // thrown anywhere else in the service fails the test.
                assertEquals("getLogs", java.util.Arrays.stream(stop.getStackTrace())
                        .filter(f -> f.getClassName().equals(BluetoothTerminalService.class.getName())).findFirst().get().getMethodName());
                return;
            }
            if (System.currentTimeMillis() > end) fail("timed out");
            sleep(20);
        }
    }

    /** Every local broadcast of this action from now on, until the test ends. */
    List<Intent> heard(String action) {
        List<Intent> heard = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { heard.add(i); }
        };
        LocalBroadcastManager.getInstance(ctx).registerReceiver(r, new IntentFilter(action));
        // The receiver stays registered until teardown, so the returned list keeps growing.
        cleanUp.add(() -> LocalBroadcastManager.getInstance(ctx).unregisterReceiver(r));
        return heard;
    }

    /** A logged-in cashier opens the app: the terminal gate with the paired devices. */
    ActivityController<SplashActivity> openGate() {
        login();
        Preferences.putBoolean("IS_LOGGED_IN", true);
        // The pattern writes unpadded hours and minutes; for example, 9 hours and 5 minutes print
        // as "9:5".
        Preferences.putString("LAST_USED", new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH).format(new Date()));
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // Inserted first, so this activity is destroyed before any service started later.
        cleanUp.add(0, c::destroy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The gate fragment can appear after the one-second advance, so it is polled for.
        await(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.bt_fragment) instanceof BtConnectionFragment);
        return c;
    }

    void login() {
        server = new PaymentServerStub().start(18080);
        // Clearing the token makes the await below wait for the token from this login, not a
        // leftover one.
        Preferences.putString("token", "");
        // The callbacks do nothing; the test watches only the stored token.
        new MainRepository().loginUsers("254712345678", "1234", "test-device", 0, ctx.getString(R.string.billing),
                new LoginHandler("254712345678", ctx, () -> { }, new LaViewModel()), m -> Unit.INSTANCE, () -> Unit.INSTANCE);
        await(() -> !Preferences.getString("token", "").isEmpty());
        Preferences.putString("selected_pay", "KES");
    }

    /** The calculator's charge: the payment screen for the amount, then the card row. */
    PaymentActivity openCardStep(String amount) {
        // The amount and the reference "R-9" go in under keys taken from string resources.
        Intent i = new Intent(ctx, PaymentActivity.class).putExtra(ctx.getString(2131952010), amount).putExtra(ctx.getString(2131952011), "R-9");
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class, i).setup();
        cleanUp.add(0, c::destroy);
        PaymentActivity a = c.get();
        idle();
        // Clicking the card row brings up CardPaymentFragment.
        a.findViewById(R.id.rvCardPayment).performClick();
        idle();
        return a;
    }

    void send(Intent i) {
        // LocalBroadcastManager delivers on the main looper, so the idle below runs the receivers
        // before send returns.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
        idle();
    }

    /**
     * A messageStart of 0 skips the prefix check, and "" as contains matches any message. The
     * dialog is dismissed afterwards so it doesn't stay shown under the next one.
     */
    static void assertDialog(int messageStart, String contains) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        if (messageStart != 0) assertTrue(message, message.startsWith(d.getContext().getString(messageStart)));
        assertTrue(message, message.contains(contains));
        d.dismiss();
    }

    static androidx.fragment.app.Fragment current(PaymentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long ms) {
        // An interrupt becomes a RuntimeException, so helper signatures need no throws clause.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    /**
     * The condition is checked before each idle and sleep; after ten seconds of wall-clock time
     * the test fails.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            sleep(20);
        }
    }
}
