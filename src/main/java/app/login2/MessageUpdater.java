/*
 * Callback that writes each received string to MainViewModel.message and changes nothing else; a
 * null argument fails the Kotlin parameter check.
 */
package app.login2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageUpdater extends Lambda<Unit> implements Function1<String, Unit> {

  public final MainViewModel viewModel;

  public MessageUpdater(MainViewModel viewModel) {
    super(1);
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke(String text) {
    Intrinsics.checkNotNullParameter(text, "it");
    this.viewModel.message.setValue(text);
    return Unit.INSTANCE;
  }
}
