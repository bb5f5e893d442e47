/*
 * Pairs an integer code with a byte payload; ofCode builds a code-only result that shares one
 * static empty array.
 */
package ad.sdk.internal;

public class ByteResult {
    public int code;
    public byte[] data;
    public static final byte[] EMPTY = new byte[0];

    public ByteResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public static ByteResult ofCode(int code) {
        return new ByteResult(code, EMPTY);
    }
}
