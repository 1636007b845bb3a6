package app.report;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * No-argument callback that only clears receiptStatus (the loading flag). It sets no message or
 * data.
 */
public final class LoadingStopHandler extends Lambda<Unit> implements Function0<Unit> {

  public final ReportViewModel viewModel;

  public LoadingStopHandler(ReportViewModel viewModel) {
    super(0);
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke() {
    this.viewModel.receiptStatus.setValue(Boolean.FALSE);
    return Unit.INSTANCE;
  }
}
