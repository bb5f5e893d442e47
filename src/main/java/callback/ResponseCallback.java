package callback;

import error.ApiError;

/**
 * Result of one asynchronous API call: the parsed value, the raw response body, or an error.
 * The reward SDK's inside answers through this type; {@link ApiCallback} is the host's name for it.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);

    void onResponseBody(String body);

    void onError(ApiError error);
}
