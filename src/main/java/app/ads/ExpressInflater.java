package app.ads;

import android.view.View;

import app.nativead.ExpressAd;

public abstract class ExpressInflater implements ContainerProvider {
   public final ExpressAd<?, ? extends View> adView;

   /**
    * Accepts only an ExpressAd whose native type is express. Anything else throws
    * IllegalArgumentException.
    */
   public ExpressInflater(ErrorMessages ad) {
      if (ad instanceof ExpressAd && ad.getNativeType().isExpress()) {
         this.adView = (ExpressAd)ad;
      } else {
         throw new IllegalArgumentException("ExpressInflater only support for NativeType.EXPRESS");
      }
   }

   public final View getView() {
      return this.adView.getAdView();
   }
}
