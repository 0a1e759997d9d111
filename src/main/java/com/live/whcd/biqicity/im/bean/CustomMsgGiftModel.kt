package com.live.whcd.biqicity.im.bean

/**
 * Payload of the IM gift broadcast: userName sent giftName to the anchor anchorName of room
 * anchorId. Parsed with Gson; a key missing from the message keeps its default.
 */
data class CustomMsgGiftModel(
    var anchorId: String = "",
    var anchorName: String = "",
    var userName: String = "",
    var giftName: String = ""
)
