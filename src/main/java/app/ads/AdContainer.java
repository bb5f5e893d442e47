package app.ads;

import android.view.View;

import java.util.List;

/**
 * Holds the ad data and lists the ad's views and overlay views.
 */
public abstract class AdContainer implements ContainerProvider {
   public final ErrorMessages adData;

   public AdContainer(ErrorMessages adData) {
      this.adData = adData;
   }

   public abstract List<View> getOverlays();

   public abstract List<View> getViews();
}
