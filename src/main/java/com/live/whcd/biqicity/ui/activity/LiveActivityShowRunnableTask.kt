/*
 * Runnable that resets the live screen's layout on the UI thread. When showKey is set it only
 * calls showInput. Otherwise, unless isShowPop is set, it changes four views: rlLandInput gets
 * setGone(false), the title bar becomes GONE, and the full-screen and live-type buttons are
 * toggled by orientation and live state. The activity is reached through the outer holder, so its
 * flags are read when the task runs, not when it is built.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.setGone

internal class LiveActivityShowRunnableTask(var outer: LiveActivityShowRunnable) : Runnable {

    override fun run() {
        // runOnUiThread runs the block at once on the UI thread or posts it there; findViewById
        // and visibility changes must run on that thread.
        outer.activity.runOnUiThread {
            if (!outer.activity.showKey) {
                // While isShowPop is set, no view is touched.
                if (!outer.activity.isShowPop) {
                    val rlLandInput = outer.activity.findViewById<LinearLayout>(R.id.rlLandInput)
                    rlLandInput.setGone(false)
                    val rlTitle = outer.activity.findViewById<RelativeLayout>(R.id.rlTitle)
                    rlTitle.visibility = View.GONE
                    // In portrait while living, both buttons get setGone(true); in landscape or
                    // when not living, both get setGone(false).
                    if (outer.activity.isLiving && !LiveActivity.isLandSpace){
                        val btnFull = outer.activity.findViewById<ImageButton>(R.id.btnFull)
                        btnFull.setGone(true)
                        val btnProLiveType = outer.activity.findViewById<Button>(R.id.btnProLiveType)
                        btnProLiveType.setGone(true)
                    } else{
                        val btnFull = outer.activity.findViewById<ImageButton>(R.id.btnFull)
                        btnFull.setGone(false)
                        val btnProLiveType = outer.activity.findViewById<Button>(R.id.btnProLiveType)
                        btnProLiveType.setGone(false)
                    }


                }
            } else {
                outer.activity.showInput()
            }
        }
    }
}
