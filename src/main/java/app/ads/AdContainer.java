package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Holds the loaded ad and lists the ad's views and overlay views.
 */
public abstract class AdContainer implements ContainerProvider {
   public final AdItem ad;
   private ViewGroup container;

   public AdContainer(AdItem ad) {
      this.ad = ad;
   }

   /**
    * Wraps the ad's view in a new container that can take the view's place in its parent. The view
    * must have no parent.
    */
   public static ViewGroup create(Context context, View adView) {
      FrameLayout container = new FrameLayout(context);
      container.addView(adView);
      return container;
   }

   /**
    * Sets the container that getContainer returns.
    */
   public void attach(ViewGroup container) {
      this.container = container;
   }

   @Override
   public ViewGroup getContainer() {
      return this.container;
   }

   public abstract List<View> getOverlays();

   public abstract List<View> getViews();
}
