/*
 * Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager.CarouselLayoutManager): lays
 * the items out in one row (or column) around the centre of the list, the item at the scroll
 * position in the middle and up to maxVisibleItems / 2 on each side, overlapping by half an item,
 * the centre one drawn on top; a PostLayoutListener may transform each child after layout.
 */
package com.azoft.carousellayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays adapter items in one row or column around the list's centre: a scroll offset in pixels,
 * with half an item's width or height per position, picks the centre item, and fill re-adds every
 * item less than maxVisibleItems / 2 + 1 positions from it, farthest first so the nearest draws on
 * top, then passes each child's distance in items to the PostLayoutListener. The item size is
 * measured once from position 0; scrollToPosition only records a position, which the next layout
 * turns into an offset; scrolling clamps the offset between the first and the last item.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Changes a child once it is laid out, from its distance to the centre in items. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int mOrientation;
    private int mMaxVisibleItems = 5;
    private PostLayoutListener mPostLayoutListener;
    private float mScrollOffset;
    private int mItemWidth;
    private int mItemHeight;
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation should be HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getMaxVisibleItems() {
        return mMaxVisibleItems;
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        if (maxVisibleItems <= 0) throw new IllegalArgumentException("maxVisibleItems can't be less than 1");
        mMaxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL && getChildCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL && getChildCount() > 0;
    }

    private int spacing() {
        return Math.max(1, (mOrientation == HORIZONTAL ? mItemWidth : mItemHeight) / 2);
    }

    private float maxOffset() {
        return Math.max(0, getItemCount() - 1) * (float) spacing();
    }

    /** The adapter position nearest the centre. */
    public int getCenterItemPosition() {
        if (getItemCount() == 0) return RecyclerView.NO_POSITION;
        return Math.max(0, Math.min(getItemCount() - 1, Math.round(mScrollOffset / spacing())));
    }

    /** Pixels to scroll so the nearest item sits exactly in the centre. */
    int getOffsetToCenter() {
        return Math.round(getCenterItemPosition() * (float) spacing() - mScrollOffset);
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (mItemWidth == 0 || mItemHeight == 0) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            mItemWidth = getDecoratedMeasuredWidth(probe);
            mItemHeight = getDecoratedMeasuredHeight(probe);
            removeAndRecycleView(probe, recycler);
        }
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mScrollOffset = Math.max(0, Math.min(state.getItemCount() - 1, mPendingPosition)) * (float) spacing();
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxOffset()));
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        float center = mScrollOffset / spacing();
        int side = mMaxVisibleItems / 2;
        int first = Math.max(0, (int) Math.floor(center) - side);
        int last = Math.min(count - 1, (int) Math.ceil(center) + side);
        int centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();

        // Farthest first, so the nearest is drawn on top.
        List<Integer> positions = new ArrayList<>();
        for (int pos = first; pos <= last; pos++) {
            if (Math.abs(pos - center) < side + 1f) positions.add(pos);
        }
        final float c = center;
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(Math.abs(b - c), Math.abs(a - c));
            }
        });
        for (int pos : positions) {
            float diff = pos - center;
            View child = recycler.getViewForPosition(pos);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int left;
            int top;
            if (mOrientation == HORIZONTAL) {
                left = (int) (centerX - mItemWidth / 2f + diff * spacing());
                top = centerY - mItemHeight / 2;
            } else {
                left = centerX - mItemWidth / 2;
                top = (int) (centerY - mItemHeight / 2f + diff * spacing());
            }
            layoutDecorated(child, left, top, left + mItemWidth, top + mItemHeight);
            if (mPostLayoutListener != null) mPostLayoutListener.transformChild(child, diff, mOrientation);
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        float target = Math.max(0, Math.min(mScrollOffset + delta, maxOffset()));
        int consumed = Math.round(target - mScrollOffset);
        mScrollOffset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }
}
