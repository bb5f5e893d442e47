/*
 * Reads and writes four integer counters in a PreferenceStore created lazily from the
 * GameRewardManager context, so that context must exist by the first call. Each getter pairs with
 * a setter on the same key. Missing values default to 0, except the direct view quota, which
 * starts at 3.
 */
package com.ralbevik.sdk

import util.PreferenceStore

object ViewCounters {

    @get:JvmName("preferenceStore") private val preferences: PreferenceStore by lazy {
        PreferenceStore.of(GameRewardManager.getInstance().context)
    }

    private fun getPreferences(): PreferenceStore = preferences

    fun getContinueViewCount(): Int {
        return getPreferences().getInt("CONTINUE_VIEW_COUNT", 0)
    }

    fun getDirectViewCount(): Int {
        return getPreferences().getInt("DIRECT_VIEW_COUNT", 0)
    }

    fun getDirectViewQuota(): Int {
        return getPreferences().getInt("DIRECT_VIEW_COUNT_LEFT", 3)
    }

    /**
     * The value is kept under the INTERRUPT_VIEW_COUNT key, which differs from the method name.
     */
    fun getCommonViewCount(): Int {
        return getPreferences().getInt("INTERRUPT_VIEW_COUNT", 0)
    }

    fun setContinueViewCount(count: Int) {
        getPreferences().putInt("CONTINUE_VIEW_COUNT", count)
    }

    fun setDirectViewCount(count: Int) {
        getPreferences().putInt("DIRECT_VIEW_COUNT", count)
    }

    fun setDirectViewQuota(count: Int) {
        getPreferences().putInt("DIRECT_VIEW_COUNT_LEFT", count)
    }

    fun setCommonViewCount(count: Int) {
        getPreferences().putInt("INTERRUPT_VIEW_COUNT", count)
    }
}
