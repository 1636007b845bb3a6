/*
 * Error callback for a receipt load: each message goes to the view model's errorMessage and
 * isLoading is set to false, so observers both show the error and stop showing progress.
 */
package app.calc.receipt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorLoadHandler extends Lambda<Unit> implements Function1<String, Unit> {

  public final ReceiptViewModel viewModel;

  public ErrorLoadHandler(ReceiptViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke(String text) {
    Intrinsics.checkNotNullParameter(text, "it");
    this.viewModel.errorMessage.setValue(text);
    this.viewModel.isLoading.setValue(Boolean.FALSE);
    return Unit.INSTANCE;
  }
}
