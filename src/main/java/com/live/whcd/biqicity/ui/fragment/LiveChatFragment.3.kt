package com.live.whcd.biqicity.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.MyLabaModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.im.custom.CustomMessageDraw
import com.live.whcd.biqicity.ui.activity.DaojuStoreActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.SpUtil
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class LiveChatFragment : BaseFragment(),
    BottomGiftDialog.OnSendBtnClickLisenter{

    var mLive: LiveDetails? = null

    private var mCurrentSelectLaba: MyLabaModel? = null

    private fun initInputLayout() {

        // view!! requires that this runs only after the fragment view exists.
        val chatLayout = view!!.findViewById<ChatLayout>(R.id.chatLayout)

        chatLayout.messageLayout.setOnCustomMessageDrawListener(
            CustomMessageDraw()
        )

        val recyclerViewColors = chatLayout!!.inputLayout.mRvColors
        val layoutDanmu = chatLayout!!.inputLayout.mLayoutDanmu
        // The order of this list sets the unlock rule, because the click handler checks the grade
        // against the list position. Reordering it changes which colors need which fan grade.
        val colors = arrayListOf(
            Color.BLACK,
            Color.parseColor("#FF02A7F0"),
            Color.parseColor("#FF70B603"),
            Color.parseColor("#FFEC808D"),
            Color.parseColor("#FFF59A23"),
            Color.parseColor("#FF8400FF"),
            Color.parseColor("#FFFF196A")
        )

        val danmuColorAdapter = object : BaseQuickAdapter<Int, BaseViewHolder>(
            R.layout.item_danmu_colors,
            colors
        ) {
            override fun convert(helper: BaseViewHolder, item: Int) {
                helper.itemView.setBackgroundColor(item)
                helper.itemView.isSelected = item == mCurrentDanmuColor
            }
        }
        danmuColorAdapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {

                // Each color after the first needs 5 more fan grades
                if (position > 0 && (position - 1) * 5 > mLive!!.fansInfo.grade) {
                    // Worked example: position 3 needs grade 10 or more, since (3-1)*5 = 10, while
                    // positions 0 and 1 pass at any grade of 0 or above.
                    return
                }

                mCurrentDanmuColor = adapter!!.getItem(position) as Int
                // Rebinds every row so convert() clears the old selection and marks the new one,
                // since each row's selected state is read from mCurrentDanmuColor.
                adapter.notifyDataSetChanged()
                val danmuColor =
                    OtherUtil.toHexEncoding(mCurrentDanmuColor)
                chatBean.danmuColor =
                    danmuColor
                // The same hex string set on chatBean is saved under "danmuColor", so the choice
                // is kept after this screen closes.
                SpUtil.saveString(
                    "danmuColor",
                    danmuColor
                )
            }

        })

        chatLayout!!.inputLayout.mIvCai.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // A grade that judges to 0 shows a toast and returns, so the color panel never
                // opens and no color can be picked.
                if (mLive!!.fansInfo?.grade.judgeNull() == 0){
                    Toast.makeText(
                        requireActivity(),
                        "您还不是粉丝,无法选择彩色弹幕",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                layoutDanmu.visibility =
                    if (layoutDanmu.visibility == View.VISIBLE) View.GONE else View.VISIBLE

            }
        })
        recyclerViewColors!!.adapter = danmuColorAdapter

        chatLayout!!.titleBar.setGone(false)
        chatLayout!!.inputLayout.disableEmojiInput(true)
        chatLayout!!.inputLayout.disableAudioInput(true)
        chatLayout!!.inputLayout.showCai(true)
        chatLayout!!.inputLayout.mMoreInputButton.setImageResource(R.mipmap.icon_liwu)
        chatLayout!!.inputLayout.mTvFansName.text =
            mLive?.fansBrandName.judgeNull()
        // Tapping the input runs the login check before typing.
        chatLayout!!.inputLayout.mTextInput.onClickDelay {
            UserHelper.checkLogin(childFragmentManager)
        }

        chatLayout!!.inputLayout.mTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        chatLayout!!.inputLayout.mIvLaba.visibility = View.VISIBLE
        chatLayout!!.inputLayout.mIvLaba.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showSendLaba()
            }

        })

    }

    private fun showSendLaba() {
        // activity!! requires that the fragment is still attached when the dialog opens.
        val dialog = Dialog(activity!!, R.style.NormalDialog)
        dialog.setCanceledOnTouchOutside(true)
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_send_laba, null)
        val tvCount = contentView.findViewById<TextView>(R.id.tv_text_count)
        val etContent = contentView.findViewById<EditText>(R.id.et_content)
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current character count, or 0 when the text is null.
                tvCount.text = (s?.length ?: 0).toString()
            }

        })
        val rvLaba = contentView.findViewById<RecyclerView>(R.id.rv_my_laba)
        loadLaba(rvLaba, dialog)

        val layoutGoStore = contentView.findViewById<View>(R.id.layout_go_store)
        layoutGoStore.onClickDelay {
            startActivity(Intent(context!!,DaojuStoreActivity::class.java))
            dialog.dismiss()
        }

        val tvSend = contentView.findViewById<View>(R.id.layout_send)
        tvSend.onClickDelay {
            sendLabaMsg(etContent, dialog)
        }
        dialog.setContentView(contentView)
        // Clearing the selection on any dismiss, including the empty-list redirect, means each new
        // dialog starts with nothing picked. loadLaba also builds a fresh list each time.
        dialog.setOnDismissListener{mCurrentSelectLaba = null}
        dialog.show()
    }

    private fun loadLaba(rv: RecyclerView, dialog: Dialog) {
        val dataList = ArrayList<MyLabaModel>()
        val myLabaAdapter = object : BaseQuickAdapter<MyLabaModel, BaseViewHolder>(R.layout.item_my_laba, dataList) {
            override fun convert(helper: BaseViewHolder, item: MyLabaModel) {
                helper.itemView.isSelected = item.checked
            }
        }
        myLabaAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Keeps exactly one item checked. All items are unchecked first, then the tapped
                // one is checked, and a full rebind follows.
                mCurrentSelectLaba = adapter!!.getItem(position) as MyLabaModel
                dataList.forEach {
                    it.checked = false
                }
                dataList[position].checked = true
                adapter.notifyDataSetChanged()

            }

        })
        rv.adapter = myLabaAdapter
        NetClient.api.getMyLaba(UserHelper.userToken)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<MyLabaModel>>>(context!!) {
                override fun success(data: RestResult<ArrayList<MyLabaModel>>) {
                    if (data.isSuccess) {
                        // A null or empty list sends the user to the store and closes the dialog,
                        // which also clears the selection through the dismiss listener.
                        if (data.data.isNullOrEmpty()) {
                            Toast.makeText(requireActivity(), "尚未购买喇叭,请先购买", Toast.LENGTH_SHORT)
                                .show()
                            startActivity(Intent(context!!, DaojuStoreActivity::class.java))
                            dialog.dismiss()
                        } else {
                            dataList.addAll(data.data!!)
                            myLabaAdapter.notifyDataSetChanged()
                        }

                    } else {
                        Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

}
