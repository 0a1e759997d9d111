/*
 * Shows the user's own releases in a list under a summary header and lets each row be taken down,
 * put back up, deleted, edited or opened. loadData and refresh events ask the presenter for
 * getMyRelease, and onReceive(data) turns the reply into MyPush, fills the header, appends
 * releaseList to mDatas and reports it to the host through onLoadLisenter. Status buttons store
 * the row in mPosition and send updateReleaseStatus tagged with the button id. onReceive(data,
 * type) uses the same ids to patch that row in place without reloading.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyPush
import com.live.whcd.biqicity.bean.response.Release
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.ModifyPushActivity
import com.live.whcd.biqicity.ui.activity.MyPushDetailsActivity
import com.live.whcd.biqicity.ui.activity.PushDeductionRecordActivity
import com.live.whcd.biqicity.ui.adapter.MyPushAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_my_push.view.*
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

class MyPushFragment(private val lisenter: onLoadLisenter) :
    BaseFragment() {
    var mPush: MyPush? = null
    /**
     * The adapter is built over this same list, so changes here show up once the matching notify
     * call runs.
     */
    val mDatas: ArrayList<Release> by lazy {
        ArrayList<Release>()
    }
    /**
     * Remembers the row of the last status request so the two-argument onReceive knows which row
     * to change; -1 until a button is pressed.
     */
    var mPosition = -1

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_push
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        setLinearLayoutManagerVertical(view!!.recyclerView)
        view!!.llHeader.setGone(false)
        setAdapter(MyPushAdapter(mDatas))
        view!!.recyclerView.adapter = getAdapter()
        getAdapter()?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btnUnder -> {
                    mPosition = position
                    // Sends status 1 to the server; when the result comes back, the btnUnder case
                    // sets the local status to 2.
                    presenter.setType_2(R.id.btnUnder).updateReleaseStatus(mDatas[position].releaseId, 1)
                }
                R.id.btnModifty -> {
                    startActivity<ModifyPushActivity>("data" to Gson().toJson(mDatas[position]))
                }
                R.id.btnUpper -> {
                    mPosition = position
                    // Sends status 0; the btnUpper case then sets the local status to 1.
                    presenter.setType_2(R.id.btnUpper).updateReleaseStatus(mDatas[position].releaseId, 0)
                }
                R.id.btnDel -> {
                    mPosition = position
                    presenter.setType_2(R.id.btnDel).updateReleaseStatus(mDatas[position].releaseId, 2)
                }
                R.id.btnDetails -> {
                    startActivity(intentFor<MyPushDetailsActivity>("id" to mDatas[position].releaseId))
                }
                R.id.item -> {
                    // Status 0 and 3 open the details page, 1 and 2 the deduction record
                    when(mDatas[position].status){
                        0, 3 -> {
                            startActivity(intentFor<MyPushDetailsActivity>("id" to mDatas[position].releaseId))
                        }
                        1, 2 -> {
                            startActivity<PushDeductionRecordActivity>("releaseId" to mDatas[position].releaseId)
                        }
                    }
                }
            }
        }
    }


    override fun onReceive(data: BaseResponse) {
        // Serializing data.data and parsing it again turns the untyped payload into a MyPush.
        val push = Gson().fromJson(Gson().toJson(data.data), MyPush::class.java)
        mPush = push
        // Page 1 is a fresh load, so old rows are cleared first and later pages are not appended
        // to stale data.
        if (getPage() == 1) {
            mDatas.clear()
            getAdapter()?.notifyDataSetChanged()
            view!!.llHeader.setGone(true)
            setHeadData(push)
        }
        // The header text is set again for every page, so later pages also refresh the totals.
        view!!.tvClickNum.text = push.clickNum.toString()
        view!!.tvMoney.text = push.money.toString()
        view!!.tvTotalNum.text = push.releaseAllNum.toString()
        mDatas.addAll(push.releaseList)
        loadData(mDatas)
        // The empty view is attached only when no rows have arrived across all loaded pages.
        if (mDatas.isEmpty()) {
            getAdapter()?.emptyView = mEmptyView
        }
        lisenter.loadSuccess(push)
    }

    private fun setHeadData(push:MyPush){
        view!!.tvTotalNum.text = push.releaseAllNum.toString()
        view!!.tvMoney.text = push.money.toString()
        view!!.tvClickNum.text = push.clickNum.toString()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            R.id.btnUnder -> {
                mDatas[mPosition].status = 2
                getAdapter()?.notifyItemChanged(mPosition)
            }
            R.id.btnDel -> {
                // Rows after the removed one move up by one. With 5 rows and index 1 removed, 4
                // remain and positions 1 to 3 are rebound (count 4 - 1 = 3), so their click
                // positions stay correct.
                mDatas.removeAt(mPosition)
                getAdapter()?.notifyItemRemoved(mPosition)
                getAdapter()?.notifyItemRangeChanged(mPosition, mDatas.size - mPosition)
            }
            R.id.btnUpper -> {
                mDatas[mPosition].status = 1
                getAdapter()?.notifyItemChanged(mPosition)
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when(event.type){
            MessageEvent.REFRESH_DATA -> {
                // Fetches again with the current getParams() and tag 0, which is not one of the
                // status button ids.
                presenter.setType_2(0).getMyRelease(getParams())
            }
        }
    }

    override fun loadData(page: Int) {
        presenter.setType_2(0).getMyRelease(getParams())
    }

    /**
     * Lets the host screen receive each loaded MyPush, for example to show its totals elsewhere.
     */
    interface onLoadLisenter {
        fun loadSuccess(push: MyPush)
    }
}
