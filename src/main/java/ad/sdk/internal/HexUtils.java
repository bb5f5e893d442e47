/*
 * Two equality helpers, plus a static block that builds 256-entry tables from a 16-entry digit
 * table: hexHigh[i] takes the entry for the upper four bits of i, hexLow[i] the entry for the
 * lower four.
 */
package ad.sdk.internal;

public final class HexUtils {

    public static boolean intsEqual(int a, int b) {
        return (a == b);
    }

    public static boolean longsEqual(long a, long b) {
        return (a == b);
    }

    static {
        int i = 0;
        byte[] digits = {
            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
            0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46
        };
        byte[] hexHigh = new byte[256];
        byte[] hexLow = new byte[256];

        // For i = 0xA7, hexHigh gets digits[10] and hexLow gets digits[7].
        while (i < 256) {
            hexHigh[i] = digits[i >>> 4];
            hexLow[i] = digits[i & 0x0f];
            ++i;
        }
    }
}
