package com.ralbevik.sdk;

/** Callback for generic results. */
public interface ResultCallback<T> {
    void onSuccess(T data);
    /**
     * Failure path; carries a message instead of data.
     */
    void onFail(String message);
}
