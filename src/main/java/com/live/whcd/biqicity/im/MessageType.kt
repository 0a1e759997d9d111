/*
 * Holds integer message-type constants in the companion object of an interface.
 */
package com.live.whcd.biqicity.im

interface MessageType {
    companion object {
        val TYPE_NORMAL = 0 //普通消息类型
        val TYPE_IN_LIVE_ROOM = 1 //进入直播间
    }
}
