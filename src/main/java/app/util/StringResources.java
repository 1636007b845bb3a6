/*
 * Loads a set of validation messages from string resources and holds two digit patterns, all fixed
 * once at construction from the given Context.
 */
package app.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class StringResources {
    /**
     * Applied to a whole string, as with String.matches, this accepts one or more digits, so "42"
     * passes while "" and "4a" fail.
     */
    public final String digitsPattern;

    public String pinDigitsMessage;

    public String requiredMessage;

    /**
     * Applied to a whole string, this accepts exactly nine digits: "123456789" passes and
     * "12345678" fails.
     */
    public final String nineDigitPattern;

    public String pinLengthMessage;

    public String invalidPhoneMessage;

    /**
     * Create an instance of StringResources using the passed {@link Context}
     *
     * @param context {@link Context} to load string values
     */
    public StringResources(Context context) {
        // Each lookup below is followed by a non-null check, which throws rather than store null
        // in a message field.
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.nineDigitPattern = "\\d{9}";
        this.digitsPattern = "\\d+";
        String string = context.getResources().getString(2131951900);
        Intrinsics.checkNotNullExpressionValue(string, "mContext.resources.getString(R.string.S477)");
        this.requiredMessage = string;
        String string2 = context.getResources().getString(2131951675);
        Intrinsics.checkNotNullExpressionValue(string2, "mContext.resources.getString(R.string.S173)");
        String string3 = context.getResources().getString(2131951860);
        Intrinsics.checkNotNullExpressionValue(string3, "mContext.resources.getString(R.string.S424)");
        this.invalidPhoneMessage = string3;
        String string4 = context.getString(2131951912);
        Intrinsics.checkNotNullExpressionValue(string4, "mContext.getString(R.string.S520)");
        this.pinLengthMessage = string4;
        String string5 = context.getString(2131951913);
        Intrinsics.checkNotNullExpressionValue(string5, "mContext.getString(R.string.S521)");
        this.pinDigitsMessage = string5;
    }
}
