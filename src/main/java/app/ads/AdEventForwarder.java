/*
 * Forwards slot-based report calls to one AdEventListener. Each call passes the slot's placement
 * id, ad id and network name, plus any error code and message or reward flag and amount. The slot
 * value and the value argument of reportPrice and reportShow are not passed on.
 */
package app.ads;

import app.model.AdNetwork;
import app.report.AdReportListener;

public final class AdEventForwarder implements AdReportListener {
   /**
    * Not checked for null; a null listener fails with NullPointerException on the first forwarded
    * call.
    */
   public final AdEventListener listener;

   public AdEventForwarder(AdEventListener listener) {
      this.listener = listener;
   }

   @Override
   public void reportClick(AdNetwork.Slot slot) {
      // A null slot throws NullPointerException when its fields are read.
      this.listener.onAdClicked(slot.placementId, slot.adId, slot.network.name);
   }

   @Override
   public void reportClose(AdNetwork.Slot slot) {
      this.listener.onAdLoaded(slot.placementId, slot.adId, slot.network.name);
   }

   @Override
   public void reportExpose(AdNetwork.Slot slot) {
      this.listener.onAdExposed(slot.placementId, slot.adId, slot.network.name);
   }

   @Override
   public void reportLoadError(AdNetwork.Slot slot, int errorCode, String errorMessage) {
      this.listener.onAdLoadFailed(slot.placementId, slot.adId, slot.network.name, errorCode, errorMessage);
   }

   @Override
   public void reportPlayError(AdNetwork.Slot slot, int errorCode, String errorMessage) {
      this.listener.onAdPlayFailed(slot.placementId, slot.adId, slot.network.name, errorCode, errorMessage);
   }

   @Override
   public void reportPrice(AdNetwork.Slot slot, double value) {
      this.listener.onAdVideoStart(slot.placementId, slot.adId, slot.network.name);
   }

   @Override
   public void reportReward(AdNetwork.Slot slot, boolean rewardVerified, int rewardAmount) {
      this.listener.onVideoComplete(slot.placementId, slot.adId, slot.network.name, rewardVerified, rewardAmount);
   }

   @Override
   public void reportShow(AdNetwork.Slot slot, double value) {
      this.listener.onAdShow(slot.placementId, slot.adId, slot.network.name);
   }
}
