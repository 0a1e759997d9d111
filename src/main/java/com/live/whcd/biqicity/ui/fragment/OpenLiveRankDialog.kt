package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetailModel

import me.shaohui.bottomdialog.BaseBottomDialog

/**
 * Bottom sheet of the anchor's own room: shows OpenLiveGuardFragment (gift billboard, guards, week
 * and total ranks) for this broadcast, counted from startLiveTime.
 */
class OpenLiveRankDialog(val mLiveDet: LiveDetailModel, val mStartLiveTime: Long) : BaseBottomDialog() {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_open_live_rank
    }

    /**
     * The 400dp height is converted to pixels for the current screen density.
     */
    override fun getHeight(): Int {
        return ConvertUtils.dp2px(400f)
    }

    override fun bindView(view: View) {
        // The same arguments OpenLiveGuardFragment reads in its initView.
        val bundle = Bundle()
        bundle.putString("liveId", mLiveDet.liveId)
        bundle.putLong("startLiveTime", mStartLiveTime)
        bundle.putString("data", Gson().toJson(mLiveDet))
        val fragment = OpenLiveGuardFragment()
        fragment.arguments = bundle
        childFragmentManager.beginTransaction().replace(R.id.flRank, fragment).commit()
    }
}
