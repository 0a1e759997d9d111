/*
 * Shows a bottom dialog for sending gifts in a live room, built from the gift list and gold value
 * in the LiveDetails passed to the constructor. bindView wires the recharge link and the quantity
 * stepper, then splits the gifts into pages of at most eight and hands each page to a
 * LiveGiftItemFragment as a JSON string under "data". The pages go into a ViewPager. When the give
 * button is pressed, the registered listener receives Constants.LIVE.mGift and the current
 * quantity, and the dialog then closes. A listener must be registered before the button is
 * pressed, or it does nothing.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ui.activity.RechargeActivity
import com.live.whcd.biqicity.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.biqicity.utils.Constants

import me.shaohui.bottomdialog.BaseBottomDialog

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BottomGiftDialogFragment(val mLive: LiveDetails) : BaseBottomDialog() {

    /**
     * Optional callback for the give button; while it is null, pressing give neither reports
     * anything nor dismisses the dialog.
     */
    private var lisenter: OnSendBtnClickLisenter? = null

    /**
     * Returns the dialog itself so it can be created, given a listener and shown in one chained
     * expression.
     */
    fun setOnSendBtnClickLisenter(lisenter: OnSendBtnClickLisenter): BottomGiftDialogFragment {
        this.lisenter = lisenter
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_portrait_bottom_gift
    }

    override fun getHeight(): Int {
        // Converts 290 dp to pixels for the current screen density, so the dialog keeps the same
        // physical height on every device.
        return ConvertUtils.dp2px(290f)
    }

    override fun bindView(view: View) {
        if (mLive != null) {
            val vpGift = view.find<ViewPager>(R.id.vpGift)
            val tvRecharge = view.find<TextView>(R.id.tvRecharge)
            tvRecharge.onClick {
                requireActivity().startActivity<RechargeActivity>()
            }
            val ivAdd = view.find<ImageView>(R.id.ivAdd)
            val ivReduce = view.find<ImageView>(R.id.ivReduce)
            val tvNum = view.find<TextView>(R.id.tvNum)
            val tvPrice = view.find<TextView>(R.id.tvPrice)
            val btnGive = view.find<Button>(R.id.btnGive)
            // The price label shows the live room's gold value, not the price of a selected gift.
            tvPrice.text = mLive.gold.toString()
            ivAdd.onClick {
                // The quantity lives only in the TextView's text, so every step parses it and
                // writes the result back.
                tvNum.text = "${(tvNum.text.toString().toInt() + 1)}"
            }
            ivReduce.onClick {
                var num = tvNum.text.toString().toInt()
                // This check keeps the quantity at 1 or more; at 1, pressing reduce does nothing.
                if (num <= 1) return@onClick
                tvNum.text = "${(num - 1)}"
            }
            btnGive.onClickDelay {
                lisenter?.run {
                    val i = tvNum.text.toString().toInt()
                    // The gift comes from the shared Constants.LIVE.mGift rather than from this
                    // dialog; the count is whatever tvNum shows at that moment.
                    onClick(Constants.LIVE.mGift, i)
                    // Dismissal happens inside run, so it only runs when a listener is present.
                    dismiss()
                }
            }
            // One page per 8 gifts
            val fragments = ArrayList<Fragment>()
            val fragmentTitles = ArrayList<String>()
            val giftSize = mLive.giftList.size
            // An empty list matches no branch, so the pager gets no pages.
            if (giftSize in 1..8) {
                // Each page gets its own fragment built with the room's userId, and its gifts are
                // passed as JSON under the key "data".
                val fragment = LiveGiftItemFragment(mLive.userId)
                // Every page adds an empty title so the titles list stays the same length as the
                // fragments list.
                fragmentTitles.add("")
                val bundle = Bundle()
                bundle.putString("data", Gson().toJson(mLive.giftList))
                fragment.arguments = bundle
                fragments.add(fragment)
            } else if (giftSize in 9..16) {
                run {
                    val fragment = LiveGiftItemFragment(mLive.userId)
                    fragmentTitles.add("")
                    val bundle = Bundle()
                    bundle.putString("data", Gson().toJson(mLive.giftList.subList(0, 8)))
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
                run {
                    val fragment = LiveGiftItemFragment(mLive.userId)
                    fragmentTitles.add("")
                    val bundle = Bundle()
                    // The second page takes whatever is left after eight; with 13 gifts it holds
                    // indices 8 to 12, which is five items.
                    bundle.putString("data", Gson().toJson(mLive.giftList.subList(8, mLive.giftList.size)))
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
            } else if (giftSize in 17..24) {
                run {
                    val fragment = LiveGiftItemFragment(mLive.userId)
                    fragmentTitles.add("")
                    val bundle = Bundle()
                    bundle.putString("data", Gson().toJson(mLive.giftList.subList(0, 8)))
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
                run {
                    val fragment = LiveGiftItemFragment(mLive.userId)
                    fragmentTitles.add("")
                    val bundle = Bundle()
                    bundle.putString("data", Gson().toJson(mLive.giftList.subList(8, 16)))
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
                run {
                    val fragment = LiveGiftItemFragment(mLive.userId)
                    fragmentTitles.add("")
                    val bundle = Bundle()
                    // With 20 gifts the pages are indices 0–7, 8–15 and 16–19, holding 8, 8 and 4
                    // items.
                    bundle.putString("data", Gson().toJson(mLive.giftList.subList(16, mLive.giftList.size)))
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
            } else if (giftSize > 24) {
                // Beyond 24 gifts, chunked(8) makes the pages; for 30 gifts it yields 8, 8, 8 and
                // 6.
                mLive.giftList.chunked(8).forEach { page ->
                    val fragment = LiveGiftItemFragment(mLive.userId)
                    fragmentTitles.add("")
                    val bundle = Bundle()
                    bundle.putString("data", Gson().toJson(page))
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
            }
            // Uses the child fragment manager because the page fragments are nested inside this
            // dialog fragment.
            vpGift.adapter =
                    MyFragementPagerAdapter(childFragmentManager, fragmentTitles, fragments)
        }
    }

    interface OnSendBtnClickLisenter {
        fun onClick(gift: Gift, num: Int)
    }
}
