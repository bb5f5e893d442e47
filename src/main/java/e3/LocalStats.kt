package e3

import com.ralbevik.sdk.GameRewardManager
import util.PreferenceStore

/**
 * Counters kept on the device: withdrawal count and the withdrawn total in cents.
 */
object LocalStats {
    private val store: PreferenceStore
        get() = PreferenceStore.of(GameRewardManager.getInstance().context)

    fun getInt(key: String): Int = store.getInt(key)

    fun putInt(key: String, value: Int) = store.putInt(key, value)

    var total: Long
        get() = store.getLong("withdrawal_total", 0L)
        set(value) = store.putLong("withdrawal_total", value)
}
