/*
 * Reward-ad listener that starts two server claims when the ad closes; their results meet in the
 * manager's redRewardJson and coinRewardJson. One is a red packet claim handled by
 * RedPacketCallback. The other is a coin claim handled by CoinCallback, which is sent only if the
 * ad was rewarded.
 */
package com.ralbevik.sdk;

import com.lucky.coin.sdk.CoinSdk;

import org.json.JSONObject;

import redpacket.RedPacketApi;
import redpacket.RedPacketRequest;

class CoinRewardTask extends RewardAdListener {
    final GameRewardManager manager;
    /**
     * Passed to fillRewardRequest as its reward type: 0 is COMMON, 1 is CONTINUE_VIEW and 2 is
     * DIRECT_VIEW.
     */
    final int viewMode;
    /**
     * When true, the delivered coin amount is the balloon count instead of the coin count.
     */
    final boolean balloonMode;

    CoinRewardTask(GameRewardManager manager, AdListener listener, int viewMode, boolean balloonMode) {
        super(listener);
        this.manager = manager;
        this.viewMode = viewMode;
        this.balloonMode = balloonMode;
    }

    @Override
    public void onClosed() {
        super.onClosed();
        RedPacketRequest request = new RedPacketRequest();
        request.code = "NF0001";
        // The red packet claim is sent on every close, before the rewarded check.
        RedPacketApi.getReward(request, new RedPacketCallback(this));
        // Unrewarded: the coin half is marked empty. If the red packet reply has already arrived,
        // delivery happens now; otherwise RedPacketCallback delivers later.
        if (!isRewarded()) {
            this.manager.coinRewardJson = new JSONObject();
            if (this.manager.redRewardJson != null && this.manager.coinRewardJson != null) {
                this.manager.deliverReward(this.manager.redRewardJson, this.manager.coinRewardJson);
                this.manager.notifyBalanceChanged();
            }
            return;
        }

        // stats is the request object held by RewardAdListener; the view counters are updated and
        // copied into it before the task code is set.
        this.manager.fillRewardRequest(this.stats, this.viewMode);
        this.stats.taskCode = "VC0002";
        this.stats.sceneType = 4;
        CoinSdk.getInstance().fetchReward(this.stats, new CoinCallback(this));
    }

    @Override
    public void onReady() {
        super.onReady();
        // Shows the highlighted reward tip once the ad is ready.
        manager.showRewardToast();
    }
}
