/*
 * Handles taps on danmaku items by logging the size of the tapped set and the text of its last
 * item. Only a plain tap whose last item is non-null counts as consumed.
 */
package com.live.whcd.biqicity.ui.activity

import android.util.Log

import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.IDanmakus

class DanmakuClickListener : IDanmakuView.OnDanmakuClickListener {

    override fun onDanmakuClick(danmakus: IDanmakus): Boolean {
        Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size())
        // When the set yields no last item, the click is left unhandled by returning false.
        val latest = danmakus.last()
        if (null != latest) {
            Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text)
            return true
        }
        return false
    }

    override fun onDanmakuLongClick(danmakus: IDanmakus): Boolean {
        return false
    }

    override fun onViewClick(view: IDanmakuView): Boolean {
        return false
    }
}
