/*
 * Helpers that style and wire up Android views from plain values: spans for highlighted or
 * clickable text, compound drawables, follow buttons, rank icons, and a ViewPager bound to a
 * MagicIndicator. Most methods take the target view and overwrite its text, drawables or listeners
 * in one call, so calling one again on a recycled view replaces the earlier state. The
 * follow-button methods share state through the button text itself: the Boolean overload writes
 * the label, and the Int overload's click handler reads that label back to pick follow or
 * unfollow.
 */
package com.live.whcd.biqicity.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.helper.UserHandleHelper
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.widget.TouchTextView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

object OtherUtil {
    //设置文字高亮
    fun setTextHighLight(
        context: Context, tv: TextView, s: String,
        startIndex: Int, endIndex: Int, textStyle: Int
    ) {
        // One TextAppearanceSpan covers the half-open range [startIndex, endIndex), so (0, 3)
        // styles the first three characters; indices outside the string make setSpan throw.
        var builder = SpannableStringBuilder(s)
        builder.setSpan(
            TextAppearanceSpan(context, textStyle), startIndex, endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = builder
    }

    //截取字符串 高亮显示
    fun setTextHighLight(
        context: Context, tv: TextView, s: String,
        vararg list: HighLightTip
    ) {
        val builder = SpannableStringBuilder(s)
        // Each tip adds its own span to one builder, so overlapping ranges stack rather than
        // replace each other.
        for (tip in list) {
            builder.setSpan(
                TextAppearanceSpan(context, tip.textStyle), tip.startIndex,
                tip.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tv.text = builder
    }

    /**
     * One highlight range with the same half-open indices as the single-range overload, plus a
     * style resource id for TextAppearanceSpan.
     */
    data class HighLightTip(var startIndex: Int, var endIndex: Int, var textStyle: Int)

    //设置关注按钮
    @SuppressLint("SetTextI18n")
    fun setFollowStatus(tv: TextView, isFollow: Int, id: String? = "") {
        /**
         * Only the value 1 counts as followed; 0, 2 or any other value shows the unfollowed state.
         */
        if (isFollow == 1) {
            setFollowStatus(tv, true)
        } else {
            setFollowStatus(tv, false)
        }
        /**
         * With a null or empty id the button is hidden and no click handler is attached; otherwise
         * the handler is set once and decides on each click.
         */
        if (!id.isNullOrEmpty()) {
            tv.onClickDelay {
                // The current label decides the action, so it must match exactly the text the
                // Boolean overload writes for the unfollowed state; the label flips only in the
                // success callback of the follow or unfollow call.
                if (tv.text.toString() == "关注") {
                    UserHandleHelper.followUser(tv.context, id) { setFollowStatus(tv, true) }
                } else {
                    UserHandleHelper.unfollowUser(tv.context, id) {
                        setFollowStatus(tv, false)
                    }
                }
            }
        } else {
            tv.visibility = View.GONE
        }
    }

    //设置关注按钮
    fun setFollowStatus(tv: TextView, isFollow: Boolean) {
        // Sets text, text color, start icon and background together, so either state fully
        // overwrites the other on a reused view.
        if (isFollow) {
            tv.text = "已关注"
            tv.setTextColor(UiUtils.instance.getColor(R.color.main_color))
            OtherUtil.setDrawableStart(tv, R.mipmap.ic_focus_gou)
            tv.setBackgroundResource(R.drawable.bg_white_r16)
        } else {
            tv.text = "关注"
            tv.setTextColor(UiUtils.instance.getColor(R.color.white))
            OtherUtil.setDrawableStart(tv, R.mipmap.ic_focus_add)
            tv.setBackgroundResource(R.drawable.bg_maincolor_r99)
        }
    }

    //设置用户性别到TV
    fun setUserSexToTextView(sex: Int, tv: TextView) {
        // Sex values other than 0, 1 or 2 leave the existing drawables untouched.
        when (sex) {
            0 -> setTvDrawable(tv, R.mipmap.nan, Gravity.END)
            1 -> setTvDrawable(tv, R.mipmap.nv, Gravity.END)
            2 -> tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    fun setDrawableBottom(tv: TextView, drawableResId: Int) {
        setTvDrawable(tv, drawableResId, Gravity.BOTTOM)
    }

    fun setDrawableStart(tv: TextView, drawableResId: Int) {
        setTvDrawable(tv, drawableResId, Gravity.START)
    }

    //为textview 设置上下左右的图标
    @SuppressLint("Range")
    fun setTvDrawable(tv: TextView, drawableResId: Int, gravity: Int) {
        // A zero resource id clears all four compound drawables instead of looking up a resource.
        if (drawableResId == 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            return
        }
        var drawable = ContextCompat.getDrawable(tv.context, drawableResId)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Each branch passes null for the other three sides, so one call leaves at most one icon;
        // gravities other than these four change nothing.
        when (gravity) {
            Gravity.TOP -> {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
            Gravity.START -> {
                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            Gravity.END -> {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
            Gravity.BOTTOM -> {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
            }

        }
    }

    fun setViewPagerAndIndicator(
        fragmentManager: FragmentManager,
        fragments: List<Fragment>,
        titles: List<String>,
        mi: MagicIndicator,
        vp: ViewPager,
        commonNavigator: CommonNavigator
    ) {
        // Only the page currently shown is resumed; the others stay started. getItem hands back
        // the caller's existing instances rather than creating new fragments.
        val adapter = object : FragmentPagerAdapter(
            fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            //获取数量
            override fun getCount(): Int {
                return fragments.size
            }

            //根据位置返回对应界面
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            //获取标题
            override fun getPageTitle(position: Int): CharSequence {
                // Titles are read by the same index as fragments, so titles must be at least as
                // long as fragments.
                return titles[position]
            }

        }
        // Setting the limit to the page count keeps every page's fragment attached while swiping.
        vp.offscreenPageLimit = fragments.size
        vp.adapter = adapter
        // The navigator is set before binding so the indicator already has its navigator when it
        // starts following page changes.
        mi.navigator = commonNavigator
        ViewPagerHelper.bind(mi, vp)
    }


    //礼物榜排名图标
    val GIFT_BILLBOARD_IMGS = arrayListOf(
        R.mipmap.ic_billboard_gift_no0,
        R.mipmap.ic_billboard_gift_no1,
        R.mipmap.ic_billboard_gift_no2,
        R.mipmap.ic_billboard_gift_no3,
        R.mipmap.ic_billboard_gift_no4,
        R.mipmap.ic_billboard_gift_no5,
        R.mipmap.ic_billboard_gift_no6,
        R.mipmap.ic_billboard_gift_no7,
        R.mipmap.ic_billboard_gift_no8,
        R.mipmap.ic_billboard_gift_no9
    )

    //按位置设置礼物榜排名图标
    fun setGiftBillboard(iv: ImageView, position: Int) {
        try {
            // Positions 0 to 9 pick their own icon and 10 or more fall back to the first icon; a
            // negative position throws, and the catch clears the image with resource 0.
            if (position < GIFT_BILLBOARD_IMGS.size) {
                iv.setImageResource(GIFT_BILLBOARD_IMGS[position])
            } else {
                iv.setImageResource(R.mipmap.ic_billboard_gift_no0)
            }
        } catch (e: Exception) {
            iv.setImageResource(0)
        }
    }

    /**
     * Maps "0", "1" and "2" to labels; null or any other string gives an empty string.
     */
    fun getSexCn(sex: String?): String {
        return when (sex) {
            "0" -> "男"
            "1" -> "女"
            "2" -> "保密"
            else -> ""
        }
    }

    //处理玩吧内容  （@和话题等）
    fun handleWanbaContent(tv: TextView, content: String, needGoto: Boolean = true) {
        val builder = SpannableStringBuilder(content)
        // Each @-mention match gets a clickable span over its start and end offsets.
        for (bean in RegexUtil.ats(content)) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    //触发点击事件
                    ActivityBuilder.startUserDetailActivity(
                        tv.context,
                        userName = bean.content!!.trim().substring(1)
                    )
                }

                // Uses the mention color and removes the default underline that ClickableSpan
                // draws.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = (R.color.topic_user_color.getResColor())
                    //不要下划线
                    ds.isUnderlineText = false
                }
            }
            // SPAN_INCLUSIVE_EXCLUSIVE lets the span grow if text is inserted at its start but not
            // at its end.
            builder.setSpan(
                clickableSpan,
                bean.start,
                bean.end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Topic matches get the same treatment but open topic detail with the whole matched text.
        for (bean in RegexUtil.topics(content)) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    //触发点击事件
                    ActivityBuilder.startTopicDetailActivity(tv.context, bean.content)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = (R.color.topic_color.getResColor())
                    //不要下划线
                    ds.isUnderlineText = false
                }
            }
            builder.setSpan(
                clickableSpan,
                bean.start,
                bean.end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        tv.text = builder
        // Only when needGoto is true is the builder handed to a TouchTextView touch listener;
        // otherwise this method attaches no touch handling and the text is styled only.
        if (needGoto)
            tv.setOnTouchListener(TouchTextView(builder))
    }

    //免责声明
    fun openUrl(activity: Activity, url: String?) {
        // A null or empty url returns before any dialog is shown.
        if (url.isNullOrEmpty()) return
        DialogUtil.showDoubleTitleContentDialog(
            activity,
            "免责声明",
            activity.getString(R.string.mianzeshengming),
            "取消", "同意"
        ) { confirmed, _ ->
            if (confirmed) {
                val intent = Intent()
                // An implicit ACTION_VIEW intent; if no app handles the uri, startActivity throws
                // ActivityNotFoundException, which is not caught here.
                intent.action = "android.intent.action.VIEW"
                val content_url = Uri.parse(url)
                intent.data = content_url
                activity.startActivity(intent)
            }
        }
    }
}
