/*
 * Reports actions that earn points to the server by code. The constants are the accepted codes,
 * and addPoint sends one through NetworkScheduler's composition.
 */
package com.live.whcd.biqicity.helper

import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult

object PointHelper {

    //看视频
    const val CODE_WATCH_VIDEO = "topic_look_short_video"
    //分享直播app
    const val CODE_SHARE_LIVE = "day_room_share"
    //看直播
    const val CODE_WATCH_LIVE = "room_look"
    //直播间发弹幕
    const val CODE_ROOM_BULLET_CHAT = "room_bullet_chat"

    fun addPoint(code: String){
        NetClient.api.addPoint(code)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Any>>() {
                // Both failure and success are ignored, so callers get no feedback and nothing is
                // retried.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {

                }

                override fun success(data: RestResult<Any>) {

                }
            })
    }
}
