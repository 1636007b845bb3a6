/*
 * Shows a date-ranged list of transaction reports in a tabbed screen, and lets the user email or
 * text a receipt for a row or refund it. The chosen period lives in fromDate and toDate.
 * loadTransactions sends these dates with the stored token to the shared view model's repository.
 * The observers set up in onCreateView then turn allReports, filteredReports and statusMessage
 * into list and empty-view state. Row actions store the row in transactionReport before opening a
 * dialog, and that dialog's callback reads the row back to build its request, so the store must
 * come first.
 */
package app.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sytanix.mpos.R;
import com.sytanix.mpos.Np.model.response.ReceiptResponse;
import com.sytanix.mpos.Np.model.response.ReportResponse;
import com.sytanix.mpos.host.ActivityHost;

import app.binding.ListTabsBinding;
import app.dialog.EmailDialog;
import app.dialog.MessageDialogFragment;
import app.dialog.RefundDialogFragment;
import app.dialog.SmsDialog;
import app.history.TabPagerAdapter;
import app.history.TransactionReportAdapter;
import app.util.DateUtils;
import app.util.Preferences;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for every adapter row action and every dialog callback, so one instance
 * both starts and completes each email, SMS, refund and date-range flow.
 */
public final class TransactionReportFragment extends Fragment implements
        TransactionReportAdapter.ItemClickListener, TransactionReportAdapter.RefundClickListener,
        EmailDialog.EmailDialogCallback, TransactionReportAdapter.SmsClickListener,
        SmsDialog.SmsDialogCallback, TransactionReportAdapter.EmailClickListener,
        RefundDialogFragment.RefundInterface, DateRangeDialog.DateRangeListener {
    /**
     * Null until onCreateView runs, so every callback that calls getViewModel depends on the view
     * having been created.
     */
    public ReportViewModel viewModel;
    public ListTabsBinding binding;
    public TabPagerAdapter pagerAdapter;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * The row that the most recently opened email, SMS or refund dialog acts on; each click
     * replaces it, so a callback uses whichever row was clicked last.
     */
    public ReportResponse.TransactionReport transactionReport;
    public RecyclerView recyclerView;
    public BottomSheetDialog dialog;
    public MessageDialogFragment connectingDialog;
    public DateRangeDialog customDateDialog;
    /**
     * Assigned in onCreateOptionsMenu; the period handlers call findItem on it to retitle the
     * period menu item.
     */
    public Menu timeMenu;
    public RadioGroup timeRadioGroup;
    public View bottomSheetView;
    public TransactionReportAdapter reportAdapter;
    /**
     * Replaced on each allReports emission and reset to an empty list on statusMessage; it is the
     * unfiltered source that filterReports works from.
     */
    public List<ReportResponse.TransactionReport> transactions = new ArrayList<>();
    /**
     * Set true by loadTransactions and back to false by the allReports or statusMessage observer;
     * while true, swipe-to-refresh and the period sheet are blocked.
     */
    public boolean isLoading;
    /**
     * Reassigned to the current time by each preset period; loadTransactions reads its date only
     * when both range strings are still empty.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * An empty string marks that no period has been chosen yet; because these are fragment fields,
     * a recreated view reloads the last range.
     */
    public String fromDate = "";
    public String toDate = "";

    @Override
    public void onItemClicked(int position) {
        // Redraws only the clicked row; what changes in that row is left to the adapter's bind
        // code.
        getReportAdapter().notifyItemRangeChanged(position, 1);
    }

    /**
     * This method is to show the connecting dialog
     */
    public final void showConnectingDialog() {
        // Every receipt and refund request shows this same instance, and handleRefundSuccess or
        // handleRefundFailing dismisses it.
        getConnectingDialog().show(requireActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onEmailClicked(ReportResponse.TransactionReport reportResponse) {
        DialogFragment dialog = new EmailDialog(this);
        // The row is stored before the dialog appears so that onEmailEntered can read its
        // transaction id.
        this.setTransactionReport(reportResponse);
        dialog.show(requireActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onEmailEntered(String email) {
        JSONObject obj = new JSONObject();
        try {
            // onPhoneEntered uses the same two resource-named keys; only the value stored under
            // the second key differs between the email and SMS requests.
            obj.put(getString(2131951733), email);
            obj.put(getString(2131951736), getString(2131952181));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String emailJson = obj.toString();
        showConnectingDialog();
        // Unlike onPhoneEntered, a null transaction id throws NullPointerException here, after the
        // connecting dialog is already showing.
        getViewModel().requestReceipt(Objects.requireNonNull(getTransactionReport().getTxnId()), emailJson);

    }

    @Override
    public void onRefundClicked(ReportResponse.TransactionReport reportResponse) {
        DialogFragment dialog = new RefundDialogFragment(this);
        this.setTransactionReport(reportResponse);
        dialog.show(requireActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onRefund() {
        // Refund does not go through requestReceipt; it calls the repository directly with the
        // stored token, the row's amount as text and its transaction id.
        showConnectingDialog();
        ReportViewModel model = getViewModel();
        String txnId = Objects.requireNonNull(getTransactionReport().getTxnId());
        String amount = String.valueOf(getTransactionReport().getAmount());
        String token = Preferences.getToken();
        model.repository.refund(token, amount, txnId, new ReceiptHandler(model), new ErrorTextHandler(model));

    }

    @Override
    public void onPhoneEntered(String smsMsisdn) {
        JSONObject obj = new JSONObject();
        try {
            // The phone number goes under the same key the email address uses.
            obj.put(getString(2131951733), smsMsisdn);
            obj.put(getString(2131951736), getString(2131951760));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String smsJson = obj.toString();
        String txnReference = getTransactionReport().getTxnId();
        // A null transaction id sends no request, so no connecting dialog is shown for it.
        if (txnReference != null) {
            showConnectingDialog();
            getViewModel().requestReceipt(txnReference, smsJson);
        }

    }

    /**
     * Only a lowercase first character is changed. If its title-case form differs from its
     * upper-case form, the title-case character is used, so a digraph such as ǆ becomes ǅ rather
     * than Ǆ. Otherwise the first character is upper-cased with the locale, so "refund done"
     * becomes "Refund done". Empty text, or text that starts with any other character, comes back
     * unchanged.
     */
    private static String capitalize(String text, Locale locale) {
        if (text.length() > 0) {
            char first = text.charAt(0);
            if (Character.isLowerCase(first)) {
                StringBuilder stringBuilder = new StringBuilder();
                char titleCase = Character.toTitleCase(first);
                if (titleCase != Character.toUpperCase(first)) {
                    stringBuilder.append(titleCase);
                } else {
                    stringBuilder.append(text.substring(0, 1).toUpperCase(locale));
                }
                return stringBuilder.append(text.substring(1)).toString();
            }
        }
        return text;
    }

    /**
     * Called by every period choice; it starts the load and then closes the period bottom sheet.
     */
    public final void refreshReport() {
        loadTransactions();
        getDialog().dismiss();
    }

    /**
     * Empty fromDate and toDate mean no range has been chosen yet, so both default to the
     * calendar's date, which gives a single-day report. isLoading stays true until allReports
     * or statusMessage emits.
     */
    public final void loadTransactions() {
        // Objects.equals means a null date is not treated as empty, so only the initial
        // empty-string state gets the default.
        if (Objects.equals(this.fromDate, "") && Objects.equals(this.toDate, "")) {
            Date time = this.calendar.getTime();
            String today = DateUtils.formatDate(time);
            this.fromDate = today;
            this.toDate = today;
        }
        isLoading = true;
        ReportViewModel model = getViewModel();
        String from = fromDate;
        String to = toDate;
        Context context = requireContext();
        // Setting receiptStatus to true turns the swipe-refresh spinner on through its observer in
        // onCreateView.
        model.receiptStatus.setValue(Boolean.TRUE);
        String token = Preferences.getToken();
        // The repository gets three handlers: one for the report response, one for an error
        // message and one for stopping the loading state.
        model.repository.getTxnReport(token, from, to, new ReportResponseHandler(context, model),
                new ErrorMessageHandler(model), new LoadingStopHandler(model));
    }

    public final void setTransactionReport(ReportResponse.TransactionReport r) {
        transactionReport = r;
    }

    public final ReportResponse.TransactionReport getTransactionReport() {
        return transactionReport;
    }

    public final TransactionReportAdapter getReportAdapter() {
        return reportAdapter;
    }

    public final ListTabsBinding getBinding() {
        return binding;
    }

    public final MessageDialogFragment getConnectingDialog() {
        return connectingDialog;
    }

    public final BottomSheetDialog getDialog() {
        return dialog;
    }

    public final TabLayout getTabLayout() {
        return tabLayout;
    }

    public final Menu getTimeMenu() {
        return timeMenu;
    }

    public final ReportViewModel getViewModel() {
        return viewModel;
    }

    public final ViewPager2 getViewPager() {
        return viewPager;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_report, menu);
        this.timeMenu = menu;
        // The sheet view is inflated each time the menu is created and kept in bottomSheetView,
        // which onOptionsItemSelected places in the bottom sheet dialog.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_time_period, null);
        this.bottomSheetView = view;
        RadioGroup group = view.findViewById(R.id.time_radio_group);
        this.timeRadioGroup = group;

        // Each preset follows the same steps: it resets calendar to now, sets both dates, retitles
        // the period item and calls refreshReport, which loads the report and closes the sheet.
        group.setOnCheckedChangeListener((radioGroup, checkId) -> {
            int dayOfWeek;
            switch (checkId) {
                case R.id.custom:
                    // clearCheck fires this listener again with -1, which falls to default and
                    // does nothing. It also lets Custom be picked again later, since a button that
                    // is already checked would report no change.
                    timeRadioGroup.clearCheck();
                    DateRangeDialog dateRangeDialog = new DateRangeDialog(requireContext(), this);
                    customDateDialog = dateRangeDialog;
                    // The dialog was just constructed, so isAdded is false here and show always
                    // runs.
                    if (!dateRangeDialog.isAdded()) {
                        customDateDialog.show(requireActivity().getSupportFragmentManager(), "");
                    }
                    return;
                case R.id.last_month:
                    // previous month, first to last day
                    this.calendar = Calendar.getInstance();
                    this.calendar.add(Calendar.MONTH, -1);
                    // From 15 March, calendar moves to 15 February and then to its first and last
                    // days, giving 1 to 28 February (29 in a leap year). From 31 March, adding -1
                    // month clamps to the last day of February first.
                    this.calendar.set(Calendar.DAY_OF_MONTH, this.calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    this.fromDate = DateUtils.formatDate(this.calendar.getTime());
                    this.calendar.set(Calendar.DAY_OF_MONTH, this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    this.toDate = DateUtils.formatDate(this.calendar.getTime());
                    this.getTimeMenu().findItem(R.id.time_period).setTitle(getString(2131952222));
                    this.refreshReport();
                    break;
                case R.id.last_week:
                    // previous week; Sunday counts as the last day of a week
                    this.calendar = Calendar.getInstance();
                    dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
                    // Sets the calendar back to the start of the current week. Sunday (1) is treated
                    // as 8 so it falls at the end of the week. With Monday as the first day,
                    // Wednesday (4) moves by 2 - 4 = -2 days
                    // and Sunday moves by 2 - 8 = -6 days, both landing on Monday.
                    this.calendar.add(Calendar.DAY_OF_YEAR, this.calendar.getFirstDayOfWeek() - (dayOfWeek != Calendar.SUNDAY ? dayOfWeek : 8));
                    // From Wednesday the 10th, the shift above lands on Monday the 8th, and this
                    // line moves back to Monday the 1st; adding 6 below gives Sunday the 7th as
                    // toDate.
                    this.calendar.add(Calendar.WEEK_OF_YEAR, -1);
                    this.fromDate = DateUtils.formatDate(this.calendar.getTime());
                    this.calendar.add(Calendar.DAY_OF_MONTH, 6);
                    this.toDate = DateUtils.formatDate(this.calendar.getTime());
                    this.getTimeMenu().findItem(R.id.time_period).setTitle(getString(2131952223));
                    this.refreshReport();
                    break;
                case R.id.this_month:
                    // current month, first to last day
                    this.calendar = Calendar.getInstance();
                    this.calendar.set(Calendar.DAY_OF_MONTH, this.calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    this.fromDate = DateUtils.formatDate(this.calendar.getTime());
                    this.calendar.set(Calendar.DAY_OF_MONTH, this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    this.toDate = DateUtils.formatDate(this.calendar.getTime());
                    this.getTimeMenu().findItem(R.id.time_period).setTitle(getString(2131952324));
                    this.refreshReport();
                    break;
                case R.id.this_week:
                    // start of the current week until today
                    this.calendar = Calendar.getInstance();
                    // toDate is read before calendar moves, so the range runs from the week's
                    // start to today.
                    this.toDate = DateUtils.formatDate(this.calendar.getTime());
                    dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
                    this.calendar.add(Calendar.DAY_OF_YEAR, this.calendar.getFirstDayOfWeek() - (dayOfWeek != Calendar.SUNDAY ? dayOfWeek : 8));
                    this.fromDate = DateUtils.formatDate(this.calendar.getTime());
                    this.getTimeMenu().findItem(R.id.time_period).setTitle(getString(2131952325));
                    this.refreshReport();
                    break;
                case R.id.today:
                    // today
                    this.calendar = Calendar.getInstance();
                    this.fromDate = DateUtils.formatDate(this.calendar.getTime());
                    this.toDate = DateUtils.formatDate(this.calendar.getTime());
                    this.getTimeMenu().findItem(R.id.time_period).setTitle(getString(2131952333));
                    this.refreshReport();
                    break;
                case R.id.yesterday:
                    // yesterday
                    this.calendar = Calendar.getInstance();
                    // Adding to DAY_OF_YEAR rolls across years, so 1 January gives 31 December of
                    // the previous year.
                    this.calendar.add(Calendar.DAY_OF_YEAR, -1);
                    this.fromDate = DateUtils.formatDate(this.calendar.getTime());
                    this.toDate = DateUtils.formatDate(this.calendar.getTime());
                    this.getTimeMenu().findItem(R.id.time_period).setTitle(getString(2131952343));
                    this.refreshReport();
                    break;
                default:
                    return;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must be inflated first, because the toolbar, list, pager, tabs and swipe
        // layout are all read from it.
        this.binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_screen, container, false);
        Toolbar toolbar = this.getBinding().getRoot().findViewById(R.id.toolbar);
        // The host activity is cast to ActivityHost, so any other activity type throws
        // ClassCastException here.
        ActivityHost host = (ActivityHost) this.getActivity();
        if (host != null) {
            host.setSupportActionBar(toolbar);
        }
        AppCompatActivity hostActivity = (ActivityHost) this.getActivity();
        androidx.appcompat.app.ActionBar actionBar = hostActivity != null ? hostActivity.getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(2131952088);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Without this call onCreateOptionsMenu never runs, and timeMenu and bottomSheetView would
        // never be assigned.
        this.setHasOptionsMenu(true);
        this.calendar.setTimeZone(TimeZone.getDefault());
        Context context = requireContext();
        // The fragment is passed once for each listener role the adapter takes.
        this.reportAdapter = new TransactionReportAdapter(this, this, this, this, context);
        this.pagerAdapter = new TabPagerAdapter(this);
        this.dialog = new BottomSheetDialog(requireActivity(), 0);
        this.connectingDialog = new MessageDialogFragment(requireContext().getString(2131951969));

        this.recyclerView = getBinding().recyclerView;
        this.recyclerView.setAdapter(getReportAdapter());
        this.viewPager = getBinding().viewPager;
        // A limit of 4 on each side keeps every page alive, since the pager shows at most four
        // tabs.
        getViewPager().setOffscreenPageLimit(4);
        getViewPager().setAdapter(this.pagerAdapter);
        this.tabLayout = getBinding().tabLayout;

        // The model is stored in the activity's store and shared with anything that looks it up
        // there.
        this.viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(ReportViewModel.class);

        // These observers use the view lifecycle owner, as the receipt observers below do, so
        // they end with the view.
        getViewModel().allReports.observe(this.getViewLifecycleOwner(), records -> {
            this.transactions = records;
            // Reapplies the current filter text to the new list; the filtered result comes back
            // through filteredReports.
            getViewModel().filterReports(getViewModel().filterText, this.transactions);
            this.isLoading = false;
        });
        getViewModel().filteredReports.observe(this.getViewLifecycleOwner(), records -> {
            // An empty list only shows titleView and leaves recyclerView as it is. A non-empty
            // list brings recyclerView back if statusMessage had hidden it.
            if (records.isEmpty()) {
                getBinding().titleView.setVisibility(View.VISIBLE);
            } else {
                if (getBinding().recyclerView.getVisibility() == View.GONE) {
                    getBinding().recyclerView.setVisibility(View.VISIBLE);
                }
                getBinding().titleView.setVisibility(View.GONE);
            }

            TransactionReportAdapter adapter = getReportAdapter();
            adapter.transactions = records;
            // Clears the header dates and flags before notifying, so section headers are worked
            // out again for the new list.
            adapter.shownHeaderDates.clear();
            for (ReportResponse.TransactionReport record : records) record.setHeader(false);
            adapter.notifyDataSetChanged();
        });
        getViewModel().statusMessage.observe(this.getViewLifecycleOwner(), message -> {
            f.x.UiHelpers.showError(getContext(), message);
            getBinding().titleView.setVisibility(View.VISIBLE);
            getBinding().recyclerView.setVisibility(View.GONE);
            this.isLoading = false;
            // The list is cleared so that later filtering has no stale rows to work from.
            this.transactions = new ArrayList<>();
        });
        getViewModel().receiptStatus.observe(this.getViewLifecycleOwner(), isRefreshing ->
                getBinding().swipeRefresh.setRefreshing(isRefreshing));
        getViewModel().receiptError.observe(this.getViewLifecycleOwner(), this::handleRefundFailing);
        getViewModel().receipt.observe(this.getViewLifecycleOwner(), this::handleRefundSuccess);

        TabLayout layout = this.getTabLayout();
        TabTitleListener titleListener = new TabTitleListener(this);
        layout.addOnTabSelectedListener(titleListener);
        this.getBinding().swipeRefresh.setOnRefreshListener(() -> {
            // Ignores a pull while a load is running, which keeps overlapping requests from
            // starting here.
            if (!this.isLoading) {
                this.loadTransactions();
            }
        });

        // attach the tabs to the pager
        TabLayoutMediator mediator = new TabLayoutMediator(getTabLayout(), getViewPager(), this::onTabConfigured);
        // attach needs the pager adapter set beforehand, which is why setAdapter runs above. A
        // second attach on the same mediator throws.
        mediator.attach();

        try {
            // The pages of the tabs the profile lacks are dropped, and the mediator then rebuilds
            // the tabs from the pages left. If a preference read throws, the tabs stay as they
            // are.
            if (Preferences.getMpAllowed() != 1 || !Objects.equals(Preferences.getCountry(), getString(2131951627))) {
                // Boxing makes remove drop the element whose value is 3; remove(int) would instead
                // drop whatever sits at position 3.
                this.pagerAdapter.tabs.remove(Integer.valueOf(3));
            }

            // The second tab is kept only when the mVisa value has at least 8 characters, the MCC
            // has exactly 4 and the country matches the same resource string as above.
            if (Preferences.getMvisa().length() < 8 || !Objects.equals(Preferences.getCountry(), getString(2131951627)) || Preferences.getMcc().length() != 4) {
                this.pagerAdapter.tabs.remove(Integer.valueOf(2));
            }
        } catch (Exception e) {
            // ignored, the tabs are left as they are
        }
        // Runs even when a preference read threw, so the pager matches whichever removals did
        // succeed.
        this.pagerAdapter.notifyDataSetChanged();

        // The first load runs on every view creation, using the existing range if one was already
        // chosen.
        loadTransactions();
        return getBinding().getRoot();
    }

    /**
     * Handles receipt. When the status is true, the data is shown with its first letter
     * capitalized, and null data is passed on as is. Otherwise the data is appended to an error
     * prefix.
     */
    public void handleRefundSuccess(ReceiptResponse response) {
        getConnectingDialog().dismiss();
        if (response.getStatus()) {
            Context context = requireContext();
            String data = response.getData();
            if (data != null) {
                data = capitalize(data, Locale.getDefault());
            }
            f.x.UiHelpers.showSuccess(context, data);
        } else {
            // String concatenation turns null data into the text "null" after the prefix.
            f.x.UiHelpers.showError(this.requireContext(), this.getString(2131952018) + response.getData());
        }
    }

    /**
     * A null message still dismisses the connecting dialog but shows nothing.
     */
    public void handleRefundFailing(String msg) {
        this.getConnectingDialog().dismiss();
        if (msg != null) {
            f.x.UiHelpers.showError(this.requireContext(), msg);
        }

    }

    private void onTabConfigured(TabLayout.Tab tab, int position) {
        // The position is mapped through the tabs list, so after removals a position can carry a
        // different id, for example position 2 holding id 3. An unknown id leaves the tab without
        // text.
        switch (this.pagerAdapter.tabs.get(position)) {
            case 0:
                tab.setText(requireActivity().getText(2131952085));
                break;
            case 1:
                tab.setText(requireActivity().getText(2131952087));
                break;
            case 2:
                tab.setText(requireActivity().getText(2131952083));
                break;
            case 3:
                tab.setText(requireActivity().getText(2131952084));
                break;
            default:
                return;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.time_period_icon) {
            // While loading, the click is still consumed by returning true, but the sheet is not
            // shown.
            if (!this.isLoading) {
                // The same sheet view is set as content each time before showing.
                this.getDialog().setContentView(this.bottomSheetView);
                this.getDialog().show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSmsClicked(ReportResponse.TransactionReport reportResponse) {
        DialogFragment dialog = new SmsDialog(this);
        // As with email, the row is stored before the dialog opens so that onPhoneEntered can read
        // it.
        this.setTransactionReport(reportResponse);
        dialog.show(this.requireActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onRangeSelected(String range, String dateFrom, String dateTo) {
        // Both dates must be non-null, or a NullPointerException is thrown before any state
        // changes.
        // The dialog gives its label dates ("dd MMM, yyyy"); the report is asked in the
        // yyyy-MM-dd form that the other periods send.
        this.fromDate = DateUtils.formatDate(customDateDialog.dateFormat.parse(Objects.requireNonNull(dateFrom), new ParsePosition(0)));
        this.toDate = DateUtils.formatDate(customDateDialog.dateFormat.parse(Objects.requireNonNull(dateTo), new ParsePosition(0)));
        // The item is retitled with the custom-range string, and refreshReport reloads the report
        // and closes the bottom sheet.
        this.getTimeMenu().findItem(R.id.time_period).setTitle(this.getString(2131952176));
        this.refreshReport();
    }
}
