/*
 * Holds ad request parameters as untyped Object values. A Builder collects them in public fields,
 * build() hands the builder to the constructor, and the constructor reads each field through a
 * static getter into a final field. Six static factories cover requests that set one value. The
 * status listener sits outside the builder and is read back through getStatusListener.
 */
package app.ads;

public class AdParams {
   public final Object adSlot;
   public final Object clickUrl;
   public final Object currency;
   public final Object description;
   public final Object deeplink;
   public final Object extras;
   public final Object height;
   public final Object iconUrl;
   public final Object imageUrl;
   public final Object impressionUrl;
   public final Object landingUrl;
   /**
    * The only non-final field; the constructor does not set it, so getStatusListener returns null
    * until a caller assigns it.
    */
   public AdParams.AdStatusListener mADStatusListener;
   public final Object metadata;
   public final Object price;
   public final Object style;
   public final Object tag;
   public final Object timeout;
   public final Object title;
   public final Object trackUrl;
   public final Object userId;
   public final Object videoUrl;
   public final Object width;

   /**
    * Copies all 21 builder fields by reference, so later builder changes do not reach this object,
    * but any mutable values passed in are shared.
    */
   public AdParams(AdParams.Builder builder) {
      this.adSlot = AdParams.Builder.getAdSlot(builder);
      this.userId = AdParams.Builder.getUserId(builder);
      this.title = AdParams.Builder.getTitle(builder);
      this.description = AdParams.Builder.getDescription(builder);
      this.imageUrl = AdParams.Builder.getImageUrl(builder);
      this.landingUrl = AdParams.Builder.getLandingUrl(builder);
      this.iconUrl = AdParams.Builder.getIconUrl(builder);
      this.videoUrl = AdParams.Builder.getVideoUrl(builder);
      this.deeplink = AdParams.Builder.getDeeplink(builder);
      this.trackUrl = AdParams.Builder.getTrackUrl(builder);
      this.clickUrl = AdParams.Builder.getClickUrl(builder);
      this.impressionUrl = AdParams.Builder.getImpressionUrl(builder);
      this.price = AdParams.Builder.getPrice(builder);
      this.currency = AdParams.Builder.getCurrency(builder);
      this.extras = AdParams.Builder.getExtras(builder);
      this.style = AdParams.Builder.getStyle(builder);
      this.width = AdParams.Builder.getWidth(builder);
      this.height = AdParams.Builder.getHeight(builder);
      this.tag = AdParams.Builder.getTag(builder);
      this.timeout = AdParams.Builder.getTimeout(builder);
      this.metadata = AdParams.Builder.getMetadata(builder);
   }

   /**
    * Each createWith factory builds params with exactly one field set and the other twenty null.
    */
   public static AdParams createWithUserId(Object value) {
      return (new AdParams.Builder()).setUserId(value).build();
   }

   public static AdParams createWithAdSlot(Object value) {
      return (new AdParams.Builder()).setAdSlot(value).build();
   }

   public static AdParams createWithTitle(Object value) {
      return (new AdParams.Builder()).setTitle(value).build();
   }

   public static AdParams createWithDescription(Object value) {
      return (new AdParams.Builder()).setDescription(value).build();
   }

   public static AdParams createWithImageUrl(Object value) {
      return (new AdParams.Builder()).setImageUrl(value).build();
   }

   public static AdParams createWithLandingUrl(Object value) {
      return (new AdParams.Builder()).setLandingUrl(value).build();
   }

   /**
    * Returns the listener assigned to the public field, or null if none was assigned.
    */
   public AdParams.AdStatusListener getStatusListener() {
      return this.mADStatusListener;
   }

   /**
    * A single callback without arguments, so it signals that a status changed without describing
    * the change.
    */
   public interface AdStatusListener {
      void onADStatusChanged();
   }

   /**
    * All fields are public and start null; only six have setters, so the others are set, if at
    * all, by writing the fields directly.
    */
   public static class Builder {
      public Object adSlot;
      public Object clickUrl;
      public Object currency;
      public Object description;
      public Object deeplink;
      public Object extras;
      public Object height;
      public Object iconUrl;
      public Object imageUrl;
      public Object impressionUrl;
      public Object landingUrl;
      public Object metadata;
      public Object price;
      public Object style;
      public Object tag;
      public Object timeout;
      public Object title;
      public Object trackUrl;
      public Object userId;
      public Object videoUrl;
      public Object width;

      /**
       * Static getters read by the AdParams constructor; each returns its field as it stands.
       */
      public static Object getVideoUrl(Builder builder) {
         return builder.videoUrl;
      }

      public static Object getDeeplink(Builder builder) {
         return builder.deeplink;
      }

      public static Object getAdSlot(Builder builder) {
         return builder.adSlot;
      }

      public static Object getTrackUrl(Builder builder) {
         return builder.trackUrl;
      }

      public static Object getClickUrl(Builder builder) {
         return builder.clickUrl;
      }

      public static Object getImpressionUrl(Builder builder) {
         return builder.impressionUrl;
      }

      public static Object getPrice(Builder builder) {
         return builder.price;
      }

      public static Object getCurrency(Builder builder) {
         return builder.currency;
      }

      public static Object getExtras(Builder builder) {
         return builder.extras;
      }

      public static Object getStyle(Builder builder) {
         return builder.style;
      }

      public static Object getWidth(Builder builder) {
         return builder.width;
      }

      public static Object getHeight(Builder builder) {
         return builder.height;
      }

      public static Object getTag(Builder builder) {
         return builder.tag;
      }

      public static Object getUserId(Builder builder) {
         return builder.userId;
      }

      public static Object getTimeout(Builder builder) {
         return builder.timeout;
      }

      public static Object getMetadata(Builder builder) {
         return builder.metadata;
      }

      public static Object getTitle(Builder builder) {
         return builder.title;
      }

      public static Object getDescription(Builder builder) {
         return builder.description;
      }

      public static Object getImageUrl(Builder builder) {
         return builder.imageUrl;
      }

      public static Object getLandingUrl(Builder builder) {
         return builder.landingUrl;
      }

      public static Object getIconUrl(Builder builder) {
         return builder.iconUrl;
      }

      /**
       * Each call makes a new AdParams from the current field values, so one builder can produce
       * several.
       */
      public AdParams build() {
         return new AdParams(this);
      }

      /**
       * Setters return this for chaining and accept null, which clears the field.
       */
      public Builder setUserId(Object userId) {
         this.userId = userId;
         return this;
      }

      public Builder setAdSlot(Object adSlot) {
         this.adSlot = adSlot;
         return this;
      }

      public Builder setTitle(Object title) {
         this.title = title;
         return this;
      }

      public Builder setDescription(Object description) {
         this.description = description;
         return this;
      }

      public Builder setImageUrl(Object imageUrl) {
         this.imageUrl = imageUrl;
         return this;
      }

      public Builder setLandingUrl(Object landingUrl) {
         this.landingUrl = landingUrl;
         return this;
      }
   }
}
