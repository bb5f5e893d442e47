package com.ralbevik.sdk;

/**
 * Receives the balloon and coin balances, divided by 10000, whenever they change.
 */
public interface BalloonBalanceListener {
    void onBalloonBalanceChanged(String balloonBalance, String coinBalance);
}
