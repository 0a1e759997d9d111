package com.live.whcd.biqicity.bean.response

import java.util.ArrayList

//动态
data class Dynamics(


        var dynamicsId: String,


        var sendUserId: String,

        var userId: String,
        /**
         * 发出动态用户头像
         */

        var userPic: String,
        /**
         * 发出动态用户名
         */

        var userName: String,
        /**
         * 发出动态时间
         */

        var sendTime: String,
        /**
         * 发出动态文字内容信息
         */

        var context: String,
        /**
         * 图片列表信息
         */

        var picList: ArrayList<String>,
        /**
         * 是否是自己发的动态
         */

        var isMySelf: Int,
        /**
         * 评论人数
         */

        var commetNum: Int,
        /**
         * 点赞人数
         */

        var goodNum: Int,
        /**
         * 本人朋友圈点赞状态
         */

        var isGood: Int,
        /**
         * 主播信息
         */

        var anchorInfo: AnchorInfo,
        /**
         * 是否展开
         */

        var expand:Boolean


)
