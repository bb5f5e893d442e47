package app.report;

import app.model.AdNetwork;

/**
 * Receives the ad registry's report of each ad event. A load is reported with its price.
 */
public interface AdReportListener {
   void reportClick(AdNetwork.Slot slot);

   void reportClose(AdNetwork.Slot slot);

   void reportExpose(AdNetwork.Slot slot);

   void reportLoadError(AdNetwork.Slot slot, int errorCode, String errorMessage);

   void reportPlayError(AdNetwork.Slot slot, int errorCode, String errorMessage);

   void reportPrice(AdNetwork.Slot slot, double value);

   void reportReward(AdNetwork.Slot slot, boolean rewardVerified, int rewardAmount);

   void reportShow(AdNetwork.Slot slot, double value);
}
