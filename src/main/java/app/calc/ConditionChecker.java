package app.calc;

import f.t.t.c;

import k.p.a.a;
import k.p.b.d_2;

/**
 * Adapts a no-argument callback to c.b. The callback must return a Boolean or the cast throws.
 */
public final class ConditionChecker implements c.b {

  public final a condition;

  public ConditionChecker(a condition) {
    this.condition = condition;
  }

  @Override
  public final boolean a() {
    Object result = this.condition.a();
    d_2.b(result, "invoke(...)");
    return ((Boolean) result).booleanValue();
  }
}
