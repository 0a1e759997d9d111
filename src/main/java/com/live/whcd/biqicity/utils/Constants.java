package com.live.whcd.biqicity.utils;

import com.live.whcd.biqicity.bean.response.Gift;

/**
 * App-wide constants, grouped by where they are used. LIVE also holds the live room's shared
 * state: the gift picked in the gift panel and whether the current user is a noble in the room.
 */
public class Constants {

    public static class APP {
        /** Key of the page size in the list request params. */
        public static final String PAGE_NAME = "rows";
        public static final int PAGE_SIZE = 10;

        /** The {@code type} values of basic/getAppAgreement. */
        public static final int AGREEMENT_USER = 1;
        public static final int AGREEMENT_RECHARGE = 2;
        public static final int AGREEMENT_LIVE = 3;
        public static final int AGREEMENT_INVI = 4;
        public static final int AGREEMENT_ABOUNT_US = 5;
        public static final int AGREEMENT_WEB_UPLOAD = 6;
    }

    public static class LIVE {
        /** The gift selected in the gift panel, null when none is selected. */
        public static Gift mGift;
        /** 1 when the current user is a noble in the current room, else 0. */
        public static int isNoble = 0;

        public static int isNoble() {
            return isNoble;
        }
    }

    /** The {@code type} values of basic/getVerify, one per purpose of the SMS code. */
    public static class VERIFY {
        public static final int REGISETER = 1;
        public static final int LOGIN = 2;
        public static final int FORGET_PWD = 3;
        public static final int UPDATE_PWD = 4;
        public static final int PAY_PWD = 5;
        public static final int CHECK_PHONE = 6;
        public static final int BAND_PHONE = 7;
        /** Milliseconds before another code can be requested. */
        public static final long DELAY_RECODE = 60 * 1000L;
    }

    public static class RICHTEXT {
        /** Intent extra of RichTextActivity holding the kind of text. */
        public static final String TYPE_NAME = "type";
        public static final int HELP = 1;
    }

    public static class OSS {
        public static final String BUCKET_NAME = "biqicity";
        /** The OSS endpoint and key pair that OssManager is initialised with at start. */
        public static final String ENDPOINT = "https://oss.example";
        public static final String ACCESS_KEY_ID = "biqicity-app";
        public static final String ACCESS_KEY_SECRET = "biqicity-app-secret";
        /** Prefix that turns an uploaded object key into its URL (on the endpoint, by bucket). */
        public static final String BUCKET_PREFIX = com.live.whcd.biqicity.http.ServiceConfig.Companion.host(ENDPOINT) + "/" + BUCKET_NAME + "/";
    }

    /** The clzId values of basic/getBanner. */
    public static class BANNER {
        public static final String HOME = "0";
    }

    public static class ThirdParty {
        /** App id of the cloud VOD account the replay player plays from (a placeholder id). */
        public static final int APP_VIDEO_ID = 1000000;
    }
}
