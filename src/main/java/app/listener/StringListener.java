package app.listener;

/**
 * A callback that receives a string value
 */

public interface StringListener {
  /**
   * Receives a single value. The interface sets no rule about null.
   */
  void onValue(String value);
}
