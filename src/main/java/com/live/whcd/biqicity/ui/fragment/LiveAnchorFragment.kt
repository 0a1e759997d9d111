/*
 * Builds the panel beside a live room that describes its anchor: header fields, a pop-up user
 * card, shortcut links and a two-tab pager. initView reads the arguments and parses the room
 * details from JSON into mLiveDet, which every click handler, presenter callback and event handler
 * later reads. Presenter requests are tagged with a type number before they are sent, and
 * onReceive(data, type) branches on that number. A popularity reply (tag 1) chains into a
 * user-info request (tag 2), and the follow and unfollow replies also finish by requesting tag 2
 * again. The REFRESH_FRAGMENT_FOLLOW event can replace mLiveDet with a new object, so later reads
 * see the new one.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AnchorUserInfo
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.LiveGiftFireModel
import com.live.whcd.biqicity.bean.response.Video
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.helper.UserHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.activity.WanbaListFragment
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_live_anchor.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class LiveAnchorFragment : BaseFragment() {


    /**
     * Parsed room details, or null when the fragment was opened with isShow false. Handlers read
     * this field at click time, so a replacement from REFRESH_FRAGMENT_FOLLOW is what they use.
     */
    var mLiveDet: LiveDetails? = null
    var anchorId: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_anchor
    }


    val mDatas by lazy { arrayListOf<Video>() }
    /**
     * Starts as the "liveId" argument and is overwritten by the parsed details' liveId when
     * details are shown.
     */
    var mLiveId: String? = null

    override fun loadData(page: Int) {
    }

    override fun onReceive(data: BaseResponse) {
    }

    companion object {
        /**
         * Keys read from the bundle are "data" (LiveDetails JSON), "liveId", "anchorId" and
         * "isShow" (default true).
         */
        fun newInstance(bundle: Bundle): LiveAnchorFragment {
            val fragment =
                LiveAnchorFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View){
        val bundle = arguments
        if (bundle != null) {
            val liveDetails = bundle.getString("data")
            mLiveId = bundle.getString("liveId")
            anchorId = bundle.getString("anchorId")
            // Tag 1 matches the popularity branch of onReceive. The request is sent before the
            // isShow check, so popularity is loaded in both modes.
            presenter.setType(1)
                .getGiftFire(anchorId!!)
            val isShow = bundle.getBoolean("isShow", true)
            if (!isShow) {
                // With isShow false no details are parsed, so mLiveDet stays null: the tab pages
                // are not built, and most click handlers dereference it with !!.
                mLiveId?.let { params["liveId"] = it }
            } else {
                mLiveDet = Gson().fromJson(liveDetails, LiveDetails::class.java)
                val liveDet=mLiveDet!!
                // The page count is the room's own lookNum plus the app-wide App.lookNum, for
                // example 100 + 5 = 105. The LOOK_NUM event recomputes the same sum.
                val lookNum = liveDet.lookNum + App.lookNum
                tv_title.text = liveDet.roomTitle
                ivHead.loadAvatar(liveDet.pic)
                tvName.text = liveDet.userName
                tvGrade.text = liveDet.lv.toString()
                OtherUtil.setLevelToTextView(false, liveDet.lv, tvGrade)
                tvRoomNum.text = liveDet.roomNo
                tvTag.text = liveDet.tag
                tvTag.isVisible=liveDet.tag.isNotEmpty()
                tvLook.text = lookNum.showFire()
                tvNotice.text = liveDet.notice
                tvIntro.text = "简介:" + liveDet.introduce
                tv_follow_count.text = liveDet.followNum.showFire()
                params["liveId"] = liveDet.liveId
                mLiveId = liveDet.liveId
                tvDialogName.text = liveDet.userName
                setGone(ivDialogSex, true)
                // setGone is first called with true so that case 2 can flip it with false. Any sex
                // value other than 0, 1 or 2 leaves the layout's default image in place.
                when (liveDet.sex) {
                    0 -> ivDialogSex.setImageResource(R.mipmap.nan)
                    1 -> ivDialogSex.setImageResource(R.mipmap.nv)
                    2 -> setGone(ivDialogSex, false)
                    else -> {
                    }
                }
                tvDialogLevel.text = "Lv" + liveDet.lv
                ivDialogHead.loadAvatar(liveDet.pic)
                btnDialogHome.onClickDelay {
                    userInfoDialog.dismiss()
                    ActivityBuilder.startUserDetailActivity(this@LiveAnchorFragment.context!!, liveDet.userId)
                }
                // The user card hides its chat and follow buttons when the stored user id equals
                // the anchor's. The guard button below makes the same test through UserHelper.
                if (SPUtils.getInstance().userId == liveDet.userId) {
                    setGone(btnDialogChat, false)
                    setGone(btnDialogFollow, false)
                } else {
                    setGone(btnDialogChat, true)
                    setGone(btnDialogFollow, true)
                }
                if (liveDet.isFollow == 1) {
                    btnDialogFollow.text="已关注"
                    tv_focus.text = "已关注"
                } else {
                    btnDialogFollow.text="关注"
                }

                if (UserHelper.getUserId() == (liveDet.userId)) {
                    btnGuard.visibility = View.GONE
                } else {
                    btnGuard.visibility = View.VISIBLE
                }

                btnDialogChat.onLoginClickDelay {
                        val loginUser = TIMManager.getInstance().loginUser
                        // The chat login id of the current user is compared with the anchor id,
                        // which blocks opening a chat with oneself.
                        if (loginUser==mLiveDet!!.userId) {
                            Toast.makeText(requireActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show()
                            return@onLoginClickDelay
                        }
                    userInfoDialog.dismiss()
                    ActivityBuilder.startChatC2CActivity(
                        context!!,
                        mLiveDet!!.userId,
                        liveDet.userName
                    )
                }

                btnDialogFollow.onLoginClickDelay {
                    userInfoDialog.dismiss()
                    // Reads isFollow from mLiveDet rather than the captured liveDet, so state
                    // changed by onReceive or by a refresh event decides the action. The two type
                    // tags select the matching onReceive branches.
                    if (mLiveDet!!.isFollow==0) {
                        presenter.setType(R.id.btnDialogFollow)
                            .followAnchor(liveDet.userId)
                    } else {
                        presenter
                            .setType(TYPE_UNFOLLOW)
                            .unfollowAnchor(liveDet.userId)
                    }
                }

                val bannerMap = mLiveDet?.bannerMap
                if (bannerMap != null && !bannerMap.picUrl.isNullOrEmpty()) {
                    iv_ad.visibility = View.VISIBLE
                    // Each view field used on the user card comes from the single inflated dialog
                    // view. Ids such as tvName therefore resolve inside the card and not in the
                    // fragment layout.
                    GlideUtils.loadImg(context!!, liveDet.bannerMap.picUrl, object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val width = iv_ad.width.toFloat()
                            val bmpWidth = resource.width.toFloat()
                            val bmpHeight = resource.height.toFloat()

                            // The height keeps the bitmap's aspect ratio at the view's current
                            // width. For example, a 720x240 bitmap in a 1080-wide view gives 1080
                            // / 3 = 360.
                            val height = width / (bmpWidth / bmpHeight)

                            val layoutParams = iv_ad.layoutParams
                            layoutParams.height = height.toInt()
                            iv_ad.layoutParams = layoutParams
                            iv_ad.setImageBitmap(resource)
                        }
                    })
                    iv_ad.setOnClickListener {
                        openUrl(mLiveDet!!.bannerMap.url.judgeNull())
                    }
                } else
                    iv_ad.visibility = View.GONE

                val officialUrl = mLiveDet?.officialUrl
                // The shortcut container is hidden only when all three URLs are null or empty.
                // Otherwise each row shows only if its own URL is set, so a lone rechargeUrl shows
                // just the recharge row.
                if (officialUrl.isNullOrEmpty() && mLiveDet?.downloadUrl.isNullOrEmpty() && mLiveDet?.rechargeUrl.isNullOrEmpty()) {
                    layout_kuaijie.visibility = View.GONE
                } else {
                    layout_kuaijie.visibility = View.VISIBLE
                    layout_guanwang.visibility = if (mLiveDet?.officialUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                    layout_dengluqi.visibility = if (mLiveDet?.downloadUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                    layout_chongzhi.visibility = if (mLiveDet?.rechargeUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

            }

        }
        // These listeners are attached whether or not details were parsed. Every one reads
        // mLiveDet when it is clicked.
        btnGuard.onLoginClickDelay {
            ActivityBuilder.startOpenGuardActivity(context!!, anchorId!!, mLiveDet!!.userName, mLiveDet!!.pic)
        }
        layout_guanwang.onClickDelay {
            openUrl(mLiveDet?.officialUrl)
        }
        layout_dengluqi.onClickDelay {
            openUrl(mLiveDet?.downloadUrl)
        }
        layout_chongzhi.onClickDelay {
            openUrl(mLiveDet?.rechargeUrl)
        }
        btnClose.onClick {
            if (userInfoDialog.isShowing)
                userInfoDialog.dismiss()
        }
        ivHead.onClickDelay {
            userInfoDialog.show()
        }
        // On success this updates only isFollow and the header label. The card's button text and
        // followNum are left as they were.
        layout_focus.onLoginClickDelay {
            UserHandleHelper.followUser(context!!, mLiveDet!!.userId) {
                if (it) {
                    mLiveDet?.isFollow = 1
                    tv_focus.text = "已关注"
                }
            }
        }
        layout_chat.onLoginClickDelay {
            ActivityBuilder.startChatC2CActivity(context!!, mLiveDet!!.userId, mLiveDet!!.userName)
        }
        layout_home.onClickDelay {
            ActivityBuilder.startUserDetailActivity(context!!, mLiveDet!!.userId)
        }
        layout_trend.onClickDelay {
            ActivityBuilder.startUserDetailActivity(context!!, mLiveDet!!.userId)
        }
        layout_video.onClickDelay {
            ActivityBuilder.startUserDetailActivity(context!!, mLiveDet!!.userId, selectItem = 1)
        }
        // The weekly rank loads in both modes, but the tab pages need mLiveDet because the first
        // page is built from its userId.
        loadAnchorWeekRank()
        if (mLiveDet != null) initFragments()
    }

    /**
     * Inflated once, on first access, against the activity. userInfoDialog wraps this same view,
     * so the fields set in initView are what the dialog shows.
     */
    val userInfoView by lazy {
        LayoutInflater.from(activity).inflate(R.layout.dialog_live_userinfo, null, false)
    }
    val tvDialogName by lazy {
        userInfoView.findViewById<TextView>(R.id.tvName)
    }
    val ivDialogSex by lazy {
        userInfoView.findViewById<ImageView>(R.id.ivSex)
    }
    val ivDialogHead by lazy {
        userInfoView.findViewById<ImageView>(R.id.ivHead)
    }
    val tvDialogLevel by lazy {
        userInfoView.findViewById<TextView>(R.id.tvGrade)
    }
    val tvDialogPopularity by lazy {
        userInfoView.findViewById<TextView>(R.id.tvPopularity)
    }
    val tvDialogFollowNum by lazy {
        userInfoView.findViewById<TextView>(R.id.tvFollow)
    }
    val tvDialogFansNum by lazy {
        userInfoView.findViewById<TextView>(R.id.tvFans)
    }
    val btnDialogFollow by lazy {
        userInfoView.findViewById<TextView>(R.id.btnDialogFollow)
    }
    val btnDialogHome by lazy {
        userInfoView.findViewById<TextView>(R.id.btnHome)
    }
    val btnDialogChat by lazy {
        userInfoView.findViewById<TextView>(R.id.btnDialogChat)
    }
    val btnClose by lazy {
        userInfoView.findViewById<ImageView>(R.id.ivClose)
    }
    val userInfoDialog by lazy {
        AlertDialog.Builder(activity!!, R.style.NoBackGroundDialog)
            .setView(userInfoView)
            .create()
    }

    private fun initFragments() {
        // The radio group and the pager are kept in step both ways. A checked button selects its
        // page, and a selected page checks its button.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_trend-> vp.currentItem=0
                R.id.rb_playback-> vp.currentItem=1
            }
        }

        // List order fixes the indexes used by both listeners: 0 is the anchor's list fragment and
        // 1 is the playback list, which is keyed by liveId.
        val fragments = listOf<BaseLazyFragmentX>(
                WanbaListFragment.newInstance("others", othersUserId = mLiveDet!!.userId),
                PlayBackListFragment().apply {
                    arguments = Bundle().apply {
                        putString("liveId",mLiveDet?.liveId)
                    }
                }
        )
        val adapter =
            object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

            }
        // With two pages, a limit equal to the count keeps both attached.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps the page that is not shown below RESUMED.
        vp.offscreenPageLimit = adapter.count
        vp.addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                radioGroup.check(if (position==1)R.id.rb_playback else R.id.rb_trend)
            }
        })
        vp.adapter = adapter
        vp.currentItem = 0
    }

    /**
     * Null or empty URLs do nothing. Otherwise a disclaimer dialog appears, and only the
     * confirming button sends an ACTION_VIEW intent for the URL.
     */
    fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        DialogUtil.showDoubleTitleContentDialog(activity!!, "免责声明", getString(R.string.mianzeshengming),
            "取消", "同意") { confirmed, _ ->
            if (confirmed) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val content_url = Uri.parse(url)
                intent.data = content_url
                startActivity(intent)
            }
        }
    }

    /**
     * Type tag for unfollow replies. The other tags in use are 1 (popularity), 2 (user info) and
     * R.id.btnDialogFollow (follow).
     */
    val TYPE_UNFOLLOW = 10

    private fun loadAnchorWeekRank() {
        // Copies anchorId into a local, so the call takes the value as it was when the request was
        // built.
        val anchorIdTemp = anchorId
        NetClient.api
            .getAnchorWeekRank(anchorIdTemp.judgeNull())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Int>>(context!!, false) {
                override fun success(data: RestResult<Int>) {
                    if (data.isSuccess) {
                        // A rank of -1 hides the badge. Otherwise the helper receives the rank
                        // minus one, for example rank 3 becomes 2.
                        iv_gift_billboard_tag.visibility = if (data.data == -1) View.GONE else View.VISIBLE
                        com.live.whcd.biqicity.utils.OtherUtil.setGiftBillboard(iv_gift_billboard_tag, (data.data ?: -1) - 1)
                    } else {
                        Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    var mPosition = -1
    /**
     * Dispatches presenter replies by the tag set before each request. Every branch that changes
     * follow state also re-requests tag 2 so the card shows server counts.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        val value = data.data
        // data.data is untyped, so it is serialised back to JSON and parsed into the concrete
        // model for the branch.
        val gsValue = Gson().toJson(value)
        if (type == 1) {  // 热度
            val liveGiftFireModel = Gson().fromJson(gsValue, LiveGiftFireModel::class.java)
            // Popularity is the sum of fire and gift counts, for example 1200 + 300 = 1500,
            // formatted by showFire.
            tvPopu.text = (liveGiftFireModel.fireNum + liveGiftFireModel.giftNum).showFire()
            mLiveDet?.let {
                presenter.setType(2)
                    .getUserInfo(it.userId)
            }
        } else if (type == 2) {
            val anchorUserInfo = Gson().fromJson(gsValue, AnchorUserInfo::class.java)
            tvDialogPopularity.text = anchorUserInfo.signature
            tvDialogFansNum.text = "粉丝：" + anchorUserInfo.fans
            tvDialogFollowNum.text = "关注：" + anchorUserInfo.followNum
            // The server's fan count replaces any local +1/-1 adjustment made by the follow
            // branches.
            mLiveDet!!.followNum = (anchorUserInfo.fans)
        } else if (type == TYPE_UNFOLLOW) {
            btnDialogFollow.text = "关注"
            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT)
                .show()
            mLiveDet!!.apply {
                isFollow = 0
                // The count changes locally at once, for example 20 becomes 19, before the tag 2
                // reply overwrites it.
                followNum=followNum - 1
                presenter.setType(2)
                    .getUserInfo(userId)
                tvDialogFollowNum.text = "关注：" + followNum
                // isFollow was already set to 0 above, so the event carries 0. The follow branch
                // below posts a literal 1 and sets isFollow afterwards.
                EventBus.getDefault()
                    .post(
                        MessageEvent(
                            MessageEvent.FOLLOW_ANCHOR,
                            isFollow
                        )
                    )
            }

        } else if (type == R.id.btnDialogFollow) {
            // Mirrors the unfollow branch: the button reads as followed, followNum rises by one,
            // tag 2 is re-requested, FOLLOW_ANCHOR is posted with 1, and then the server message
            // is shown.
            btnDialogFollow.text = "已关注"
            mLiveDet!!.apply {
                followNum=followNum + 1
                tvDialogFollowNum.text = "关注：" + followNum
                presenter.setType(2)
                    .getUserInfo(userId)
                EventBus.getDefault()
                    .post(MessageEvent(MessageEvent.FOLLOW_ANCHOR, 1))
                isFollow = 1
                Toast.makeText(
                    requireActivity(),
                    data.msg,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    /**
     * Only the view count and the user card's follow state respond to events. Header views filled
     * in initView are not redrawn.
     */
    override fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.LOOK_NUM -> {
                mLiveDet?.let {
                    val lookNum = it.lookNum + App.lookNum
                    tvLook.text = lookNum.showFire()
                }
            }
            MessageEvent.TYPE_VIDEO_LOOK -> {
                // video view counts are not shown on this page
            }
            MessageEvent.REFRESH_FRAGMENT_FOLLOW -> {
                if (event.data is LiveDetails) {
                    // The event object replaces mLiveDet outright. Handlers that read the field
                    // see it, while closures in initView that captured liveDet keep the earlier
                    // object.
                    mLiveDet = event.data as LiveDetails
                    if (mLiveDet!!.isFollow == 1) {
                        btnDialogFollow.text = "已关注"
                    } else {
                        btnDialogFollow.text = "关注"
                    }
                    tvDialogFollowNum.text = "关注：" + mLiveDet!!.followNum
                    presenter.setType(2)
                        .getUserInfo(mLiveDet!!.userId)
                }
            }
        }
    }

}
