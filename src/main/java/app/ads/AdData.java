package app.ads;

import android.view.View;

import java.util.List;

/**
 * The content of a native ad that the app lays out itself.
 */
public class AdData {
   private final String title;
   private final String description;
   private final String iconUrl;
   private final List<String> imageUrls;
   private final int interactionType;
   private final View adView;
   private final AdData.Sources sources;

   /**
    * adView is a ready-made view from the network, shown instead of the images; it may be null.
    */
   public AdData(String title, String description, String iconUrl, List<String> imageUrls, int interactionType, View adView, AdData.Sources sources) {
      this.title = title;
      this.description = description;
      this.iconUrl = iconUrl;
      this.imageUrls = imageUrls;
      this.interactionType = interactionType;
      this.adView = adView;
      this.sources = sources;
   }

   public String getTitle() {
      return this.title;
   }

   public String getDescription() {
      return this.description;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   public List<String> getImageUrls() {
      return this.imageUrls;
   }

   /**
    * One of the InteractionType values.
    */
   public int getInteractionType() {
      return this.interactionType;
   }

   public View getAdView() {
      return this.adView;
   }

   public AdData.Sources getSources() {
      return this.sources;
   }

   /**
    * The network's own ad object, under the field of the network that served it; the others stay
    * null.
    */
   public static class Sources {
      public Object gdt;
      public Object csj;
      public Object ks;
      public Object baiduFeed;
      public Object baiduCpu;
   }
}
