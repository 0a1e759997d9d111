/*
 * Closes the dialog it was built with whenever the view it is attached to is clicked.
 */
package com.live.whcd.biqicity.ui.fragment

import android.app.Dialog
import android.view.View

internal class QiangPacketDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
