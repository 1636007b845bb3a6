package app.calc.receipt;

import k.k_2;
import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

/**
 * Records the error text in errorMessage and sets isLoading to false, so loading ends on every
 * error.
 */
public final class ErrorLoadHandler extends e_2 implements b<String, k_2> {

  public final ReceiptViewModel viewModel;

  public ErrorLoadHandler(ReceiptViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Object invoke(Object value) {
    String text = (String) value;
    d_2.e(text, "it");
    this.viewModel.errorMessage.setValue(text);
    this.viewModel.isLoading.setValue(Boolean.FALSE);
    return k_2.a;
  }
}
