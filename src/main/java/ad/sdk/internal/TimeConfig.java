/*
 * Holds defaultFlag, fixed at zero, and the mutable hourMillis, which is one hour or 3,600,000 ms.
 */
package ad.sdk.internal;

import java.util.concurrent.TimeUnit;

public class TimeConfig {

    public static final int defaultFlag;

    static {
        defaultFlag = 0;
    }

    public static long hourMillis = TimeUnit.HOURS.toMillis(1);

    static {
        // value is computed but not kept
        TimeUnit.HOURS.toMillis(4);
    }
}
