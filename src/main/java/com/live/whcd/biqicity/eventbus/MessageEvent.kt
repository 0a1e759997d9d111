/*
 * Defines one event object that carries a string type tag and an optional payload, plus a
 * companion set of string constants used as that tag. Senders build an event with one constant and
 * may fill the mutable extra fields afterward; receivers tell events apart by comparing type with
 * the same constants.
 */
package com.live.whcd.biqicity.eventbus

/**
 * data defaults to null, so an event that needs only its type can be built with one argument; the
 * sender picks the payload's class for each type.
 */
class MessageEvent(val type: String, val data: Any? = null) {
    /**
     * These four fields are not constructor parameters: they start as 0 or an empty string and
     * keep those values unless the sender assigns them after creating the event.
     */
    var followStatus = 0
    var userId = ""
    var openGuardCode = ""
    var openGuardTime = ""

    companion object {
        val FOLLOW_USER_SUCCESS = "follow_user_success"
        val TYPE_GET_UUID = "type_get_uuid"
        val FINISH_LAST_ACTIVITY = "finish_last_activity" //关闭上一个界面
        val TO_LIVE_TAB = "to_live_tab"
        val TO_VIDEO_TAB = "to_video_tab"
        val TO_WANBA_TAB = "to_wanba_tab"
        val TO_LIVE_TAB_TOW = "to_live_tab_tow"
        val GIVE_LIVE_GIFT = "give_live_gift"//礼物
        val REFRESH_ANCHOR_CENTER = "refresh_anchor_center"
        val TO_MORE_LIVE = "to_more_live"//直播页面更多
        val TO_MORE_ANCHOR = "to_more_anchor"//pc个人中心更多
        val SETTING_CLASSIFY_LIVE = "setting_classify_live"
        val SETTING_LIVE = "setting_live"
        val SEND_DANMU = "send_danmu"
        val WECHAT_PAY = "wechat_pay"
        val BECOME_GUARD = "become_guard"
        val LOOK_NUM = "look_num"
        val UPDATA_USER_HEAD = "updata_user_head"
        val TYPE_UPDATA_LIKE = "type_updata_like"
        val TYPE_UPDATA_COMMET = "type_updata_commet"
        val TYPE_UPDATA_UNLIKE = "type_updata_unlike"
        val TYPE_VIDEO_LOOK = "type_video_look"
        val REFRESH_TREANDS = "refresh_treands"
        val REFRESH_JINDOU= "refresh_jindou"
        val FINISH_LIVE_SETTING= "finish_live_setting"
        val CLOSE_DIALOG = "close_dialog"  //直播贡献榜 关闭dialog
        val LIVE_GUARD_NUM = "live_guard_num"  //开通守护数量
        val LIVE_DETAILS = "live_details"
        val REFRESH_DATA = "refresh_data"  //更新直播列表数据
        val SHOW_LIVE_BUTTON = "show_live_buttob"
        val HIDE_KEY = "hide_key" //隐藏键盘
        val FOLLOW_ANCHOR = "FOLLOW_ANCHOR" //更新主播是否关注 已登录
        val REFRESH_MONEY = "refresh_money" //更新余额
        val REFRESH_FOLLOW = "refresh_follow" //重新加载关注列表
        val REFRESH_FRAGMENT_FOLLOW = "REFRESH_FRAGMENT_FOLLOW" //重新加载关注列表
        val LOGIN_OUT = "login_out"//退出
        val LOGIN = "login"//登录成功
        val IM_LOGIN_SUCCESS = "im_login_success"//IM登录成功
        val DEVICE_ID_LOADED = "deviceId_get"//获取deviceId成功
        val RESTART_LIVE_ACTIVITY = "restart_live_activity"//重新启动直播Activity
        val REFRESH_USERINFO = "refresh_userinfo"//刷新用户信息（头像，金豆等）
        val JOIN_FANS_TEAM = "join_fans_team"//推送，禁言、粉丝团加入回调！
        val REWARD_TIP = "reward_tip"//推送，可用于点击赠送礼物！
        /**
         * The value here is anchor_start_live, which differs from the constant's name, so a
         * receiver must compare against this constant rather than a string built from the name.
         */
        val ANCHOR_LIVE_STATE_CHANGE = "anchor_start_live"
    }
}
