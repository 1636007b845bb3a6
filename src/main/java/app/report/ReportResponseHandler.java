/*
 * Success callback for a report request. When the response is authenticated, it labels each
 * transaction's payment method from the stored country and the account's first character, then
 * publishes the list to viewModel.allReports. Otherwise it writes a fixed failure text to
 * statusMessage and leaves allReports unchanged. Reports are modified in place before they are
 * published.
 */
package app.report;

import android.content.Context;

import com.sytanix.mpos.Np.model.response.ReportResponse;
import com.sytanix.mpos.R;

import app.util.Preferences;

import java.util.List;

import androidx.lifecycle.MutableLiveData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReportResponseHandler extends Lambda<Unit> implements Function1<ReportResponse, Unit> {

  public final Context context;
  public final ReportViewModel viewModel;

  public ReportResponseHandler(Context context, ReportViewModel viewModel) {
    super(1);
    this.context = context;
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke(ReportResponse response) {
    Intrinsics.checkNotNullParameter(response, "it");

    if (response.getAuthenticated()) {
      List<ReportResponse.TransactionReport> data = response.getData();
      if(data != null) {
        for (ReportResponse.TransactionReport report : data) {
          // An empty account makes charAt(0) throw. In the matching country an account starting
          // with 3 gets S563 and one starting with 4 gets S734; in any other country every account
          // gets S734.
          String firstLetter = String.valueOf(report.getAccount().charAt(0));
          String paymentMethod;
          // in the matching country, accounts not starting with 4 or 5 get the other payment label
          if (Intrinsics.areEqual(Preferences.getCountry(), context.getString(R.string.S495)) && (!Intrinsics.areEqual(firstLetter, "4") && !Intrinsics.areEqual(firstLetter, "5"))) {
            paymentMethod = context.getString(R.string.S563);
          } else {
            paymentMethod = context.getString(R.string.S734);
          }
          report.setPayment_method(paymentMethod);
        }
      }
      MutableLiveData<List<ReportResponse.TransactionReport>> reports = viewModel.allReports;
      // With null data the labelling loop is skipped, but this check then throws a
      // NullPointerException, so allReports is only ever set to a non-null list.
      Intrinsics.checkNotNull(data);
      reports.setValue(data);
    } else {
      viewModel.statusMessage.setValue(" Failed to get report");
    }

    return Unit.INSTANCE;
  }
}
