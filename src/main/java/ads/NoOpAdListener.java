package ads;

import app.ads.AdLoadListener;

/**
 * Ignores the outcome of a load, as a preload does; callers override what they need.
 */
public class NoOpAdListener implements AdLoadListener {
    @Override
    public void onAdLoaded(String placementId) {
    }

    @Override
    public void onError(String message) {
    }
}
