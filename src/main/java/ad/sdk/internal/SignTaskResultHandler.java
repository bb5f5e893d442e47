/*
 * Passes a JSON object response to the callback as a parsed SignTaskResult and always forwards the
 * raw text as well. Errors are passed through unchanged.
 */
package ad.sdk.internal;

import androidx.annotation.NonNull;

import callback.ResponseCallback;

import com.lucky.coin.sdk.redpacket.SignTaskResult;

import net.ErrorInfo;
import net.ResponseListener;

import org.json.JSONObject;

/**
 * 签到任务结果响应处理器。
 * 此处理器负责解析返回的JSON数据，
 * 将其转换为 SignTaskResult 对象，并通过回调返回给上层。
 */
public class SignTaskResultHandler implements ResponseListener {
    public final ResponseCallback callback;

    public SignTaskResultHandler(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull Object data) {
        // Non-object data, such as an array, skips the parsed callback but still reaches
        // onResponseBody below.
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            callback.onResponse(SignTaskResult.fromJson(jsonObject));
        }
        callback.onResponseBody(data.toString());
    }

    @Override
    public void onError(ErrorInfo error) {
        callback.onError(error);
    }
}
