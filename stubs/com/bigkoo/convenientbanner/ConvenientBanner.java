/*
 * Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.ConvenientBanner): a banner
 * that pages horizontally through its data in a RecyclerView (one page per item, snapping), with
 * page holders from a CBViewHolderCreator, a row of indicator dots and a click listener that gets
 * the page's data position.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final RecyclerView mPager;
    private final LinearLayoutManager mLayoutManager;
    private final LinearLayout mIndicatorLayout;
    private final List<ImageView> mDots = new ArrayList<>();
    private int[] mIndicatorIds;
    private List<Object> mDatas = new ArrayList<>();
    private CBViewHolderCreator mCreator;
    private OnItemClickListener mOnItemClickListener;
    private int mCurrentItem;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mPager.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mPager);
        mPager.setAdapter(new PageAdapter());
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos != RecyclerView.NO_POSITION) selectPage(pos);
                }
            }
        });
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int margin = dp(10);
        lp.setMargins(margin, margin, margin, margin);
        addView(mIndicatorLayout, lp);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /** Shows one page per item of {@code datas}, each bound by a holder from {@code holderCreator}. */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<?> datas) {
        mCreator = holderCreator;
        mDatas = datas == null ? new ArrayList<Object>() : new ArrayList<Object>(datas);
        mCurrentItem = 0;
        mPager.getAdapter().notifyDataSetChanged();
        mPager.scrollToPosition(0);
        if (mIndicatorIds != null) setPageIndicator(mIndicatorIds);
        return this;
    }

    /** Same as {@link #setPages(CBViewHolderCreator, List)}, for callers that name the holder type. */
    public <H> ConvenientBanner setPages(CBViewHolderCreator holderCreator, Collection<?> datas) {
        return setPages(holderCreator, datas == null ? null : new ArrayList<Object>(datas));
    }

    /** One dot per page, drawn with {@code page_indicatorId[0]} (normal) and {@code [1]} (selected). */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        mIndicatorIds = page_indicatorId;
        mIndicatorLayout.removeAllViews();
        mDots.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            dot.setImageResource(i == mCurrentItem ? page_indicatorId[1] : page_indicatorId[0]);
            mDots.add(dot);
            mIndicatorLayout.addView(dot);
        }
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mIndicatorLayout.getLayoutParams();
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.removeRule(CENTER_HORIZONTAL);
        if (align == PageIndicatorAlign.ALIGN_PARENT_LEFT) lp.addRule(ALIGN_PARENT_LEFT);
        else if (align == PageIndicatorAlign.ALIGN_PARENT_RIGHT) lp.addRule(ALIGN_PARENT_RIGHT);
        else lp.addRule(CENTER_HORIZONTAL);
        mIndicatorLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int page) {
        if (page < 0 || page >= mDatas.size()) return;
        mPager.scrollToPosition(page);
        selectPage(page);
    }

    private void selectPage(int page) {
        mCurrentItem = page;
        if (mIndicatorIds == null) return;
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == page ? mIndicatorIds[1] : mIndicatorIds[0]);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mCreator.getLayoutId(), parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return mCreator.createHolder(view);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            holder.updateUI(mDatas.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCreator == null ? 0 : mDatas.size();
        }
    }
}
