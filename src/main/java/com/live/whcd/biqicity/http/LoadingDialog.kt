/*
 * Shows one app-wide loading dialog with an optional message, keeping the dialog and its text view
 * in shared singleton state. Every show first cancels whatever dialog is current, so a new call
 * replaces the old one rather than stacking on it. cancel clears both references, so isShowing
 * reports false afterwards.
 */
package com.live.whcd.biqicity.http

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.live.whcd.biqicity.R

/**
 * Description:    加载框
 * 最大的问题是没有做队列，多个dialog同时弹出没做判断
 */
object LoadingDialog {
    private var dialog: Dialog? = null
    private var tvMessage: TextView? = null
    fun show(context: Context, message: String?, canCanel: Boolean = true) {
        cancel()
        dialog = Dialog(context, R.style.NormalDialog)
        val view = View.inflate(context, R.layout.dialog_loading,null)
        tvMessage = view.findViewById(R.id.tv_message)
        // A null or empty message keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(message)) {
            tvMessage?.setText(message)
        }
        dialog?.setCancelable(canCanel)
        dialog?.setCanceledOnTouchOutside(canCanel)
        dialog?.setContentView(view)
        dialog?.show()
    }

    fun show(context: Context) {
        show(context, null)
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing?:false
    }

    fun cancel() {
        dialog?.takeIf { it.isShowing }?.cancel()
        dialog = null
        tvMessage = null
    }
}
