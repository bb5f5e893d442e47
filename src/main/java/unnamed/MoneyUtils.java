package unnamed;

import com.ralbevik.sdk.GameRewardManager;

import java.text.DecimalFormat;

/**
 * Money units: 10000 coins make 1 yuan, and 1 yuan is 100 cents.
 */
public final class MoneyUtils {
    private MoneyUtils() {
    }

    public static long coinToCent(long coins) {
        return coins / 100;
    }

    /**
     * Cents as yuan text with at most two decimals, for example 150 gives "1.5".
     */
    public static String centToYuan(long cents) {
        return moneyFormat().format(cents / 100.0);
    }

    public static DecimalFormat moneyFormat() {
        return GameRewardManager.getInstance().getDecimalFormat();
    }
}
