package com.ralbevik.sdk;

import com.fun.report.sdk.ReportManager;

/**
 * Reward statistics for the report SDK. Coins are counted in yuan (10000 coins make 1 yuan).
 */
class StatsReporter {
    private StatsReporter() {
    }

    static void reportCoins(long coinBalance) {
        ReportManager.getInstance().reportRevenue("coin_balance", coinBalance / 10000.0, ReportManager.Currency.CNY, null);
    }

    static void reportRewardPrice(double price) {
        ReportManager.getInstance().reportRevenue("reward_price", price, ReportManager.Currency.CNY, null);
    }

    static void reportRewardLoaded() {
        ReportManager.getInstance().report("reward_loaded");
    }
}
