package com.live.whcd.biqicity.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ViewPagerSlide(context: Context, attr: AttributeSet):ViewPager(context, attr) {
    private var isSlide = false
    fun setSlide(b:Boolean){
        isSlide = b
    }
    /**
     * Uses the pager's normal interception while isSlide is true. By default it is false, so children receive
     * the gestures.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isSlide && super.onInterceptTouchEvent(ev)
    }
}
