/*
 * Bottom sheet for sending gifts in a live room, built from the given live details. bindView wires
 * a quantity counter, a price label showing the gold balance, four gift tabs in a ViewPager and
 * two callback hooks. Sending reports the gift held in Constants.LIVE.mGift together with the
 * chosen count. Callers register listeners through the chaining setters; clicks with no listener
 * set do nothing.
 */
package com.live.whcd.biqicity.ui.widget

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.biqicity.ui.fragment.GiftDialogFragment
import com.live.whcd.biqicity.utils.Constants

import org.jetbrains.anko.sdk27.coroutines.onClick

import me.shaohui.bottomdialog.BaseBottomDialog

@Suppress("MemberVisibilityCanBePrivate")
class BottomGiftDialog(val mLive: LiveDetails? = null) : BaseBottomDialog() {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_portrait_bottom_gift
    }

    override fun bindView(v: View) {
        // With no live details nothing is bound, tvPrice stays null and later setGold calls have
        // no effect.
        if (mLive == null) return
        val viewPager = v.findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = v.findViewById<TabLayout>(R.id.tabLayout)

        val tvRecharge = v.findViewById<TextView>(R.id.tvRecharge)
        tvRecharge.onClick {
            onRechagerLisenter?.onClick()
        }

        val btnPlus = v.findViewById<ImageView>(R.id.btnPlus)
        val btnMinus = v.findViewById<ImageView>(R.id.btnMinus)
        val tvNum = v.findViewById<TextView>(R.id.tvNum)
        val btnGive = v.findViewById<Button>(R.id.btnGive)
        // Assigned before setGold below; any setGold call made before bindView finds tvPrice null
        // and is ignored.
        tvPrice = v.findViewById(R.id.tvPrice)

        setGold(mLive.gold)

        btnPlus.onClick {
            val num = tvNum.text.toString()
            // Parses the displayed count, so tvNum must always hold an integer or this throws
            // NumberFormatException.
            val numInt = num.toInt()
            val numInt2 = numInt + 1
            tvNum.text = (numInt2).toString()
        }

        btnMinus.onClick {
            val num = tvNum.text.toString()
            val numInt = num.toInt()
            // The count never drops below 1: 3 becomes 2, while 1 stays 1.
            if (numInt != 1) {
                val numInt2 = numInt - 1
                tvNum.text = (numInt2).toString()
            }
        }

        btnGive.onClick {
            lisenter?.let {
                val num = tvNum.text.toString()
                val numInt = num.toInt()
                // The gift comes from the shared Constants.LIVE.mGift rather than from this
                // dialog, so it is whatever was last stored there, possibly null.
                it.onClick(Constants.LIVE.mGift, numInt)
            }
        }

        // Every tab receives the same serialized gift list and differs only by its title argument
        // and the shared userId.
        val tabNames = listOf("普通", "特效", "高级", "背包")
        val fragments = ArrayList<GiftDialogFragment>()
        for (tabName in tabNames) {
            val userId = mLive.userId
            val fragment = GiftDialogFragment(userId)
            val bundle = Bundle()
            bundle.putString("data", Gson().toJson(mLive.giftList))
            bundle.putString("title", tabName)
            fragment.arguments = bundle
            fragments.add(fragment)
        }

        viewPager.adapter = MyFragementPagerAdapter(childFragmentManager, tabNames, fragments)
        // Keeping all four pages alive stops the pager from destroying and recreating the gift
        // fragments while switching tabs.
        viewPager.offscreenPageLimit = fragments.size
        tabLayout.setupWithViewPager(viewPager)
    }

    var tvPrice: TextView? = null


    fun setGold(gold: Long) {
        // The balance is passed through showFire before being shown as text.
        tvPrice?.setText(gold.showFire().toString())
    }


    override fun getHeight(): Int {
        // Fixes the sheet height at 320dp, converted to pixels for the current screen density.
        return ConvertUtils.dp2px((320).toFloat())
    }

    /* ---监听---*/
    interface OnSendBtnClickLisenter {
        fun onClick(gift: Gift?, num: Int)
    }

    internal var lisenter: OnSendBtnClickLisenter? = null
    /**
     * Returns the dialog itself so the setters can be chained.
     */
    fun setOnSendBtnClickLisenter(lisenter: OnSendBtnClickLisenter) = apply {
        this.lisenter = lisenter
    }

    interface OnRechagerLisenter {
        fun onClick()
    }

    internal var onRechagerLisenter: OnRechagerLisenter? = null
    fun setOnRechagerLisenter(lisenter: OnRechagerLisenter) = apply {
        this.onRechagerLisenter = lisenter
    }
}
