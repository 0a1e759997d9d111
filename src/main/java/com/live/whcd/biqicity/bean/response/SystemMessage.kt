/*
 * A single message record whose fields are all mutable, with read state and message type stored as
 * Int values rather than enums.
 */
package com.live.whcd.biqicity.bean.response

data class SystemMessage(
    /**
     * 消息标题
     */
    var newsTitle: String,

    /**
     * 消息内容
     */
    var newsInfo: String,

    /**
     * 消息时间
     */
    var newsTime: String,

    /**
     * 是否已读
     */
    var isRead: Int,

    /**
     * 消息类型
     */
    var msgType: Int,

    var otherId: String
)
