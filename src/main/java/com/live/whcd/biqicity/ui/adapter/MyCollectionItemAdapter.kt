/*
 * Binds saved entries with a cover image, a title and a tag, and exposes a cancel button whose
 * taps go to the adapter's item-child click listener.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CollectionInfo
import com.live.whcd.biqicity.ext.loadUrl

class MyCollectionItemAdapter(data: MutableList<CollectionInfo>) : BaseQuickAdapter<CollectionInfo,BaseViewHolder>(R.layout.item_my_collection,data){
    override fun convert(helper: BaseViewHolder, item: CollectionInfo) {
        val image = helper.getView<ImageView>(R.id.image)
        image.loadUrl(item.collectionPic)
        helper.setText(R.id.txtTitle,item.collectionTitle)
                .setText(R.id.txtTag, item.textTag)
        // Registering the button here makes BaseQuickAdapter report its clicks to
        // OnItemChildClickListener together with the row position, so the host decides how to
        // remove the entry.
        helper.addOnClickListener(R.id.btnCancelCollection)

    }
}
