package net;

import error.ApiError;

/** The reward SDK's HTTP layer reports its errors as this {@link ApiError}. */
public class ErrorInfo extends ApiError {
    public ErrorInfo(String code, String message) {
        super(code, message);
    }
}
