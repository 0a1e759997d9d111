/*
 * Supplies a new, empty list of animation-to-view pairs on every invoke.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.view.animation.Animation

object LandAnimationListFactory : () -> java.util.ArrayList<Pair<Animation, View>> {

    override fun invoke(): ArrayList<Pair<Animation, View>> = ArrayList()
}
