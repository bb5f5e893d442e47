/*
 * Collects a session's actions in order and sends them once to ServerConfig.reportUrl through
 * ReportSender. Each ActionEntry stamps its own creation time. toString turns the session into a
 * JSON object holding sessionId and an array of entries, and report sends that text as one form
 * parameter beside the app id, channel and SDK version. The sent flag makes report one-shot, and
 * report also stays silent when the latest entry is a successful actionType 8.
 */
package ad.sdk.internal;

import android.util.Base64;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportSession {

    public static class ActionEntry {

        public int actionType;
        public String actionName;
        public long timestamp;
        public int success;

        /**
         * success is stored as 1 or 0 so it serialises as a number; the timestamp is taken when
         * the entry is built, not when it is sent.
         */
        public ActionEntry(int actionType, String actionName, boolean success) {
            this.actionType = actionType;
            this.actionName = actionName;
            this.success = success ? 1 : 0;
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(ReportSession.decodeBase64Xor(""), actionType);
                jsonObject.put(ReportSession.decodeHexXor("", 75), success);
                jsonObject.put(ReportSession.decodeBase64Xor(""), actionName);
                jsonObject.put(ReportSession.decodeHexXor("", 41), timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    public String sessionId;
    public String appId;
    public String channel;
    public String sdkVersion;
    /**
     * A Stack, so peek yields the most recent entry, while iteration still runs oldest first.
     */
    public Stack<ActionEntry> events;
    public volatile boolean sent;

    public ReportSession(String appId, String channel, String sdkVersion) {
        this.appId = appId;
        this.channel = channel;
        this.sdkVersion = sdkVersion;
        this.events = new Stack<>();
    }

    /**
     * Returns this so calls can chain; a null success is unboxed and throws NullPointerException.
     */
    public ReportSession addEvent(int actionType, String actionName, Boolean success) {
        this.events.add(new ActionEntry(actionType, actionName, success));
        return this;
    }

    public void report() {
        if (sent) {
            return;
        }
        final ActionEntry last = this.events.isEmpty() ? null : this.events.peek();
        // Returning here leaves sent false, so a later report call can still send if newer entries
        // follow.
        if (last != null && last.actionType == 8 && last.success == 1) {
            return;
        }
        // Set before the request is built, so repeated calls return early even if sending fails.
        sent = true;
        DebugLog.log(decodeHexXor("", 56));
        Map<String, String> param = new HashMap<>();
        param.put(decodeHexXor("", 63), appId);
        param.put(decodeBase64Xor(""), channel);
        param.put(decodeHexXor("", 78), sdkVersion);
        param.put(decodeBase64Xor(""), decodeHexXor("", 99));
        param.put(decodeBase64Xor(""), ReportConstants.appIdKey);
        // toString supplies the JSON body, so the events reach the server as a single parameter
        // value.
        param.put(decodeBase64Xor(""), toString());
        ReportSender.send(
            ServerConfig.reportUrl,
            param,
            null
        );
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put(decodeBase64Xor(""), sessionId);
            // With no entries the array key is left out rather than sent empty.
            if (!this.events.isEmpty()) {
                Iterator<ActionEntry> iterator = this.events.iterator();
                while (iterator.hasNext()) {
                    // Each entry is parsed back from its own JSON text so it nests as an object,
                    // not as a string.
                    JSONObject subJson = new JSONObject(iterator.next().toString());
                    jsonArray.put(subJson);
                }
                jsonObject.put(decodeHexXor("", 43), jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same scheme as ReportConstants.decodeHexXor with other constants: the first byte is XORed
     * with 0x43, and each later byte with the previous input byte and 0x68 ^ key, which is 0x23
     * for key 75.
     */
    public static String decodeHexXor(String encoded, int key) {
        try {
            int byteLen = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] output = new byte[byteLen];
            for (int i = 0; i < byteLen; i++) {
                int hi = "".indexOf(chars[i * 2]) << 4;
                int lo = "".indexOf(chars[i * 2 + 1]);
                output[i] = (byte) (hi | lo);
            }
            byte xorByte = (byte) (0x68 ^ key);
            output[0] ^= 0x43;
            byte last = output[0];
            for (int i = 1; i < byteLen; i++) {
                byte original = output[i];
                output[i] = (byte) (last ^ output[i] ^ xorByte);
                last = original;
            }
            return new String(output, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like ReportConstants.decodeBase64Xor and returns null silently on any failure.
     */
    public static String decodeBase64Xor(String encoded) {
        try {
            byte[] raw = Base64.decode(encoded, 0);
            int len = raw.length;
            byte[] key = "".getBytes();
            int keyLen = key.length;
            for (int i = 0; i < len; i++) {
                raw[i] ^= key[i % keyLen];
            }
            return new String(raw, "");
        } catch (Exception e) {
            return null;
        }
    }
}
