/*
 * Built through Builder: each setter stores one value and returns the builder for chaining, and
 * build copies the three values into a request whose fields are final.
 */
package app.ads;

/**
 * One load request: the placement id and the wanted size in dp, 0 where none is given.
 */
public class AdRequest {
   public final String adId;
   public final int width;
   public final int height;

   /**
    * Package-private, so code outside the package must go through Builder.
    */
   AdRequest(AdRequest.Builder builder) {
      this.adId = builder.adId;
      this.width = builder.width;
      this.height = builder.height;
   }

   public static class Builder {
      private String adId;
      /**
       * Width and height left unset stay 0, the int default, and adId stays null.
       */
      private int width;
      private int height;

      public AdRequest.Builder setAdId(String adId) {
         this.adId = adId;
         return this;
      }

      public AdRequest.Builder setWidth(int width) {
         this.width = width;
         return this;
      }

      public AdRequest.Builder setHeight(int height) {
         this.height = height;
         return this;
      }

      public AdRequest build() {
         return new AdRequest(this);
      }
   }
}
