/*
 * Animation listener that starts the combo number animation on llNum once the watched animation
 * ends, chaining the two; start and repeat events are ignored.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.view.animation.Animation

import com.live.whcd.biqicity.ui.giftui.anim.NumAnim

class NumAnimListener(private val comboAnim: NumAnim, private val llNum: View):Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        comboAnim.start(llNum)
    }

    override fun onAnimationStart(animation: Animation) {}
}
