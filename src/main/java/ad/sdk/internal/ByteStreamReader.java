package ad.sdk.internal;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Reads big-endian numbers and modified-UTF-8 strings from a byte array.
 */
public class ByteStreamReader extends DataInputStream {
    public ByteStreamReader(byte[] data) {
        super(new ByteArrayInputStream(data));
    }
}
