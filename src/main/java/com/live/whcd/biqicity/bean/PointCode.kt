/*
 * Lists the point-earning tasks as enum constants, each holding a display title, a typeCode equal
 * to its own name in lowercase, rule text, and tips that default to empty. All four properties are
 * var, so assigning one changes it for every user of that constant, since each constant is a
 * single shared instance.
 */
package com.live.whcd.biqicity.bean

/**
 * 积分枚举
 */
enum class PointCode(var title:String,var typeCode: String,var desc: String
, var tips:String="") {

    /**
     * A cap of 30 at 3 points per 15 minutes means points stop after 10 periods, which is 150
     * minutes of watching.
     */
    ROOM_LOOK("观看直播", "room_look","每观看15分钟，获得3积分，每天最高可获得30积分"),
    ROOM_BULLET_CHAT("直播间发弹幕", "room_bullet_chat","每日3次，每次可获得3积分，每天最高可获得9积分"),
    ROOM_SEND_GIFT("直播间送礼", "room_send_gift","每日10次，每次可获得5积分，每天最高可获得50积分"),
    DAY_NEW_FOLLOW("新关注直播间", "day_new_follow","每日3次，每次可获得3积分，每天最高可获得9积分"),
    ROOM_JOIN_FANS("加入粉丝团", "room_join_fans","每日5次，每次可获得10积分，每天最高可获得50积分"),
    ROOM_OPEN_GUARD("直播间开通守护", "room_open_guard","每次可获得500积分，每日不限次数，积分无上限"),
    DAY_ROOM_SHARE("每日直播间分享","day_room_share","每次可获得5积分，每日10次，每天最高可获得50积分"),


    TOPIC_LOOK_SHORT_VIDEO("观看小视频","topic_look_short_video","完整观看一个小视频获得1积分，每天最高可获得20积分"),
    TOPIC_INTERACT_SHORT_VIDEO("小视频互动","topic_interact_short_video","点赞或评论一次小视频获得1积分，每天最高可获得20分"),
    TOPIC_SEND_SHORT_VIDEO("发布小视频","topic_send_short_video","点赞或评论一次小视频获得1积分，每天最高可获得20分","TIPS:其它用户点赞或评论，可获得更多积分"),

    TOPIC_INTERACT_DYNAMIC("玩吧动态评论点赞或转发","topic_interact_dynamic","每次点赞评论或转发动态获得1积分，每天最高获得20分"),
    TOPIC_SEND_DYNAMIC("玩吧发布动态","topic_send_dynamic","发布一条有效动态可获得10积分，每天最高可获得20分","TIPS:其它用户点赞评论转发可获得更多积分"),
    USER_OBTAIN_NEW_FANS("玩吧粉丝关注","user_obtain_new_fans","每新增一个粉丝增加1积分，每天最高可获得20积分"),

    //直播
    DAY_RECHARGE("每日充值","day_recharge",""),
    /**
     * This constant and the ones after it carry an empty desc.
     */
    ANCHOR_INTERACT("和主播互动","anchor_interact",""),

    //短视频
    DAY_SEND_SHORT_VIDEO_LIKE("当天发布的小视频获取点赞数","day_send_short_video_like",""),
    //动态/话题
    DAY_SEND_DYNAMIC_LIKE("当天发布的动态获取点赞数","day_send_dynamic_like",""),
    DAY_SEND_TOPIC("发送话题","day_send_topic",""),

    //邀请好友
    SHARE_APP_DOWNLOAD("分享下载","share_app_download",""),
    APP_DOWNLOAD_REGISTER("下载注册","app_download_register",""),
    //找服
    VISIT_FIND_CLOTHES("访问找服推荐","visit_find_clothes","访问找服推荐，获取更多积分")




}
