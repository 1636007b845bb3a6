/*
 * Holds one shared static flag, which is false until code sets it.
 */
package app.flags;

public class Toggles {
  public static boolean enabled;
}
