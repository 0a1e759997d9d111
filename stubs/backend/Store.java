/*
 * Stand-in for the app's own backend server (beachCity / app API): the in-memory data store of
 * BackendServer, loaded from the plain data file stubs/backend/seed.json. Every model class has
 * public fields, so a test can read or change the data directly (for example
 * store.version().versionCode = "2"). Methods that change data are synchronized on the store;
 * BackendServer handles each request while holding the same lock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Store {

    /** The seed file BackendServer.shared() loads, relative to the working directory. */
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    // ------------------------------------------------------------------ model classes

    public static class User {
        public String userId;
        public String phone = "";
        public String password = "";
        public String payPassword = "";
        public String token;
        public String userName = "";
        public String userIcon = "";
        public int sex;                 // 0 男, 1 女, 2 保密
        public String personality = "";
        public String qq = "";
        public int userLv = 1;
        public int isAnchor;            // 1 = anchor, with a room found through anchorId
        public String anchorId = "";
        public String thirdUid = "";    // uid of a third-party account (WeChat/QQ/Weibo)
        public long myMoney;            // 银票
        public long balanceActivityIntegral;
        public long frozenActivityIntegral;
        public String fansGradeRoomId = "";
        public String advertisementUrl = "";
        public int renameNum;           // renames done so far; the first one is free
        public String invitationCode = "";
        public long spentWeek;          // 银票 spent, for the wealth rankings
        public long spentMonth;
        public long spentAll;
        public List<FanBadge> fanBadges = new ArrayList<FanBadge>();
        public List<String> readNotices = new ArrayList<String>();   // (I4) comment notices read
        public int liveCardDays;        // (F8) days of live cards bought
    }

    public static class FanBadge {
        public String roomId;
        public int grade;
        public String fansBrandGradeName;
        public int fansExp;
    }

    public static class LiveClass {
        public String firstClzId;
        public String firstClzName;
        public List<SubClass> towClz = new ArrayList<SubClass>();
    }

    public static class SubClass {
        public String towClzId;
        public String towClzName;
        public String classPic = "";
        public boolean recommend;
    }

    public static class Room {
        public String liveId;
        public String anchorId;
        public String userId;
        public String roomNum;
        public String liveTitle = "";
        public String livePic = "";
        public String liveTag = "";
        public String firstClzId = "";
        public String towClzId = "";        // one sub-class id, or several joined by commas
        public int liveStatus;          // 1 live, 0 off air
        public long fireNum;
        public int lookNum;
        public int guardNum;
        public String imGroupId = "";
        public int isRecommend;
        public boolean weekRanking;
        public int rankSort;
        public String pullUrl = "";
        // (live room) what the room page shows besides the list fields
        public String notice = "";
        public String introduce = "";       // empty: the anchor's personality
        public long giftFire;               // fire from gifts, on top of fireNum
        // (F3) room set-up: what LiveSetting2Activity edits
        public String tagId = "";
        public String fansBrandGradeName = "";
        public int picStatus;               // 0 the stream picture as cover, 1 a custom cover
        public String officialUrl = "";
        public String downloadUrl = "";
        public String rechargeUrl = "";
        public String posterPic = "";       // the ad picture, "" for none
        public String posterUrl = "";

        /** Whether the room is in the sub-class towClzId (one of its comma-joined ids). */
        public boolean inSubClass(String id) {
            return ("," + towClzId + ",").contains("," + id + ",");
        }
    }

    public static class ArticleClass {
        public String firstClzId;
        public String firstClzName;
    }

    public static class Article {
        public String articleId;
        public String firstClzId;
        public String articleTitle = "";
        public String articleBref = "";
        public String articlePic = "";
        public String articleTime = "";
        public String context = "";
        public List<Tag> tagList = new ArrayList<Tag>();
        public int goodNum;
        public int collectionNum;
        public List<Comment> comments = new ArrayList<Comment>();   // oldest first
    }

    public static class Tag {
        public String tagId;
        public String tagName;
    }

    public static class Comment {
        public String userId;
        public String userName;
        public String userPic;
        public String comment;
        public String time;
    }

    public static class Banner {
        public String clzId;            // "home" = the default set
        public String picUrl;
        public int type;                // 1 live room (url = anchorId), 2 web page, 3 in-app page
        public String url;
    }

    public static class ServerPush {
        public String id;
        public String title;
        public String classId;
        public String liveTag;
        public String synopsis;
        public String type = "0";       // "0" live room (appDataNo = anchorId), "1" short video
        public String appDataNo = "";
        public int openOffsetMinutes;   // opening time relative to the moment the store is loaded
        public long openTime;           // set from openOffsetMinutes when 0
    }

    public static class Version {
        public String versionCode = "1";
        public String versionName = "1.0.0";
        public int must;
        public String downloadUrl = "";
        public String content = "";
    }

    public static class Agreement {
        public String name;
        public String context;
    }

    public static class Feedback {
        public String userId;
        public String title;
        public String context;
        public String pic;
        public String source;
        public String time;
    }

    // ------------------------------------------------------------------ short videos (G1 feed)

    public static class Video {
        public String id;
        public String userId;           // the author
        public String content = "";     // may hold #topic# and @name marks
        public String coverImg = "";
        public String resourceUrl = "";
        public String musicName = "";
        public int likeNum;
        public int isRecommend;         // 1 = a bought "hot" slot, shown as an ad
        public String advertisementUrl = "";
        public String createTime = "";
    }

    /** A comment on a video (parentId empty) or a reply in a comment's thread (parentId = that comment). */
    public static class VideoComment {
        public String id;
        public String videoId;
        public String parentId = "";
        public String userId;
        public String replyUserId = ""; // the user replied to, for replies
        public String content = "";
        public String createTime = "";
    }

    // ------------------------------------------------------------------ 玩吧 topics and trends

    public static class Topic {
        public String topicName;        // with both "#", as trends write it: "#复古传奇#"
        public String coverImg = "";
        public int readNum;
    }

    public static class Trend {
        public String id;
        public String userId;
        public String content = "";
        public String createTime = "";
        public int resourceType;        // 0 text only, 1 pictures, 2 video
        public List<String> resourceUrl = new ArrayList<String>();
        public String coverImg = "";
        public int likeNum;
        public int forwardNum;
        public String forwardOf = "";   // id of the forwarded trend, "" for an original
        public String forwardInfo = ""; // the forwarder's words
        public List<TrendComment> comments = new ArrayList<TrendComment>();   // oldest first
    }

    public static class TrendComment {
        public String id;
        public String userId;
        public String content;
        public String createTime;
        public String parentId = "";    // "" a comment on the trend, else the comment it replies under
        public String replyToUserId = "";
    }

    // (E10/E12) live-room anchor and rank tabs: what a user gave to a room
    public static class Contribution {
        public String liveId;
        public String userId;
        public long giftWeek;               // 银票 given to the room this week
        public long giftAll;                // 银票 given to the room in all
        public String guardCode = "";       // "" no guard, else the guard level ("1" ... "3")
        public String guardExpire = "";     // "yyyy-MM-dd HH:mm:ss"
    }

    // (E15/K4) watch-time sign-in stages and daily tasks
    public static class SignStage {
        public int stageNo;
        public int minuteNum;               // minutes of watching that finish the stage
        public String introduce = "";
        public String prizeName = "";       // "" or prizeNum 0: the stage's box holds nothing (未中奖)
        public int prizeNum;
        public boolean isGoods;             // a thing sent by post (activity centre), not 银票
        public String prizePic = "";
    }

    /** A user's sign-in stages: those finished (in order) and those whose reward was taken. */
    public static class SignProgress {
        public List<Integer> finished = new ArrayList<Integer>();
        public List<Integer> received = new ArrayList<Integer>();
    }

    public static class DailyTask {
        public String id;
        public String code;                 // sign_one, share_one, give_one, recharge_one
        public String label = "";
        public int taskNum = 1;
        public int goldNum;                 // 银票 given when the reward is taken
        public boolean gift;
        public String giftInfo = "";
    }

    /** A user's daily tasks: times done (taskId → receiveNum) and the tasks whose reward was taken. */
    public static class DailyProgress {
        public Map<String, Integer> done = new LinkedHashMap<String, Integer>();
        public List<String> received = new ArrayList<String>();
    }

    // (I3) system messages: one notice to one user
    public static class News {
        public String id;
        public String userId;
        public String newsTitle;
        public String newsInfo;
        public String newsTime;             // "yyyy-MM-dd HH:mm:ss"
        public int isRead;                  // 0 unread, 1 read
        public int msgType;
        public String otherId = "";
    }

    /**
     * An order of basic/submitOrder (type 1 gift, 2 fire, 3 live card, 4 guard; other areas add
     * their own kinds), settled by basic/pay, or any other purchase an endpoint records as paid.
     * Paid orders are the store's record of spending: gift and guard records, an anchor's income
     * and consumption lists read them.
     */
    public static class Order {
        public String orderNo;
        public int type;
        public String userId;               // who pays
        public String anchorUserId = "";    // who receives (gift, guard), else empty
        public String liveId = "";
        public String itemId = "";
        public String itemName = "";
        public String itemPic = "";
        public int num = 1;
        public long gold;                   // the price in 银票, taken from userId on pay
        public boolean paid;
        public String time;                 // "yyyy-MM-dd HH:mm:ss"
        public String startTime = "";       // (J6) a bought hot slot's time, "yyyy-MM-dd HH:mm:ss"
        public String endTime = "";
        public double money;                // (D9) yuan, for what is paid through Alipay/WeChat
        public int payType;                 // (D9) 0 Alipay, 1 WeChat
    }

    /** A room's red packet; grabs take its amounts in order until none is left. */
    public static class RedPacket {
        public String id;
        public String liveId;
        public String userId;               // who sent it
        public int type;                    // 0 ordinary, 1 special
        public long gold;                   // the whole amount
        public int num;                     // how many can grab it
        public String time;
        public List<Long> amounts = new ArrayList<Long>();   // what is left, grabbed front first
        public List<Grab> grabs = new ArrayList<Grab>();
        public String remark = "";          // (F6) the sender's words
    }

    public static class Grab {
        public String userId;
        public long gold;
        public String time;
    }

    /** A report of basic/report (room, user, trend or video). */
    public static class Report {
        public String userId;
        public int type;
        public String violateType = "";
        public String violateUserId = "";
        public String violateTitle = "";
        public String violateContext = "";
        public String qq = "";
        public String pic = "";
        public String time;
    }

    // (G4) short videos: a song of music/list for the video editor
    public static class Music {
        public String musicName = "";
        public String author = "";
        public String resourceUrl = "";
    }

    // (G7) short videos: a kind of bought "hot" slot (sv/priceType)
    public static class HotType {
        public String id;
        public String typeCode;
        public String typeName;
        public String typeDescribe = "";
        public int goldNum;
    }

    // (J1) wallet: a recharge package (live/specifications type 3); goldMoney in yuan
    public static class RechargeGold {
        public String goldId;
        public int goldNum;
        public double goldMoney;
    }

    /** (J1) wallet: a recharge order, paid by Alipay (payType 1) or WeChat (0); its gold is credited once paid. */
    public static class Recharge {
        public String rechargeNo;
        public String userId;
        public int goldNum;
        public double money;
        public int payType;
        public boolean paid;
        public String time;
    }

    // (J6) hot slots: a kind of live-room recommendation slot; goldNum per day for "qtth"
    public static class RecomLiveType {
        public String id;
        public String typeCode;
        public String typeName;
        public String typeDescribe = "";
        public int goldNum;
        public int hours;               // how long a slot lasts ("qtth": as many days as bought)
    }

    // (E11/E13/J3/J4/E16/E20) guard tiers, props and horns, replays
    public static class Nobility {
        public String code;                 // "1" 君王, "2" 亲王, "3" 国王
        public String nobilityName;
        public String nobilityInfo = "";
        public String nobilityImg = "";
        public List<NobilityPrice> propPrice = new ArrayList<NobilityPrice>();
    }

    public static class NobilityPrice {
        public String id;
        public String showName;
        public int currency;                // the price in 银票
        public int originaCurrency;
        public double discount = 100.0;     // percent of the original price
        public int fireDay;
        public String info = "";
        public int days;                    // how long the guard lasts
    }

    public static class Prop {
        public String id;
        public String propName;
        public String propCode;             // horns: flh 分类, fqh 分区, qfh 全站
        public String propPic = "";
        public String propDescribe = "";
        public int price;
    }

    /** A recorded broadcast of a room. */
    public static class Replay {
        public String id;
        public String liveId;
        public String videoName = "";
        public String pic = "";
        public String url;
        public String createTime;
        public int playNum;
    }

    // (K1-K3, K5, K7, D8, D9) activity centre, points payouts, invitations, the celebration
    /** One period of the celebration: a product whose places (joinNum) are bought through jojnActivitie. */
    public static class Celebration {
        public String id;
        public String productName = "";
        public String productPic = "";
        public String productDescribe = "";
        public String productIntroducePic = "";
        public String productParamPic = "";
        public String price = "";           // what the product is worth, as shown
        public double averagePrice;         // yuan a place
        public int joinNum;                 // places
        public int timeNum;                 // winners drawn
        public String dayNo = "";
        public int number;                  // the period
        public String activitieState = "0"; // "0" coming, "1" open, "2" drawn
        public List<String> prizeUserIds = new ArrayList<String>();
        public List<Order> places = new ArrayList<Order>();   // seeded paid places; new ones are orders
        public int shareNum;
    }

    /** Where a won prize (activityType 0 celebration, 1 sign-in stage, 2 wheel) is sent. */
    public static class PrizeAddress {
        public String userId;
        public String prizeProductId;
        public int activityType;
        public String userRealName;
        public String userPhone;
        public String userAddress;
        public String fastMailNo = "";      // set once the prize is posted
        public String fastMailName = "";
        public String time;
    }

    /** A prize won on the turntable: type 0 银票, 1 礼物, 2 实物, 3 谢谢惠顾. */
    public static class TurnPrize {
        public String id;
        public String userId;
        public String prizeName = "";
        public int prizeNum;
        public int type;
        public String time;
    }

    /** A payout account for points: type 0 Alipay, 1 bank card. */
    public static class CashType {
        public String id;
        public String userId;
        public int type;
        public String accountNumber = "";
        public String bankName = "";
        public String openBank = "";
        public String cardHolderName = "";
        public String phoneNumber = "";
    }

    /** Points converted to cash (100 points a yuan); frozen until paid out (status 0 pending, 1 paid, 2 refused). */
    public static class CashOut {
        public String orderNo;
        public String userId;
        public String cashTypeId;
        public long integral;
        public int status;
        public String remark;
        public String createTime;
    }

    /** userId registered through inviterId's link; gold: 银票 the inviter earned from them (a profit). */
    public static class Invite {
        public String inviterId;
        public String userId;
        public long gold;
        public String time;
    }

    // (E4-E9, E17) room chat and gifts: the gift catalogue, backpack gifts, activity points
    public static class Gift {
        public String giftId;
        public String giftName = "";
        public String giftPic = "";
        public String giftDyPic = "";
        public String giftTxPic = "";       // the SVGA animation a room plays for 特效/高级 gifts
        public String giftBref = "";
        public int giftType;                // 0 普通, 1 特效, 2 高级
        public int gold;                    // 银票 a piece
    }

    /** Gifts a user holds in the backpack; given from there they cost nothing. */
    public static class BackpackGift {
        public String id;
        public String userId;
        public String giftId;
        public int num;
    }

    /** What an integralType (PointCode) earns: points a time, at most timesPerDay a day (0 = no limit). */
    public static class PointRule {
        public String type;
        public String title = "";
        public long points;
        public int timesPerDay;
    }

    /** Activity points (积分) a user earned through a_integral/add. */
    public static class PointRecord {
        public String userId;
        public long points;
        public String type;                 // the integralType, e.g. room_bullet_chat
        public String reason = "";          // the rule's title
        public String time;                 // "yyyy-MM-dd HH:mm:ss"
    }

    // (F) broadcasting: an anchor certification, a fire or live-card size
    public static class Certification {
        public String userName = "";
        public String idCardNum = "";
        public String qq = "";
        public String cardJust = "";
        public String cardBack = "";
        public String cardHand = "";
        public int isPass;                  // 0 under review, 1 approved, 2 rejected
        public String reason = "";
    }

    public static class Spec {
        public String id;
        public String name = "";
        public int gold;                    // the price in 银票
        public long num;                    // fire bought, or days of live card
    }

    /** (F11) a bank card bound for withdrawals, and one withdrawal of income (豌豆). */
    public static class BankCard {
        public String cardNo;
        public String openBank;
        public String userName;
        public String phone;
    }

    public static class Withdrawal {
        public String id;
        public String userId;
        public long dealGold;
        public double money;                // 元 paid out
        public String sendTime;
        public String makeTime = "";
        public String remark = "";
        public int status;                  // 0 applied, 1 paid, 2 refused
    }

    /** (F12) a bid promotion (竞价推荐) of an anchor; the gold it took are paid orders of its type. */
    public static class Release {
        public String releaseId;
        public String releaseNo;
        public String userId;
        public String pic = "";
        public String url = "";
        public int urlType;                 // 0 the anchor's room, 1 a link
        public int onClickGold;             // bid a click
        public int dayMoney;                // budget a day
        public int status;                  // 0 under review, 1 up, 2 down, 3 refused
        public String refuseReason = "";
        public String time;
        public int clicks;
    }

    /** Everything the seed file holds, plus what requests add. */
    static class Data {
        Version version = new Version();
        List<User> users = new ArrayList<User>();
        Map<String, List<String>> follows = new LinkedHashMap<String, List<String>>();
        Map<String, List<String>> collections = new LinkedHashMap<String, List<String>>();
        Map<String, List<String>> likes = new LinkedHashMap<String, List<String>>();
        List<LiveClass> liveClasses = new ArrayList<LiveClass>();
        List<Room> rooms = new ArrayList<Room>();
        List<ArticleClass> articleClasses = new ArrayList<ArticleClass>();
        List<Article> articles = new ArrayList<Article>();
        List<Banner> banners = new ArrayList<Banner>();
        List<ServerPush> serverPushes = new ArrayList<ServerPush>();
        Map<String, Agreement> agreements = new LinkedHashMap<String, Agreement>();
        Map<String, List<Agreement>> friendUrls = new LinkedHashMap<String, List<Agreement>>();
        List<Topic> topics = new ArrayList<Topic>();
        List<Trend> trends = new ArrayList<Trend>();
        Map<String, List<String>> trendLikes = new LinkedHashMap<String, List<String>>();
        // not in the seed
        List<Feedback> feedbacks = new ArrayList<Feedback>();
        Map<String, String> deviceIds = new LinkedHashMap<String, String>();
        Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
        Map<String, String> phoneChecked = new LinkedHashMap<String, String>();
        // short videos (G1 feed)
        List<Video> videos = new ArrayList<Video>();
        Map<String, List<String>> videoLikes = new LinkedHashMap<String, List<String>>();
        List<VideoComment> videoComments = new ArrayList<VideoComment>();
        // live-room rank tabs (E10/E12)
        List<Contribution> roomContributions = new ArrayList<Contribution>();
        // watch-time sign-in and daily tasks (E15/K4)
        List<SignStage> signTasks = new ArrayList<SignStage>();
        Map<String, SignProgress> signProgress = new LinkedHashMap<String, SignProgress>();
        List<DailyTask> dailyTasks = new ArrayList<DailyTask>();
        Map<String, DailyProgress> dailyProgress = new LinkedHashMap<String, DailyProgress>();
        // system messages (I3)
        List<News> news = new ArrayList<News>();
        // orders and purchases, red packets, reports
        List<Order> orders = new ArrayList<Order>();
        List<RedPacket> redPackets = new ArrayList<RedPacket>();
        List<Report> reports = new ArrayList<Report>();
        // wallet: recharge packages and orders, hot-slot kinds (J1/J6)
        List<RechargeGold> rechargeGolds = new ArrayList<RechargeGold>();
        List<Recharge> recharges = new ArrayList<Recharge>();
        List<RecomLiveType> recomLiveTypes = new ArrayList<RecomLiveType>();
        // guards, fans club, props and horns, turntable, replays (E11/E13/E16/E20)
        List<Nobility> nobilities = new ArrayList<Nobility>();
        long fansClubPrice;
        List<Prop> props = new ArrayList<Prop>();
        Map<String, Map<String, Integer>> propBags = new LinkedHashMap<String, Map<String, Integer>>();
        List<Integer> turnTasks = new ArrayList<Integer>();     // minutes of watching per wheel task
        Map<String, Integer> turnDone = new LinkedHashMap<String, Integer>();
        List<Replay> replays = new ArrayList<Replay>();
        // short videos: music for the editor, kinds of hot slot (G4/G7)
        List<Music> musics = new ArrayList<Music>();
        List<HotType> hotTypes = new ArrayList<HotType>();
        // activity centre, points payouts, invitations, the celebration (K1-K3, K5, K7, D8, D9)
        List<Celebration> celebrations = new ArrayList<Celebration>();
        List<String> sponsorLiveIds = new ArrayList<String>();
        List<PrizeAddress> prizeAddresses = new ArrayList<PrizeAddress>();
        List<TurnPrize> turnPrizes = new ArrayList<TurnPrize>();
        List<CashType> cashTypes = new ArrayList<CashType>();
        List<CashOut> cashOuts = new ArrayList<CashOut>();
        List<Invite> invites = new ArrayList<Invite>();
        List<Invite> inviteProfits = new ArrayList<Invite>();
        // room chat and gifts (E4-E9, E17): gift catalogue, backpacks and point rules from the seed
        List<Gift> gifts = new ArrayList<Gift>();
        List<BackpackGift> backpack = new ArrayList<BackpackGift>();
        List<PointRule> pointRules = new ArrayList<PointRule>();
        List<PointRecord> pointRecords = new ArrayList<PointRecord>();
        // (F) broadcasting: certifications by userId, room tags, fire and live-card sizes,
        // explanations of basic/getFireGoldMore by type
        Map<String, Certification> certifications = new LinkedHashMap<String, Certification>();
        List<Tag> liveTags = new ArrayList<Tag>();
        List<Spec> fireSpecs = new ArrayList<Spec>();
        List<Spec> liveCardSpecs = new ArrayList<Spec>();
        Map<String, Agreement> fireGoldMore = new LinkedHashMap<String, Agreement>();
        Map<String, BankCard> bankCards = new LinkedHashMap<String, BankCard>();
        List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
        List<Release> releases = new ArrayList<Release>();            // (F12) bid promotions
    }

    // ------------------------------------------------------------------ loading

    private final String seedText;
    private Data d;
    private final Random random = new Random();
    private int nextId = 9000;

    public Store(String seedJson) {
        this.seedText = seedJson;
        reset();
    }

    /** Loads the store from a seed file. */
    public static Store load(File seedFile) {
        try {
            byte[] bytes = Files.readAllBytes(seedFile.toPath());
            return new Store(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read seed file "
                    + seedFile.getAbsolutePath() + " (run from the project root)", e);
        }
    }

    /** Loads the seed named by the system property backend.seed, else stubs/backend/seed.json. */
    public static Store loadDefault() {
        return load(new File(System.getProperty("backend.seed", DEFAULT_SEED)));
    }

    /** Throws away every change and reloads the seed. */
    public synchronized void reset() {
        Gson gson = new GsonBuilder().create();
        Data data = gson.fromJson(seedText, Data.class);
        if (data == null) data = new Data();
        if (data.version == null) data.version = new Version();
        long now = System.currentTimeMillis();
        for (ServerPush p : data.serverPushes) {
            if (p.openTime == 0) p.openTime = now + p.openOffsetMinutes * 60000L;
        }
        for (User u : data.users) {
            if (u.fanBadges == null) u.fanBadges = new ArrayList<FanBadge>();
        }
        for (Article a : data.articles) {
            if (a.comments == null) a.comments = new ArrayList<Comment>();
            if (a.tagList == null) a.tagList = new ArrayList<Tag>();
        }
        if (data.feedbacks == null) data.feedbacks = new ArrayList<Feedback>();
        if (data.deviceIds == null) data.deviceIds = new LinkedHashMap<String, String>();
        if (data.verifyCodes == null) data.verifyCodes = new LinkedHashMap<String, String>();
        if (data.phoneChecked == null) data.phoneChecked = new LinkedHashMap<String, String>();
        if (data.topics == null) data.topics = new ArrayList<Topic>();
        if (data.trends == null) data.trends = new ArrayList<Trend>();
        if (data.trendLikes == null) data.trendLikes = new LinkedHashMap<String, List<String>>();
        for (Trend t : data.trends) {
            if (t.resourceUrl == null) t.resourceUrl = new ArrayList<String>();
            if (t.comments == null) t.comments = new ArrayList<TrendComment>();
            if (t.forwardOf == null) t.forwardOf = "";
        }
        this.d = data;
    }

    // ------------------------------------------------------------------ plain access

    public synchronized Version version() { return d.version; }
    public synchronized List<User> users() { return d.users; }
    public synchronized List<Room> rooms() { return d.rooms; }
    public synchronized List<LiveClass> liveClasses() { return d.liveClasses; }
    public synchronized List<ArticleClass> articleClasses() { return d.articleClasses; }
    public synchronized List<Article> articles() { return d.articles; }
    public synchronized List<Banner> banners() { return d.banners; }
    public synchronized List<ServerPush> serverPushes() { return d.serverPushes; }
    public synchronized Map<String, Agreement> agreements() { return d.agreements; }
    public synchronized Map<String, List<Agreement>> friendUrls() { return d.friendUrls; }
    public synchronized List<Feedback> feedbacks() { return d.feedbacks; }
    /** userId → push device id saved through pushPhoneDevice/saveOrUpdate. */
    public synchronized Map<String, String> deviceIds() { return d.deviceIds; }

    /** 玩吧 topics and trends (newest trend last in the seed; lists sort by createTime). */
    public synchronized List<Order> orders() { return d.orders; }
    public synchronized List<RedPacket> redPackets() { return d.redPackets; }
    public synchronized List<Report> reports() { return d.reports; }
    public synchronized List<Music> musics() { return d.musics; }
    public synchronized List<HotType> hotTypes() { return d.hotTypes; }

    public synchronized List<RechargeGold> rechargeGolds() { return d.rechargeGolds; }
    public synchronized List<Recharge> recharges() { return d.recharges; }
    public synchronized List<RecomLiveType> recomLiveTypes() { return d.recomLiveTypes; }
    /** Guard tiers, the fans-club price, props, the turntable tasks and replays (E11/E13/E16/E20). */
    public synchronized List<Nobility> nobilities() { return d.nobilities; }
    public synchronized long fansClubPrice() { return d.fansClubPrice; }
    public synchronized List<Prop> props() { return d.props; }
    /** propId → how many the user holds (live map). */
    public synchronized Map<String, Integer> propBag(String userId) {
        Map<String, Integer> m = d.propBags.get(userId);
        if (m == null) d.propBags.put(userId, m = new LinkedHashMap<String, Integer>());
        return m;
    }
    public synchronized List<Integer> turnTasks() { return d.turnTasks; }
    /** userId → turntable tasks finished (live map). */
    public synchronized Map<String, Integer> turnDone() { return d.turnDone; }
    public synchronized List<Replay> replays() { return d.replays; }

    /** The celebration, prize addresses, wheel prizes, point payouts and invitations (K1-K7, D8, D9). */
    public synchronized List<Celebration> celebrations() { return d.celebrations; }
    public synchronized List<String> sponsorLiveIds() { return d.sponsorLiveIds; }
    public synchronized List<PrizeAddress> prizeAddresses() { return d.prizeAddresses; }
    public synchronized List<TurnPrize> turnPrizes() { return d.turnPrizes; }
    public synchronized List<CashType> cashTypes() { return d.cashTypes; }
    public synchronized List<CashOut> cashOuts() { return d.cashOuts; }
    public synchronized List<Invite> invites() { return d.invites; }
    public synchronized List<Invite> inviteProfits() { return d.inviteProfits; }
    public synchronized List<Gift> gifts() { return d.gifts; }
    public synchronized List<BackpackGift> backpack() { return d.backpack; }
    public synchronized List<PointRule> pointRules() { return d.pointRules; }
    public synchronized List<PointRecord> pointRecords() { return d.pointRecords; }

    public synchronized Gift findGift(String giftId) {
        for (Gift g : d.gifts) if (g.giftId.equals(giftId)) return g;
        return null;
    }

    // (F) broadcasting
    public synchronized Map<String, Certification> certifications() { return d.certifications; }
    public synchronized List<Tag> liveTags() { return d.liveTags; }
    public synchronized List<Spec> fireSpecs() { return d.fireSpecs; }
    public synchronized List<Spec> liveCardSpecs() { return d.liveCardSpecs; }
    public synchronized Map<String, Agreement> fireGoldMore() { return d.fireGoldMore; }
    public synchronized Map<String, BankCard> bankCards() { return d.bankCards; }
    public synchronized List<Withdrawal> withdrawals() { return d.withdrawals; }
    public synchronized List<Release> releases() { return d.releases; }

    public synchronized Order findOrder(String orderNo) {
        for (Order o : d.orders) if (o.orderNo.equals(orderNo)) return o;
        return null;
    }

    public synchronized List<Topic> topics() { return d.topics; }
    public synchronized List<Trend> trends() { return d.trends; }
    /** trendIds the user praised, newest first. */
    public synchronized List<String> trendLikes(String userId) { return listOf(d.trendLikes, userId); }

    public synchronized Trend findTrend(String id) {
        if (isEmpty(id)) return null;
        for (Trend t : d.trends) if (id.equals(t.id)) return t;
        return null;
    }

    public synchronized User findUserById(String userId) {
        if (isEmpty(userId)) return null;
        for (User u : d.users) if (userId.equals(u.userId)) return u;
        return null;
    }

    /** A user's name, or "" for an unknown id. */
    public synchronized String userName(String userId) {
        User u = findUserById(userId);
        return u == null ? "" : u.userName;
    }

    public synchronized User findUserByPhone(String phone) {
        if (isEmpty(phone)) return null;
        for (User u : d.users) if (phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User findUserByToken(String token) {
        if (isEmpty(token)) return null;
        for (User u : d.users) if (token.equals(u.token)) return u;
        return null;
    }

    public synchronized User findUserByThirdUid(String uid) {
        if (isEmpty(uid)) return null;
        for (User u : d.users) if (uid.equals(u.thirdUid)) return u;
        return null;
    }

    /** A user by userId, or the anchor whose anchorId or room liveId is given. */
    public synchronized User findUserByAnyId(String id) {
        User u = findUserById(id);
        if (u != null) return u;
        if (isEmpty(id)) return null;
        for (User x : d.users) if (id.equals(x.anchorId)) return x;
        Room r = findRoomByLiveId(id);
        return r == null ? null : findUserById(r.userId);
    }

    public synchronized Room findRoomByAnchorId(String anchorId) {
        if (isEmpty(anchorId)) return null;
        for (Room r : d.rooms) if (anchorId.equals(r.anchorId)) return r;
        return null;
    }

    public synchronized Room findRoomByLiveId(String liveId) {
        if (isEmpty(liveId)) return null;
        for (Room r : d.rooms) if (liveId.equals(r.liveId)) return r;
        return null;
    }

    /** The room of a user, or null when the user is no anchor. */
    public synchronized Room roomOf(User u) {
        if (u == null) return null;
        Room r = findRoomByAnchorId(u.anchorId);
        if (r != null) return r;
        for (Room x : d.rooms) if (u.userId.equals(x.userId)) return x;
        return null;
    }

    public synchronized Article findArticle(String articleId) {
        if (isEmpty(articleId)) return null;
        for (Article a : d.articles) if (articleId.equals(a.articleId)) return a;
        return null;
    }

    public synchronized String articleClassName(String firstClzId) {
        for (ArticleClass c : d.articleClasses) if (c.firstClzId.equals(firstClzId)) return c.firstClzName;
        return "";
    }

    public synchronized String liveClassName(String firstClzId) {
        for (LiveClass c : d.liveClasses) if (c.firstClzId.equals(firstClzId)) return c.firstClzName;
        return "";
    }

    // ------------------------------------------------------------------ relations

    /** userIds that the user follows, newest first (live list: changes show in the store). */
    public synchronized List<String> follows(String userId) { return listOf(d.follows, userId); }

    /** articleIds the user collected, newest first. */
    public synchronized List<String> collections(String userId) { return listOf(d.collections, userId); }

    /** articleIds the user liked. */
    public synchronized List<String> likes(String userId) { return listOf(d.likes, userId); }

    public synchronized boolean isFollowing(String userId, String targetUserId) {
        return userId != null && follows(userId).contains(targetUserId);
    }

    public synchronized int fansCount(String userId) {
        int n = 0;
        for (Map.Entry<String, List<String>> e : d.follows.entrySet()) {
            if (e.getValue() != null && e.getValue().contains(userId)) n++;
        }
        return n;
    }

    private static List<String> listOf(Map<String, List<String>> map, String key) {
        List<String> l = map.get(key);
        if (l == null) {
            l = new ArrayList<String>();
            map.put(key, l);
        }
        return l;
    }

    // ------------------------------------------------------------------ short videos (G1 feed)

    public synchronized List<Video> videos() {
        return d.videos;
    }

    public synchronized Video findVideo(String id) {
        if (isEmpty(id)) return null;
        for (Video v : videos()) if (id.equals(v.id)) return v;
        return null;
    }

    /** videoIds the user liked (live list). */
    public synchronized List<String> videoLikes(String userId) {
        return listOf(d.videoLikes, userId);
    }

    /** Comments and replies on all videos, oldest first. */
    public synchronized List<VideoComment> videoComments() {
        return d.videoComments;
    }

    public synchronized VideoComment findVideoComment(String id) {
        if (isEmpty(id)) return null;
        for (VideoComment m : videoComments()) if (id.equals(m.id)) return m;
        return null;
    }

    /** Who gave what to which room (the rooms' gift ranks, guards). */
    public synchronized List<Contribution> roomContributions() {
        return d.roomContributions;
    }

    /** The system messages of all users (I3). */
    public synchronized List<News> news() {
        return d.news;
    }

    /** 银票 given to a room this week (week) or in all. */
    public synchronized long giftsTo(String liveId, boolean week) {
        long sum = 0;
        for (Contribution x : roomContributions()) {
            if (liveId != null && liveId.equals(x.liveId)) sum += week ? x.giftWeek : x.giftAll;
        }
        return sum;
    }

    // ------------------------------------------------------------------ sign-in stages, daily tasks (E15/K4)

    /** The watch-time sign-in stages, by stageNo. */
    public synchronized List<SignStage> signTasks() {
        return d.signTasks;
    }

    public synchronized SignProgress signProgress(String userId) {
        SignProgress p = d.signProgress.get(userId);
        if (p == null) d.signProgress.put(userId, p = new SignProgress());
        return p;
    }

    public synchronized List<DailyTask> dailyTasks() {
        return d.dailyTasks;
    }

    public synchronized DailyProgress dailyProgress(String userId) {
        DailyProgress p = d.dailyProgress.get(userId);
        if (p == null) d.dailyProgress.put(userId, p = new DailyProgress());
        return p;
    }

    // ------------------------------------------------------------------ SMS codes

    /** Issues a new 6-digit code for the phone; the previous one stops working. */
    public synchronized String issueVerifyCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        d.verifyCodes.put(phone, code);
        return code;
    }

    /** The code last issued for the phone and not yet used, or null. */
    public synchronized String verifyCode(String phone) { return d.verifyCodes.get(phone); }

    /** True when the code is the one last issued for the phone; a right code is used up. */
    public synchronized boolean consumeVerifyCode(String phone, String code) {
        String c = d.verifyCodes.get(phone);
        if (c == null || code == null || !c.equals(code.trim())) return false;
        d.verifyCodes.remove(phone);
        return true;
    }

    /** Marks that the user proved the current phone (step 1 of changing the bound phone). */
    synchronized void markPhoneChecked(User u) { d.phoneChecked.put(u.userId, u.phone); }

    synchronized boolean isPhoneChecked(User u) {
        String p = d.phoneChecked.get(u.userId);
        return p != null && p.equals(u.phone);
    }

    synchronized void clearPhoneChecked(User u) { d.phoneChecked.remove(u.userId); }

    // ------------------------------------------------------------------ creating things

    /** Creates a user with the phone and password, as registration does. */
    public synchronized User createUser(String phone, String password) {
        User u = new User();
        u.userId = newId();
        u.phone = phone == null ? "" : phone;
        u.password = password == null ? "" : password;
        u.token = newToken();
        String tail = u.phone.length() >= 4 ? u.phone.substring(u.phone.length() - 4) : u.userId;
        u.userName = "用户" + tail;
        u.userIcon = "{base}/api/static/avatar-default.png";
        u.sex = 2;
        u.invitationCode = "BQ" + u.userId;
        d.users.add(u);
        return u;
    }

    public synchronized String newId() {
        String id;
        do {
            id = String.valueOf(++nextId);
        } while (findUserById(id) != null || findArticle(id) != null);
        return id;
    }

    public synchronized String newToken() {
        return "token-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE)
                + Long.toHexString(System.nanoTime());
    }

    public static String now() {
        return format(System.currentTimeMillis());
    }

    /** A time in the store's text form (yyyy-MM-dd HH:mm:ss). */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** The milliseconds of a time in the store's text form; 0 for an empty or malformed one. */
    static long millis(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
}
