/*
 * Ad operations keyed by placement id: create an ad item, check availability, load with a
 * listener, release, and show a banner into a container.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface AdPlatform {
   AdItem createAd(Context context, String placementId);

   boolean isAvailable(String placementId);

   void loadAd(Context context, AdRequest request, AdLoadListener listener);

   void release(String placementId);

   void showBanner(Activity activity, ViewGroup container, String placementId, AdInteractionListener listener);
}
