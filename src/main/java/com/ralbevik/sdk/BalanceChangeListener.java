package com.ralbevik.sdk;

/**
 * Receives the red packet and coin balances whenever they change.
 */
public interface BalanceChangeListener {
    void onBalanceChanged(long redPacketBalance, long coinBalance);

    /**
     * The same balances divided by 100, as text with at most two decimals.
     */
    void onBalanceChangedRatio100(String redPacketBalance, String coinBalance);
}
