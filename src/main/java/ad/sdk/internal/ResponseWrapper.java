package ad.sdk.internal;

import androidx.annotation.NonNull;

import callback.ResponseCallback;

import model.UserInfo;

import net.ErrorInfo;
import net.ResponseListener;

import org.json.JSONObject;

/**
 * Hands a request's JSON reply to a {@link ResponseCallback}: the parsed value, then the raw body.
 * Without a parser the reply is read as a {@link UserInfo}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ResponseWrapper implements ResponseListener {

    /** Turns the JSON reply (a JSONObject or JSONArray) into the callback's value. */
    public interface Parser {
        Object parse(Object data) throws Exception;
    }

    public final ResponseCallback callback;
    public final Parser parser;

    public ResponseWrapper(ResponseCallback callback) {
        this(callback, data -> UserInfo.fromJson((JSONObject) data));
    }

    public ResponseWrapper(ResponseCallback callback, Parser parser) {
        this.callback = callback;
        this.parser = parser;
    }

    @Override
    public void onResponse(@NonNull Object response) {
        Object value;
        try {
            value = parser.parse(response);
        } catch (Exception e) {
            callback.onError(new ErrorInfo(ApiRequest.BAD_RESPONSE, e.toString()));
            return;
        }
        callback.onResponse(value);
        callback.onResponseBody(response.toString());
    }

    @Override
    public void onError(ErrorInfo error) {
        callback.onError(error);
    }
}
