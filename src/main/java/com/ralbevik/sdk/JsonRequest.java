/*
 * Sends one JSON HTTP request off the main thread and hands the outcome back on the main thread.
 * execute picks the method from the body and submits sendRequest to the shared executor, where the
 * blocking connect, write and read happen. Each outcome is posted to mainHandler. A 200 response
 * reaches callback.onSuccess as the raw response string. Any other status code, or any thrown
 * exception, reaches callback.onError as an ApiError. One request object carries either an object
 * body or an array body, never both.
 */
package com.ralbevik.sdk;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import util.Logger;
import util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import error.ApiError;

public class JsonRequest {

    /**
     * Created from the main looper, so every delivered callback runs on the UI thread no matter
     * which pool thread finished the request.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all requests. A cached pool starts a new thread when none is idle, so many
     * requests can block on the network at the same time.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    private final String url;
    private final JSONObject body;
    private final JSONArray bodyArray ;
    private final JsonCallback callback;

    /**
     * Object-body form. An empty object later makes execute choose GET.
     */
    public JsonRequest(String url, JSONObject body, JsonCallback callback) {
        this.url = url;
        this.body = body;
        this.bodyArray = null;
        this.callback = callback;
    }

    /**
     * Array-body form. Any non-null array makes execute choose POST, even an empty one.
     */
    public JsonRequest(String url, JSONArray bodyArray, JsonCallback callback) {
        this.url = url;
        this.body = null;
        this.bodyArray = bodyArray;
        this.callback = callback;
    }

    /**
     * Runs on an executor thread and blocks there until a response or a failure. The text gathered
     * in logBuilder is logged once, by whichever branch ends the request.
     */
    private void sendRequest(String method) {
        StringBuilder logBuilder = new StringBuilder("========>\n");
        logBuilder.append(method).append(" ").append(url);
        try {
            URL urlObject = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
            conn.setRequestMethod(method);
            // Only POST opens the output stream, because a GET writes no body.
            conn.setDoOutput("POST".equals(method));
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30_000);
            conn.setReadTimeout(30_000);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Encoding", "identity");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // A POST streams its body in chunks; a GET sends no body.
            if ("POST".equals(method)) {
                conn.setChunkedStreamingMode(0);
            }
            conn.connect();

            boolean post = "POST".equals(method);
            if (post) {
                // The object body wins over the array body, and with neither the body is empty
                // text. It is written as UTF-8 to match the Charset header.
                String requestBody = body != null ? body.toString() : (bodyArray != null ? bodyArray.toString() : "");
                OutputStream os = conn.getOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                writer.write(requestBody);
                writer.flush();
                writer.close();
                os.close();
                logBuilder.append("\nbody = ").append(requestBody);
            }

            // Only exactly 200 counts as success. A 201, a 204 or any redirect that was not
            // followed ends on the error branch with its status code.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                String response = IoUtils.readString(conn.getInputStream());
                logBuilder.append("\nresponse = ").append(response);
                Logger.log("JsonRequest", logBuilder.toString());
                mainHandler.post(() -> deliverSuccess(response));
            } else {
                logBuilder.append("\nconnection responseCode = ").append(code);
                String message = "";
                // If reading the status message fails, the message stays empty, and the HTTP error
                // is not turned into an exception.
                try { message = conn.getResponseMessage(); } catch (IOException ignored) {}
                logBuilder.append(" , responseMessage = ").append(message);
                Logger.log("JsonRequest", logBuilder.toString());
                // Copied into an effectively final variable so the lambda can capture it.
                String finalMessage = message;
                mainHandler.post(() -> deliverHttpError(code, finalMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append("\nexception = ").append(e.getMessage());
            Logger.log("JsonRequest", logBuilder.toString());
            // URL, connection and stream failures all land here. They reach the callback as code 0
            // with the exception's message, which keeps them apart from real HTTP status codes.
            mainHandler.post(() -> deliverException(e));
        }
    }

    private void deliverSuccess(String response) {
        callback.onSuccess(response);
    }

    private void deliverHttpError(int code, String message) {
        callback.onError(new ApiError(code, message));
    }

    private void deliverException(Exception e) {
        callback.onError(new ApiError(0, e.getMessage()));
    }

    private void runGet() {
        sendRequest("GET");
    }

    /**
     * Returns at once. The request runs on the executor, as POST when it carries an array body or a
     * non-empty object body, and as GET otherwise.
     */
    public void execute() {
        executor.execute(bodyArray != null || (body != null && body.length() > 0) ? () -> sendRequest("POST") : this::runGet);
    }

    public interface JsonCallback {
        void onSuccess(@NonNull Object result);
        void onError(ApiError errorData);
    }
}
