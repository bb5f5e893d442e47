package app.ads;

import android.view.View;

public abstract class ExpressInflater implements ContainerProvider {
   public final AdItem adView;

   /**
    * Accepts only an express ad. Anything else throws
    * IllegalArgumentException.
    */
   public ExpressInflater(AdItem ad) {
      if (ad.getType() == AdItem.Type.EXPRESS) {
         this.adView = ad;
      } else {
         throw new IllegalArgumentException("ExpressInflater only support for NativeType.EXPRESS");
      }
   }

   public final View getView() {
      return this.adView.getAdView();
   }
}
