package com.ralbevik.sdk.tx

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A three-column grid of withdrawal amounts that does not scroll.
 */
class WithdrawalLayoutManager(activity: Activity) : GridLayoutManager(activity, 3) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
