/*
 * Plays a short pop on a view, scaling it from 1.6 down to normal size with overshoot, and keeps
 * the running animator so a new start replaces the old one.
 */
package com.live.whcd.biqicity.ui.giftui.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

class NumAnim {
    private var lastAnimator: Animator? = null

    fun start(v: View) {
        // Listeners are removed first so that ending the old set fires no end callbacks; end()
        // snaps its targets to their final scale.
        if (lastAnimator != null) {
            lastAnimator!!.removeAllListeners()
            lastAnimator!!.end()
            lastAnimator!!.cancel()
        }
        val anim1 = ObjectAnimator.ofFloat(v, "scaleX", 1.6f, 1.0f)
        val anim2 = ObjectAnimator.ofFloat(v, "scaleY", 1.6f, 1.0f)
        val set = AnimatorSet()
        lastAnimator = set
        set.duration = 400

        // Overshoot makes the scale dip briefly below 1.0 before settling.
        set.interpolator = OvershootInterpolator()
        set.playTogether(anim1, anim2)
        set.start()
    }
}
