/*
 * Binds a user's published promotion entries with their amounts, cover, number, time and a status
 * label. The status value decides whether each action button is passed true or false. Taps on the
 * row and on its five buttons go to the adapter's item-child click listener, so the host handles
 * delete, take-down, put-up, edit and details by view id.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Release
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.setGone

class MyPushAdapter(data: MutableList<Release>) : BaseQuickAdapter<Release,BaseViewHolder>(R.layout.item_my_push,data)  {

    override fun convert(helper: BaseViewHolder, item: Release) {
        helper.addOnClickListener(R.id.item)
                .addOnClickListener(R.id.btnDel)//删除
                .addOnClickListener(R.id.btnUnder)//下架
                .addOnClickListener(R.id.btnUpper)//上架
                .addOnClickListener(R.id.btnModifty)//修改
                .addOnClickListener(R.id.btnDetails)

        val image = helper.getView<ImageView>(R.id.image)
        // The amounts are shown with toString only, with no currency or grouping format.
        helper.setText(R.id.tvTotal, item.allMoney.toString())
                .setText(R.id.tvOneClick,item.oneClickGold.toString())
                .setText(R.id.tvOnceBudget,item.dayGold.toString())
                .setText(R.id.tv_id,item.releaseNo)
                .setText(R.id.tvTime,item.releaseTime)
        image.loadUrl(item.releasePic)

        val delBtn = helper.getView<Button>(R.id.btnDel)
        val offBtn = helper.getView<Button>(R.id.btnUnder)
        val update = helper.getView<Button>(R.id.btnModifty)
        // switch2 is the put-up button (btnUpper) and offBtn is the take-down button (btnUnder).
        val switch2 = helper.getView<Button>(R.id.btnUpper)
        val details = helper.getView<Button>(R.id.btnDetails)

        // Status 0 (under review) passes true only for details. Status 1 (listed) passes true for
        // delete, take-down and edit. Status 2 (taken down) passes true for delete, put-up and
        // edit. Status 3 (rejected) passes true for details and delete. Any other status matches
        // no branch, so the status text and the buttons keep what the holder last showed.
        when(item.status){
            // Each branch sets every button, so no view keeps what a previously bound row gave
            // this holder.
            0->{
                helper.setText(R.id.status,"审核中")
                delBtn.setGone(false)
                switch2.setGone(false)
                offBtn.setGone(false)
                update.setGone(false)
                details.setGone(true)

            }
            1->{
                helper.setText(R.id.status,"上架中")
                delBtn.setGone(true)
                switch2.setGone(false)
                offBtn.setGone(true)
                update.setGone(true)

                details.setGone(false)

            }
            2->{
                helper.setText(R.id.status,"已下架")
                delBtn.setGone(true)
                switch2.setGone(true)
                offBtn.setGone(false)
                update.setGone(true)
                details.setGone(false)
            }
            3->{
                helper.setText(R.id.status,"审核未通过")
                details.setGone(true)
                delBtn.setGone(true)
                switch2.setGone(false)
                offBtn.setGone(false)
                update.setGone(false)
            }

        }

    }
}
