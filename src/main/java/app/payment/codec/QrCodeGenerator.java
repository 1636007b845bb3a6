/*
 * Provides two static helpers: one maps a key to a pair of localized strings, and one renders a
 * text string as a 300×300 black-and-white QR bitmap using ZXing. getOptionsFor rebuilds its
 * lookup table from the context's string resources on every call, so results follow the context's
 * current resources. createQrBitmap encodes the string into a BitMatrix and copies it pixel by
 * pixel into an ARGB_8888 bitmap.
 */
package app.payment.codec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class QrCodeGenerator {
    /**
     * Both methods are static, so callers need no instance to use them.
     */
    public static final QrCodeGenerator instance = new QrCodeGenerator();

    /**
     * Returns null for a null or empty key, and also when the key matches none of the nine
     * resource strings. Each call allocates a new map, and if two resource strings were equal, the
     * later put would replace the earlier one.
     */
    public static final String[] getOptionsFor(Context c, String key) {
        Intrinsics.checkNotNullParameter(c, "c");
        if (key == null || Intrinsics.areEqual(key, "")) {
            return null;
        }
        HashMap<String, String[]> optionsByKey = new HashMap<>();
        String[] options1 = {c.getString(2131951697), c.getString(2131951688)};
        String[] options2 = {c.getString(2131951622), c.getString(2131951689)};
        String[] options3 = {c.getString(2131951623), c.getString(2131951690)};
        String[] options4 = {c.getString(2131951685), c.getString(2131951691)};
        String[] options5 = {c.getString(2131951686), c.getString(2131951692)};
        String[] options6 = {c.getString(2131951687), c.getString(2131951693)};

        String key1 = c.getString(2131951627);
        Intrinsics.checkNotNullExpressionValue(key1, "c.getString(R.string.S1105)");
        optionsByKey.put(key1, options1);
        String key2 = c.getString(2131951628);
        Intrinsics.checkNotNullExpressionValue(key2, "c.getString(R.string.S1106)");
        optionsByKey.put(key2, options2);
        String key3 = c.getString(2131951629);
        Intrinsics.checkNotNullExpressionValue(key3, "c.getString(R.string.S1107)");
        optionsByKey.put(key3, options3);
        String key4 = c.getString(2131951630);
        Intrinsics.checkNotNullExpressionValue(key4, "c.getString(R.string.S1108)");
        optionsByKey.put(key4, options4);
        String key5 = c.getString(2131951631);
        Intrinsics.checkNotNullExpressionValue(key5, "c.getString(R.string.S1109)");
        optionsByKey.put(key5, options5);
        String key6 = c.getString(2131951632);
        Intrinsics.checkNotNullExpressionValue(key6, "c.getString(R.string.S1110)");
        optionsByKey.put(key6, options4);
        String key7 = c.getString(2131951633);
        Intrinsics.checkNotNullExpressionValue(key7, "c.getString(R.string.S1111)");
        optionsByKey.put(key7, options4);
        String key8 = c.getString(2131951634);
        Intrinsics.checkNotNullExpressionValue(key8, "c.getString(R.string.S1112)");
        optionsByKey.put(key8, options4);
        String key9 = c.getString(2131951635);
        Intrinsics.checkNotNullExpressionValue(key9, "c.getString(R.string.S1113)");
        optionsByKey.put(key9, options6);
        return optionsByKey.get(key);
    }

    public static final Bitmap createQrBitmap(String str) {
        BitMatrix matrix;
        Intrinsics.checkNotNullParameter(str, "str");
        try {
            // No encode hints are passed, so ZXing's default error correction and quiet zone apply
            // within the requested 300×300 size.
            matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300, null);
            Intrinsics.checkNotNullExpressionValue(matrix,
                            "{\n            MultiFormatWriter().encode(\n                str,\n                BarcodeFormat.QR_CODE, WIDTH, WIDTH,\n                null\n            )\n        }");
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the encoder, such as one caused by bad input,
            // becomes a null matrix, so the method returns null instead of throwing.
            matrix = null;
        } catch (Exception e) {
            // other encoder exceptions, checked ones included, propagate unchanged
            throw sneakyThrow(e);
        }
        if (matrix == null) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row-major, with (x, y) at y * width + x. For a 300×300 matrix the
        // array holds 90000 ints and (5, 2) lands at index 605.
        int[] pixels = new int[(width * height)];
        // The do-while loops are guarded by the size checks, so a zero-height or zero-width matrix
        // writes no pixels.
        if (height > 0) {
            int nextY = 0;
            do {
                int y = nextY;
                nextY++;
                int rowOffset = y * width;
                int nextX = 0;
                if (width > 0) {
                    do {
                        int x = nextX;
                        nextX++;
                        // black for set modules, white otherwise
                        pixels[rowOffset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    } while (nextX < width);
                }
            } while (nextY < height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 300, 0, 0, width, height);
        return bitmap;
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts the rethrow
     * without a throws clause, and the erased cast rethrows the original exception unchanged. The
     * RuntimeException return type lets callers write "throw sneakyThrow(e)", which keeps matrix
     * definitely assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
