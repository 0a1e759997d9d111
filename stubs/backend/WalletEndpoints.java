/*
 * Stand-in for the app's own backend server: the wallet (J1-J6). Recharge packages and recharge
 * orders, paid when Alipay's notice comes (J1); the account's records (J2), read from the
 * recharges and the paid orders; the guards the user holds (J5); live-room hot slots bought with
 * the pay password, and the short-video hot slots (J6).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Endpoints.Fail;

import static backend.Endpoints.obj;
import static backend.Endpoints.ok;

final class WalletEndpoints {

    /** Order type of a bought live-room hot slot. */
    static final int ORDER_RECOM_LIVE = 9;
    /** Paid orders read here: 1 a gift, 4 a guard, 8 a short video's hot slot (sv/buyRecommend). */
    private static final int ORDER_GIFT = 1, ORDER_GUARD = 4, ORDER_VIDEO_HOT = 8;

    private WalletEndpoints() {
    }

    static void register(Endpoints e) {
        // type 3 (the recharge screen): the recharge packages; other types (live cards, fire)
        // stay with the handler registered before this one
        final Endpoints.Handler others = e.handler("live/specifications");
        e.on("live/specifications", c -> {
            if (c.intParam("type", 0) != 3) {
                if (others == null) throw new Fail("参数错误: type");
                return others.handle(c);
            }
            JsonArray arr = new JsonArray();
            for (Store.RechargeGold g : c.store.rechargeGolds()) {
                arr.add(obj("goldId", g.goldId, "goldNum", g.goldNum, "goldMoney", g.goldMoney));
            }
            return ok(obj("goldList", arr));
        });

        e.on("live/rechargeGold", c -> {
            for (Store.RechargeGold g : c.store.rechargeGolds()) {
                if (g.goldId.equals(c.str("goldId"))) return recharge(c, g.goldNum, g.goldMoney);
            }
            throw new Fail("请选择充值金额");
        });

        // a custom number of 银票, ten to the yuan
        e.on("live/rechargeAndDIyGold", c -> {
            if (!c.str("goldNum").matches("[1-9][0-9]{0,6}")) throw new Fail("请输入正确的充值数量");
            int gold = Integer.parseInt(c.str("goldNum"));
            return recharge(c, gold, gold / 10.0);
        });

        // Alipay's notice that an order is paid: a recharge's 银票 are credited once, a celebration order is paid
        e.on("payCallBack/aliPayNotify", c -> {
            for (Store.Recharge r : c.store.recharges()) {
                if (!r.rechargeNo.equals(c.str("out_trade_no"))) continue;
                if (!paidInFull(c, r.money)) break;
                if (!r.paid) {
                    r.paid = true;
                    r.time = Store.now();
                    c.store.findUserById(r.userId).myMoney += r.goldNum;
                }
                return ok("success", JsonNull.INSTANCE);
            }
            Store.Order o = c.store.findOrder(c.str("out_trade_no"));   // a celebration order
            if (o == null || !paidInFull(c, o.money)) throw new Fail("fail");
            o.paid = true;
            return ok("success", JsonNull.INSTANCE);
        });

        // my records: status 0 paid recharges, 1 gifts sent, 2 guards bought; newest first, paged
        e.on("info/myAccount", c -> {
            Store.User me = c.me();
            int status = c.intParam("status", 0);
            if (status < 0 || status > 2) throw new Fail("参数错误: status");
            JsonArray arr = new JsonArray();
            if (status == 0) {
                List<Store.Recharge> recharges = c.store.recharges();
                for (int i = recharges.size() - 1; i >= 0; i--) {
                    Store.Recharge r = recharges.get(i);
                    if (!r.paid || !r.userId.equals(me.userId)) continue;
                    arr.add(obj("rechargeId", r.rechargeNo, "rechargeNo", r.rechargeNo, "time", r.time,
                            "rechargeMoney", r.money, "rechargeType", r.payType, "status", 1, "gold", r.goldNum));
                }
            }
            for (Store.Order o : status == 0 ? new ArrayList<Store.Order>() : paidOrders(c, me, status == 1 ? ORDER_GIFT : ORDER_GUARD, false)) {
                String anchor = c.store.userName(o.anchorUserId);
                if (status == 1) {
                    arr.add(obj("sendId", o.orderNo, "time", o.time, "givingName", anchor, "givingId", o.anchorUserId,
                            "giftName", o.itemName, "giftNum", o.num, "gold", o.gold));
                } else {
                    arr.add(obj("guardId", o.orderNo, "time", o.time, "guardName", anchor, "guardTime", o.itemName,
                            "gold", o.gold));
                }
            }
            String key = status == 0 ? "rechargeList" : status == 1 ? "givingList" : "guardList";
            return ok(obj(key, Endpoints.page(arr, c), "num", arr.size()));
        });

        // the rooms I guard, with the days left (rounded up)
        e.on("info/myGuard", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.Contribution x : c.store.roomContributions()) {
                if (!x.userId.equals(me.userId) || Store.isEmpty(x.guardCode)) continue;
                long left = time(x.guardExpire) - System.currentTimeMillis();
                Store.Room r = c.store.findRoomByLiveId(x.liveId);
                Store.User a = r == null ? null : c.store.findUserById(r.userId);
                if (left <= 0 || a == null) continue;
                arr.add(obj("anchorName", a.userName, "anchorPic", a.userIcon, "code", x.guardCode,
                        "overTime", (int) Math.ceil(left / 86400000.0)));
            }
            return ok(obj("guardList", Endpoints.page(arr, c)));
        });

        registerHotSlots(e);
    }

    private static void registerHotSlots(Endpoints e) {
        e.on("recomLive/RecomLiveTypeList", c -> {
            JsonArray arr = new JsonArray();
            for (Store.RecomLiveType t : c.store.recomLiveTypes()) {
                arr.add(obj("id", t.id, "typeCode", t.typeCode, "typeName", t.typeName,
                        "typeDescribe", t.typeDescribe, "goldNum", t.goldNum));
            }
            return ok(arr);
        });

        e.on("recomLive/halfPrice", c -> ok(new JsonPrimitive(halfPrice(c, c.me()))));

        // anchors whose room number starts with roomNo
        e.on("recomLive/getAnchorByRoom", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Room r : c.store.rooms()) {
                Store.User a = c.store.findUserById(r.userId);
                if (a == null || c.str("roomNo").isEmpty() || !r.roomNum.startsWith(c.str("roomNo"))) continue;
                arr.add(obj("userId", a.userId, "room_title", r.liveTitle, "user_name", a.userName));
            }
            if (arr.size() == 0) throw new Fail("没有该房间号的主播");
            return ok(arr);
        });

        // a slot for my room (own) or another anchor's, from stratTimeStr; "qtth" lasts hourNum
        // hours and costs goldNum a day; a slot that runs now makes the room a recommended one
        e.on("recomLive/buyRecomLive", c -> {
            Store.User me = c.me();
            Store.RecomLiveType t = type(c.store, c.str("recomLiveTypeId"));
            if (t == null) throw new Fail("请选择推荐类型");
            if (c.str("stratTimeStr").isEmpty()) throw new Fail("请选择日期");
            long start = time(c.str("stratTimeStr"));
            boolean own = "true".equals(c.str("own"));
            Store.User anchor = own ? me : c.store.findUserById(c.str("anchorUserId"));
            Store.Room room = c.store.roomOf(anchor);
            if (room == null) throw new Fail(own ? "您还没有直播间" : "请选择你要赠送的主播");
            boolean daily = "qtth".equals(t.typeCode);
            int hours = daily ? c.intParam("hourNum", 0) : t.hours;
            if (hours < 24 && daily) throw new Fail("请选择连续天数");
            long price = daily ? (long) t.goldNum * (hours / 24) : t.goldNum;
            if (own && "dcth".equals(t.typeCode) && halfPrice(c, me)) price /= 2;
            Endpoints.checkPayPassword(c, me, "transactionPassword");
            Store.Order o = Endpoints.paidOrder(c, me, ORDER_RECOM_LIVE, price);
            long end = start + hours * 3600000L;
            o.anchorUserId = anchor.userId;
            o.liveId = room.liveId;
            o.itemId = t.id;
            o.itemName = t.typeName;
            o.startTime = Store.format(start);
            o.endTime = Store.format(end);
            if (start <= System.currentTimeMillis() && System.currentTimeMillis() < end) room.isRecommend = 1;
            return ok("购买成功", JsonNull.INSTANCE);
        });

        // slots I bought, or that were bought for my room
        e.on("recomLive/getRecomLiveList", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.Order o : paidOrders(c, me, ORDER_RECOM_LIVE, true)) {
                arr.add(obj("own", o.userId.equals(o.anchorUserId), "userName", c.store.userName(o.userId),
                        "anchorName", c.store.userName(o.anchorUserId), "typeName", o.itemName, "buyPrice", o.gold,
                        "recomStartTime", o.startTime, "recomEndTime", o.endTime, "createTime", o.time));
            }
            return ok(obj("rows", Endpoints.page(arr, c)));
        });

        e.on("sv/myRecommend", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.Order o : paidOrders(c, me, ORDER_VIDEO_HOT, false)) {
                Store.Video v = c.store.findVideo(o.itemId);
                if (v == null) continue;
                arr.add(obj("coverImg", v.coverImg, "content", v.content, "typeName", o.itemName,
                        "userName", me.userName, "buyPrice", o.gold, "startTime", o.startTime, "endTime", o.endTime,
                        "createTime", o.time, "advertisementUrl", v.advertisementUrl));
            }
            return ok(obj("rows", Endpoints.page(arr, c)));
        });
    }

    /** A recharge order of gold 银票 for money yuan, with what Alipay and WeChat need to pay it. */
    private static Endpoints.Reply recharge(Endpoints.Call c, int gold, double money) {
        Store.User me = c.me();
        int payType = c.intParam("payType", -1);
        if (payType != 0 && payType != 1) throw new Fail("请选择支付方式");
        Store.Recharge r = new Store.Recharge();
        r.rechargeNo = "CZ" + c.store.newId();
        r.userId = me.userId;
        r.goldNum = gold;
        r.money = money;
        r.payType = payType;
        r.time = Store.now();
        c.store.recharges().add(r);
        String ali = aliPaySign(r.rechargeNo, money, gold + "银票", r.time);
        return ok(obj("orderNo", r.rechargeNo, "aliPaySign", ali, "wxPaySign", obj("appid", "biqicity",
                "prepayid", "wx" + r.rechargeNo, "package", "Sign=WXPay", "timestamp", r.time)));
    }

    /** Alipay's order string for orderNo of money yuan; its paid notice goes to payCallBack/aliPayNotify. */
    static String aliPaySign(String orderNo, double money, String subject, String time) {
        String biz = obj("out_trade_no", orderNo, "total_amount", yuan(money), "subject", subject,
                "product_code", "QUICK_MSECURITY_PAY").toString();
        return "app_id=biqicity&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&notify_url={base}" + enc("/app/api/payCallBack/aliPayNotify") + "&timestamp=" + enc(time)
                + "&version=1.0";
    }

    /** Half price: an anchor's first 单场淘黄 (dcth) for their own room. */
    private static boolean halfPrice(Endpoints.Call c, Store.User me) {
        if (me.isAnchor != 1) return false;
        for (Store.Order o : paidOrders(c, me, ORDER_RECOM_LIVE, false)) {
            Store.RecomLiveType t = type(c.store, o.itemId);
            if (o.anchorUserId.equals(me.userId) && t != null && "dcth".equals(t.typeCode)) return false;
        }
        return true;
    }

    /** My paid orders of a type (also those for my room when received), newest first. */
    private static List<Store.Order> paidOrders(Endpoints.Call c, Store.User me, int type, boolean received) {
        List<Store.Order> out = new ArrayList<Store.Order>();
        for (Store.Order o : c.store.orders()) {
            if (o.paid && o.type == type && (o.userId.equals(me.userId) || received && o.anchorUserId.equals(me.userId))) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static Store.RecomLiveType type(Store s, String id) {
        for (Store.RecomLiveType t : s.recomLiveTypes()) if (t.id.equals(id)) return t;
        return null;
    }

    /** Whether Alipay's notice says the trade succeeded for the whole amount of money yuan. */
    private static boolean paidInFull(Endpoints.Call c, double money) {
        return "TRADE_SUCCESS".equals(c.str("trade_status")) && yuan(money).equals(c.str("total_amount"));
    }

    private static String yuan(double money) {
        return String.format(Locale.ROOT, "%.2f", money);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long time(String s) {
        long t = Store.millis(s);
        if (t == 0) throw new Fail("时间格式错误");
        return t;
    }
}
