/*
 * Shows up to three top-ranked users from the list given to the constructor, filling three fixed
 * slots in one layout. When the view is ready, initData picks how many slots to fill from the list
 * size and shows an empty-state layout when there is nothing to show. It passes each filled slot's
 * views to setUserInfo, which sets the avatar, the name and a live marker, and adds a click
 * handler. The goAnchor flag is read only inside that click handler: it decides whether a tap
 * opens a live room or the user's own page.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseFragmentX
import pl.droidsonroids.gif.GifImageView

//用户排行榜 只展示前三名
class HomeRichRankItemFragment(var mList: List<RankModel.Rank>? = null, val goAnchor:Boolean = false) : BaseFragmentX(){
    override fun initView() {
        initAdapter()
    }

    /**
     * Reads mList as it is when called, so a list assigned to mList later is not shown until
     * initData runs again. For example, a list of 5 goes to the else branch: entries 0 to 2 are
     * bound and entries 3 and 4 are ignored.
     */
    override fun initData() {
        when {
            //根据人数来填充
            mList.isNullOrEmpty() -> {
                // requireView throws if the fragment has no view yet, so every lookup in this
                // method needs onCreateView to have finished.
                requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
                // The !! depends on the isNullOrEmpty branch above having excluded null, so the
                // size here is at least 1.
                when (mList!!.size) {
                    // Only the first slot is bound and made visible; this code leaves the
                    // visibility of the second and third slots as it is.
                    1 -> {
                        //只有一个用户
                        val firstUser = mList!![0]
                        setUserInfo(firstUser,
                                requireView().findViewById(R.id.iv_avatar),
                                requireView().findViewById(R.id.tv_name),
                                requireView().findViewById(R.id.giv))
                        requireView().findViewById<LinearLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                    }
                    // Binds indices 0 and 1 and shows the first two slots; the third slot's
                    // visibility is not set here.
                    2 -> {
                        //只有两个
                        val firstUser = mList!![0]
                        setUserInfo(firstUser,
                                requireView().findViewById(R.id.iv_avatar),
                                requireView().findViewById(R.id.tv_name),
                                requireView().findViewById(R.id.giv))

                        val secondUser = mList!![1]
                        setUserInfo(secondUser,
                                requireView().findViewById(R.id.iv_avatar2),
                                requireView().findViewById(R.id.tv_name2),
                                requireView().findViewById(R.id.giv2))
                        requireView().findViewById<LinearLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_user_second).visibility = View.VISIBLE
                    }
                    // Does the same work as the else branch; both read indices 0 to 2 only.
                    3 -> {
                        //正好三个
                        val firstUser = mList!![0]
                        setUserInfo(firstUser,
                                requireView().findViewById(R.id.iv_avatar),
                                requireView().findViewById(R.id.tv_name),
                                requireView().findViewById(R.id.giv))

                        val secondUser = mList!![1]
                        setUserInfo(secondUser,
                                requireView().findViewById(R.id.iv_avatar2),
                                requireView().findViewById(R.id.tv_name2),
                                requireView().findViewById(R.id.giv2))

                        val thirdUser = mList!![2]
                        setUserInfo(thirdUser,
                                requireView().findViewById(R.id.iv_avatar3),
                                requireView().findViewById(R.id.tv_name3),
                                requireView().findViewById(R.id.giv3))

                        requireView().findViewById<LinearLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_user_second).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_user_third).visibility = View.VISIBLE
                    }
                    else -> {
                        //有三个以上，取前三个
                        val firstUser = mList!![0]
                        setUserInfo(firstUser,
                                requireView().findViewById(R.id.iv_avatar),
                                requireView().findViewById(R.id.tv_name),
                                requireView().findViewById(R.id.giv))

                        val secondUser = mList!![1]
                        setUserInfo(secondUser,
                                requireView().findViewById(R.id.iv_avatar2),
                                requireView().findViewById(R.id.tv_name2),
                                requireView().findViewById(R.id.giv2))

                        val thirdUser = mList!![2]
                        setUserInfo(thirdUser,
                                requireView().findViewById(R.id.iv_avatar3),
                                requireView().findViewById(R.id.tv_name3),
                                requireView().findViewById(R.id.giv3))

                        requireView().findViewById<LinearLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_user_second).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_user_third).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Binds one slot. The order of the arguments matters: the avatar, name and gif views must all
     * belong to the same numbered slot, or one user's data ends up split across slots.
     */
    private fun setUserInfo(rank : RankModel.Rank, ivAvatar : ImageView, tvName : TextView, giv : GifImageView){
        //用户
        ivAvatar.loadAvatar(rank.pic)
        tvName.text = rank.userName
        // Only a value of exactly 1 counts as live; 0 or any other number hides the marker.
        if(rank.isLive == 1){
            giv.visibility = View.VISIBLE
        }else{
            giv.visibility = View.GONE
        }
        // The lambda holds on to this rank, so a tap opens the user that was bound to this slot,
        // even if mList has been replaced since. context!! throws if the fragment is detached when
        // the tap arrives.
        ivAvatar.onClickDelay {
            val anchorId = rank.anchorId
            // With goAnchor false, or with both ids null or empty, the else path runs and opens
            // the user page with userId, even when that is null or empty.
            val userId = rank.userId

            //去直播间
            if(goAnchor && (!anchorId.isNullOrEmpty() || !userId.isNullOrEmpty()))
                // An empty anchorId falls back to userId, because the check above only needs one
                // of the two ids to be non-empty.
                ActivityBuilder.startLiveActivity(context!!, anchorId.takeUnless { it.isNullOrEmpty() } ?: userId)
            else
                ActivityBuilder.startUserInfoActivity(context!!, userId) //用户主页
        }
    }

    private fun initAdapter() {
    }

    /**
     * The layout must contain every id that initData and setUserInfo look up, or findViewById
     * returns null and the typed calls fail.
     */
    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_home_rich_rank_item
    }
}
