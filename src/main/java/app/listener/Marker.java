/*
 * Declares an empty interface with no methods.
 */
package app.listener;

public interface Marker {
}
