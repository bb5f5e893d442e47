/*
 * Callbacks for a shown ad; onAdClose carries only the placement id and onAdError only a message.
 */
package app.ads;

public interface AdInteractionListener {
   void onAdClicked(String placementId, String adId, String networkName);

   void onAdClose(String placementId);

   void onAdError(String message);

   void onAdShow(String placementId, String adId, String networkName);

   void onRewardedVideo(String placementId, String adId, String networkName);
}
