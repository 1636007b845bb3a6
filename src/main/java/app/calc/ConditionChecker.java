package app.calc;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a no-argument callback to AppBarConfiguration.OnNavigateUpListener. The callback must return a Boolean or the cast throws.
 */
public final class ConditionChecker implements AppBarConfiguration.OnNavigateUpListener {

  public final Function0 condition;

  public ConditionChecker(Function0 condition) {
    this.condition = condition;
  }

  @Override
  public final boolean onNavigateUp() {
    Object result = this.condition.invoke();
    Intrinsics.checkNotNull(result, "invoke(...)");
    return ((Boolean) result).booleanValue();
  }
}
