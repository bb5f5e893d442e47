/*
 * Reads a user profile from one JSON object. Absent text fields become empty strings and absent
 * counts become 0, so a partial reply still gives a complete object.
 */
package model;

import org.json.JSONObject;

/** The signed-in user's profile and balances. */
public class UserInfo {
    public String uuid;
    public String avatar;
    public String nickname;
    public long coins;
    public long balloons;
    /**
     * Read as an int, unlike the long balances above.
     */
    public int rewardCount;

    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        info.uuid = json.optString("uuid");
        info.avatar = json.optString("avatar");
        info.nickname = json.optString("nickname");
        info.coins = json.optLong("coins");
        info.balloons = json.optLong("balloons");
        info.rewardCount = json.optInt("rewardCount");
        return info;
    }
}
