package error;

/**
 * An error of an API call: the server's error code (or the HTTP status as text) and its message.
 */
public class ApiError {
    /** HTTP status of a refused session. */
    public static final String AUTH_FAIL = "401";
    /** HTTP status of a forbidden account. */
    public static final String FORBIDDEN = "403";

    public final String code;
    public final String message;

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiError(int code, String message) {
        this(String.valueOf(code), message);
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public boolean isAuthFail() {
        return AUTH_FAIL.equals(code);
    }

    public boolean isForbidden() {
        return FORBIDDEN.equals(code);
    }

    public String toLogString() {
        return "ApiError{code=" + code + ", message=" + message + "}";
    }
}
