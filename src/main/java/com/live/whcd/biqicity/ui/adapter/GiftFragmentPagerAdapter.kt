/*
 * Feeds a ViewPager of gift pages, using the fragments list only for the page count and for a JSON
 * gift list in each fragment's "data" argument. Each page is a four-column RecyclerView grid
 * inflated on demand, not the fragment's own view. A child click in a grid marks the selected cell
 * in that page's LiveGiftAdapter and forwards the Gift to the listener given at construction.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.ui.base.BaseFragment

/**
 * 礼物适配器
 */
class GiftFragmentPagerAdapter(
    fragments: MutableList<out BaseFragment>,
    val lisenter: OnItemClickLisenter
) :
    PagerAdapter() {
    //存放Fragment的列表
    val fragments = fragments as MutableList<BaseFragment>

    override fun getCount(): Int = fragments.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view =
            inflater.inflate(R.layout.fragment_recyclerview, null, false) as RecyclerView
        view.layoutManager = GridLayoutManager(container.context, 4)
        val data = fragments[position].arguments?.getString("data")
        val gifts: MutableList<Gift> =
            Gson().fromJson<MutableList<Gift>>(data, object : TypeToken<List<Gift>>() {}.type)
        val giftAdapter = LiveGiftAdapter(gifts)
        view.adapter = giftAdapter
        container.addView(view)
        giftAdapter.setOnItemChildClickListener { adapter, view, position ->
            giftAdapter.selectPosition = position
            giftAdapter.notifyDataSetChanged()
            lisenter.onClick(gifts[position])
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // -2 is PagerAdapter.POSITION_NONE, so every page is destroyed and re-created on
        // notifyDataSetChanged and re-parses its gift JSON.
        return -2
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    interface OnItemClickLisenter {
        /**
         * 监听
         *
         * @param gift
         */
        fun onClick(gift: Gift)
    }
}
