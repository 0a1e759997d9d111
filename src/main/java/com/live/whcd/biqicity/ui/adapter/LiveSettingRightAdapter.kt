/*
 * Binds the second-level category rows with multiple selection. A row is marked when its layout
 * position is in selectPositions, which the caller edits before notifying the adapter. Both
 * branches set the image and the text color, so recycling cannot carry a mark over to another row.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.TowClz
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.setGone

class LiveSettingRightAdapter(data: MutableList<TowClz>) :
    BaseQuickAdapter<TowClz, BaseViewHolder>(R.layout.item_live_setting_classify_right, data) {
    var selectPosition = 0 //标记当前被选中的

    /**
     * Holds layout positions rather than items. contains scans the list, so a duplicated entry
     * changes nothing, but the stored positions no longer match their rows if rows are inserted or
     * removed.
     */
    var selectPositions = arrayListOf<Int>()
    override fun convert(helper: BaseViewHolder, item: TowClz) {
        helper.setText(R.id.tv, item.towClzName)
        val textView = helper.getView<TextView>(R.id.tv)
        val img = helper.getView<View>(R.id.image)
        if (selectPositions.contains(helper.layoutPosition)) {
            img.setGone(true)
            textView.setTextColor(getResColor(R.color.main_color))
        } else {
            img.setGone(false)
            textView.setTextColor(
                getResColor(R.color.color_28)
            )
        }

    }
}
