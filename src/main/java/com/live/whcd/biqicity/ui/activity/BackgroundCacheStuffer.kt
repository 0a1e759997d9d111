/*
 * Proxies the danmaku cache stuffer so that releasing a danmaku's resources clears its tag, while
 * preparing to draw does nothing.
 */
package com.live.whcd.biqicity.ui.activity

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer

class BackgroundCacheStuffer : BaseCacheStuffer.Proxy() {
    override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {}
    override fun releaseResource(danmaku: BaseDanmaku) {
        // 释放弹幕附带的 tag
        danmaku.tag = null
    }
}
