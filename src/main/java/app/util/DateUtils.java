package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    /**
     * SimpleDateFormat is not thread-safe. These shared instances must be used by one thread at a
     * time.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public static final SimpleDateFormat dayMonthFormat =
            new SimpleDateFormat("EEE,dd MMM", Locale.ENGLISH);

    public static final SimpleDateFormat dayMonthYearFormat =
            new SimpleDateFormat("EEE,MMM dd yyyy", Locale.ENGLISH);

    public static int defaultDays = 5;

    /**
     * Format date string.
     *
     * @param date the date to be formatted
     * @return formatted date as string
     */
    public static final String formatDate(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        String formatted = dateFormat.format(date);
        Intrinsics.checkNotNullExpressionValue(formatted, "sf.format(date)");
        return formatted;
    }

    /* CALENDAR TASKS */

    // Stores the current time as both the last-used and the lock-out time.
    public static final void saveLastUsed() {
        Calendar cal = Calendar.getInstance();
        // "H:m" has no zero padding, so five past nine is written as 9:5. Anything parsing
        // LAST_USED or LOCK_OUT needs this same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH);
        String date = format.format(cal.getTime());
        Preferences.putString("LAST_USED", date);
        // Both keys receive the identical string from a single clock read.
        Preferences.putString("LOCK_OUT", date);
    }
}
