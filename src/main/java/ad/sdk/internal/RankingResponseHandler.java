/*
 * Adapts a network response listener to a ResponseCallback. An array response becomes a list of
 * Ranking objects, and every response is also forwarded as raw text.
 */
package ad.sdk.internal;

import androidx.annotation.NonNull;

import callback.ResponseCallback;

import com.lucky.coin.sdk.redpacket.Ranking;

import java.util.ArrayList;
import java.util.List;

import net.ErrorInfo;
import net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜响应处理器
 */
public class RankingResponseHandler implements ResponseListener {
    public final ResponseCallback callback;

    public RankingResponseHandler(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull Object data) {
        if (data instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) data;
            List<Ranking> rankingList = new ArrayList<>();
            int length = jsonArray.length();
            // Elements that are not objects are skipped, because optJSONObject returns null for
            // them. For example, [{"a":1}, 5] yields one Ranking.
            for (int i = 0; i < length; i++) {
                JSONObject itemObj = jsonArray.optJSONObject(i);
                if (itemObj != null) {
                    rankingList.add(Ranking.fromJson(itemObj));
                }
            }
            // onResponse fires only for arrays, while onResponseBody fires after it for any data,
            // so a non-array response reaches only the raw-body callback.
            callback.onResponse(rankingList);
        }
        // 同时上报原始响应体
        callback.onResponseBody(data.toString());
    }

    @Override
    public void onError(ErrorInfo error) {
        // Errors are passed through unchanged.
        callback.onError(error);
    }
}
