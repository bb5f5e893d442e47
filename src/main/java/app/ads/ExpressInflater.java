/*
 * Base for container providers built around an express ad, exposing that ad's view.
 */
package app.ads;

import android.view.View;

public abstract class ExpressInflater implements ContainerProvider {
   public final AdItem ad;

   /**
    * Accepts only an express ad. Anything else throws
    * IllegalArgumentException.
    */
   public ExpressInflater(AdItem ad) {
      // A null ad throws NullPointerException here, not the argument exception.
      if (ad.getType() == AdItem.Type.EXPRESS) {
         this.ad = ad;
      } else {
         throw new IllegalArgumentException("ExpressInflater only support for NativeType.EXPRESS");
      }
   }

   public final View getView() {
      return this.ad.getAdView();
   }
}
