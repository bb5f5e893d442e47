package com.ralbevik.sdk.tx

import android.app.Activity
import android.view.View

/**
 * Ends a screen's loading state: hides the loading view while the activity is still alive.
 */
class CompletionCallback(private val loadingView: View, private val activity: Activity) {
    operator fun invoke() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            loadingView.visibility = View.GONE
        }
    }
}
