package app.report;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Writes each error string to viewModel.statusMessage, as ErrorMessageHandler does. The loading
 * flag is not touched.
 */
public final class ErrorTextHandler extends Lambda<Unit> implements Function1<String, Unit> {

  public final ReportViewModel viewModel;

  public ErrorTextHandler(ReportViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke(String text) {
    Intrinsics.checkNotNullParameter(text, "it");
    this.viewModel.statusMessage.setValue(text);
    return Unit.INSTANCE;
  }
}
