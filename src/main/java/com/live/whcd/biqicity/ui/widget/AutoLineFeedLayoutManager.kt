/*
 * Lays out RecyclerView children left to right, wrapping them into new rows by the manager's
 * width, or dropping all items that do not fit in the first row when singleLine is set. Every
 * layout pass scraps all views and re-measures and re-places each item from position zero. The row
 * height is the tallest item seen so far in the current row. isSignleLine is rewritten for every
 * item processed, so after a pass it reflects only the last item handled.
 */
package com.live.whcd.biqicity.ui.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.LayoutManager() 自动换行布局
 * 该默认情况下，有多少个item就只会展示一条。
 * 加一个为false的flag可以自动换行
 */
class AutoLineFeedLayoutManager : RecyclerView.LayoutManager {

    constructor() : super() {
        // 设置setAutoMeasureEnabled(true)，让RecyclerView自动测量宽高
        setAutoMeasureEnabled(true)
    }

    /**
     * 设置是否单行展示所有的Item(默认为true，单行展示)
     */
    var singleLine = true

    /**
     * 是否单行展示标志：true单行；false多行
     */
    var isSignleLine = false

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The state parameter is not used; placement depends only on itemCount, each child's measured
     * size and margins, and width.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
        // 移除所有的View并把它们add到一个list集合里面
        detachAndScrapAttachedViews(recycler);
        // 定义水平和竖直方向的偏移量
        var offsetX = 0
        var offsetY = 0
        var maxHeight = 0

        // Shadows the itemCount property; with zero items the range is empty and nothing is added.
        var itemCount = itemCount
        for (i in 0..itemCount - 1) {
            val view = recycler.getViewForPosition(i)
            // measureChildWithMargins()操作之前，要执行addView()操作。
            addView(view)

            // 获取view的属性，如宽高、边距
            val layoutParams: RecyclerView.LayoutParams = view.getLayoutParams() as RecyclerView.LayoutParams

            // 为了处理view的margin属性
            measureChildWithMargins(view, 0, 0)

            // Widths and heights include the margins, so offsets advance by the full space each
            // item takes.
            val viewWidth = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
            val viewHeight = getDecoratedMeasuredHeight(view) + layoutParams.topMargin + layoutParams.bottomMargin;
            // offsetX is the right edge of the current item if it joins this row. Example with
            // width 300 and items 120 wide: the first ends at 120, the second at 240, and the
            // third would end at 360, so it wraps.
            offsetX += viewWidth
            // The comparison uses the full width with no padding, so an item ending exactly at the
            // edge still fits.
            if (offsetX <= width) {
                layoutDecorated(view, offsetX - viewWidth + layoutParams.leftMargin, offsetY + layoutParams.topMargin, offsetX - layoutParams.rightMargin, offsetY + viewHeight - layoutParams.bottomMargin);
                maxHeight = Math.max(maxHeight, viewHeight)
                isSignleLine = true
            } else {
                isSignleLine = false
                // With singleLine true, the first item that overflows is removed and the loop
                // stops, so later items are never added even if narrower ones would fit.
                if (singleLine) {
                    // 标志位如果为单行，直接在第一行排列完，其余直接remove掉
                    removeView(view)
                    break
                }
                // 第一次maxHeight==0，需要赋一个初始值。不然item会重叠在一起
                if (maxHeight == 0) {
                    maxHeight = viewHeight
                }
                // 超过最大的宽度，换行
                offsetY += maxHeight
                // The wrapped item starts at x zero on the new row. In the example the third item
                // occupies 0 to 120 on the second row.
                layoutDecorated(view, layoutParams.leftMargin, offsetY + layoutParams.topMargin, viewWidth - layoutParams.rightMargin, offsetY + viewHeight - layoutParams.bottomMargin);
                maxHeight = viewHeight
                // Restarts the running offset from the wrapped item so the next item is measured
                // against the new row.
                offsetX = viewWidth
            }
        }
    }

}
