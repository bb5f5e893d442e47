/*
 * Forwards each WebView console message to the debug log, then returns the default WebChromeClient
 * result. The log line is a decoded tag, the message, a second decoded label and the message's
 * line number. Both labels are rebuilt from encoded constants on every call. A decoding failure
 * leaves either label null, and StringBuilder appends that as the text null instead of failing.
 */
package ad.sdk.internal;

import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class ConsoleChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        String tag = null;

        try {
            char[] raw = "".toCharArray();
            byte[] bytes = new byte[7];
            int idx = 0;

            // Each pair of alphabet characters becomes one byte: the first character's index gives
            // the high four bits and the second gives the low four. Once all seven bytes are
            // filled, the first byte is XORed with a fixed value. Each later byte is XORed with
            // the previous undecoded byte and the mask.
            while (true) {
                if (idx >= bytes.length) {
                    byte mask = (byte) 107;
                    bytes[0] = (byte)(bytes[0] ^ 0x50);

                    byte prev = bytes[0];
                    for (int j = 1; j < bytes.length; j++) {
                        byte current = bytes[j];
                        bytes[j] = (byte)(prev ^ bytes[j] ^ mask);
                        prev = current;
                    }
                    String res = new String(bytes, "");
                    tag = res;
                    break;
                }
                int offset = idx * 2;
                int high = 4;
                int hi = "".indexOf(raw[offset]) << high;
                int lo = "".indexOf(raw[offset + 1]);
                bytes[idx] = (byte)(hi | lo);

                idx++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // tag is reused for the second label below, so the first decoded value is kept in logTag
        // before it is overwritten.
        String logTag = tag;

        String msg = consoleMessage.message();

        StringBuilder builder = new StringBuilder();

        try {
            // The second label is Base64 data XORed with a repeating key. num % i wraps the key
            // index, so with a 3-byte key the data bytes 0, 3 and 6 all use key byte 0.
            byte[] encoded = Base64.decode("", 0);

            int i = encoded.length;

            byte[] decoded = new byte[i];

            byte[] raw = "".getBytes();

            i = raw.length;

            for (int num = 0; num < decoded.length; num++) {
                byte bval = encoded[num];

                int lim = num % i;

                bval = (byte)(bval ^ raw[lim]);
                decoded[num] = bval;
            }
            String res = new String(decoded, "");

            tag = res;

        } catch (Exception ex) {

            tag = null;
        }

        builder.append(logTag);
        builder.append(msg);

        builder.append(tag);

        int line = consoleMessage.lineNumber();

        builder.append(line);

        String logStr = builder.toString();

        DebugLog.log(logStr);

        // The default implementation returns false, so the message is not marked as handled.
        boolean ret = super.onConsoleMessage(consoleMessage);

        return ret;
    }
}
