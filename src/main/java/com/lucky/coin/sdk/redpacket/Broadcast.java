package com.lucky.coin.sdk.redpacket;

import org.json.JSONObject;

/** One scrolling broadcast line, such as another player's withdrawal. */
public class Broadcast {
    public String content;

    public static Broadcast fromJson(JSONObject json) {
        Broadcast broadcast = new Broadcast();
        broadcast.content = json.optString("content");
        return broadcast;
    }
}
