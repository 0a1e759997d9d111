/*
 * Creates new FrameLayout.LayoutParams on every invoke that fill the parent in both width and
 * height.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.ViewGroup
import android.widget.FrameLayout

object LayoutParamsFactory : () -> FrameLayout.LayoutParams {

    override fun invoke(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
