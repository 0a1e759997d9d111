/*
 * Lets the user pick one first-level live category and up to three of its second-level tags, then
 * returns them to the caller. getLiveClz is requested at the end of initData, and the reply
 * arrives in onReceive(data), which fills mLeftDatas and mRightDatas. Tapping a left item swaps
 * the right list and clears the tag selection. Tapping a right item toggles it in
 * rightAdapter.selectPositions and rebuilds rightList, mTags, mIds and the label from that set.
 * The done button returns the Clz at leftAdapter.selectPosition paired with rightList as the
 * "params" result.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Clz
import com.live.whcd.biqicity.bean.response.HomeLiveClassify
import com.live.whcd.biqicity.bean.response.TowClz
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.LiveSettingLeftAdapter
import com.live.whcd.biqicity.ui.adapter.LiveSettingRightAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_live_setting_classify.*

class LiveSettingClassifyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_live_setting_classify

    override fun initData(savedInstanceState: Bundle?) {
        setLinearLayoutManagerVertical(recyclerViewLeft)
        leftAdapter = LiveSettingLeftAdapter(mLeftDatas)
        recyclerViewLeft.adapter = leftAdapter

        setLinearLayoutManagerVertical(recyclerViewRight)
        rightAdapter = LiveSettingRightAdapter(mRightDatas)
        recyclerViewRight.adapter = rightAdapter
        rightAdapter.setOnItemClickListener { adapter, view, pos ->
            if (rightAdapter.selectPositions.contains(pos)) {
                rightAdapter.selectPositions.remove(pos);
            } else {
                if (rightAdapter.selectPositions.size >= 3) {
                    toast("最多选择三个标签")
                } else {
                    rightAdapter.selectPositions.add(pos);
                }
            }
            rightAdapter.notifyDataSetChanged()
            // Everything is rebuilt from selectPositions in its iteration order. For example, tags
            // A (id 5) at position 0 and C (id 9) at position 2 give mTags "A,C" and mIds "5,9".
            val sb = StringBuilder()
            val sbId = StringBuilder()
            rightList.clear()
            rightAdapter.selectPositions.forEach {
                val towClz = rightAdapter.getItem(it.toInt())
                rightList.add(towClz!!)
                sb.append(towClz.towClzName).append(",")
                sbId.append(towClz.towClzId).append(",")
            }
            // This strips the trailing comma. An empty selection leaves sb empty, so both values
            // reset to "".
            if (sb.endsWith(",")) {
                mTags = sb.substring(0, sb.length - 1)
                mIds = sbId.substring(0, sbId.length - 1)
            } else {
                mTags = ""
                mIds = ""
            }
            if (mTags.isEmpty()){
                tv_select_tag.text="请选择"
            }else{
                tv_select_tag.text=mTags
            }

        }
        leftAdapter.setOnItemClickListener { adapter, view, pos ->

            leftAdapter.selectPosition = pos
            leftAdapter.notifyDataSetChanged()

            // The selected positions index the old right list, so they are cleared before the data
            // is replaced; otherwise they would point at unrelated items.
            rightAdapter.selectPositions.clear()
            rightList.clear()
            tv_select_tag.text="请选择"

            val clz = mLeftDatas[pos]
            mRightDatas.clear()
            rightAdapter.notifyDataSetChanged()
            clz.towClz.forEach {
                mRightDatas.add(it)
            }
            rightAdapter.notifyDataSetChanged()
        }

        getRightTextView().setGone(true)
        getRightTextView().text = "完成"
        getRightTextView().onClickDelay {
            // Nothing happens until category data has loaded.
            if (mRightDatas.isEmpty())return@onClickDelay
            if (rightList.isEmpty()) {
                toast("请选择类型")
                return@onClickDelay
            }
            val intent = Intent()
            // The Pair of the left Clz and the selected tags is the activity result.
            intent.putExtra("params", mLeftDatas[leftAdapter.selectPosition] to rightList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // The reply is handled in onReceive(data).
        getPresenter().setType_2(0).getLiveClz()
    }

    private var mIds = ""
    private var mTags = ""

    override fun onReceive(data: BaseResponse) {
        // data.data is serialized back to JSON and parsed again to turn the untyped payload into a
        // HomeLiveClassify.
        val mCharge = Gson().toJson(data.data)
        val levels = Gson().fromJson(
            mCharge,
            HomeLiveClassify::class.java
        )
        levels.clzList.forEach {
            if (!it.firstClzName.equals("全部直播")){
                mLeftDatas.add(it)
            }
        }
        // This preloads the first kept category's tags so the right list is filled on open.
        if (mLeftDatas.isNotEmpty()) {
            val clz = mLeftDatas[0]
            clz.towClz.forEach {
                mRightDatas.add(it)
            }
        }
        leftAdapter.notifyDataSetChanged()
        rightAdapter.notifyDataSetChanged()
    }


    // The adapters are built on these same list instances, so filling a list and calling
    // notifyDataSetChanged is enough to refresh the UI.
    val mLeftDatas by lazy { ArrayList<Clz>() }
    val mRightDatas by lazy { ArrayList<TowClz>() }


    lateinit var leftAdapter: LiveSettingLeftAdapter
    lateinit var rightAdapter: LiveSettingRightAdapter
    // Holds the selected tag items. It is rebuilt on every right-list tap and cleared on every
    // left-list tap.
    val rightList=ArrayList<TowClz>()

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    companion object {
        val TYPE_CLASSIFY = 2
    }
}
