/*
 * Callbacks for an ad's lifecycle, each naming the placement id, ad id and network name; the two
 * failure callbacks add an error code and message, and onVideoComplete adds the reward flag and
 * amount.
 */
package app.ads;

public interface AdEventListener {
   void onAdClicked(String placementId, String adId, String networkName);

   void onAdExposed(String placementId, String adId, String networkName);

   void onAdLoadFailed(String placementId, String adId, String networkName, int errorCode, String errorMessage);

   void onAdLoaded(String placementId, String adId, String networkName);

   void onAdPlayFailed(String placementId, String adId, String networkName, int errorCode, String errorMessage);

   void onAdShow(String placementId, String adId, String networkName);

   void onAdVideoStart(String placementId, String adId, String networkName);

   void onVideoComplete(String placementId, String adId, String networkName, boolean rewardVerified, int rewardAmount);
}
