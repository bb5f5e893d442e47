package com.ralbevik.sdk;

/**
 * Follows a reward that the server has paid. The local balance is credited later, when the
 * result dialog is claimed (GameRewardManager.addCoins), so here only the balance that the
 * reward leads to is reported.
 */
class BalanceUpdater {
    private BalanceUpdater() {
    }

    static void updateBalance(long amount) {
        StatsReporter.reportCoins(GameRewardManager.getInstance().coinBalance + amount);
    }
}
