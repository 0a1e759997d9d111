/*
 * Refreshes the viewer count from the group member list. It stores the member count in
 * App.lookNum, adds it to the room's lookNum, shows the sum and posts a LOOK_NUM event.
 */
package com.live.whcd.biqicity.ui.activity

import android.widget.TextView

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.showFire
import com.tencent.imsdk.TIMGroupMemberInfo
import com.tencent.imsdk.TIMValueCallBack

import org.greenrobot.eventbus.EventBus

class GroupNumberCallback(
    private val details: LiveDetails,
    private val activity: LiveActivity
) : TIMValueCallBack<List<TIMGroupMemberInfo>> {

    override fun onSuccess(p0: List<TIMGroupMemberInfo>) {
        App.lookNum = p0.size
        // Example: a room lookNum of 100 plus 20 members gives 120, which is shown in its showFire
        // form.
        val totalLookNum = details.lookNum + App.lookNum.toInt()
        activity.findViewById<TextView>(R.id.tvLookNum).text = "${totalLookNum.showFire()}"
        EventBus.getDefault().post(MessageEvent(MessageEvent.LOOK_NUM))
    }

    /**
     * Errors are ignored, so the shown count stays unchanged.
     */
    override fun onError(p0: Int, p1: String?) {
    }
}
