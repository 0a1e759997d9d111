/*
 * Draws custom chat messages. The raw bytes of the message's first element are parsed as JSON into
 * BaseCustomMsg, and its type picks the view added to the message row. Types 1 and 2 inflate the
 * same layout and differ only in the text set on its TextView; every other type adds an empty
 * layout.
 */
package com.live.whcd.biqicity.im.custom

import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.tencent.imsdk.TIMCustomElem
import com.tencent.qcloud.tim.uikit.modules.chat.bean.BaseCustomMsg
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class CustomMessageDraw : IOnCustomMessageDrawListener {
    override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo) {
        // Element 0 must be a TIMCustomElem; any other element type makes this cast throw
        // ClassCastException.
        val timCustomElem = info.timMessage.getElement(0) as TIMCustomElem
        val gson = Gson()
        // String(ByteArray) decodes with the platform default charset, which is UTF-8 on Android,
        // and text that Gson cannot parse into BaseCustomMsg makes fromJson throw.
        val baseCustomMsg = gson.fromJson(String(timCustomElem.data), BaseCustomMsg::class.java)
        when (baseCustomMsg.type) {
            1 -> {
                val inflate = View.inflate(App.context, R.layout.layout_im_custom_sendpacket, null)
                inflate.findViewById<TextView>(R.id.tv).apply {
                    text = "主播发送了一个红包"
                }
                parent.addMessageContentView(inflate)
            }
            2 -> {
                val inflate = View.inflate(App.context, R.layout.layout_im_custom_sendpacket, null)
                inflate.findViewById<TextView>(R.id.tv).apply {
                    text = "抢红包啦"
                }
                parent.addMessageContentView(inflate)
            }
            else -> {
                parent.addMessageContentView(
                    View.inflate(App.context, R.layout.layout_empty, null)
                )
            }
        }
    }
}
