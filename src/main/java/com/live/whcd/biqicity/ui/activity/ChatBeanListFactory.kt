/*
 * Supplies a fresh, empty ArrayList of LiveChatBean on every invoke, so it can be passed wherever
 * a list factory function is expected.
 */
package com.live.whcd.biqicity.ui.activity

import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean

object ChatBeanListFactory : () -> ArrayList<LiveChatBean> {

    override fun invoke(): ArrayList<LiveChatBean> {
        return ArrayList()
    }
}
