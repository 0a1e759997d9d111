/*
 * Holds a response's comment entries as one replaceable list of CommentDynamicInfo items.
 */
package com.live.whcd.biqicity.bean.response

data class CommentDynamicsData(
    var commentList: List<CommentDynamicInfo>
)
