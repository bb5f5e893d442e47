package ad.sdk.internal;

/**
 * A device id and the result code of reading it; 0 means read.
 */
public class IdResult {
    public final String id;
    public final int code;

    public IdResult(String id, int code) {
        this.id = id;
        this.code = code;
    }
}
