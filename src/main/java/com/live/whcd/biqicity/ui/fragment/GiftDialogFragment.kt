/*
 * One tab of a gift picker. It decodes a JSON gift list from the "data" argument and, depending on
 * the "title" argument, keeps the gifts with giftType 0, 1 or 2, or fetches the user's packet
 * gifts from the server. The chosen gifts collect in mDatas, and initVp splits them into pages of
 * eight. Each page is a LiveGiftItemFragment that gets its slice as JSON and is hosted in a
 * ViewPager. For the giftType 2 tab, the effect files of those gifts are also downloaded in
 * advance through SVGAParser.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.opensource.svgaplayer.SVGAParser
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import java.net.URL

/**
 * userId is handed to every LiveGiftItemFragment page that initVp creates.
 */
class GiftDialogFragment(val userId: String = "") : BaseFragment() {




    /**
     * initView and getPacketGift only append to this list, and initVp pages through all of it.
     */
    val mDatas by lazy {
        arrayListOf<Gift>()
    }
    override fun getLayoutResId(): Int = R.layout.fragment_gift_dialog



    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        arguments?.let {
            val msg = it.getString("data")
            val title = it.getString("title")
            val gson =  Gson()
            // The full list is parsed whatever the title is; a title matching none of the four
            // branches adds nothing and sets no pager adapter.
            val mGifts = gson.fromJson<List<Gift>>(
                msg,
                object : TypeToken<List<Gift>>() {}.type
            )
            when (title) {
                "普通" ->{
                    mDatas.addAll(mGifts.filter { it.giftType == 0 })
                    initVp()
                }

                "特效" ->{
                    mDatas.addAll(mGifts.filter { it.giftType == 1 })
                    initVp()
                }
                "高级" ->{
                    mDatas.addAll(mGifts.filter { it.giftType == 2 })
                    initVp()
                    // Only this tab starts the effect-file downloads, using the same giftType 2
                    // selection that was just added to mDatas.
                    preLoadSvg(mGifts.filter { it.giftType == 2 })
                }
                "背包" ->{
                    getPacketGift()
                }
            }
        }

    }

    /**
     * Each giftTxPic goes through the URL constructor, which throws MalformedURLException for a
     * malformed value; both download callbacks are empty, so the results are not used here.
     */
    private fun preLoadSvg(mGifts: List<Gift>) {
        val parser = SVGAParser(requireContext())
        mGifts.forEach {
            parser.fileDownloader.resume(
                URL(it.giftTxPic),
                {

                },
                {

                }
            )
        }

    }

    // One page per 8 gifts
    private fun initVp() {
        val fragmentList = arrayListOf<Fragment>()
        val fragmentTitleList = arrayListOf<String>()
        // With 19 gifts, i takes the values 0, 8 and 16, giving the slices 0..7, 8..15 and 16..18,
        // so three pages; with no gifts the pager gets no pages.
        for (i in 0 until mDatas.size step 8) {
            val builder = Bundle()
            val fragment = LiveGiftItemFragment(userId)
            // One empty title is added per page so that the title list and the fragment list stay
            // the same length.
            fragmentTitleList.add("")
            // The slice is serialized to a string, so the page gets its own copy of the data and
            // not a view into mDatas.
            builder.putString(
                "data",
                Gson().toJson(
                    mDatas.subList(
                        i, Math.min(
                            i + 8,
                            mDatas.size
                        )
                    )
                )
            )
            fragment.arguments = builder
            fragmentList.add(fragment)
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            MyFragementPagerAdapter(
                childFragmentManager,
                fragmentTitleList,
                fragmentList
            )
        // Setting the limit to the page count keeps every page fragment alive while the user
        // swipes.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit =
            fragmentList.size
    }


    override fun loadData(page: Int) {

    }
    /**
     * The packet gifts are requested with the current user's token and not taken from the "data"
     * argument.
     */
    fun getPacketGift() {
        NetClient.api.getPacketGifts(UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<Gift>>>(requireContext(),false) {
                // On failure the layout is left as it is, with no pager adapter set.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {

                }

                override fun success(data: RestResult<ArrayList<Gift>>) {
                    if (data.isSuccess) {
                            val gifts = data.data
                            // A null or empty packet hides the content layout and shows the empty
                            // layout.
                            if (gifts.isNullOrEmpty()){
                                requireView().findViewById<LinearLayout>(R.id.layout_content).visibility  = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility  = View.VISIBLE
                            }else{
                                mDatas.addAll(gifts)
                                initVp()
                            }


                    } else {
                        toast(data.msg)
                    }
                }

            })

    }

    override fun onReceive(data: BaseResponse) {}
    override fun onReceive(data: BaseResponse, status: Int) {}
}
