package com.lucky.coin.sdk.redpacket;

import org.json.JSONObject;

/** A paid red packet: the amount paid and the new red packet total. */
public class RedPacketReward {
    public boolean success;
    public long number;
    public long totalNumber;

    public static RedPacketReward fromJson(JSONObject json) {
        RedPacketReward reward = new RedPacketReward();
        reward.success = json.optBoolean("success");
        reward.number = json.optLong("number");
        reward.totalNumber = json.optLong("totalNumber");
        return reward;
    }
}
