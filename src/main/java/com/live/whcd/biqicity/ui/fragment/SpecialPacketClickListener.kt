/*
 * On click, requests this model's packet through fragment.getPacketNet with the literal "1" and
 * hands the grabbed amount to SpecialPacketCallback.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import com.live.whcd.biqicity.bean.response.RedPacketsModel

internal class SpecialPacketClickListener(val fragment: LiveChatFragment, private val model: RedPacketsModel) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.getPacketNet(model.id, "1", SpecialPacketCallback(this))
    }
}
