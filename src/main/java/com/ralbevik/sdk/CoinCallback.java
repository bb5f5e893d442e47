/*
 * Finishes the coin half of a CoinRewardTask. On success it credits the coin and balloon balances
 * on the task's manager, stores the reward amount in coinRewardJson and, if redRewardJson is
 * already present, delivers both halves and refreshes the balance listeners. If redRewardJson is
 * still null, RedPacketCallback does the delivery when it finishes, so whichever callback
 * completes second sends the combined result. An error stores an empty coinRewardJson so the
 * pairing still completes.
 */
package com.ralbevik.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import callback.ApiCallback;

import error.ApiError;

import model.AdTaskResponse;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;
import util.ToastUtils;

class CoinCallback implements ApiCallback<AdTaskResponse> {
    final CoinRewardTask task;

    CoinCallback(CoinRewardTask task) {
        this.task = task;
    }

    public void onResponse(@NonNull AdTaskResponse res) {
        // Balances are added to, not replaced: a reply of 20 coins and 5 balloons raises 100/40 to
        // 120/45.
        this.task.manager.coinBalance += res.coins;
        this.task.manager.balloonBalance += res.balloons;

        // Reports the new running total, not this reward's amount.
        StatsReporter.reportCoins(this.task.manager.coinBalance);

        try {
            // The empty object is assigned before put, so if put throws, coinRewardJson stays
            // non-null and delivery is not blocked.
            this.task.manager.coinRewardJson = new JSONObject();
            // balloonMode comes from watchBalloonRewardAd, so there the balloon amount is reported
            // as "number"; both balances were already credited above.
            if (this.task.balloonMode) {
                this.task.manager.coinRewardJson.put("number", res.balloons);
            } else {
                this.task.manager.coinRewardJson.put("number", res.coins);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both halves must be present; deliverReward then resets them to null for the next task.
        if (this.task.manager.redRewardJson != null && this.task.manager.coinRewardJson != null) {
            this.task.manager.deliverReward(this.task.manager.redRewardJson, this.task.manager.coinRewardJson);
            this.task.manager.notifyBalanceChanged();
        }
        // The reward count changes when the server flags it; a registered callback hears of it.
        if (res.rewardCountChanged) {
            this.task.manager.rewardCount = res.rewardCount;
            if (this.task.manager.rewardCountCallback != null) {
                this.task.manager.rewardCountCallback.call(res.rewardCount);
            }
        }
    }

    public void onError(ApiError error) {
        Logger.log("Coin getReward onError " + error.toLogString());
        if (!TextUtils.isEmpty(error.message)) {
            ToastUtils.show(error.message);
        }
        // An empty object counts as a finished half. deliverReward leaves empty halves out, so the
        // result holds only the red packet part.
        this.task.manager.coinRewardJson = new JSONObject();
        if (this.task.manager.redRewardJson != null && this.task.manager.coinRewardJson != null) {
            this.task.manager.deliverReward(this.task.manager.redRewardJson, this.task.manager.coinRewardJson);
            this.task.manager.notifyBalanceChanged();
        }
    }

    @Override
    public void onResponseBody(String json) {
        try {
            // An unparseable body is ignored; a valid one may carry a "tips" text that is shown as
            // a toast.
            JSONObject resJson = new JSONObject(json);
            this.task.manager.showServerTips(resJson);
        } catch (JSONException e) {

        }
    }
}
