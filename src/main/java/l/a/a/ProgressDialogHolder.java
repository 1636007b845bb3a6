package l.a.a;

import android.app.ProgressDialog;

/**
 * Holds the one progress dialog the payment screens show and dismiss (MpesaPaymentFragment).
 */
public class ProgressDialogHolder {
    public static ProgressDialog dialog;
}
