/*
 * Global click-throttle state shared by every view using onClickDelay.
 */
package com.live.whcd.biqicity.ext

object ViewClickDelay {
    var hash: Int = 0
    var SPACE_TIME: Long = 600
    var lastClickTime: Long = 0
}
