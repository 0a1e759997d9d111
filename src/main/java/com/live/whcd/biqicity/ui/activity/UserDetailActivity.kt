/*
 * Loads a user's home page in two stages. First the user is found, by id through UserHelper or by
 * name through getUserDetail. Both paths end in onUserLoaded, which fixes mUserId, builds the two
 * tabs and requests the header profile with presenter type 0. That reply lands in onReceive(data),
 * which fills mUser. Follow and unfollow go out with TYPE_FOLLOW and come back in onReceive(data,
 * type). Until mUser is set, taps on follow, chat and report do nothing.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.response.AnchorUserInfo
import com.live.whcd.biqicity.bean.response.UserInfoModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.PersonalVideoFragment
import com.live.whcd.biqicity.ui.widget.BoldColorTransitionPagerTitleView
import com.live.whcd.biqicity.utils.OtherUtil
import com.tencent.liteav.demo.play.utils.DensityUtil

import kotlinx.android.synthetic.main.activity_user_detail.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 用户主页: a user's avatar, name, follows and fans, with tabs for the user's trends (动态, tab 0)
 * and short videos (视频, tab 1). Started by ActivityBuilder.startUserDetailActivity with the
 * extras "id" (may be empty when only "name" is known, e.g. from an @mention) and "position",
 * the tab to show first.
 */
class UserDetailActivity : BaseActivity() {

    /**
     * This may start empty when only a name was passed. onUserLoaded then replaces it with the
     * found user's id.
     */
    private var mUserId = ""
    private var mUserName = ""
    /**
     * This indexes both the fragment list and the titles list; it is checked against the range
     * before use.
     */
    private var mSelectItem = 0

    /** The header's profile (live/getUserInfo); null until it has loaded. */
    private var mUser: AnchorUserInfo? = null

    /**
     * This type separates follow replies from the header request, which uses type 0.
     */
    private val TYPE_FOLLOW = 1

    override fun getLayoutId(): Int = R.layout.activity_user_detail

