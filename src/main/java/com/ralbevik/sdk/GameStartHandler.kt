package com.ralbevik.sdk

import com.`fun`.report.sdk.ReportManager

/**
 * Runs when the game screen hands its activity to the reward manager.
 */
object GameStartHandler {
    fun onGameStart() {
        ReportManager.getInstance().report("game_start")
    }
}
