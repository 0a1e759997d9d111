/*
 * Loads the gift entry and exit view animations from the anim resources, casting each to the
 * concrete type the resource must produce.
 */
package com.live.whcd.biqicity.ui.giftui.anim

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation

import com.live.whcd.biqicity.R

object AnimUtils {

    fun getInAnimation(context: Context): Animation {
        // Throws ClassCastException unless the root element of gift_in loads as a
        // TranslateAnimation.
        return AnimationUtils.loadAnimation(context, R.anim.gift_in) as TranslateAnimation
    }
    fun getOutAnimation(context: Context): AnimationSet {
        // The root element of gift_out must be a set, or the cast fails.
        return AnimationUtils.loadAnimation(context, R.anim.gift_out) as AnimationSet
    }

}
