/*
 * Builds a leaderboard entry from JSON; absent keys leave the nickname and avatar empty and the
 * amount zero, as optString and optLong default.
 */
package com.lucky.coin.sdk.redpacket;

import org.json.JSONObject;

/** One leaderboard entry. */
public class Ranking {
    public String nickname;
    public String avatar;
    public long amount;

    public static Ranking fromJson(JSONObject json) {
        Ranking ranking = new Ranking();
        ranking.nickname = json.optString("nickname");
        ranking.avatar = json.optString("avatar");
        ranking.amount = json.optLong("amount");
        return ranking;
    }
}
