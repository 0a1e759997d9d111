/*
 * TextView that implements Checkable by keeping its own checked flag and merging the checked state
 * into its drawable state. Selectors in its background or text colors can then react to it.
 * Changing the flag refreshes the drawable state, which calls onCreateDrawableState again.
 */
package com.live.whcd.biqicity.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatTextView

class CheckableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs), Checkable {
    private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    private var mChecked = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so the checked state can be merged into the array without
        // overflowing it.
        val drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    override fun setChecked(checked: Boolean) {
        mChecked = checked;
        // Without this refresh the drawables would keep showing the previous state until some
        // other state change occurred.
        refreshDrawableState();
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun toggle() {
        // Routes through setChecked so that toggling also refreshes the drawable state.
        isChecked = !mChecked
    }
}
