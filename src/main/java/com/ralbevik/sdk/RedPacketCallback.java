/*
 * Finishes the red packet half of a CoinRewardTask. It sets the manager's red packet balance to
 * the server total and stores the reward amount in redRewardJson. If coinRewardJson is already set
 * by CoinCallback or the unrewarded path, it delivers both halves and refreshes the listeners. An
 * error stores an empty redRewardJson so the pairing still completes.
 */
package com.ralbevik.sdk;

import androidx.annotation.NonNull;

import callback.ApiCallback;

import com.lucky.coin.sdk.redpacket.RedPacketReward;

import error.ApiError;

import org.json.JSONObject;

import util.Logger;

class RedPacketCallback implements ApiCallback<RedPacketReward> {
    final CoinRewardTask task;

    RedPacketCallback(CoinRewardTask task) {
        this.task = task;
    }

    public void onResponse(@NonNull RedPacketReward rewardRes) {
        // Replaced, not added, because the reply carries the total.
        this.task.manager.redPacketBalance = rewardRes.totalNumber;
        try {
            // Assigned before put so that a failed put still leaves a non-null half.
            this.task.manager.redRewardJson = new JSONObject();
            this.task.manager.redRewardJson.put("number", rewardRes.number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both halves must be present; otherwise CoinCallback delivers when it finishes.
        if (this.task.manager.redRewardJson != null && this.task.manager.coinRewardJson != null) {
            this.task.manager.deliverReward(this.task.manager.redRewardJson, this.task.manager.coinRewardJson);
            this.task.manager.notifyBalanceChanged();
        }

    }

    public void onError(ApiError error) {
        Logger.log("RedPacket getReward onError " + error.toLogString());
        // deliverReward leaves an empty half out, so the result then holds only the coin part.
        this.task.manager.redRewardJson = new JSONObject();
        if (this.task.manager.redRewardJson != null && this.task.manager.coinRewardJson != null) {
            this.task.manager.deliverReward(this.task.manager.redRewardJson, this.task.manager.coinRewardJson);
            this.task.manager.notifyBalanceChanged();
        }
    }

    @Override
    public void onResponseBody(String json) {

    }
}
