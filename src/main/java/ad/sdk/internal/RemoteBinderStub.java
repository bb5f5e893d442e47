/*
 * An abstract binder base for the remote-service interface that also holds a static string
 * decoder. Its static initializer sets CODE to 0, then runs the decoder once and discards the
 * result.
 */
package ad.sdk.internal;

import android.os.Binder;

public abstract class RemoteBinderStub extends Binder implements IRemoteService{
    /**
     * Turns character pairs into bytes the same way as the other decoder, with each character's
     * alphabet index giving one nibble. The chaining differs: each byte is XORed with the key and
     * with the previous byte after that byte was decoded. Failures return an empty string rather
     * than null.
     */
    public static String decodeString(String encodedString, int key) {
        try {
            String alphabet = "";
            int stringLength = encodedString.length() / 2;
            int keyIndex = 1;

            char[] hexChars = encodedString.toCharArray();
            byte[] resultBytes = new byte[stringLength];
            for (int i = 0; i < stringLength; i++) {
                int byteStartIndex = i * 2;
                char firstChar = hexChars[byteStartIndex];
                int firstNibble = alphabet.indexOf(firstChar) << 4;
                char secondChar = hexChars[byteStartIndex + 1];
                int secondNibble = alphabet.indexOf(secondChar);
                resultBytes[i] = (byte) (firstNibble | secondNibble);
            }

            // Example: key 11 gives 11 ^ 52 = 63 as the per-byte XOR value.
            byte normalizedKey = (byte) (key ^ 52);
            resultBytes[0] = (byte) (resultBytes[0] ^ 33);
            int tempByte = resultBytes[0];

            // 每个字节与前一个已解码字节及密钥异或
            while (keyIndex < stringLength) {
                resultBytes[keyIndex] = (byte) (tempByte ^ resultBytes[keyIndex] ^ normalizedKey);
                // tempByte takes the decoded value, so each byte's output depends on every byte
                // before it.
                tempByte = resultBytes[keyIndex];
                keyIndex++;
            }

            return new String(resultBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static final int CODE;
    static {
        CODE = 0;
        decodeString("", 11);
    }
}
