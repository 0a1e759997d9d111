/*
 * Click listener that only dismisses the dialog it was constructed with.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.view.View

internal class LiveActivityShowTurnDialog(private var dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
