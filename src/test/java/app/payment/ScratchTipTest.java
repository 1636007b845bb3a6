package app.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.payment.amount.AmountFragment;
import app.payment.card.PaymentViewModel;
import app.payment.codec.PaymentListener;
import com.sytanix.mpos.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTipTest {
    public static class Host extends AppCompatActivity implements PaymentListener {
        int step;
        @Override protected void onCreate(Bundle b) {
            setTheme(R.style.AppTheme);
            super.onCreate(b);
            FrameLayout f = new FrameLayout(this); f.setId(R.id.fragment_container); setContentView(f);
            PaymentViewModel vm = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
            vm.amount = 12.3; vm.refNumber = "INV-7";
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AmountFragment()).commitNow();
        }
        public void onCancel() {}
        public void onProgress(int i) { step = i; }
        public void showMessage(String s) {}
        public void onStateChanged(boolean b) {}
        public void updateTitle(String t) {}
        public void onPaymentOptionSelected(int s) {}
        public void onMessage(String m) {}
    }

    @Test
    public void tip() {
        Host a = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("bill=" + ((TextView) a.findViewById(R.id.tvUserInputValue)).getText() + " inst=" + ((TextView) a.findViewById(R.id.tvInst)).getText());
        a.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText tip = a.findViewById(R.id.edTipAmount);
        android.view.View sh = a.findViewById(R.id.bottom_sheet_tip);
        System.out.println("focus=" + tip.isFocused() + " cur=" + a.getCurrentFocus() + " sheet=" + sh.getWidth() + "x" + sh.getHeight() + " top=" + sh.getTop() + " tip=" + tip.getWidth() + "x" + tip.getHeight() + " vis=" + tip.isShown() + " lay=" + tip.isLaidOut() + " req=" + tip.requestFocus() + " cur2=" + a.getCurrentFocus());
        for (android.view.ViewParent v = tip.getParent(); v != null; v = v.getParent()) System.out.println("  parent " + v.getClass().getName() + (v instanceof android.view.ViewGroup ? " focusedChild=" + ((android.view.ViewGroup) v).getFocusedChild() + " desc=" + ((android.view.ViewGroup) v).getDescendantFocusability() : ""));
        System.out.println("decor=" + a.getWindow().getDecorView() + " root=" + tip.getRootView());
        shadowOf(a).setCurrentFocus(tip);
        tip.setText("20");
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast() + " field=" + tip.getText());
        tip.setText("1.2");
        System.out.println("label=" + ((TextView) a.findViewById(R.id.btnAddTip)).getText());
        a.findViewById(R.id.btnAddTip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog=" + shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("step=" + a.step);
    }
}
