/*
 * Binds Dynamics posts into item_trends rows with avatar, name, time, comment and like counts, an
 * expandable text body and an optional three-column picture grid. Menu, anchor, like and whole-row
 * taps reach the owner as child clicks, while picture taps open a preview here. The expand flag is
 * stored on each Dynamics object, so it survives recycling and rebinding.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Dynamics
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.startPreview
import com.zld.expandlayout.ExpandLayout

/**
 * 动态
 */
class TrendsAdapter(data: MutableList<Dynamics>, val show: Boolean = true) :
    BaseQuickAdapter<Dynamics, BaseViewHolder>(R.layout.item_trends, data) {
    override fun convert(helper: BaseViewHolder, item: Dynamics) {
        helper.addOnClickListener(R.id.btn)
        val menu = helper.getView<View>(R.id.btn)
        // The menu button's visibility follows the constructor flag show, the same for every row.
        setGone(menu, show)

        val img = helper.getView<View>(R.id.imgHead)
        loadAvatar(img as ImageView,item.userPic)

        helper.setText(R.id.tvName, item.userName)
            .setText(R.id.tvTime, item.sendTime)
            .setText(R.id.chatNum, item.commetNum.toString() + "")
            .setText(R.id.likeNum, "" + item.goodNum)

        val expeandLayout = helper.getView<ExpandLayout>(R.id.expandLayout)
        helper.addOnClickListener(R.id.btnAnchor)
            .addOnClickListener(R.id.item)
            .addOnClickListener(R.id.btnbLike)
        // Null text is replaced with an empty string on the model before setText, and empty text
        // passes false to setGone for the layout.
        if (item.context==null || item.context?.isEmpty()==true){
            item.context=""
            setGone(expeandLayout, false)
        }else{
            setGone(expeandLayout, true)
        }
        expeandLayout.setText(item.context, item.expand, object : ExpandLayout.OnExpandListener {
            override fun expandChange() {

                // Flipping the flag on the item and rebinding all rows lets the next convert pass
                // the new state to setText.
                item.expand = !item.expand

                notifyDataSetChanged()
            }
        })


        //图片列表
        val picList = item.picList
        if (picList.isNullOrEmpty()) {
            helper.setGone(R.id.list, false)
        } else {
            helper.setGone(R.id.list, true)
            val recyclerView = helper.getView<RecyclerView>(R.id.list)
            // A new three-column manager and nested TrendsImageAdapter are built on every bind,
            // replacing what the recycled view held.
            val mGridLayoutManager = GridLayoutManager(mContext, 3)

            recyclerView.layoutManager = mGridLayoutManager
            val adapter: TrendsImageAdapter = TrendsImageAdapter(picList)

            recyclerView.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, positon: Int) {
                    // The preview gets the whole picture list and the tapped index, so it can page
                    // through this post's pictures.
                    startPreview(mContext,picList,positon)
                }

            })

        }
    }
}
