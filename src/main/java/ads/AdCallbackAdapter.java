/*
 * Gives AdInteractionListener empty bodies for all five events, so a subclass overrides only the
 * events it handles and the rest are dropped.
 */
package ads;

import app.ads.AdInteractionListener;

/**
 * Ignores every interaction event; callers override the ones they need.
 */
public class AdCallbackAdapter implements AdInteractionListener {
    @Override
    public void onAdClicked(String placementId, String adId, String networkName) {
    }

    @Override
    public void onAdClose(String placementId) {
    }

    @Override
    public void onAdError(String message) {
    }

    @Override
    public void onAdShow(String placementId, String adId, String networkName) {
    }

    /**
     * A reward does nothing here; a subclass that grants rewards must override this.
     */
    @Override
    public void onRewardedVideo(String placementId, String adId, String networkName) {
    }
}
