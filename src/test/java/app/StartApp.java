package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytanix.mpos.R;
import com.sytanix.mpos.firebase.MyFirebaseMessagingService;
import com.sytanix.mpos.payment.PaymentWizardTest;
import com.sytanix.mpos.auth.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.PaymentServerStub;
import stubs.terminal.CardTerminalStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app under Robolectric with the server stand-in, from the
 * launcher activity. It prints each screen (visible views with their ids and texts) and writes
 * target/screen.png. The lines of the file that -Dinput names (a named pipe, to type while it runs)
 * drive it like a person at the screen: {@code tap ID} (or the text a view shows), {@code type ID TEXT},
 * {@code back}, {@code push ok} or {@code push fail} (the customer answers the M-Pesa push),
 * {@code pay till AMOUNT PHONE}, {@code pay qr} (the customer pays the till or the mVisa QR),
 * {@code pair} (the card terminal is paired), {@code launch} (the app is opened again),
 * {@code call AMOUNT REFERENCE} (another app asks for a payment), {@code wait SECONDS}, {@code quit}.
 * Activities the app starts are opened in turn; a finished one returns to the one below, with its result
 * when one was asked for. A request for another app (a web page, the settings) is printed and the app
 * waits behind it until {@code back}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Activity called;
    private ShadowActivity.IntentForResult away;   // the request to another app that the app waits behind
    private final Map<Activity, Intent> requests = new HashMap<>();   // activities started for a result

    @Test
    public void start() throws Exception {
        StartTest.installPlayServices();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.sytanix.mpos.firebaseinitprovider");
        PaymentServerStub server = new PaymentServerStub().start(18080);
        android.content.Context ctx = ApplicationProvider.getApplicationContext();
        PaymentWizardTest.speakAppStrings(server, ctx);
        CardTerminalStub terminal = null;
        try {
            String launcher = "com.sytanix.mpos.auth.SplashActivity";
            open(launcher, null);
            settle(3);
            String input = System.getProperty("input");
            BufferedReader in = new BufferedReader(input == null ? new java.io.StringReader("") : new java.io.FileReader(input));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] w = line.trim().split("\\s+", 3);
                String name = w[0].equals("tap") ? line.trim().substring(3).trim() : w.length > 1 ? w[1] : "";
                View v = w[0].equals("tap") || w[0].equals("type") ? find(name) : null;
                switch (w[0]) {
                    case "tap", "type" -> {
                        if (v == null) System.out.println("--- no view " + name + " on the screen");
                        else if (w[0].equals("type")) ((EditText) v).setText(w.length > 2 ? w[2] : "");
                        else tap(v);
                    }
                    case "back" -> {
                        if (away == null) top().onBackPressed();
                        else {   // the other app closes; one asked for a result answers "cancelled"
                            stack.peek().restart();
                            if (away.requestCode >= 0) shadowOf(top()).receiveResult(away.intent, Activity.RESULT_CANCELED, null);
                            stack.peek().resume();
                        }
                        away = null;
                    }
                    case "push" -> push(server, w.length > 1 && w[1].equals("ok"));
                    case "pay" -> pay(server, w);
                    case "pair" -> terminal = new CardTerminalStub(ctx.getString(R.string.target_bt_name) + " 042-417", "00:13:43:0A:1B:2C").start();
                    case "launch" -> {   // the app's screens close; the launcher starts it anew
                        while (!stack.isEmpty()) close(stack.peek());
                        open(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(ctx, launcher));
                    }
                    case "call" -> {   // another app starts the payment screen for a result; the mode key alone marks such a call
                        String payment = "com.sytanix.mpos.payment.flow.PaymentActivity";
                        called = open(payment, new Intent().setClassName(ctx, payment).putExtra(ctx.getString(R.string.amount), w[1])
                                .putExtra(ctx.getString(R.string.reference), w[2]).putExtra(ctx.getString(R.string.S661), ""));
                    }
                    case "wait" -> { }
                    default -> System.out.println("? tap ID|TEXT | type ID TEXT | back | push ok|fail | pay till AMOUNT PHONE | pay qr | pair | launch"
                            + " | call AMOUNT REFERENCE | wait SECONDS | quit");
                }
                settle(w[0].equals("wait") ? Double.parseDouble(w[1]) : 1);
            }
        } finally {
            if (terminal != null) terminal.stop();
            server.stop();
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private Activity open(String activity, Intent intent) throws ClassNotFoundException {
        stack.push(Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup());
        return top();
    }

    /** Ends an activity of the stack (the top one may be behind another app already). */
    private void close(ActivityController<? extends Activity> activity) {
        if (away == null || activity != stack.peek()) activity.pause().stop();
        else away = null;
        List<ActivityController<? extends Activity>> order = List.copyOf(stack);
        int below = order.indexOf(activity) + 1;
        stack.remove(activity);
        Intent request = requests.remove(activity.get());
        if (request != null && below < order.size())   // the activity that asked for the result gets it
            shadowOf(order.get(below).get()).receiveResult(request, shadowOf(activity.get()).getResultCode(), shadowOf(activity.get()).getResultIntent());
        activity.destroy();
    }

    /** A finger's touch: a view that takes no clicks passes it to its nearest parent that does (a list, to its item). */
    private static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View p) {
            if (p instanceof AdapterView<?> list) {
                int i = list.getPositionForView(v);
                list.performItemClick(v, i, list.getItemIdAtPosition(i));
                return;
            }
            v = p;
        }
        v.performClick();
    }

    /**
     * The customer pays the logged-in cashier's till from a phone, or scans the mVisa QR on the screen
     * (EMV tags of two digits and a two-digit length; tag 54 is the amount) and pays the newest unpaid mVisa transaction.
     */
    private void pay(PaymentServerStub server, String[] w) throws Exception {
        if (w.length > 2 && w[1].equals("till")) {
            String[] a = w[2].split("\\s+");
            String till = server.cashier(server.sessions().get(server.sessions().size() - 1).phone()).mpesaTill;
            System.out.println("--- the customer paid till " + till + "; M-Pesa code: " + server.payTill(till, a[1], Double.parseDouble(a[0])));
        } else if (find("qrCode") instanceof ImageView v && v.getDrawable() instanceof BitmapDrawable d) {
            int width = d.getBitmap().getWidth(), height = d.getBitmap().getHeight();
            int[] pixels = new int[width * height];
            d.getBitmap().getPixels(pixels, 0, width, 0, 0, width, height);
            String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
            double amount = 0;
            for (int i = 0, n = 0; i + 4 <= qr.length(); i += 4 + n) {
                n = Integer.parseInt(qr.substring(i + 2, i + 4));
                if (qr.startsWith("54", i)) amount = Double.parseDouble(qr.substring(i + 4, i + 4 + n));
            }
            PaymentServerStub.Txn txn = server.transactions().stream()
                    .filter(t -> "MVISA".equals(t.method) && "pending".equals(t.status)).reduce((a, b) -> b).orElseThrow();
            server.payMvisa(txn.id, amount);
            System.out.println("--- the customer paid " + amount + " for mVisa " + txn.id);
        } else {
            System.out.println("--- no mVisa QR on the screen");
        }
    }

    /** The customer answers the newest M-Pesa push; the FCM host hands its result to the app. */
    private static void push(PaymentServerStub server, boolean ok) {
        PaymentServerStub.Txn txn = server.transactions().stream()
                .filter(t -> "MPESA".equals(t.method) && "pending".equals(t.status)).reduce((a, b) -> b).orElseThrow();
        Map<String, String> data = server.completeMpesaPush(txn.id, ok);
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("mpos@fcm.googleapis.com").setData(data).build());
    }

    /** Lets the app run for a while, follows started and finished activities, prints the screen. */
    private void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(top().getPackageName())) {
                open(next.intent.getComponent().getClassName(), next.intent);
                if (next.requestCode >= 0) requests.put(top(), next.intent);
            } else if (next != null) {
                System.out.println("--- asks another app: " + next.intent.getAction() + " " + next.intent.getData() + " (back returns to the app)");
                if (away == null) stack.peek().pause().stop();
                away = next;
            }
            for (ActivityController<? extends Activity> c : List.copyOf(stack)) {
                if (stack.size() == 1 || !c.get().isFinishing()) continue;
                int code = shadowOf(c.get()).getResultCode();
                Intent result = shadowOf(c.get()).getResultIntent();
                if (c.get() == called) System.out.println("--- the calling app receives " + (code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED
                        ? "RESULT_CANCELED" : code) + ", extras " + (result == null ? null : result.getExtras()));
                close(c);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        print();
    }

    /** The shown view with this id, else the shown view with this text, in the open dialog first; null if none. */
    private View find(String name) {
        Activity a = top();
        if (name.isEmpty()) return null;
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View screen = a.getWindow().getDecorView(), dialog = d != null && d.isShowing() ? d.getWindow().getDecorView() : screen;
        View v = showing(dialog, id, null);
        if (v == null) v = showing(screen, id, null);
        if (v == null) v = showing(dialog, 0, name);
        if (v == null) v = showing(screen, 0, name);
        return v != null || id == 0 ? v : a.findViewById(id);   // a closed drawer's item is found by its id
    }

    private static View showing(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (id != 0 && v.getId() == id || text != null && v instanceof TextView t && text.contentEquals(t.getText())) return v;
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) {
            View f = showing(g.getChildAt(i), id, text);
            if (f != null) return f;
        }
        return null;
    }

    private void print() throws Exception {
        Activity a = top();
        System.out.println("=== " + a.getClass().getName() + " (" + a.getTitle() + ")");
        View root = a.getWindow().getDecorView();
        dump(root, "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("--- dialog");
            dump(d.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2340);
            Bitmap bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screen.png");
            try (FileOutputStream f = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
            System.out.println("--- picture: " + out.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("--- no picture on this machine: " + e);
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView t && t.getText() != null && t.getText().length() > 0 ? " \"" + t.getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + " " + id + text + (v.isSelected() ? " (selected)" : ""));
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }

    private static String safeName(View v) {
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
