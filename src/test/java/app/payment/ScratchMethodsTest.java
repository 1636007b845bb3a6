package app.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.payment.card.CardPaymentFragment;
import app.payment.card.PaymentViewModel;
import app.payment.codec.PaymentListener;
import app.payment.viewmodel.LipaMpesaFragment;
import app.payment.viewmodel2.MpesaPaymentFragment;
import app.util.Preferences;
import stubs.server.PaymentServerStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchMethodsTest {
    public static int step;
    public static class Host extends AppCompatActivity implements PaymentListener, CardPaymentFragment.StepListener {
        @Override protected void onCreate(Bundle b) {
            setTheme(R.style.AppTheme);
            super.onCreate(b);
            FrameLayout f = new FrameLayout(this); f.setId(R.id.fragment_container); setContentView(f);
            PaymentViewModel vm = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
            vm.amount = 12.3; vm.refNumber = "INV-7";
        }
        void show(Fragment fr) { getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fr).commitNow(); }
        public void onCancel() {}
        public void onProgress(int i) { step = i; }
        public void showMessage(String s) {}
        public void onStateChanged(boolean b) {}
        public void updateTitle(String t) {}
        public void onPaymentOptionSelected(int s) {}
        public void onMessage(String m) {}
        public void KeepAwake() {}
        public void ClearKeepAwake() {}
        public void finishPayment() {}
    }

    static void idleWait(long ms) throws Exception { long end = System.currentTimeMillis() + ms; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50);} }

    void login(PaymentServerStub s, Context ctx) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "service/connect").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("phone=254712345678&pin=1234&deviceid=dev1&storeId=0&country=".getBytes());
        String json = new String(c.getInputStream().readAllBytes());
        LoginResponse r = new Gson().fromJson(json, LoginResponse.class);
        Preferences.saveLoginResponse(r);
        Preferences.putString2("COUNTRY", ctx.getString(2131951627));
        Preferences.putString2("MVISA", r.data.cashier.mvisaId);
        Preferences.putString2("MCC", r.data.cashier.MCC);
        Preferences.putString2("MERCHANT", r.data.cashier.merchant);
        Preferences.putString2("till_number", r.data.cashier.mpesaTill);
        Preferences.putString2("selected_pay", "KES");
    }

    static PaymentServerStub start() throws Exception { for (int i=0;;i++) { try { return new PaymentServerStub().start(18080);} catch (RuntimeException e) { if (i>600) throw e; Thread.sleep(200);} } }

    @Test
    public void mvisa() throws Exception {
        PaymentServerStub s = start();
        try {
            Context ctx = ApplicationProvider.getApplicationContext();
            login(s, ctx);
            Host a = Robolectric.buildActivity(Host.class).setup().get();
            a.show(new MpesaPaymentFragment(a));
            idleWait(3000);
            ImageView qr = a.findViewById(R.id.qrCode);
            System.out.println("qr=" + qr.getDrawable() + " code=" + ((TextView) a.findViewById(R.id.code)).getText() + " toast=" + ShadowToast.getTextOfLatestToast() + " txns=" + s.transactions().size());
            String id = s.transactions().get(s.transactions().size()-1).id;
            a.findViewById(R.id.btnChargeMvisa).performClick();
            idleWait(2000);
            System.out.println("after unpaid: step=" + step + " toast=" + ShadowToast.getTextOfLatestToast());
            s.payMvisa(id, 12.3);
            a.findViewById(R.id.btnChargeMvisa).performClick();
            idleWait(2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("after paid: step=" + step + " toast=" + ShadowToast.getTextOfLatestToast());
        } finally { s.stop(); }
    }

    @Test
    public void till() throws Exception {
        PaymentServerStub s = start();
        try {
            Context ctx = ApplicationProvider.getApplicationContext();
            login(s, ctx);
            Host a = Robolectric.buildActivity(Host.class).setup().get();
            a.show(new LipaMpesaFragment(a));
            System.out.println("till=" + ((TextView) a.findViewById(R.id.tvTillValue)).getText() + " amt=" + ((TextView) a.findViewById(R.id.tvAmountValue)).getText());
            ((EditText) a.findViewById(R.id.edMpesaCode)).setText("SNOPE");
            a.findViewById(R.id.btnPaymentStatus).performClick();
            idleWait(2000);
            System.out.println("status=" + ((TextView) a.findViewById(R.id.tvPaymentStatus)).getText() + " toast=" + ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(R.id.edMpesaCode)).setText(s.payTill("552211", "254700111222", 13));
            a.findViewById(R.id.btnPaymentStatus).performClick();
            idleWait(2000);
            System.out.println("step=" + step + " toast=" + ShadowToast.getTextOfLatestToast());
        } finally { s.stop(); }
    }
}
