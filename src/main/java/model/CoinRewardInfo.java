package model;

import org.json.JSONObject;

/** Coins and balloons paid for a behaviour reward. */
public class CoinRewardInfo {
    public long coins;
    public long balloons;

    public static CoinRewardInfo fromJson(JSONObject json) {
        CoinRewardInfo info = new CoinRewardInfo();
        info.coins = json.optLong("coins");
        info.balloons = json.optLong("balloons");
        return info;
    }
}
