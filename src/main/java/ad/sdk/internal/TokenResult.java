/*
 * A result with an error code and string fields. The code constructor sets every string to "" and
 * timestamp to 0L. The Builder constructor fixes code at 0, copies the builder's fields and leaves
 * flags and timeout at 0.
 */
package ad.sdk.internal;

/**
 * 结果对象：失败时只带错误码，成功时带有由 Builder 填充的数据。
 */
public class TokenResult {
    public final int code;
    public final String token;
    public final String data;
    public final long timestamp;
    public final String message;
    public final String signature;
    public final String extra;

    /**
     * Unlike the final fields, flags and timeout can change; only the code constructor sets them.
     */
    public int flags = 0;
    public int timeout = 0;

    public TokenResult(int code, int flags, int timeout){
        this.code = code;
        this.token = "";
        this.data = "";
        this.timestamp = 0L;
        this.message = "";
        this.signature = "";
        this.extra = "";
        this.flags = flags;
        this.timeout = timeout;
    }

    public TokenResult(Builder builder) {
        this.token = builder.token;
        this.timestamp = builder.timestamp;
        this.code = 0;
        this.data = builder.data;
        this.message = builder.message;
        this.signature = builder.signature;
        this.extra = builder.extra;
    }

    /**
     * errorResult(e) gives the same fields as new TokenResult(e, 0, 0).
     */
    public static TokenResult errorResult(int errorCode) {
        return new TokenResult(errorCode,0,0);
    }

    public static final class Builder {
        private String token;
        private long timestamp;
        private String data;
        private String message;
        private String signature;
        private String extra;
    }
}
