package redpacket;

import org.json.JSONObject;

/** The user's sign-in level: valid when known, the signed-day count and whether it just changed. */
public class SignStatus {
    public boolean valid;
    public int count;
    public boolean countChanged;

    public static SignStatus fromJson(JSONObject json) {
        SignStatus status = new SignStatus();
        status.valid = json.optBoolean("valid");
        status.count = json.optInt("count");
        status.countChanged = json.optBoolean("countChanged");
        return status;
    }
}
