package com.live.whcd.biqicity.bean.response

/**
 * The properties are var, so callers can change them after construction.
 */
data class AnchorInfo(
    var anchorLv: String,
    var anchorFans: String,
    var notice: String,
    var introduce: String,
    var liveId: String
)
