/*
 * Passes a JSON object response to the callback as a parsed RedPacketReward and always forwards
 * the raw text as well. Errors are passed through unchanged.
 */
package ad.sdk.internal;

import androidx.annotation.NonNull;

import callback.ResponseCallback;

import com.lucky.coin.sdk.redpacket.RedPacketReward;

import net.ErrorInfo;
import net.ResponseListener;

import org.json.JSONObject;

/**
 * 红包奖励响应处理器。
 * 此处理器负责解析返回的JSON数据，
 * 将其转换为 RedPacketReward 对象，并通过回调返回给上层。
 */
public class RedPacketRewardHandler implements ResponseListener {
    public final ResponseCallback callback;

    public RedPacketRewardHandler(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull Object data) {
        // Non-object data, such as an array, skips the parsed callback but still reaches
        // onResponseBody below.
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            callback.onResponse(RedPacketReward.fromJson(jsonObject));
        }
        callback.onResponseBody(data.toString());
    }

    @Override
    public void onError(ErrorInfo error) {
        callback.onError(error);
    }
}
