package com.ralbevik.sdk.tx

import com.ralbevik.sdk.Callback
import model.AmountMapper
import util.Logger

/**
 * Logs the withdrawal amount chosen in the exchange dialog.
 */
object ResultCallback : Callback<AmountMapper> {
    override fun call(result: AmountMapper) {
        Logger.log("exchange amount selected ${result.amount} ${result.code}")
    }
}
