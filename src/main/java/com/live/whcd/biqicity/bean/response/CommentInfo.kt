/*
 * Carries one comment's user fields, picture, time and text, all stored as strings.
 */
package com.live.whcd.biqicity.bean.response

data class CommentInfo(
    var commetUser: String,
    var commentUserId: String,
    var commentPic: String,
    var commentTime: String,
    var comment: String
)
