package callback;

import model.AdInfo;

/**
 * Event sink of one rewarded video. Every hook does nothing here; subclasses override the ones
 * they need.
 */
public abstract class RewardVideoCallback {

    public void onAdLoad(String adSlot, String ads, String source, String adu, String codeId) {
    }

    public void onAdShow(String adSlot, String ads, String source, String adu, String codeId) {
    }

    public void onAdInfo(String adSlot, AdInfo info) {
    }

    public void onReward(String adSlot, boolean success, String network, int amount, String adu, String adn,
                         String codeId, String extra, double price, boolean full, String extraData) {
    }

    public void onAdClose(String adSlot, String network, String codeId, double price, boolean full, String extraData) {
    }

    public void onAdError(String message) {
    }
}
