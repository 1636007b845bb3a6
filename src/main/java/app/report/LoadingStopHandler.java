package app.report;

import k.k_2;
import k.p.a.a;
import k.p.b.e_2;

/**
 * No-argument callback that only clears isLoading. It sets no message or data.
 */
public final class LoadingStopHandler extends e_2 implements a<k_2> {

  public final ReportViewModel viewModel;

  public LoadingStopHandler(ReportViewModel viewModel) {
    super(0);
    this.viewModel = viewModel;
  }

  @Override
  public Object a() {
    this.viewModel.isLoading.setValue(Boolean.FALSE);
    return k_2.a;
  }
}
