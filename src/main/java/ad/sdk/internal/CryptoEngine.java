package ad.sdk.internal;

/**
 * Encrypts data; a result code other than 0 is the engine's error.
 */
public interface CryptoEngine {
    CryptoResult encrypt(byte[] data);

    final class CryptoResult {
        public final int code;
        public final byte[] data;

        public CryptoResult(int code, byte[] data) {
            this.code = code;
            this.data = data;
        }
    }
}
