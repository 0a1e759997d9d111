/*
 * Records a room_look point through PointHelper for every value received, and the value itself is
 * ignored.
 */
package com.live.whcd.biqicity.ui.activity

import com.live.whcd.biqicity.helper.PointHelper

import io.reactivex.functions.Consumer

object WatchPointConsumer : Consumer<Long> {

    override fun accept(t: Long?) {
        PointHelper.addPoint("room_look")
    }
}
