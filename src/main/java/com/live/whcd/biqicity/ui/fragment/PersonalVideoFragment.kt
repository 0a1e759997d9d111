/*
 * Shows one user's short videos by reusing VideoListFragment's list and paging. It adds a header
 * row on top and picks which endpoint to fetch from. newInstance stores the user in the arguments,
 * and initView reads it back into mUser. getDataObservable then compares that user's id with the
 * logged-in id to choose the request.
 */
package com.live.whcd.biqicity.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.UserInfoModel
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.RestResult

import io.reactivex.Observable

class PersonalVideoFragment:VideoListFragment() {

    /**
     * Set only in initView from the arguments. It stays null if the fragment was created without a
     * user argument.
     */
    private var mUser: UserInfoModel? = null

    override fun initView() {
        super.initView()
        mUser = arguments?.getParcelable(EXTRA_USER)
        val headView = View.inflate(requireActivity(), R.layout.fragment_wanba_video, null)
        mAdapter.addHeaderView(headView)
        // The list behind the header is given a white background.
        requireView().findViewById<RecyclerView>(R.id.rv).setBackgroundColor(Color.WHITE)
        val llTongdao = headView.findViewById<View>(R.id.ll_tongdao)
        llTongdao.setGone(false)
        val llTongdao1 = headView.findViewById<View>(R.id.ll_tongdao1)
        llTongdao1.setGone(false)
    }

    override fun getDataObservable(map: MutableMap<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>> {

        // If the ids match, the own-videos request is sent with map unchanged. Otherwise a
        // "userId" entry is written into the caller's map before the others-videos request.
        return if (UserHelper.getUserId() == mUser?.userId) {
            NetClient.api.getMyVideoList(map)
        } else {
            // A null user or id becomes an empty userId string rather than a missing key.
            val userId = mUser?.userId ?: ""
            map.put("userId", userId)
            NetClient.api.getOthersVideoList(map)
        }
    }

    companion object {

        private  val  EXTRA_USER = "extra_user"

        @JvmStatic
        fun newInstance(user: UserInfoModel, showBuy: Boolean = false): PersonalVideoFragment {
            val frag = PersonalVideoFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_USER, user)
            bundle.putBoolean("show_buy", showBuy)
            frag.arguments = bundle
            return frag
        }
    }
}
