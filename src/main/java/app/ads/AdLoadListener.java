/*
 * Reports a load outcome: either the loaded placement id or an error message.
 */
package app.ads;

public interface AdLoadListener {
   void onAdLoaded(String placementId);

   void onError(String message);
}
