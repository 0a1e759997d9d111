/*
 * Shows a combined preview of search results, built from a SearchLive JSON string passed in the
 * "data" argument. It keeps at most 3 anchors and 4 lives, each in its own list, plus a third grid
 * for recommended lives. If both result lists are empty, it switches to the empty layout and asks
 * the presenter for recommended lives. The presenter's reply arrives in onReceive, which puts the
 * first two of those lives into the third grid. The "more" buttons post EventBus events, so a
 * listener elsewhere shows the full lists.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Sanchor
import com.live.whcd.biqicity.bean.response.SearchLive
import com.live.whcd.biqicity.bean.response.Slive
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.SearchAnchorAdapter
import com.live.whcd.biqicity.ui.adapter.SearchLiveAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SearchLiveAllFragment : BaseFragment() {

    /**
     * These three lists back the adapters created once in initView, so they must be changed in
     * place for the adapters to see new items.
     */
    val mAnchor by lazy { ArrayList<Sanchor>() }
    val mLive by lazy { ArrayList<Slive>() }
    val mPushLives by lazy { ArrayList<Slive>() }


    override fun getLayoutResId() = R.layout.fragment_search_live_all

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {

        // With no arguments nothing is parsed, and all three lists stay empty.
        arguments?.let { bundle ->
            val result = Gson().fromJson(bundle.getString("data"), SearchLive::class.java)
            mAnchor.clear()
            mLive.clear()

            // preview only the first few anchors and lives
            result.anchorList.let { mAnchor.addAll(if (it.size > 3)it.subList(0, 3) else it) }
            // Example of the trimming: 6 lives become the first 4, while 3 lives are all kept;
            // anchors are cut to 3 the same way.
            result.liveList.let { mLive.addAll(if (it.size > 4)it.subList(0, 4) else it) }

            setLinearLayoutManagerVertical(requireView().findViewById<RecyclerView>(R.id.rvAnchor))
            addItemDecoration(requireView().findViewById<RecyclerView>(R.id.rvAnchor))
            val anchorAdapter = SearchAnchorAdapter(mAnchor)
            requireView().findViewById<RecyclerView>(R.id.rvAnchor).adapter = anchorAdapter
            anchorAdapter.setOnItemClickListener { _, _, position ->
                requireActivity().startActivity<LiveActivity>("anchorId" to mAnchor[position].anchorId)
            }


            // Both live grids use two columns.
            setGridLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvLive), 2)
            val liveAdapter = SearchLiveAdapter(mLive)
            requireView().findViewById<RecyclerView>(R.id.rvLive).adapter = liveAdapter

            setGridLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvPush), 2)
            val pushAdapter = SearchLiveAdapter(mPushLives)
            requireView().findViewById<RecyclerView>(R.id.rvPush).adapter = pushAdapter

            liveAdapter.setOnItemClickListener { _, _, position ->
                requireActivity().startActivity<LiveActivity>("anchorId" to mLive[position].anchorId)
            }

            // A tap on a child view inside an item opens the same anchor as a tap on the whole
            // item.
            liveAdapter.setOnItemChildClickListener { _, _, position ->
                requireActivity().startActivity<LiveActivity>("anchorId" to mLive[position].anchorId)
            }
            // Each section's "more" row is toggled on its own, depending only on whether that
            // section returned results.
            if (result.liveList.isNullOrEmpty()) requireView().findViewById<RelativeLayout>(R.id.rlLiveMore).setGone(false)
            if (result.anchorList.isNullOrEmpty()) requireView().findViewById<RelativeLayout>(R.id.rlAnchorMore).setGone(false)

            // nothing found: show the empty state and request recommended lives
            if (result.liveList.isNullOrEmpty() && result.anchorList.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llData).setGone(false)
                requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(true)
                // The reply to this request is handled by onReceive(data) below.
                presenter.setType_2(0).pushLive()
            }

        }



        // The fragment does not switch pages itself; it only posts an event for whatever is
        // subscribed.
        requireView().findViewById<LinearLayout>(R.id.btnAnchorMore).onClick {
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_MORE_ANCHOR))
        }

        requireView().findViewById<LinearLayout>(R.id.btnLiveMore).onClick {
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_MORE_LIVE))
        }


    }



    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        // The same JSON round trip as in the other search fragments turns the payload into a
        // SearchLive.
        val json = Gson().toJson(data.data)
        val result = Gson().fromJson<SearchLive>(json, SearchLive::class.java)

        // Lives are added only when at least two come back: with 5 the first 2 are added, and with
        // 1 nothing is added. The list is not cleared first, so each later reply adds two more.
        if (result.liveList.size >= 2) {
            mPushLives.addAll(result.liveList.subList(0, 2))
            // If the view is already gone when the reply arrives, view is null and the refresh is
            // skipped.
            view?.findViewById<RecyclerView>(R.id.rvPush)?.adapter?.notifyDataSetChanged()
        }

    }

}
