/*
 * Success callback for a receipt load: it publishes the response to the view model's receipt and
 * then sets isLoading to false.
 */
package app.calc.receipt;

import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReceiptLoadHandler extends Lambda<Unit> implements Function1<ReceiptResponse, Unit> {

  public final ReceiptViewModel viewModel;

  public ReceiptLoadHandler(ReceiptViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke(ReceiptResponse response) {
    Intrinsics.checkNotNullParameter(response, "it");
    // The receipt is set first, so an observer reacting to the loading flag turning false already
    // finds the new receipt.
    this.viewModel.receipt.setValue(response);
    this.viewModel.isLoading.setValue(Boolean.FALSE);
    return Unit.INSTANCE;
  }
}
