/*
 * Chains two animations: when the observed Animation ends, it starts the NumAnim on the held view,
 * and the start and repeat events are ignored.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.view.animation.Animation

import com.live.whcd.biqicity.ui.giftui.anim.NumAnim

class ComboAnimationListener(
    private val comboAnim: NumAnim,
    private val llNum: View
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        comboAnim.start(llNum)
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
