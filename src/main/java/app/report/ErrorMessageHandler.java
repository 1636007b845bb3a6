package app.report;

import k.k_2;
import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

/**
 * Forwards each error string to viewModel.statusMessage. The loading state is left unchanged.
 */
public final class ErrorMessageHandler extends e_2 implements b<String, k_2> {

  public final ReportViewModel viewModel;

  public ErrorMessageHandler(ReportViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Object invoke(Object value) {
    String text = (String) value;
    d_2.e(text, "it");
    this.viewModel.statusMessage.setValue(text);
    return k_2.a;
  }
}
