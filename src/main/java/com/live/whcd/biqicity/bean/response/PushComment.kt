/*
 * Holds one comment entry: author id and nickname, time, text, the dynId it belongs to, and three
 * Int flags.
 */
package com.live.whcd.biqicity.bean.response

data class PushComment(var userId:String,
                       var nickName:String,
                       var time:String,
                       var context:String,
                       var dynId:String,
                       var isMyDyn:Int,
                       var isRead:Int,
                       var isDelete:Int
)
