/*
 * Shows a live room's guard, weekly and guest lists as a three-page ViewPager, kept in step with a
 * RadioGroup, above one action button. initView reads the room id and a Gson-encoded LiveDetails
 * from the arguments, then links radio checks to pages and page changes back to radio checks. The
 * child pages are built lazily from liveId, so they must be first read after initView has stored
 * it. On the third page the button opens a purchase dialog instead of the guard screen. A
 * successful purchase reloads the guest list, posts an event and refreshes the user.
 */
package com.live.whcd.biqicity.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.FansInfo2
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.common.RxFragmentX
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.utils.DialogUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.greenrobot.eventbus.EventBus

class LiveGuardFragment : BaseFragment() {
    /**
     * Both are set only from arguments in initView; every lazy child fragment below reads liveId
     * when it is first built.
     */
    var liveId: String? = null
    var mLiveDet: LiveDetails? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_guard
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        val arg = arguments
        if (arg != null) {
            liveId = arg.getString("liveId")
            val json = arg.getString("data")
            // With no "data" entry the JSON is null and Gson returns null, so mLiveDet stays null
            // and the action button does nothing.
            mLiveDet = Gson().fromJson(json, LiveDetails::class.java)
        }

        // Maps each radio to page index 0, 1 or 2 and updates the button: it is hidden on the
        // weekly page, and its label names a guard or a guest.
        requireView().findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rbGuard -> {//守护列表
                        requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(0)
                        requireView().findViewById<TextView>(R.id.tv_become).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_become).text = "成为TA的守护"
                    }
                    R.id.rbWeek -> {//周榜
                        requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(1)
                        requireView().findViewById<TextView>(R.id.tv_become).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_become).text = "成为TA的守护"
                    }
                    R.id.rbTotal -> {//贵宾
                        requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(2)
                        requireView().findViewById<TextView>(R.id.tv_become).visibility =View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_become).text = "成为TA的贵宾"
                    }
                }
            }
        // Needs mLiveDet; on page 2 it shows the purchase dialog and returns early, otherwise it
        // opens the guard screen for the anchor.
        requireView().findViewById<TextView>(R.id.tv_become).onLoginClickDelay {
            mLiveDet?.let { it ->
                if (requireView().findViewById<ViewPager>(R.id.vp).currentItem == 2) {
                    showGuibinDialog()
                    return@onLoginClickDelay
                }
                ActivityBuilder.startOpenGuardActivity(
                    requireContext(),
                    it.anchorId.judgeNull(),
                    it.userName.judgeNull(),
                    it.pic.judgeNull()
                )
            }
        }

        // With this behaviour only the visible page reaches RESUMED, and the other attached pages
        // stay STARTED.
        val adapter = object : androidx.fragment.app.FragmentPagerAdapter(
            childFragmentManager,
            androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): androidx.fragment.app.Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // This is the first read of fragments, which builds all three children, so liveId must
        // already be set; a limit of 3 keeps every page attached while swiping.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.vp)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Swipes update the radio, and the radio listener then sets the page that is
                // already current, so the two listeners settle.
                override fun onPageSelected(page: Int) {
                    requireView().findViewById<RadioGroup>(R.id.radioGroup)
                        .check(
                            when (page) {
                                1 -> R.id.rbWeek
                                2 -> R.id.rbTotal
                                else -> R.id.rbGuard
                            }
                        )
                }


            })
        requireView().findViewById<ViewPager>(R.id.vp).adapter = adapter
        // Starts on the guard page, so the button is first shown with the guard label.
        requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
    }
    /**
     * When liveId is null the child gets no arguments at all.
     */
    val guardFragment: LiveDetailsGuardFragment by lazy {
        LiveDetailsGuardFragment().apply {
            if (liveId != null) {
                val b = Bundle()
                b.putString("liveId", liveId)
                arguments = b
            }

        }
    }
    val weekFragment: LiveWeekRankFragment by lazy {
        LiveWeekRankFragment().apply {
            if (liveId != null) {
                val b = Bundle()
                //周榜
                b.putInt("type", 0)
                b.putString("liveId", liveId)
                arguments = b
            }

        }
    }
    val totalFragment: LiveAllRankFragment by lazy {
        LiveAllRankFragment().apply {
            if (liveId != null) {
                val b = Bundle()
                b.putInt("type", 1)
                b.putString("liveId", liveId)
                arguments = b
            }

        }
    }
    /**
     * Unlike the others, this child always gets a bundle, even when liveId is null.
     */
    val guibinFragment: LiveGuibinFragment by lazy {
        LiveGuibinFragment().apply {
            val b = Bundle()
            b.putString("liveId", liveId.toString().judgeNull())
            arguments = b
        }
    }
    /**
     * This order sets the page indices that the radio mapping and the button check rely on: 0
     * guard, 1 week, 2 guest.
     */
    val fragments: List<RxFragmentX> by lazy {
        listOf<RxFragmentX>(guardFragment, weekFragment, guibinFragment)
    }

    override fun loadData(page: Int) {
    }

    /**
     * A cancellable bottom dialog; tapping layout_buy sends the purchase and passes the dialog
     * along so it can close on success.
     */
    private fun showGuibinDialog() {
        val mDialog = Dialog(requireContext(), R.style.BottomDialog)
        mDialog.setCancelable(true)
        var view = View.inflate(requireActivity(), R.layout.dialog_open_guibin, null)
        view.findViewById<View>(R.id.layout_buy).setOnClickListener {
            buy(mDialog)
        }
        mDialog.setContentView(view)
        DialogUtil.setDialogBottom(mDialog)

        mDialog.show()

    }

    /**
     * Sends the anchor id and the user token; bindToLifecycle disposes the request with this
     * fragment's lifecycle, so no callback runs on a destroyed view.
     */
    private fun buy(mDialog: Dialog) {
        NetClient.api.bugFanTag(mLiveDet?.anchorId.judgeNull(), UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<FansInfo2>>(requireContext()) {
                override fun success(data: RestResult<FansInfo2>) {
                    // On success it closes the dialog, reloads the guest list, posts
                    // JOIN_FANS_TEAM with the returned FansInfo2, then refreshes user info; on a
                    // rejected result the server message is shown and the dialog stays open.
                    if (data.isSuccess) {
                        mDialog.dismiss()
                        guibinFragment.loadData()
                        "购买成功!恭喜加入粉丝团".toast()
                        EventBus.getDefault()
                            .post(MessageEvent(MessageEvent.JOIN_FANS_TEAM, data.data))
                        UserHelper.refreshUserInfo(requireActivity())
                    } else {
                        data.msg.toast()
                    }
                }

                // A transport or HTTP error only shows its message, and the dialog stays open so
                // the user can try again.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }
}