    override fun initData(savedInstanceState: Bundle?) {
        mUserId = intent.getStringExtra("id").judgeNull()
        mUserName = intent.getStringExtra("name").judgeNull()
        mSelectItem = intent.getIntExtra("position", 0)
        // The passed name is shown at once. The loaded userName replaces it in onReceive.
        if (mUserName.isNotEmpty()) {
            setTitleText(mUserName)
        }

        // The lambda reads mUserId when tapped, so a tap after the lookup uses the id found by
        // name.
        layout_follows.onClickDelay {
            startActivity<FocusActivity>("user_id" to mUserId)
        }
        layout_fans.onClickDelay {
            startActivity<FansListActivity>("params" to mUserId)
        }
        // Follow, chat and report run only after the login check, and only once mUser holds the
        // header profile.
        btnFollow.onLoginClickDelay {
            mUser?.let {
                // Follow and unfollow share one type; onReceive(data, type) flips isFollow.
                if (it.isFollow == 1) {
                    presenter.setType(TYPE_FOLLOW).unfollowAnchor(it.userId)
                } else {
                    presenter.setType(TYPE_FOLLOW).followAnchor(it.userId)
                }
            }
        }
        btnChat.onLoginClickDelay {
            mUser?.let {
                ActivityBuilder.startChatC2CActivity(this, it.userId, it.userName)
            }
        }
        btnReport.onLoginClickDelay {
            mUser?.let {
                val reportInfo = ReportInfo()
                reportInfo.userId = it.userId
                reportInfo.userName = it.userName
                ActivityBuilder.startReportActivity(this, 1, reportInfo)
            }
        }

        // The user is looked up by id, or by name when no id was given.
        if (mUserId.isNotEmpty()) {
            // The callback runs onUserLoaded directly. The by-name branch below reaches the same
            // method from its response.
            UserHelper.loadUserInfo(this, mUserId) { onUserLoaded(it) }
        } else {
            // The lookup is by the named userName argument. NetworkScheduler.compose() is applied
            // before subscribing.
            NetClient.api.getUserDetail(userName = mUserName)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<UserInfoModel>>(this) {
                    override fun success(data: RestResult<UserInfoModel>) {
                        if (data.isSuccess()) {
                            onUserLoaded(data.data)
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
        }
    }

    /**
     * Builds the tabs for the found user and loads the header. A missing user leaves the page
     * empty; the reason was already shown as a toast.
     */
    private fun onUserLoaded(user: UserInfoModel?) {
        // A reply that arrives after the screen started closing is dropped, so no fragments are
        // added to a finishing activity.
        if (user == null || isFinishing) {
            return
        }
        // After a lookup by name, this is where the page learns the user's id. Every later action
        // depends on it.
        mUserId = user.userId.judgeNull(mUserId)
        // The id is compared with the logged-in user's id to tell one's own page from another's.
        val isSelf = mUserId == UserHelper.getUserId()
        // One's own page has no follow, chat or report buttons.
        layout_actions.setGone(!isSelf)
        btnReport.setGone(!isSelf)
        initFragments(user, isSelf)
        // The header is requested only after the user is known, so it always has an id to ask
        // with.
        presenter.setType(0).getUserInfo(mUserId)
    }

    private fun initFragments(user: UserInfoModel, isSelf: Boolean) {
        // The order here must match titles: index 0 is the trends list and index 1 is the videos
        // page.
        val fragments = arrayListOf<Fragment>(
            WanbaListFragment.newInstance(
                if (isSelf) WanbaListFragment.TYPE_SELF else WanbaListFragment.TYPE_OTHER_USER,
                othersUserId = mUserId
            ),
            PersonalVideoFragment.newInstance(user)
        )
        val titles = arrayListOf("动态", "视频")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(getResColor(R.color.main_color))
                // The 2 dp corner radius is converted to pixels for this screen.
                indicator.setRoundRadius(DensityUtil.dip2px(this@UserDetailActivity, 2f).toFloat())
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = BoldColorTransitionPagerTitleView(context)
                titleView.setNormalColor(getResColor(R.color.color_999))
                titleView.setSelectedColor(getResColor(R.color.color_28))
                titleView.text = titles[index]
                titleView.textSize = 17f
                // Tapping a title jumps straight to its page without the smooth scroll.
                titleView.setOnClickListener { vp.setCurrentItem(index, false) }
                return titleView
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        commonNavigator.isAdjustMode = true
        OtherUtil.setViewPagerAndIndicator(supportFragmentManager, fragments, titles, mi, vp, commonNavigator)
        // An out-of-range position falls back to the first tab.
        vp.currentItem = if (mSelectItem in fragments.indices) mSelectItem else 0
    }

    /**
     * The header's profile: the untyped payload is serialized and parsed again into an
     * AnchorUserInfo.
     */
    override fun onReceive(data: BaseResponse) {
        // When data.data is null, Gson writes "null" and reads it back as null. The method then
        // returns and mUser stays as it was.
        val user = Gson().fromJson(Gson().toJson(data.data), AnchorUserInfo::class.java) ?: return
        // Setting mUser is what enables the follow, chat and report buttons.
        mUser = user
        setTitleText(user.userName.judgeNull())
        ivAvatar.loadAvatar(user.pic)
        // The avatar opens the big-picture viewer only when there is a picture to show.
        if (!user.pic.isNullOrEmpty()) {
            ivAvatar.onClickDelay {
                ActivityBuilder.startBigPicActivity(this, arrayListOf(user.pic), 0)
            }
        }
        tvName.text = user.userName
        tvSign.text = if (user.signature.isNullOrEmpty()) "这个人很懒，什么都没有留下" else user.signature
        tvFollowNum.text = user.followNum.toString()
        tvFansNum.text = user.fans.toString()
        // Only isFollow 1 counts as followed; any other value shows "关注".
        setFollowStatus(user.isFollow == 1)
    }

    /**
     * The follow reply flips the cached isFollow, tells other screens as "userId,isFollow" and
     * loads the header again.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        // Replies of other types are ignored here.
        if (type == TYPE_FOLLOW) {
            mUser?.let {
                // The flip is local. For example, 0 becomes 1, and user "123" is then posted as
                // "123,1".
                it.isFollow = if (it.isFollow == 1) 0 else 1
                setFollowStatus(it.isFollow == 1)
                EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_FOLLOW, it.userId + "," + it.isFollow))
                presenter.setType(0).getUserInfo(it.userId)   // the header again, with the new fan count
            }
            // The toast shows even when mUser is null and nothing was flipped.
            toast(data.msg)
        }
    }

    private fun setFollowStatus(isFollow: Boolean) {
        btnFollow.text = if (isFollow) "已关注" else "关注"
        btnFollow.setTextColor(getResColor(if (isFollow) R.color.color_999 else R.color.main_color))
    }
}
