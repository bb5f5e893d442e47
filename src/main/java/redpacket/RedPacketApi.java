/*
 * Sends the red packet, sign-in, ranking and broadcast requests and turns each reply into a typed
 * value for an ApiCallback. Calls with an empty body go through CoinSdk.call with a lambda that
 * maps the reply data. Calls that carry one field, plus the sign task, build an ApiRequest on
 * ReportUrl.build(path) whose handler parses the reply. Every method is static and shares no
 * state; the callback is only handed on.
 */
package redpacket;

import ad.sdk.internal.ApiRequest;
import ad.sdk.internal.RankingResponseHandler;
import ad.sdk.internal.RedPacketRewardHandler;
import ad.sdk.internal.ReportUrl;
import ad.sdk.internal.SignTaskResultHandler;

import callback.ApiCallback;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.redpacket.Broadcast;
import com.lucky.coin.sdk.redpacket.Ranking;
import com.lucky.coin.sdk.redpacket.RedPacketReward;
import com.lucky.coin.sdk.redpacket.SignTaskResult;

import java.util.ArrayList;
import java.util.List;

import model.AmountMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Red packet, sign-in, ranking and broadcast calls of the reward SDK's server. */
public class RedPacketApi {

    public static void fetchSignStatus(ApiCallback<SignStatus> callback) {
        // The mapper expects the data to be a JSON object; SignStatus.fromJson reads it with opt
        // getters, so missing fields come out as false or 0.
        CoinSdk.call("/api/v1/redpacket/sign/status", new JSONObject(), callback, data -> SignStatus.fromJson((JSONObject) data));
    }

    public static void signIn(ApiCallback<Boolean> callback) {
        // Reports false when the reply has no boolean success field.
        CoinSdk.call("/api/v1/redpacket/sign", new JSONObject(), callback, data -> ((JSONObject) data).optBoolean("success"));
    }

    public static void fetchSignInfo(ApiCallback<NewUserInfo> callback) {
        CoinSdk.call("/api/v1/redpacket/user", new JSONObject(), callback, data -> NewUserInfo.fromJson((JSONObject) data));
    }

    public static void fetchSignTask(ApiCallback<SignTaskResult> callback) {
        new ApiRequest(ReportUrl.build("/api/v1/redpacket/sign/task"), new JSONObject(), new SignTaskResultHandler(callback)).send();
    }

    public static void fetchTaskList(ApiCallback<List<AmountMapper>> callback) {
        // Here the data must be a JSON array, not an object.
        CoinSdk.call("/api/v1/redpacket/withdraw/items", new JSONObject(), callback, data -> AmountMapper.listFromJson((JSONArray) data));
    }

    /** Claims the red packet of a finished task. */
    public static void getReward(RedPacketRequest request, ApiCallback<RedPacketReward> callback) {
        // A null code leaves the key out, so the body is then sent empty.
        new ApiRequest(ReportUrl.build("/api/v1/redpacket/reward"), body("code", request.code), new RedPacketRewardHandler(callback)).send();
    }

    /** Opens the red packet of a signed day. */
    public static void openRedPacket(int day, ApiCallback<RedPacketReward> callback) {
        new ApiRequest(ReportUrl.build("/api/v1/redpacket/open"), body("day", day), new RedPacketRewardHandler(callback)).send();
    }

    public static void queryRanking(int size, ApiCallback<List<Ranking>> callback) {
        new ApiRequest(ReportUrl.build("/api/v1/redpacket/ranking"), body("size", size), new RankingResponseHandler(callback)).send();
    }

    public static void queryBroadcasts(ApiCallback<List<Broadcast>> callback) {
        CoinSdk.call("/api/v1/redpacket/broadcasts", new JSONObject(), callback, data -> {
            JSONArray array = (JSONArray) data;
            List<Broadcast> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Items keep the array's order, and an empty array gives an empty list. An element
                // that is not an object makes getJSONObject throw.
                list.add(Broadcast.fromJson(array.getJSONObject(i)));
            }
            return list;
        });
    }

    /**
     * Builds a one-field body. A put that fails only prints the stack trace, and the body is still
     * returned without the key.
     */
    private static JSONObject body(String key, Object value) {
        JSONObject body = new JSONObject();
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
