/*
 * Single-method callback that delivers one result value.
 */
package com.ralbevik.sdk;

public interface Callback<T> {
    void call(T result);
}
