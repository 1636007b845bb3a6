package app.report;

import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import k.k_2;
import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

/**
 * Success callback for a receipt request: publishes the receipt to viewModel.receipt, then sets
 * isLoading to false.
 */
public final class ReceiptHandler extends e_2 implements b<ReceiptResponse, k_2> {

  public final ReportViewModel viewModel;

  public ReceiptHandler(ReportViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Object invoke(Object value) {
    ReceiptResponse response = (ReceiptResponse) value;
    d_2.e(response, "it");
    this.viewModel.receipt.setValue(response);
    this.viewModel.isLoading.setValue(Boolean.FALSE);
    return k_2.a;
  }
}
