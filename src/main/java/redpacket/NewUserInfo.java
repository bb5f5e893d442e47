package redpacket;

import org.json.JSONObject;

/** Sign-in state of the user: today's check-in, signed days and the red packet balances. */
public class NewUserInfo {
    public boolean todayCheckedIn;
    public int signedDays;
    public long redPacketBalance;
    public long pendingRedPacket;

    public static NewUserInfo fromJson(JSONObject json) {
        NewUserInfo info = new NewUserInfo();
        info.todayCheckedIn = json.optBoolean("todayCheckedIn");
        info.signedDays = json.optInt("signedDays");
        info.redPacketBalance = json.optLong("redPacketBalance");
        info.pendingRedPacket = json.optLong("pendingRedPacket");
        return info;
    }
}
