/*
 * Receives a single String result.
 */
package app.ads;

public interface StringCallback {
   void onResult(String value);
}
