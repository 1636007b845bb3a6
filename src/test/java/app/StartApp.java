package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sytanix.mpos.firebase.MyFirebaseMessagingService;
import com.sytanix.mpos.payment.PaymentWizardTest;
import com.sytanix.mpos.auth.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import stubs.server.PaymentServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app under Robolectric with the server stand-in, from the
 * launcher activity. It prints each screen (visible views with their ids and texts) and writes
 * target/screen.png. The lines of the file that -Dinput names (a named pipe, to type while it runs)
 * drive it like a person at the screen: {@code tap ID}, {@code type ID TEXT}, {@code back},
 * {@code push ok} or {@code push fail} (the customer answers the M-Pesa push), {@code wait SECONDS},
 * {@code quit}.
 * Activities the app starts are opened in turn; a finished one returns to the one below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StartTest.installPlayServices();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.sytanix.mpos.firebaseinitprovider");
        PaymentServerStub server = new PaymentServerStub().start(18080);
        PaymentWizardTest.speakAppStrings(server, ApplicationProvider.getApplicationContext());
        try {
            Class<? extends Activity> launcher = Class.forName("com.sytanix.mpos.auth.SplashActivity").asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(launcher).setup().get());
            settle(3);
            String input = System.getProperty("input");
            BufferedReader in = new BufferedReader(input == null ? new java.io.StringReader("") : new java.io.FileReader(input));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] w = line.trim().split("\\s+", 3);
                switch (w[0]) {
                    case "tap" -> find(w[1]).performClick();
                    case "type" -> ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                    case "back" -> stack.peek().onBackPressed();
                    case "push" -> push(server, w.length > 1 && w[1].equals("ok"));
                    case "wait" -> { }
                    default -> System.out.println("? tap ID | type ID TEXT | back | push ok|fail | wait SECONDS | quit");
                }
                settle(w[0].equals("wait") ? Double.parseDouble(w[1]) : 1);
            }
        } finally {
            server.stop();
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
            Intent next = shadowOf(stack.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(c, next).setup().get());
            }
            while (stack.size() > 1 && stack.peek().isFinishing()) stack.pop();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        print();
    }

    private View find(String idName) {
        Activity a = stack.peek();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return v;
    }

    private void print() throws Exception {
        Activity a = stack.peek();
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
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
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
