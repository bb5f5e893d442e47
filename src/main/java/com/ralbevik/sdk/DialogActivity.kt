package com.ralbevik.sdk

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

open class DialogActivity : FragmentActivity() {

    private var dialog: LoadingDialog? = null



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
        window.setFlags(1024, 1024)
        window.decorView.systemUiVisibility = 4098
        super.onCreate(savedInstanceState)
    }
}
