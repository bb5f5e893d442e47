package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.model.AdNetwork;

/**
 * One loaded ad. An express ad brings its own view; a native ad brings the data that the app lays
 * out itself.
 */
public class AdItem {
   public final AdNetwork.Slot slot;
   private final AdItem.Type type;
   private final AdData data;
   private final View adView;

   /**
    * adView is the express ad's own view and data the native ad's content; the other may be null.
    */
   public AdItem(AdNetwork.Slot slot, AdItem.Type type, AdData data, View adView) {
      this.slot = slot;
      this.type = type;
      this.data = data;
      this.adView = adView;
   }

   public AdItem.Type getType() {
      return this.type;
   }

   public AdData getData() {
      return this.data;
   }

   public View getAdView() {
      return this.adView;
   }

   /**
    * Puts the ad into the provider's container and reports it shown. A click on the views that an
    * AdContainer lists, or on the whole container for any other provider, is an ad click. Each
    * event is also reported to the registry's AdEventAdapter.
    */
   public void bind(Activity activity, ContainerProvider provider, String placement, AdInteractionListener listener) {
      AdInteractionListener reported = ForbiddenRegistry.reporting(this.slot, listener);
      ViewGroup container = provider.getContainer();
      List<View> views = new ArrayList<>();
      if (provider instanceof AdContainer) {
         views.addAll(((AdContainer)provider).getViews());
         views.addAll(((AdContainer)provider).getOverlays());
      } else {
         views.add(container);
      }

      for (View view : views) {
         view.setOnClickListener(v -> reported.onAdClicked(placement, this.slot.adId, this.slot.network.name));
      }

      reported.onAdShow(placement, this.slot.adId, this.slot.network.name);
   }

   public enum Type {
      EXPRESS,
      NATIVE
   }
}
