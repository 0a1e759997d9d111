/*
 * Builds the panel from a LiveDetails passed in at construction. The same gift-list JSON goes into
 * four tab fragments that differ only by title. The balance and both listeners can be set at any
 * time before or after the view exists. The count lives only in the tvNum text, and readNum turns
 * it back into a number each time.
 */
package com.live.whcd.biqicity.ui.widget;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.live.whcd.biqicity.R;
import com.live.whcd.biqicity.bean.response.Gift;
import com.live.whcd.biqicity.bean.response.LiveDetails;
import com.live.whcd.biqicity.ext.ExtendKt;
import com.live.whcd.biqicity.ui.fragment.LandGiftDialogFragment;
import com.live.whcd.biqicity.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

/**
 * Landscape gift panel of a live room, the counterpart of the portrait {@link BottomGiftDialog}:
 * tabs 普通 / 特效 / 高级 / 背包, each a {@link LandGiftDialogFragment} over the room's gift list,
 * the viewer's balance with a recharge link, a count picker (never below 1) and the give button.
 * Give hands the gift picked in the visible tab ({@code Constants.LIVE.mGift}, null when none) and
 * the count to the {@link OnSendBtnClickLisenter}.
 */
public class LandBottomGiftDialog extends BaseBottomDialog {

    public interface OnSendBtnClickLisenter {
        void onClick(Gift gift, int num);
    }

    public interface OnRechagerLisenter {
        void onClick();
    }

    private static final List<String> TAB_NAMES = Arrays.asList("普通", "特效", "高级", "背包");

    private final LiveDetails mLive;
    private long mGold;
    private TextView mTvPrice;
    private OnSendBtnClickLisenter mLisenter;
    private OnRechagerLisenter mOnRechagerLisenter;

    /** Used only when the system recreates the dialog; such a dialog closes itself. */
    public LandBottomGiftDialog() {
        // No room data here, so bindView closes the dialog at once instead of building tabs.
        mLive = null;
    }

    public LandBottomGiftDialog(LiveDetails live) {
        mLive = live;
        // The balance is copied out of the room details, and setGold can replace it later without
        // touching the LiveDetails.
        mGold = live.getGold();
    }

    public LiveDetails getLive() {
        return mLive;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.widget_land_bottom_gift;
    }

    @Override
    public void bindView(View v) {
        // A recreated dialog has no room, and would otherwise fail on mLive below.
        if (mLive == null) {
            dismissAllowingStateLoss();
            return;
        }
        mTvPrice = v.findViewById(R.id.tvPrice);
        // The balance may have been set before the view existed, while mTvPrice was still null, so
        // it is shown now that the text view is known.
        setGold(mGold);

        v.findViewById(R.id.tvRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnRechagerLisenter != null) {
                    mOnRechagerLisenter.onClick();
                }
            }
        });

        final TextView tvNum = v.findViewById(R.id.tvNum);
        // The count is reset to 1 whenever the view is bound, and it is not kept in a field.
        tvNum.setText("1");
        v.findViewById(R.id.btnPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // readNum turns an unreadable or non-positive text into 1, so "abc" becomes 1 and
                // plus then shows 2.
                tvNum.setText(String.valueOf(readNum(tvNum) + 1));
            }
        });
        v.findViewById(R.id.btnMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = readNum(tvNum);
                // The count stops at 1: minus on "1" leaves it unchanged.
                if (num > 1) {
                    tvNum.setText(String.valueOf(num - 1));
                }
            }
        });
        v.findViewById(R.id.btnGive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLisenter != null) {
                    // The gift comes from shared static state that the tab fragments update, and
                    // is not stored by this dialog. The count is re-read from the text at the
                    // moment of the tap.
                    mLisenter.onClick(Constants.LIVE.mGift, readNum(tvNum));
                }
            }
        });

        // The gift list is serialised once, and each tab parses the same string; the "title"
        // argument is the only thing that tells the tabs apart.
        String giftJson = new Gson().toJson(mLive.getGiftList());
        final List<Fragment> fragments = new ArrayList<>();
        for (String tabName : TAB_NAMES) {
            // Each tab fragment also gets the room's user id through its constructor, outside the
            // argument bundle.
            LandGiftDialogFragment fragment = new LandGiftDialogFragment(mLive.getUserId());
            Bundle bundle = new Bundle();
            bundle.putString("data", giftJson);
            bundle.putString("title", tabName);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        ViewPager viewPager = v.findViewById(R.id.viewPager);
        // The tabs learn through setUserVisibleHint when they are hidden, and then drop their pick.
        @SuppressWarnings("deprecation")
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_NAMES.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps all four tab fragments created while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        TabLayout tabLayout = v.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * For example " 7 " gives 7, while "0", "-3" and "" all give 1. The result is never below 1.
     */
    private static int readNum(TextView tvNum) {
        try {
            return Math.max(1, Integer.parseInt(tvNum.getText().toString().trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public long getGold() {
        return mGold;
    }

    /** The viewer's balance shown in the panel. */
    public void setGold(long gold) {
        mGold = gold;
        // Before bindView there is no text view; the value is kept and shown when the view is
        // bound.
        if (mTvPrice != null) {
            mTvPrice.setText(ExtendKt.showFire(gold));
        }
    }

    @Override
    public int getHeight() {
        // A fixed 220dp converted to pixels, so on a density of 3 the panel is 660px tall.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220,
                getResources().getDisplayMetrics()));
    }

    /** Returns this dialog, so the setters can be chained. */
    public LandBottomGiftDialog setOnSendBtnClickLisenter(OnSendBtnClickLisenter lisenter) {
        mLisenter = lisenter;
        return this;
    }

    /**
     * Returns this dialog, like the send-listener setter, so both can be chained.
     */
    public LandBottomGiftDialog setOnRechagerLisenter(OnRechagerLisenter lisenter) {
        mOnRechagerLisenter = lisenter;
        return this;
    }
}
