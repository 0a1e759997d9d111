package com.live.whcd.biqicity.im.bean

/**
 * Payload of the IM message announcing a red packet redEnvelopeId sent in room anchorId. Parsed
 * with Gson; a key missing from the message keeps its default.
 */
data class RedPacketModel(
    var anchorId: String = "",
    var redEnvelopeId: String = ""
)
