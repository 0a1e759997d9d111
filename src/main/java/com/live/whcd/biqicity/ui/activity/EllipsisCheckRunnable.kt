package com.live.whcd.biqicity.ui.activity

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R

/**
 * Shows the "show full text" button only when the content text is ellipsized on its last visible line.
 */
internal class EllipsisCheckRunnable (private val tvContent: TextView, private val helper: BaseViewHolder): Runnable {
    override fun run() {
        val ecnt: Int = if (tvContent.lineCount >= tvContent.maxLines) {
            tvContent.layout.getEllipsisCount(tvContent.maxLines - 1)
        } else {
            0
        }

        //查看全文
        helper.setGone(R.id.tv_find_all_content, ecnt > 0)
    }

}
