/*
 * Turns ad report calls into overridable hooks. Each report method unpacks an AdNetwork.Slot into
 * its placement id, ad id, network name and a value, then calls the matching report hook. The
 * AdEventListener callbacks are final and empty, so subclasses react only through the hooks, which
 * all do nothing by default.
 */
package app.ads;

import app.model.AdNetwork;
import app.report.AdReportListener;

public class AdEventAdapter implements AdEventListener, AdReportListener {
   /**
    * Code that calls this adapter as an AdEventListener gets no effect, because these bodies are
    * empty and cannot be overridden.
    */
   @Override
   public final void onAdClicked(String placementId, String adId, String networkName) {
   }

   /**
    * Called from reportClick with slot.value; override it to react, since the default body is
    * empty.
    */
   public void onClickReport(String placementId, String adId, String networkName, double value) {
   }

   @Override
   public final void onAdExposed(String placementId, String adId, String networkName) {
   }

   public void onExposeReport(String placementId, String adId, String networkName, double value) {
   }

   @Override
   public final void onAdLoadFailed(String placementId, String adId, String networkName, int errorCode, String errorMessage) {
   }

   @Override
   public final void onAdLoaded(String placementId, String adId, String networkName) {
   }

   @Override
   public final void onAdPlayFailed(String placementId, String adId, String networkName, int errorCode, String errorMessage) {
   }

   @Override
   public final void onAdShow(String placementId, String adId, String networkName) {
   }

   public void onCloseReport(String placementId, String adId, String networkName, double value) {
   }

   /**
    * Error hooks receive both the slot value and the error code and message.
    */
   public void onLoadError(String placementId, String adId, String networkName, double value, int errorCode, String errorMessage) {
   }

   public void onPlayError(String placementId, String adId, String networkName, double value, int errorCode, String errorMessage) {
   }

   public void onPriceReport(String placementId, String adId, String networkName, double value) {
   }

   public void onRewardReport(String placementId, String adId, String networkName, double value, boolean rewardVerified, int rewardAmount, String rewardInfo) {
   }

   public void onShowReport(String placementId, String adId, String networkName, double value) {
   }

   @Override
   public final void onAdVideoStart(String placementId, String adId, String networkName) {
   }

   @Override
   public final void onVideoComplete(String placementId, String adId, String networkName, boolean rewardVerified, int rewardAmount) {
   }

   /**
    * A null slot or slot.network throws NullPointerException on the field reads, before any hook
    * runs.
    */
   @Override
   public final void reportClick(AdNetwork.Slot slot) {
      this.onClickReport(slot.placementId, slot.adId, slot.network.name, slot.value);
   }

   @Override
   public final void reportClose(AdNetwork.Slot slot) {
      this.onCloseReport(slot.placementId, slot.adId, slot.network.name, slot.value);
   }

   @Override
   public final void reportExpose(AdNetwork.Slot slot) {
      this.onExposeReport(slot.placementId, slot.adId, slot.network.name, slot.value);
   }

   @Override
   public final void reportLoadError(AdNetwork.Slot slot, int errorCode, String errorMessage) {
      this.onLoadError(slot.placementId, slot.adId, slot.network.name, slot.value, errorCode, errorMessage);
   }

   @Override
   public final void reportPlayError(AdNetwork.Slot slot, int errorCode, String errorMessage) {
      this.onPlayError(slot.placementId, slot.adId, slot.network.name, slot.value, errorCode, errorMessage);
   }

   /**
    * Passes the value argument rather than slot.value; reportShow does the same, while the other
    * report methods send slot.value.
    */
   @Override
   public final void reportPrice(AdNetwork.Slot slot, double value) {
      this.onPriceReport(slot.placementId, slot.adId, slot.network.name, value);
   }

   @Override
   public final void reportReward(AdNetwork.Slot slot, boolean rewardVerified, int rewardAmount) {
      // The reward hook receives the network's rewardInfo along with the slot value, the
      // verification flag and the amount.
      this.onRewardReport(slot.placementId, slot.adId, slot.network.name, slot.value, rewardVerified, rewardAmount, slot.network.rewardInfo);
   }

   @Override
   public final void reportShow(AdNetwork.Slot slot, double value) {
      this.onShowReport(slot.placementId, slot.adId, slot.network.name, value);
   }
}
