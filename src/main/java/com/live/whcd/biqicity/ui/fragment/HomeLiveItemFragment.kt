/*
 * Shows live-room entries as a two-column grid, filled either from a JSON list passed in the
 * arguments or from a list request made through the presenter. initView sets up the grid and, when
 * a "data" string is present, converts each Legend into a Live without any request. Otherwise it
 * sends the category ids, and the reply arrives in onReceive(data). Both paths write into the same
 * mDatas list that the adapter reads. They show the empty layout only when that list ends up
 * empty.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.HomeLive
import com.live.whcd.biqicity.bean.response.Legend
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.HomeLiveItemAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.tencent.liteav.demo.play.utils.DensityUtil
import org.jetbrains.anko.support.v4.startActivity

class HomeLiveItemFragment : BaseFragment() {

    /**
     * The adapter is built on this exact list instance, so changing it and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    val mDatas by lazy {
        ArrayList<Live>()
    }
    val mAdapter by lazy {
        HomeLiveItemAdapter(mDatas)
    }

    /**
     * Inflated only on first use, which happens only when a load leaves the list empty.
     */
    val emptyView: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_empty_live, null)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_recyclerview

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setGridLayoutManager(this, 2)
            val padding = DensityUtil.dip2px(requireContext(), 6F)
            setPadding(padding, 0, padding, 0)
            isNestedScrollingEnabled = false
        }
        // Paging values in the shared params map; they reach the server only on the request branch
        // below.
        params.put("rows", 2)
        params.put("page", 1)
        mAdapter.setHeaderAndEmpty(true)

        val bundle = arguments
        if (bundle != null) {
            // firstClzId 一级分类
            val firstClzId = bundle.getString("firstClzId")
            // towClzId 2级分类id
            val towClzId = bundle.getString("towClzId")

            val data = bundle.getString("data")
            if (!data.isNullOrEmpty()) { // 如果传过来了就不请求接口
                // The TypeToken keeps the generic element type, so Gson builds Legend objects
                // rather than untyped maps.
                val fromJson = Gson().fromJson<List<Legend>>(
                    data,
                    object : TypeToken<List<Legend>>() {}.type
                )
                // Clears the list and notifies first, so the adapter never shows old rows mixed
                // with the converted ones.
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                fromJson.forEach {
                    // Maps the fields one by one; fireNum, legenId and lookNum pass through, and
                    // the other fields go through judgeNull.
                    val live = Live(
                        it.anchorId.judgeNull(),
                        it.anchorName.judgeNull(),
                        it.fireNum,
                        it.iMgroupId.judgeNull(),
                        it.legenId,
                        it.legenPic.judgeNull(),
                        it.legenTag.judgeNull(),
                        it.legenTitle.judgeNull(),
                        it.lookNum
                    )
                    // isRecommend is not a constructor argument, so it is copied separately.
                    live.isRecommend = it.isRecommend
                    mDatas.add(live)
                }
                if (mDatas.isEmpty()) {
                    mAdapter.emptyView = emptyView
                }
                mAdapter.notifyDataSetChanged()
            } else {
                // Without data, firstClzId is required, and a missing value throws here. When both
                // ids are equal, for example "3" and "3", only firstClzId is sent. Otherwise
                // towClzId is added too.
                params["firstClzId"] = firstClzId!!
                if (TextUtils.equals(firstClzId, towClzId)) {
                    presenter.setType_2(0).getLiveList(params)
                } else {
                    params.put("towClzId", towClzId!!)
                    presenter.setType_2(0).getLiveList(params)
                }
            }
        }

        // The adapter is attached after either branch, including when no arguments were given.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // This reacts to child-view clicks, not whole-item clicks. It opens LiveActivity with the
        // liveId and anchorId of the entry at that position in mDatas.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            startActivity<LiveActivity>(
                "liveId" to mDatas[position].liveId,
                "anchorId" to mDatas[position].anchorId
            )
        }
    }

    override fun loadData(page: Int) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    /**
     * data.data has no fixed type, so it is written back to JSON and read again as HomeLive. Its
     * liveList then replaces the current list, and the empty layout is set when that list is
     * empty.
     */
    override fun onReceive(data: BaseResponse) {
        val toJson = Gson().toJson(data.data)
        val fromJson = Gson().fromJson<HomeLive>(toJson, HomeLive::class.java)
        mDatas.clear()
        mAdapter.notifyDataSetChanged()
        mDatas.addAll(fromJson.liveList)
        mAdapter.notifyDataSetChanged()
        if (mDatas.isEmpty()) {
            mAdapter.emptyView = emptyView
        }
    }
}
