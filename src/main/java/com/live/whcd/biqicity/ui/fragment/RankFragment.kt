/*
 * Shows a ranking in two parts: the first three entries fill fixed header slots, and every later
 * entry becomes a row in a RecyclerView. newInstance puts the rank list and a go-live flag into
 * the fragment arguments. initData copies them into mList and mGoLive, initView builds mAdapter,
 * and lazyLoadData splits the list between the header and the adapter. lazyLoadData reads both
 * mList and mAdapter, so initData and initView must have run before it. Taps on header avatars and
 * on list rows follow the same rule to choose between opening a live room and opening a user
 * profile.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.bean.response.RankModel.Rank
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import de.hdodenhof.circleimageview.CircleImageView

class RankFragment(): BaseLazyFragmentX() {

    companion object {
        /**
         * 获取布局实例
         * @param list
         * @param goLive 点头像是否跳进直播间
         */
        @JvmStatic
        fun newInstance(list: ArrayList<RankModel.Rank>, goLive: Boolean = false): RankFragment {
            val args = Bundle()
            // The keys "params" and "goLive" must match the keys that initData reads. ArrayList is
            // Serializable, so the whole list fits in the Bundle.
            args.putSerializable("params", list)
            args.putBoolean("goLive", goLive)
            val fragment = RankFragment()
            // The data travels in arguments rather than constructor parameters, so the framework
            // can recreate the fragment through its no-arg constructor and keep the data.
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 跳转类型
     */
    private var mGoLive: Boolean = false

    /**
     * 排行数据
     */
    private var mList: ArrayList<RankModel.Rank>? = null

    /**
     * 适配器
     */
    private lateinit var mAdapter: BaseQuickAdapter<Rank, BaseViewHolder>

    /**
     * 获取布局ID
     */
    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_rank
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        // Building the adapter is the only view setup here; filling the list waits for
        // lazyLoadData.
        initAdapter()
    }

    /**
     * 获取数据
     */
    override fun initData() {
        // When arguments is null, nothing is assigned: mList stays null and mGoLive stays false,
        // and lazyLoadData then treats the ranking as empty.
        arguments?.let {
            // getBoolean gives false when the key is missing, so profile opening is the default
            // behaviour.
            mGoLive = it.getBoolean("goLive")
            // A missing "params" entry becomes an empty list, which lazyLoadData handles the same
            // way as a null list.
            val result = it.getSerializable("params")
            if (result != null) {
                mList = result as ArrayList<Rank>
            } else {
                mList = ArrayList<Rank>()
            }
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        mAdapter =
            object : BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.item_howe_rank) {
                override fun convert(helper: BaseViewHolder, item: Rank?) {
                    // list rows start at rank 4, the top three are shown in the header
                    helper.setText(R.id.tv_number, (helper.layoutPosition + 4).toString())
                        .setText(
                            R.id.tv_chat_name,
                            item!!.userName
                        ).setText(R.id.tv_chat1_num, item.userLv.toString())
                    // The avatar, name and level come from the same Rank item that the click
                    // listener later reads back through adapter.getItem.
                    val ivHead = helper.getView<ImageView>(R.id.iv_chat)
                    ivHead.loadAvatar(item.pic )
                    // Only an isLive value of exactly 1 takes the first branch; every other value,
                    // including 0, passes false to setGone.
                    if (item.isLive==1) {
                        helper.getView<View>(R.id.ivLiving).setGone(
                            true
                        )
                    } else {
                        helper.getView<View>(R.id.ivLiving).setGone(
                            false
                        )
                    }
                    // This call runs after the plain level number has been written to
                    // tv_chat1_num, so whatever it applies to that view comes last.
                    OtherUtil.setLevelToTextView(
                        false,
                        item.userLv,
                        helper.getView(R.id.tv_chat1_num)
                    )
                    helper.addOnClickListener(
                        2131296421
                    )
                }
            }
        // The adapter shows this view whenever it holds no rows. That happens both for an empty
        // ranking and for a ranking of three or fewer entries, because those entries all go to the
        // header. context!! needs the fragment to be attached.
        mAdapter.setEmptyView(View.inflate(context!!, R.layout.layout_empty_rank, null))
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val rank = adapter.getItem(position) as RankModel.Rank
            // The live room opens only when mGoLive is set and at least one id is non-empty. It
            // gets anchorId when that is non-empty, else userId. Otherwise the user's profile
            // opens. The same rule guards the header avatars in setUserInfo.
            if (mGoLive && (!rank.anchorId.isNullOrEmpty() || !rank.userId.isNullOrEmpty())) {
                // Example: anchorId "" and userId "42" open the live room with "42"; anchorId "7"
                // and userId "42" open it with "7".
                ActivityBuilder.startLiveActivity(context!!, rank.anchorId.takeUnless { it.isNullOrEmpty() } ?: rank.userId)
            } else {
                openUserInfo(rank.userId)
            }
        }
        // requireView throws if the fragment has no view yet, so initView has to be called after
        // the layout is inflated.
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    /**
     * Shared by the row click and the header avatar click, so both paths open the same profile
     * screen.
     */
    private fun openUserInfo(userId: String) {
        ActivityBuilder.startUserInfoActivity(context!!, userId)
    }

    /**
     * 加载数据
     */
    override fun lazyLoadData() {
        // A null or empty list shows iv_empty and clears the adapter. The header slots are not
        // touched here, so they keep whatever they showed before.
        if (mList.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            mAdapter.setNewData(ArrayList<Rank>())
        } else {
            requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            mList?.let {
                // The list size decides how many header slots are filled. Sizes 1 to 3 fill that
                // many slots and leave the adapter alone. Any size of 4 or more fills all three
                // slots and sends the rest to the adapter.
                when {
                    // This branch and the next two never call setNewData, so the adapter keeps its
                    // earlier data. From a fresh start that is empty, and the empty view appears
                    // below the header.
                    it.size == 1 -> {
                        val rank = it[0]
                        val ivAvatar = requireView().findViewById<CircleImageView>(R.id.iv_avatar)
                        val tvLevel = requireView().findViewById<TextView>(R.id.tv_level)
                        val tvName = requireView().findViewById<TextView>(R.id.tv_name)
                        val tvFollow = requireView().findViewById<TextView>(R.id.tv_follow)
                        setUserInfo(rank, ivAvatar, tvLevel, tvName, tvFollow)
                        // Only the first slot is made visible, so a one-entry ranking leaves the
                        // second and third slots in their layout default state.
                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                    }
                    it.size == 2 -> {
                        val rank = it[0]
                        val ivAvatar = requireView().findViewById<CircleImageView>(R.id.iv_avatar)
                        val tvLevel = requireView().findViewById<TextView>(R.id.tv_level)
                        val tvName = requireView().findViewById<TextView>(R.id.tv_name)
                        val tvFollow = requireView().findViewById<TextView>(R.id.tv_follow)
                        setUserInfo(rank, ivAvatar, tvLevel, tvName, tvFollow)

                        val rank2 = it[1]
                        val ivAvatar2 = requireView().findViewById<CircleImageView>(R.id.iv_avatar2)
                        val tvLevel2 = requireView().findViewById<TextView>(R.id.tv_level2)
                        val tvName2 = requireView().findViewById<TextView>(R.id.tv_name2)
                        val tvFollow2 = requireView().findViewById<TextView>(R.id.tv_follow2)
                        setUserInfo(rank2, ivAvatar2, tvLevel2, tvName2, tvFollow2)

                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_second).visibility = View.VISIBLE

                    }
                    // Here all three slots are filled and made visible, but the list below the
                    // header stays without rows.
                    it.size == 3 -> {
                        val rank = it[0]
                        val ivAvatar = requireView().findViewById<CircleImageView>(R.id.iv_avatar)
                        val tvLevel = requireView().findViewById<TextView>(R.id.tv_level)
                        val tvName = requireView().findViewById<TextView>(R.id.tv_name)
                        val tvFollow = requireView().findViewById<TextView>(R.id.tv_follow)
                        setUserInfo(rank, ivAvatar, tvLevel, tvName, tvFollow)

                        val rank2 = it[1]
                        val ivAvatar2 = requireView().findViewById<CircleImageView>(R.id.iv_avatar2)
                        val tvLevel2 = requireView().findViewById<TextView>(R.id.tv_level2)
                        val tvName2 = requireView().findViewById<TextView>(R.id.tv_name2)
                        val tvFollow2 = requireView().findViewById<TextView>(R.id.tv_follow2)
                        setUserInfo(rank2, ivAvatar2, tvLevel2, tvName2, tvFollow2)

                        val rank3 = it[2]
                        val ivAvatar3 = requireView().findViewById<CircleImageView>(R.id.iv_avatar3)
                        val tvLevel3 = requireView().findViewById<TextView>(R.id.tv_level3)
                        val tvName3 = requireView().findViewById<TextView>(R.id.tv_name3)
                        val tvFollow3 = requireView().findViewById<TextView>(R.id.tv_follow3)
                        setUserInfo(rank3, ivAvatar3, tvLevel3, tvName3, tvFollow3)

                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_second).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_third).visibility = View.VISIBLE
                    }
                    else -> {
                        // Reached only for four or more entries, because sizes 0 to 3 are handled
                        // by the earlier checks.
                        val rank = it[0]
                        val ivAvatar = requireView().findViewById<CircleImageView>(R.id.iv_avatar)
                        val tvLevel = requireView().findViewById<TextView>(R.id.tv_level)
                        val tvName = requireView().findViewById<TextView>(R.id.tv_name)
                        val tvFollow = requireView().findViewById<TextView>(R.id.tv_follow)
                        setUserInfo(rank, ivAvatar, tvLevel, tvName, tvFollow)

                        val rank2 = it[1]
                        val ivAvatar2 = requireView().findViewById<CircleImageView>(R.id.iv_avatar2)
                        val tvLevel2 = requireView().findViewById<TextView>(R.id.tv_level2)
                        val tvName2 = requireView().findViewById<TextView>(R.id.tv_name2)
                        val tvFollow2 = requireView().findViewById<TextView>(R.id.tv_follow2)
                        setUserInfo(rank2, ivAvatar2, tvLevel2, tvName2, tvFollow2)

                        val rank3 = it[2]
                        val ivAvatar3 = requireView().findViewById<CircleImageView>(R.id.iv_avatar3)
                        val tvLevel3 = requireView().findViewById<TextView>(R.id.tv_level3)
                        val tvName3 = requireView().findViewById<TextView>(R.id.tv_name3)
                        val tvFollow3 = requireView().findViewById<TextView>(R.id.tv_follow3)
                        setUserInfo(rank3, ivAvatar3, tvLevel3, tvName3, tvFollow3)

                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_first).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_second).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.layout_user_third).visibility = View.VISIBLE

                        // Example: 10 entries give header ranks 1 to 3, and the adapter gets
                        // indexes 3 to 9 as positions 0 to 6, which convert shows as numbers 4 to
                        // 10. subList is a view backed by mList, so later changes to mList show
                        // through it.
                        val rankList = it.subList(3, it.size)
                        mAdapter.setNewData(rankList)
                    }
                }
            }
        }
        // This is set on every path, including the empty one, so an empty ranking also counts as
        // loaded.
        mHasLoaded = true
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfo(rank: Rank, ivAvatar: ImageView, tvLevel: TextView, tvName: TextView, tvFollow: TextView) {
        // Fills one header slot from a Rank: avatar, level, name and follow state, plus the tap
        // action.
        ivAvatar.loadAvatar(rank.pic)
        tvLevel.text = rank.userLv.toString()
        // As in the list rows, the plain level number is written first and this call runs after it
        // on the same TextView.
        OtherUtil.setLevelToTextView(false, rank.userLv, tvLevel)
        tvName.text = rank.userName
        // The fully qualified name is needed because the imported OtherUtil is a different class
        // with the same simple name.
        com.live.whcd.biqicity.utils.OtherUtil.setFollowStatus(tvFollow, rank.isFollow, rank.userId)
        // The listener captures this rank and mGoLive is read only at tap time. Calling
        // setUserInfo again on the same slot replaces the earlier listener.
        ivAvatar.setOnClickListener {
            if (mGoLive && (!rank.anchorId.isNullOrEmpty() || !rank.userId.isNullOrEmpty())) {
                ActivityBuilder.startLiveActivity(context!!, rank.anchorId.takeUnless { it.isNullOrEmpty() } ?: rank.userId)
            } else {
                openUserInfo(rank.userId)
            }
        }
    }
}
