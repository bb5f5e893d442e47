/*
 * Turns reward-video callbacks into calls on an AdListener and fills stats, a RewardTaskRequest,
 * with ad ids, timing and the reward result. onAdShow records the start time and ad keys, and
 * onAdInfo adds network details. onReward records the end time, duration and outcome, and tells
 * the listener only on success. onAdClose reaches the listener at most once per instance because
 * of the closed flag.
 */
package com.ralbevik.sdk;

import android.util.Log;

import callback.RewardVideoCallback;

import com.lucky.coin.sdk.CoinSdk;

import env.AppEnv;

import model.AdTaskRequest;

import java.util.HashMap;
import java.util.Map;

import model.AdInfo;

import app.ads.ForbiddenRegistry;

import tracking.AdTracker;

public class RewardAdListener extends RewardVideoCallback {
    /**
     * Set in onAdShow and used in onReward to compute videoDuration.
     */
    private long startTime;
    private long endTime;
    private String adId;
    public AdTaskRequest.RewardTaskRequest stats;
    private boolean closed;
    private boolean rewarded;
    private AdListener listener;

    public RewardAdListener(AdListener listener) {
        this.stats = new AdTaskRequest.RewardTaskRequest();
        this.closed = false;
        this.rewarded = false;
        this.listener = listener;
    }

    @Override
    public void onAdLoad(final String adSlot, final String ads, final String source, final String adu, final String codeId) {
    }

    @Override
    public void onAdClose(final String adSlot, final String network, final String codeId, final double price, final boolean full, final String extraData) {
        // A second close callback is ignored, so onClosed and listener.onClose run once.
        if (this.closed) {
            return;
        }
        this.closed = true;
        this.onClosed();
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    @Override
    public void onAdShow(final String adSlot, final String ads, final String source, final String adu, final String codeId) {
        AdTracker.getInstance().trackShow(AppEnv.from(GameRewardManager.getInstance().getContext()), ads, source, adu);
        this.adId = ads;
        this.startTime = System.currentTimeMillis();
        CoinSdk.getInstance().markAdShown();
        GameRewardManager.getInstance().checkSignIn();
        // adKey comes from ForbiddenRegistry.lookup on the ad id.
        this.stats.adKey = ForbiddenRegistry.lookup(ads);
        this.stats.source = source;
        this.stats.unitId = adu;
        this.stats.slotId = codeId;
        // Every shown ad gets these same fixed task code and scene type values.
        this.stats.taskCode = "VC0002";
        this.stats.sceneType = 4;
        if (this.listener != null) {
            this.listener.onShow();
        }
        this.onReady();
    }

    @Override
    public void onAdInfo(final String adSlot, final AdInfo info) {
        if (info != null) {
            final Map hashMap = new HashMap();
            hashMap.put("adn", info.network);
            hashMap.put("adp", info.platform);
            hashMap.put("adc", info.code);
            hashMap.put("adt", info.adType);
            // Uses the id saved in onAdShow, so it is null if onAdInfo arrives before the ad is
            // shown.
            hashMap.put("ads", this.adId);
            hashMap.put("adu", info.unit);
            hashMap.put("addl", info.detail);
            this.stats.extraParams = hashMap;
        }
    }

    @Override
    public void onReward(final String adSlot, final boolean success, final String network, final int amount, final String adu, final String adn, final String codeId, final String extra, final double price, final boolean full, final String extraData) {
        this.rewarded = success;
        final String coinCount = String.valueOf(CoinSdk.getInstance().getCoinCount());
        ForbiddenRegistry.record(coinCount);
        this.endTime = System.currentTimeMillis();
        this.stats.slotId = codeId;
        if ("gdt".equals(network)) {
            // For the "gdt" network, the slot and extra are also copied into the gdt-specific
            // fields.
            this.stats.gdtSlotId = this.stats.slotId;
            this.stats.gdtExtra = extra;
        }
        this.stats.endTime = this.endTime;
        // Duration is end time minus show time. For example, shown at 10000 ms and rewarded at
        // 40000 ms gives 30000. startTime stays 0 if onAdShow never ran.
        this.stats.videoDuration = this.stats.endTime - (this.stats.startTime = this.startTime);
        this.stats.success = success;
        this.stats.amount = String.valueOf(amount);
        // Only a reward that the network verified counts.
        if (success && this.listener != null) {
            this.listener.onRewarded();
        }
    }

    /**
     * Logs every query before returning the flag set in onReward.
     */
    public boolean isRewarded() {
        Log.e("JsonRequest", "getCoinReward isRewarded = " + this.rewarded);
        return this.rewarded;
    }

    public void onClosed() {
    }

    public void onFailed(final String message) {
        if (this.listener != null) {
            this.listener.onError(message);
        }
    }

    public void onLoaded() {
    }

    /**
     * Called when the ad starts loading to be shown.
     */
    public void onShowing() {
    }

    public void onReady() {
    }

    @Override
    public void onAdError(final String message) {
        if (this.listener != null) {
            this.listener.onError(message);
        }
    }
}
