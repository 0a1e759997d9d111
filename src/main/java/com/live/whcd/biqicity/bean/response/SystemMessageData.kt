/*
 * Wraps a list of SystemMessage entries in its myNews property.
 */
package com.live.whcd.biqicity.bean.response

data class SystemMessageData(
    /**
     * 消息列表
     */
    var myNews: List<SystemMessage>
)
