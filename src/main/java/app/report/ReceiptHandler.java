package app.report;

import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Success callback for a receipt request: publishes the receipt to viewModel.receipt, then sets
 * receiptStatus (the loading flag) to false.
 */
public final class ReceiptHandler extends Lambda<Unit> implements Function1<ReceiptResponse, Unit> {

  public final ReportViewModel viewModel;

  public ReceiptHandler(ReportViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke(ReceiptResponse response) {
    Intrinsics.checkNotNullParameter(response, "it");
    this.viewModel.receipt.setValue(response);
    this.viewModel.receiptStatus.setValue(Boolean.FALSE);
    return Unit.INSTANCE;
  }
}
