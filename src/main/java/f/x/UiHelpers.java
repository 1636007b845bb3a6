package f.x;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The app's small shared helpers: toasts for errors, warnings and successes, the phone number
 * check, the filled-fields check and a hash map capacity.
 */
public final class UiHelpers {

    private UiHelpers() {
    }

    /** Shows an error message. */
    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Shows a warning. */
    public static void showWarning(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Shows a success message. */
    public static void showSuccess(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A phone number in international form: a three-digit country code and nine digits. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.trim().matches("\\d{12}");
    }

    /** True when every field holds some text besides spaces. */
    public static boolean allFilled(EditText[] fields) {
        for (EditText field : fields) {
            if (field.getText() == null || field.getText().toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The initial capacity of a hash map that is to hold n entries without growing. */
    public static int hashMapCapacity(int n) {
        if (n < 3) {
            return n + 1;
        }
        return n < (1 << 30) ? (int) (n / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
