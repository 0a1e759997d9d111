/*
 * Parser that reads no source data: each parse call builds a new, empty Danmakus collection.
 */
package com.live.whcd.biqicity.ui.activity

import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

class DefaultDanmakuParser : BaseDanmakuParser() {

    override fun parse(): IDanmakus {
        // 可以为空, 但不能返回null
        return Danmakus()
    }
}
