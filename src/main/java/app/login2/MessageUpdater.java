package app.login2;

import k.k_2;
import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

/**
 * One-argument callback that writes each received string into viewModel.message.
 */
public final class MessageUpdater extends e_2 implements b<String, k_2> {

  public final MainViewModel viewModel;

  public MessageUpdater(MainViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Object invoke(Object value) {
    String text = (String) value;
    d_2.e(text, "it");
    this.viewModel.message.setValue(text);
    return k_2.a;
  }
}
