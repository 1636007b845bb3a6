package app.binding;

import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the calendar, the start and end labels, the scroll view and two buttons. The
 * LinearLayout argument is not kept.
 */
public abstract class CalendarScreenBinding extends ViewDataBinding {
    public final AppCompatButton cancelButton;

    public final AppCompatButton confirmButton;

    public final CalendarView calendarView;

    public final TextView endLabel;

    public final ScrollView scrollView;

    public final TextView startLabel;

    /**
     * Argument order is fixed. The two buttons share a type, as do the two labels, so a swap
     * compiles silently.
     */
    public CalendarScreenBinding(Object obj, View view, int i,
            AppCompatButton appCompatButton, AppCompatButton appCompatButton2,
            LinearLayout linearLayout, CalendarView calendarView2,
            TextView textView, ScrollView scrollView2, TextView textView2) {
        super(obj, view, i);
        this.cancelButton = appCompatButton;
        this.confirmButton = appCompatButton2;
        this.calendarView = calendarView2;
        this.endLabel = textView;
        this.scrollView = scrollView2;
        this.startLabel = textView2;
    }
}
