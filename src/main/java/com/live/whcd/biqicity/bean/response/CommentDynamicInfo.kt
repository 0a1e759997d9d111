/*
 * Models a comment with reply-target fields and a recursive list of sub-comments.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills portrait from a headPic, portrait or pic key, and each subCommentList element is
 * parsed as this same type.
 */
data class CommentDynamicInfo(
        var commentId: String,
        var content: String,
        var userId: String,
        var commentTime: String,
        var time: String,
        var nickName: String,
        @SerializedName(value = "headPic",  alternate= ["portrait","pic"]) var portrait: String,
        var reUserId: String,
        var rePortrait: String,
        var reNickName: String,
        var reContent: String,


        val subCommentList: List<CommentDynamicInfo>

) {

}
