/*
 * Shows a title-less dialog in which the user picks a start and an end date from a single
 * CalendarView that stays hidden until a date label is tapped. Both dates start at today. Tapping
 * a label reveals the calendar and attaches a date-change listener that writes that end of the
 * range, rebuilds rangeText, hides the calendar and refreshes the labels. The cancelButton handler
 * orders the dates, passes rangeText and both dates to the DateRangeListener and dismisses;
 * confirmButton only dismisses.
 */
package app.report;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.mpos.R;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.binding.CalendarScreenBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeDialog extends DialogFragment {
  /**
   * The same instance formats the labels and parses them back in orderDates. The fixed English
   * locale keeps month abbreviations parseable whatever the device locale.
   */
  public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
  public final Context context;

  public TextView startDateView, endDateView;
  public CalendarView calendarView;
  public Calendar calendar;
  /**
   * Stays empty until a date is picked, so confirming without a pick sends an empty range string
   * with today as both dates.
   */
  public String rangeText = "";

  public DateRangeListener listener;
  public String startDate, endDate;

  public DateRangeDialog(Context context, DateRangeListener listener) {
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // After detach the dialog holds no listener.
    listener = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(requireContext(), getTheme());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CalendarScreenBinding layout = DataBindingUtil.inflate(inflater, R.layout.calendar_screen, container,false);

    // The start value is shown in endLabel and the end value in startLabel.
    this.startDateView = layout.endLabel;
    this.endDateView = layout.startLabel;
    this.calendarView = layout.calendarView;

    try {
      layout.scrollView.requestDisallowInterceptTouchEvent(true);
    } catch (NullPointerException e) {
      // ignored when the scroll view is not available
    }

    // Both pickers share this Calendar; each pick overwrites its year, month and day and keeps the
    // time of day from when the view was built.
    calendar = Calendar.getInstance();
    Calendar monthAgo = Calendar.getInstance();

    calendarView.setVisibility(View.GONE);

    // allow dates from 4 months ago up to today
    calendarView.setMaxDate(calendarView.getDate());
    monthAgo.add(Calendar.MONTH, -4);
    calendarView.setMinDate(monthAgo.getTimeInMillis());

    startDate = dateFormat.format(calendar.getTime());
    endDate = dateFormat.format(calendar.getTime()) ;

    refreshLabels();

    startDateView.setOnClickListener(v -> {
      calendarView.setVisibility(View.VISIBLE);
      // Each label tap replaces the calendar's only listener, so a pick applies to whichever label
      // was tapped last.
      calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
        calendar.set(year, month, dayOfMonth);
        startDate = dateFormat.format(calendar.getTime());
        rangeText = startDate + " - " + endDate;
        view.setVisibility(View.GONE);
        refreshLabels();
      });
    });

    endDateView.setOnClickListener(v -> {
      calendarView.setVisibility(View.VISIBLE);
      calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
        calendar.set(year, month, dayOfMonth);
        endDate = dateFormat.format(calendar.getTime());
        rangeText = startDate + " - " + endDate;
        view.setVisibility(View.GONE);
        refreshLabels();
      });
    });

    layout.cancelButton.setOnClickListener(v -> {
      if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
        Toast.makeText(context, getString(R.string.S773), Toast.LENGTH_SHORT).show();
        return;
      }
      // orderDates runs first, so dateFrom is not later than dateTo when both parse, and rangeText
      // matches the swapped order.
      orderDates();
      listener.onRangeSelected(rangeText, startDate, endDate);
      dismiss();
    });

    layout.confirmButton.setOnClickListener(v -> {
      dismiss();
    });

    return layout.getRoot();
  }

  /**
   * Swaps the dates when the start parses to a later day than the end, which happens when the
   * start is picked after the chosen end. A parse failure only prints the stack trace and leaves
   * both dates as they are.
   */
  public final void orderDates() {
    try {
      if (dateFormat.parse(startDate).compareTo(dateFormat.parse(endDate)) > 0) {
        String temp = startDate;
        startDate = endDate;
        endDate = temp;
        rangeText = startDate + " - " + endDate;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Called after every pick so the labels match the current strings.
   */
  public final void refreshLabels() {
    startDateView.setText(startDate);
    endDateView.setText(endDate);
  }

  /**
   * Receives the display range, which may be empty, and both dates in the "dd MMM, yyyy" pattern.
   */
  public interface DateRangeListener {
    void onRangeSelected(String range, String dateFrom, String dateTo);
  }
}
