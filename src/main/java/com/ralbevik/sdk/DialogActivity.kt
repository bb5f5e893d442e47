/*
 * An activity base that runs full screen with the navigation bar hidden and offers one reusable
 * loading dialog. showDialog builds the dialog on first use and shows it. The dialog's dismiss
 * listener then clears the reference, so the next showDialog builds a fresh one.
 */
package com.ralbevik.sdk

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

open class DialogActivity : FragmentActivity() {

    private var dialog: LoadingDialog? = null



    /**
     * This is called only from the dismiss listener. Clearing the field here is what lets
     * showDialog build a new dialog next time.
     */
    private fun onDialogDismissed(activity: DialogActivity, dialogInterface: DialogInterface) {
        activity.dialog = null
    }

    open fun dismissDialog() {
        dialog?.dismiss()
    }

    open fun showDialog() {
        if (dialog == null) {
            this.dialog = LoadingDialog(this).apply {
                setOnDismissListener { dialogInterface ->
                    onDialogDismissed(this@DialogActivity, dialogInterface)
                }
            }
        }
        dialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        super.onCreate(savedInstanceState)
    }
}
