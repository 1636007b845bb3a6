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
    public CalendarScreenBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatButton cancelButton, AppCompatButton confirmButton,
            LinearLayout linearLayout, CalendarView calendarView,
            TextView endLabel, ScrollView scrollView, TextView startLabel) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.calendarView = calendarView;
        this.endLabel = endLabel;
        this.scrollView = scrollView;
        this.startLabel = startLabel;
    }
}
