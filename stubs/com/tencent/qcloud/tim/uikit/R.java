// Stand-in for the TUIKit module's generated R: the module's resources live in the app's res,
// so each field takes the app's generated id (non-final, as in a library R).
package com.tencent.qcloud.tim.uikit;

public final class R {
    public static final class layout {
        public static int message_adapter_item_live = com.live.whcd.biqicity.R.layout.message_adapter_item_live;
        public static int tuikit_conversation_layout = com.live.whcd.biqicity.R.layout.tuikit_conversation_layout;
    }

    public static final class id {
        public static int audio_unread = com.live.whcd.biqicity.R.id.audio_unread;
        public static int message_sending_pb = com.live.whcd.biqicity.R.id.message_sending_pb;
        public static int is_read_tv = com.live.whcd.biqicity.R.id.is_read_tv;
        public static int message_status_iv = com.live.whcd.biqicity.R.id.message_status_iv;
        public static int layout_root_item = com.live.whcd.biqicity.R.id.layout_root_item;
        public static int iv_noble = com.live.whcd.biqicity.R.id.iv_noble;
        public static int iv_fangguan = com.live.whcd.biqicity.R.id.iv_fangguan;
        public static int iv_chaoguan = com.live.whcd.biqicity.R.id.iv_chaoguan;
        public static int iv_guard = com.live.whcd.biqicity.R.id.iv_guard;
        public static int tv_grade = com.live.whcd.biqicity.R.id.tv_grade;
        public static int tv_fans_lv = com.live.whcd.biqicity.R.id.tv_fans_lv;
        public static int tv_user_name = com.live.whcd.biqicity.R.id.tv_user_name;
        public static int tv_content = com.live.whcd.biqicity.R.id.tv_content;
        public static int iv_gift = com.live.whcd.biqicity.R.id.iv_gift;
        public static int tv_giftnum = com.live.whcd.biqicity.R.id.tv_giftnum;
        public static int conversation_title = com.live.whcd.biqicity.R.id.conversation_title;
        public static int conversation_list = com.live.whcd.biqicity.R.id.conversation_list;
    }

    public static final class drawable {
        public static int icon_junwang = com.live.whcd.biqicity.R.drawable.icon_junwang;
        public static int icon_qinwang = com.live.whcd.biqicity.R.drawable.icon_qinwang;
        public static int icon_guowang = com.live.whcd.biqicity.R.drawable.icon_guowang;
        public static int ic_user_lv_1 = com.live.whcd.biqicity.R.drawable.ic_user_lv_1;
        public static int ic_user_lv_2 = com.live.whcd.biqicity.R.drawable.ic_user_lv_2;
        public static int ic_user_lv_3 = com.live.whcd.biqicity.R.drawable.ic_user_lv_3;
        public static int ic_user_lv_4 = com.live.whcd.biqicity.R.drawable.ic_user_lv_4;
        public static int ic_user_lv_5 = com.live.whcd.biqicity.R.drawable.ic_user_lv_5;
        public static int ic_user_lv_6 = com.live.whcd.biqicity.R.drawable.ic_user_lv_6;
        public static int ic_user_lv_7 = com.live.whcd.biqicity.R.drawable.ic_user_lv_7;
        public static int ic_user_lv_8 = com.live.whcd.biqicity.R.drawable.ic_user_lv_8;
        public static int ic_user_lv_9 = com.live.whcd.biqicity.R.drawable.ic_user_lv_9;
        public static int ic_user_lv_10 = com.live.whcd.biqicity.R.drawable.ic_user_lv_10;
        public static int ic_user_lv_11 = com.live.whcd.biqicity.R.drawable.ic_user_lv_11;
        public static int ic_user_lv_12 = com.live.whcd.biqicity.R.drawable.ic_user_lv_12;
        public static int ic_user_lv_13 = com.live.whcd.biqicity.R.drawable.ic_user_lv_13;
        public static int ic_user_lv_14 = com.live.whcd.biqicity.R.drawable.ic_user_lv_14;
        public static int ic_user_lv_15 = com.live.whcd.biqicity.R.drawable.ic_user_lv_15;
        public static int ic_user_lv_16 = com.live.whcd.biqicity.R.drawable.ic_user_lv_16;
        public static int ic_user_lv_17 = com.live.whcd.biqicity.R.drawable.ic_user_lv_17;
        public static int ic_user_lv_18 = com.live.whcd.biqicity.R.drawable.ic_user_lv_18;
        public static int ic_user_lv_19 = com.live.whcd.biqicity.R.drawable.ic_user_lv_19;
        public static int ic_user_lv_20 = com.live.whcd.biqicity.R.drawable.ic_user_lv_20;
        public static int ic_user_lv_21 = com.live.whcd.biqicity.R.drawable.ic_user_lv_21;
        public static int ic_user_lv_22 = com.live.whcd.biqicity.R.drawable.ic_user_lv_22;
        public static int ic_user_lv_23 = com.live.whcd.biqicity.R.drawable.ic_user_lv_23;
        public static int ic_user_lv_24 = com.live.whcd.biqicity.R.drawable.ic_user_lv_24;
        public static int ic_user_lv_25 = com.live.whcd.biqicity.R.drawable.ic_user_lv_25;
        public static int ic_user_lv_26 = com.live.whcd.biqicity.R.drawable.ic_user_lv_26;
        public static int ic_user_lv_27 = com.live.whcd.biqicity.R.drawable.ic_user_lv_27;
        public static int ic_user_lv_28 = com.live.whcd.biqicity.R.drawable.ic_user_lv_28;
        public static int ic_user_lv_29 = com.live.whcd.biqicity.R.drawable.ic_user_lv_29;
        public static int ic_user_lv_30 = com.live.whcd.biqicity.R.drawable.ic_user_lv_30;
        public static int ic_user_level_1 = com.live.whcd.biqicity.R.drawable.ic_user_level_1;
        public static int ic_user_level_11 = com.live.whcd.biqicity.R.drawable.ic_user_level_11;
        public static int ic_user_level_16 = com.live.whcd.biqicity.R.drawable.ic_user_level_16;
        public static int ic_user_level_21 = com.live.whcd.biqicity.R.drawable.ic_user_level_21;
        public static int ic_user_level_24 = com.live.whcd.biqicity.R.drawable.ic_user_level_24;
        public static int ic_user_level_27 = com.live.whcd.biqicity.R.drawable.ic_user_level_27;
        public static int ic_user_level_29 = com.live.whcd.biqicity.R.drawable.ic_user_level_29;
        public static int ic_user_level_31 = com.live.whcd.biqicity.R.drawable.ic_user_level_31;
        public static int ic_user_level_33 = com.live.whcd.biqicity.R.drawable.ic_user_level_33;
        public static int ic_user_level_35 = com.live.whcd.biqicity.R.drawable.ic_user_level_35;
        public static int ic_user_level_37 = com.live.whcd.biqicity.R.drawable.ic_user_level_37;
        public static int ic_user_level_41 = com.live.whcd.biqicity.R.drawable.ic_user_level_41;
        public static int ic_user_level_46 = com.live.whcd.biqicity.R.drawable.ic_user_level_46;
        public static int ic_user_level_51 = com.live.whcd.biqicity.R.drawable.ic_user_level_51;
    }

}
