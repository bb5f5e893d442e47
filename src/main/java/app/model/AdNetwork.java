package app.model;

/**
 * The ad network that served an ad.
 */
public class AdNetwork {
   public final String name;
   public final String rewardInfo;

   public AdNetwork(String name, String rewardInfo) {
      this.name = name;
      this.rewardInfo = rewardInfo;
   }

   /**
    * One ad served for a placement: the network's ad id and its price (eCPM) as value.
    */
   public static class Slot {
      public final String placementId;
      public final String adId;
      public final AdNetwork network;
      public final double value;

      public Slot(String placementId, String adId, AdNetwork network, double value) {
         this.placementId = placementId;
         this.adId = adId;
         this.network = network;
         this.value = value;
      }
   }
}
