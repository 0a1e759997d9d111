/*
 * Fills each row from a MyLabaModel: the picture loaded from propPic, the name, and num shown as
 * text. The row root's background marks selection, with bg_f5_r8 when checked and bg_white_r8
 * otherwise.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyLabaModel
import com.live.whcd.biqicity.ext.loadUrl

class LabaAdapter(private val list: ArrayList<*>, layoutResId: Int, data: MutableList<MyLabaModel>?) :
BaseQuickAdapter<MyLabaModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MyLabaModel?) {
        (helper.getView<View>(R.id.iv_img) as ImageView).loadUrl(item!!.propPic)
        helper.setText(R.id.tv_name, item.propName)
        helper.setText(R.id.tv_last_num, item.num.toString())

        // Both branches set a background because rows are recycled, and setting only the checked
        // case would leave a reused row highlighted.
        if (item.checked) {
            helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_f5_r8)
        } else {
            helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_white_r8)
        }


    }

}
