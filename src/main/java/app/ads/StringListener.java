/*
 * Receives a single String event value.
 */
package app.ads;

public interface StringListener {
   void onEvent(String value);
}
