package f.x;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The app's small shared helpers: toasts for errors, warnings and successes, the phone number
 * check, the filled-fields check and a hash map capacity.
 */
public final class t {

    private t() {
    }

    /** Shows an error message. */
    public static void r0(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Shows a warning. */
    public static void s0(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Shows a success message. */
    public static void t0(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A phone number in international form: a three-digit country code and nine digits. */
    public static boolean T(String phone) {
        return phone != null && phone.trim().matches("\\d{12}");
    }

    /** True when every field holds some text besides spaces. */
    public static boolean K0(EditText[] fields) {
        for (EditText field : fields) {
            if (field.getText() == null || field.getText().toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The initial capacity of a hash map that is to hold n entries without growing. */
    public static int e0(int n) {
        if (n < 3) {
            return n + 1;
        }
        return n < (1 << 30) ? (int) (n / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
