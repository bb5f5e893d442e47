/*
 * Receives one request outcome: either the response text or an ApiError.
 */
package com.ralbevik.sdk;

import error.ApiError;

/** String result callback. */
public interface TextCallback {
    void onSuccess(String text);
    void onError(ApiError errorData);
}
