/*
 * Wraps a mutable list of PushComment entries that callers can edit in place.
 */
package com.live.whcd.biqicity.bean.response

data class PushCommentData(var pushComment:MutableList<PushComment>)
