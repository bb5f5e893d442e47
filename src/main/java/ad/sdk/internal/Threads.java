/*
 * Creates two shared handlers when the class is first initialized. One is bound to the main looper
 * and the other to a newly started background HandlerThread whose name is decoded from an encoded
 * constant. Both are static and final and kept for the life of the process, and nothing in this
 * class quits the thread.
 */
package ad.sdk.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class Threads {
    static {
        String tag = null;

        try {
            char[] raw = "".toCharArray();
            byte[] bytes = new byte[8];
            int idx = 0;

            // Same pair-to-byte decoding as the console tag, here for eight bytes, with the first
            // byte XORed with 0x6b and a mask of 13 for the rest.
            while (true) {
                if (idx >= bytes.length) {
                    byte mask = (byte) 13;
                    bytes[0] = (byte)(bytes[0] ^ 0x6b);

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

        mainHandler = new Handler(Looper.getMainLooper());

        // If decoding fails, tag stays null, and Thread rejects a null name with a
        // NullPointerException, which fails class initialization.
        HandlerThread thread = new HandlerThread(tag);

        thread.start();

        // getLooper returns null for a thread that has not started, so start must come first. It
        // then blocks until the thread's looper exists, so workerHandler is usable once
        // initialization ends.
        Looper looper = thread.getLooper();

        workerHandler = new Handler(looper);
    }

    public static final Handler mainHandler;
    public static final Handler workerHandler;
}
