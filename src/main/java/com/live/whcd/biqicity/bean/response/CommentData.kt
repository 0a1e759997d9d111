/*
 * Wraps a list of CommentInfo, so a JSON object holding commentList maps onto it.
 */
package com.live.whcd.biqicity.bean.response

data class CommentData(
        var commentList: List<CommentInfo>
)
