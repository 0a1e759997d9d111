/*
 * Holds process-wide mutable boolean flags, all false until some caller sets them.
 */
package com.live.whcd.biqicity.common

class BaseConstant {

    companion object {
        var SYS_MSG_SHOW = false
        var COM_MSG_SHOW = false
        var IM_MSG_SHOW = false

        var AT_TREND_SHOW = false
        var AT_VIDEO_SHOW = false

    }

}
