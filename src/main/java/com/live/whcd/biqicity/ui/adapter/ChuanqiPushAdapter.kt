/*
 * Binds push items into list rows and, when a row is tapped, opens the live room or short video
 * screen the item points to.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.utils.DateUtil

class ChuanqiPushAdapter(data:List<ChuanqiPushModel>): BaseQuickAdapter<ChuanqiPushModel, BaseViewHolder>(R.layout.item_chuanqi_push,data) {
    override fun convert(helper: BaseViewHolder, item: ChuanqiPushModel?) {
        helper.setText(R.id.tv_title,item!!.title)
        // The live icon is shown only when liveStatus is "1" and is gone otherwise.
        helper.setGone(R.id.iv_living,item.liveStatus == "1")
        helper.setText(R.id.tv_type,item.liveTag)
        // openClotheTime goes through DateUtil.format with the seconds pattern, and that result is
        // formatted again down to minutes before the 开服 suffix is added.
        helper.setText(R.id.tv_time,DateUtil.format(DateUtil.format(item.openClotheTime,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm")+"开服")
        helper.setText(R.id.tv_desc,item.synopsis)
        helper.getView<View>(R.id.ll_root).setOnClickListener {
            this.goPage(item)
        }
    }

    private fun goPage(data:ChuanqiPushModel){
        // Without appDataNo there is no target, so the tap does nothing, and types other than "0"
        // and "1" are also ignored.
        if(data.appDataNo.isNullOrEmpty()){
            return
        }
        when(data.type){
            "0"->{  // 直播间
                ActivityBuilder.startLiveActivity(mContext,data.appDataNo)
            }
            "1"->{  // 短视频
                ActivityBuilder.startShortVideoDetailActivity(mContext,data.appDataNo)
            }
        }
    }


}
