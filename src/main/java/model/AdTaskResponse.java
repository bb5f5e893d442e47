package model;

import org.json.JSONObject;

/** Reply of a reward claim for a watched ad. */
public class AdTaskResponse {
    /** Coins paid; the reward dialogs show them as the amount. */
    public long coins;
    public long amount;
    public long extraAmount;
    public long balloons;
    public boolean rewardCountChanged;
    public int rewardCount;
    public int continueViewQuota;
    public int directViewQuota;

    public static AdTaskResponse parse(JSONObject json) {
        AdTaskResponse res = new AdTaskResponse();
        res.coins = json.optLong("coins");
        res.amount = res.coins;
        res.extraAmount = json.optLong("extraAmount");
        res.balloons = json.optLong("balloons");
        res.rewardCountChanged = json.optBoolean("rewardCountChanged");
        res.rewardCount = json.optInt("rewardCount");
        res.continueViewQuota = json.optInt("continueViewQuota");
        res.directViewQuota = json.optInt("directViewQuota");
        return res;
    }
}
