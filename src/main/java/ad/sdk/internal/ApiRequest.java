package ad.sdk.internal;

import android.text.TextUtils;

import com.lucky.coin.sdk.CoinSdk;

import callback.GlobalErrorCallback;

import net.ErrorInfo;
import net.ResponseListener;
import util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One POST of a JSON body to the SDK's server, with the user's token. It runs on the SDK's
 * executor and answers on the main thread: a 200 reply goes to the listener as a JSONObject or
 * JSONArray; any other status becomes an {@link ErrorInfo} with the server's "code" and "message"
 * (or the HTTP status), which goes to {@link #onFailure}, the SDK's global error callback and the
 * listener.
 */
public class ApiRequest {
    /** Code of an error without a server reply, such as a broken connection. */
    public static final String NETWORK_ERROR = "-1";
    /** Code of a reply that could not be read. */
    public static final String BAD_RESPONSE = "-2";

    public final String url;
    public final JSONObject body;
    public final ResponseListener listener;
    /** A request that fails without a reply is sent once more. */
    public boolean retryOnFailure = true;
    /** Whether a cached reply may be used. */
    public boolean cacheable = true;

    public ApiRequest(String url, JSONObject body, ResponseListener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    /** Returns at once; the request runs on the SDK's executor. */
    public void send() {
        CoinSdk.executor.execute(() -> {
            Object result = post();
            if (result instanceof IOException && retryOnFailure) {
                result = post();
            }
            Object outcome = result;
            CoinSdk.getInstance().getMainHandler().post(() -> deliver(outcome));
        });
    }

    /** Hook for every failed request; does nothing here. */
    public void onFailure(ErrorInfo error) {
    }

    /** Returns the parsed reply, an ErrorInfo, or the IOException of a failed connection. */
    private Object post() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(cacheable);
            conn.setConnectTimeout(30_000);
            conn.setReadTimeout(30_000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            String token = CoinSdk.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty("token", token);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write((body != null ? body.toString() : "{}").getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            if (conn.getDate() > 0) {
                CoinSdk.getInstance().setServerTime(conn.getDate());
            }
            InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : IoUtils.readString(in);
            if (status == HttpURLConnection.HTTP_OK) {
                return new JSONTokener(text).nextValue();
            }
            JSONObject error = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            return new ErrorInfo(error.optString("code", String.valueOf(status)), error.optString("message", conn.getResponseMessage()));
        } catch (IOException e) {
            return e;
        } catch (Exception e) {
            return new ErrorInfo(BAD_RESPONSE, e.toString());
        }
    }

    private void deliver(Object result) {
        if (result instanceof IOException) {
            result = new ErrorInfo(NETWORK_ERROR, ((IOException) result).toString());
        }
        if (result instanceof ErrorInfo) {
            ErrorInfo error = (ErrorInfo) result;
            onFailure(error);
            GlobalErrorCallback global = CoinSdk.getInstance().getListeners().globalErrorCallback;
            if (global != null) {
                global.onGlobalError(error);
            }
            if (listener != null) {
                listener.onError(error);
            }
        } else if (result == null || result == JSONObject.NULL || result instanceof String) {
            if (listener != null) {
                listener.onError(new ErrorInfo(BAD_RESPONSE, String.valueOf(result)));
            }
        } else if (listener != null) {
            listener.onResponse(result);
        }
    }
}
