/*
 * Shows one tab of a horizontal gift picker whose "title" argument chooses the gifts: a JSON gift
 * list from the arguments filtered by giftType, or the user's packet gifts fetched from the
 * server. The fragment and its adapter share mDatas, so each change to that list is followed by
 * notifyDataSetChanged. Tapping an item marks it in the adapter's selectPosition and copies it
 * into the shared Constants.LIVE.mGift. Gift chat events received through EventBus lower the gift
 * counts and remove gifts that are used up. Hiding the tab clears both kinds of selection.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.LiveLandBottomGiftAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.toast

class LandGiftDialogFragment(val userId: String = "") : BaseFragment() {
    /**
     * The adapter holds this same list instance, so adding to it or removing from it and then
     * notifying refreshes the view.
     */
    val mDatas by lazy { ArrayList<Gift>() }
    val mAdapter by lazy { LiveLandBottomGiftAdapter(mDatas) }

    override fun getLayoutResId() = R.layout.fragment_recyclerview

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        setLinearLayoutManagerHorizontal(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val userInfo = SPUtils.getInstance().getUserInfo()
            // With the default empty userId or no stored user info, this check passes and the gift
            // can be selected.
            if (userInfo != null && userInfo.userId == userId) {
                requireActivity().toast("不能给自己送礼")
                return@setOnItemChildClickListener
            }
            // Both the adapter index and the shared Constants.LIVE.mGift are set here, and the
            // other methods keep them in step.
            mAdapter.selectPosition = position
            mAdapter.notifyDataSetChanged()
            Constants.LIVE.mGift = mDatas[position]
        }

        val arguments = arguments
        if (arguments != null) {
            val data = arguments.getString("data")
            val title = arguments.getString("title")
            // "data" is expected to hold a JSON array of Gift that can be filtered by giftType.
            val list = Gson().fromJson<List<Gift>>(data, object : TypeToken<List<Gift>>() {}.type)
            // The tab titles map to giftType 0, 2 and 1 in this order, and the fourth title loads
            // from the network instead; any other title leaves the list empty.
            when (title) {
                "普通" -> {
                    mDatas.addAll(list.filter { it.giftType == 0 })
                    mAdapter.notifyDataSetChanged()
                }
                "高级" -> {
                    mDatas.addAll(list.filter { it.giftType == 2 })
                    mAdapter.notifyDataSetChanged()
                }
                "特效" -> {
                    mDatas.addAll(list.filter { it.giftType == 1 })
                    mAdapter.notifyDataSetChanged()
                }
                "背包" -> {
                    getPacketGift()
                }
            }

        }
    }

    /**
     * The list is filled only from the arguments or by getPacketGift, so these base-class hooks
     * stay empty.
     */
    override fun loadData(page: Int) {
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    fun getPacketGift() {
        // Sends the user token, and the subscription is bound to the fragment lifecycle.
        NetClient.api.getPacketGifts(UserHelper.getUserToken())
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<Gift>>>(context!!, false) {
                    override fun success(data: RestResult<ArrayList<Gift>>) {
                        if (data.isSuccess()) {
                            // A null or empty result shows the shared empty layout instead of
                            // adding rows.
                            if (data.data.isNullOrEmpty()) {
                                mAdapter.setEmptyView(View.inflate(context!!, R.layout.layout_empty_common, null))
                            } else mDatas.addAll(data.data!!)
                            mAdapter.notifyDataSetChanged()
                        } else {
                            requireActivity().toast(data.msg)
                        }
                    }

                    // Transport failures leave the list unchanged and show nothing.
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {

                    }

                })
    }

    @Subscribe
    fun onMainThread(message: LiveChatBean) {
        //送礼消息
        if (message.isGift) {
            // Loops over a copy because matching gifts may be removed from mDatas inside the loop.
            for (bean in mDatas.toList()) {
                if (message.id == bean.id) {
                    // For example, num 3 with giftNum 1 leaves 2.
                    bean.num = bean.num - message.giftNum
                    //礼物数量用完了
                    if (bean.id != null && bean.num <= 0) {
                        // Finds the index by identity before removal, so the selection can be
                        // shifted afterwards.
                        val removedPosition = mDatas.indexOfFirst { it === bean }
                        mDatas.remove(bean)
                        if (Constants.LIVE.mGift === bean) {
                            mAdapter.selectPosition = -1
                            Constants.LIVE.mGift = null
                        } else if (removedPosition in 0 until mAdapter.selectPosition) {
                            mAdapter.selectPosition = mAdapter.selectPosition - 1
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * When the tab is hidden, its selection is cleared from the adapter and from the shared field.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            mAdapter.selectPosition = -1
            mAdapter.notifyDataSetChanged()
            Constants.LIVE.mGift = null
        }
    }
}
