/*
 * Error callback that writes each message to ReportViewModel.statusMessage and leaves every
 * loading flag unchanged.
 */
package app.report;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorMessageHandler extends Lambda<Unit> implements Function1<String, Unit> {

  public final ReportViewModel viewModel;

  public ErrorMessageHandler(ReportViewModel viewModel) {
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
