/*
 * A Builder collects the message, the cancel flags and the cancel listener. create() turns them
 * into a LoadingDialog built from the dialog_loading layout. The builder holds on to its context
 * and settings, so calling create() again yields another dialog with the same configuration.
 */
package com.live.whcd.biqicity.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.live.whcd.biqicity.R

/**
 * Loading dialog with a message. The builder keeps its settings, and each create() builds a new
 * dialog from them.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.NormalDialog) {

    class Builder(private val context: Context) {
        /**
         * With null, the default, or an empty message, the layout's own text is left in
         * tv_message.
         */
        private var message: String? = null
        /**
         * Both cancel flags default to true, so back and an outside tap dismiss the dialog unless
         * they are switched off.
         */
        private var cancelable = true
        private var cancelOutside = true
        private var onCancelListener: DialogInterface.OnCancelListener? = null

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCancelOutside(cancelOutside: Boolean): Builder {
            this.cancelOutside = cancelOutside
            return this
        }

        fun setOnCancleLisenter(listener: DialogInterface.OnCancelListener?): Builder {
            this.onCancelListener = listener
            return this
        }

        fun create(): LoadingDialog {
            // A fresh dialog and view are made on every call; nothing is cached between calls.
            val dialog = LoadingDialog(context)
            val view = View.inflate(context, R.layout.dialog_loading, null)
            if (!message.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_message).text = message
            }
            dialog.setContentView(view)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelOutside)
            // This is applied even when the listener is null, which leaves the dialog with no
            // cancel listener.
            dialog.setOnCancelListener(onCancelListener)
            return dialog
        }
    }
}
