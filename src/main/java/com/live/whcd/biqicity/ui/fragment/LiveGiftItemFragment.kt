/*
 * Shows a four-column grid of gifts parsed from the JSON "data" argument and keeps the chosen gift
 * in the shared Constants.LIVE.mGift. Tapping an item child marks it selected in the adapter and
 * stores that gift, unless the stored user's id equals userId. An EventBus subscriber subtracts
 * sent amounts from matching gifts and drops any that reach zero, clearing the shared gift if it
 * was the one removed. Hiding the page resets both the adapter selection and the shared gift.
 */
package com.live.whcd.biqicity.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.LiveGiftAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import org.greenrobot.eventbus.Subscribe
import java.lang.reflect.Type

@SuppressLint("ValidFragment")
class LiveGiftItemFragment(val userId: String = "") : BaseFragment() {

    /**
     * The adapter holds this same list instance, so initView refills it with clear and addAll
     * instead of replacing it, and removals in onMainThread show after notifyDataSetChanged.
     */
    val mGift by lazy { ArrayList<Gift>() }
    val giftAdapter: LiveGiftAdapter = LiveGiftAdapter(mGift)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        setGridLayoutManager(view!!.findViewById<View>(R.id.recyclerView) as RecyclerView, 4)

        val arguments: Bundle? = arguments
        arguments?.let {
            val data: String? = it.getString("data")
            val type: Type = object : TypeToken<List<Gift>>() {}.type
            val list: List<Gift> = Gson().fromJson(data, type)
            mGift.clear()
            mGift.addAll(list)
            setGridLayoutManager(view!!.findViewById<View>(R.id.recyclerView) as RecyclerView, 4)
            (view!!.findViewById<View>(R.id.recyclerView) as RecyclerView).adapter = giftAdapter
            giftAdapter.setOnItemChildClickListener { adapter, view, position ->
                val userInfo = SPUtils.getInstance().getUserInfo()
                // When the stored user's id equals userId, this returns before the selection or
                // the shared gift changes.
                if (userInfo != null && userId.equals(userInfo.userId)) {
                    Toast.makeText(requireActivity(), "不能给自己送礼", Toast.LENGTH_SHORT).show()
                    return@setOnItemChildClickListener
                }
                giftAdapter.selectPosition = position
                giftAdapter.notifyDataSetChanged()
                Constants.LIVE.mGift = mGift.get(position)
            }
        }
    }

    override fun loadData(page: Int) {
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe
    fun onMainThread(message: LiveChatBean) {
        if (message.isGift) {
            // Iterator allows removing used-up gifts while looping
            val iterator = mGift.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                if (message.id.equals(model.id)) {
                    // A gift with num 5 and a giftNum of 2 stays listed at 3, while a giftNum of 5
                    // takes it to 0 and removes it.
                    model.num = (model.num - message.giftNum)
                    if (model.id != null && model.num <= 0) {
                        iterator.remove()
                        if (Constants.LIVE.mGift === model) {
                            Constants.LIVE.mGift = null
                        }
                        // Selection is found again by identity because removal shifts indices: a
                        // selected gift at index 3 moves to 2 when index 1 is removed, and -1
                        // results when nothing matches.
                        giftAdapter.selectPosition = mGift.indexOfFirst { it === Constants.LIVE.mGift }
                    }
                    giftAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            // The shared gift is cleared too, so a hidden page leaves no gift chosen.
            giftAdapter.selectPosition = -1
            giftAdapter.notifyDataSetChanged()
            Constants.LIVE.mGift = null
        }
    }
}
