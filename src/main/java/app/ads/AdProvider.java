/*
 * Ad source operations: load, preload, readiness check, showing into any ViewGroup subtype with an
 * interaction listener, creating an ad source, and teardown.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface AdProvider {
   <T extends ViewGroup> boolean showAd(Activity activity, T container, String placementId, AdInteractionListener listener);

   AdItem createAdSource(Context context);

   void destroy();

   boolean isReady();

   void loadAd(Context context, AdRequest request, AdLoadListener listener);

   void preload();
}
