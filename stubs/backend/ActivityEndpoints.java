/*
 * Stand-in for the app's backend: the activity centre (celebration orders, red packets, sign-in
 * and wheel prizes with their delivery addresses), points payouts, invitations and the
 * celebration (K1-K3, K5, K7, D8, D9); the points tasks and stream read the point records of
 * a_integral/add (K6).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.Endpoints.obj;
import static backend.Endpoints.ok;

final class ActivityEndpoints {

    /** Order type of a celebration place (basic/submitOrder knows types 1-4). */
    static final int CELEBRATION = 7;

    private ActivityEndpoints() {
    }

    static void register(Endpoints e) {
        registerCentre(e);
        registerPoints(e);
        registerInvitations(e);
        registerCelebration(e);
    }

    // ------------------------------------------------------------------ activity centre (K1-K3)

    private static void registerCentre(Endpoints e) {
        // my celebration places: 0 活动中, 1 未中奖, 2 已中奖 (cashPrize: still to claim), 3 已兑奖
        e.on("activitie/jojnRecord", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.Order o : paidPlaces(c.store, null)) {
                Store.Celebration p = celebration(c.store, o.itemId);
                if (!o.userId.equals(me.userId)) continue;
                boolean won = p.prizeUserIds.contains(me.userId);
                int state = "2".equals(p.activitieState) ? (won ? 2 : 1) : 0;
                arr.add(obj("id", o.orderNo, "orderNo", o.orderNo, "joinTime", o.time, "productName", p.productName,
                        "productId", p.id, "payMoney", o.money, "payType", o.payType, "activitieState", state,
                        "cashPrize", won && address(c.store, me, p.id) == null, "goods", "1"));
            }
            return ok(obj("num", arr.size(), "jojnList", Endpoints.page(reversed(arr), c)));
        });

        // the delivery address of a prize I won; once only
        e.on("activitie/addAddress", c -> {
            Store.User me = c.me();
            String id = c.str("prizeProductId");
            int type = c.intParam("activityType", -1);
            if (!won(c.store, me, type, id)) throw new Endpoints.Fail("没有可兑换的奖品");
            if (address(c.store, me, id) != null) throw new Endpoints.Fail("该奖品已兑奖");
            if (c.str("userRealName").isEmpty() || c.str("userPhone").isEmpty() || c.str("userAddress").isEmpty())
                throw new Endpoints.Fail("请填写完整的收货信息");
            Store.PrizeAddress a = new Store.PrizeAddress();
            a.userId = me.userId;
            a.prizeProductId = id;
            a.activityType = type;
            a.userRealName = c.str("userRealName");
            a.userPhone = c.str("userPhone");
            a.userAddress = c.str("userAddress");
            a.time = Store.now();
            c.store.prizeAddresses().add(a);
            return ok("兑奖成功", new JsonObject());
        });

        e.on("activitie/logistics", c -> {
            Store.PrizeAddress a = address(c.store, c.me(), c.str("prizeProductId"));
            if (a == null) throw new Endpoints.Fail("该奖品还未兑奖");
            return ok(obj("id", a.prizeProductId, "prizeProductId", a.prizeProductId, "userId", a.userId,
                    "userRealName", a.userRealName, "userPhone", a.userPhone, "userAddress", a.userAddress,
                    "activityType", a.activityType, "cashPrizeTime", a.time, "fastMailNo", a.fastMailNo,
                    "fastMailName", a.fastMailName, "fastMailState", !a.fastMailNo.isEmpty()));
        });

        // red packets I took a share of
        e.on("info/getReceiveRedEnvelopeList", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.RedPacket p : c.store.redPackets()) {
                for (Store.Grab g : p.grabs) {
                    if (!g.userId.equals(me.userId)) continue;
                    Store.User sender = c.store.findUserById(p.userId);
                    arr.add(obj("id", p.id, "anhorName", sender == null ? "" : sender.userName,
                            "money", g.gold, "endTime", g.time));
                }
            }
            return ok(obj("receiveRedEnvelopeList", Endpoints.page(reversed(arr), c)));
        });

        // red packets I sent, with what is left of each
        e.on("info/getAchorSendRedEnvelopList", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.RedPacket p : c.store.redPackets()) {
                if (!p.userId.equals(me.userId)) continue;
                long left = 0;
                for (long a : p.amounts) left += a;
                arr.add(obj("id", p.id, "money", p.gold, "remainingMoney", left, "addTime", p.time));
            }
            return ok(obj("sendRedEnvelope", Endpoints.page(reversed(arr), c)));
        });

        // who took a share of a packet, and how much
        e.on("info/RedEnvelopeInfo", c -> {
            for (Store.RedPacket p : c.store.redPackets()) {
                if (!p.id.equals(c.str("id"))) continue;
                JsonArray arr = new JsonArray();
                for (Store.Grab g : p.grabs) {
                    Store.User u = c.store.findUserById(g.userId);
                    arr.add(obj("userName", u == null ? "" : u.userName, "money", g.gold));
                }
                return ok(arr);
            }
            throw new Endpoints.Fail("红包不存在");
        });

        // sign-in stages finished: 0 未领取, 1 未中奖, 2 已领取, 3 已兑奖 (a thing sent by post)
        e.on("signtime/signTimeList", c -> {
            Store.User me = c.me();
            Store.SignProgress p = c.store.signProgress(me.userId);
            JsonArray arr = new JsonArray();
            for (Store.SignStage t : c.store.signTasks()) {
                if (!p.finished.contains(t.stageNo)) continue;
                boolean prize = !Store.isEmpty(t.prizeName) && t.prizeNum > 0;
                String id = signRecordId(t);
                int state = !p.received.contains(t.stageNo) ? 0 : !prize ? 1
                        : address(c.store, me, id) == null ? 2 : 3;
                arr.add(obj("id", id, "taskDay", Store.now().substring(0, 10), "stageNo", t.stageNo,
                        "prizeType", t.isGoods ? 3 : "银票".equals(t.prizeName) ? 1 : 2,
                        "prizeName", t.prizeName, "receiveJackpotNum", t.prizeNum, "signTimeState", state));
            }
            return ok(obj("result", Endpoints.page(arr, c)));
        });

        // wheel prizes: things by post (deliverType 1) are claimed with an address
        e.on("turn/turnList", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.TurnPrize t : c.store.turnPrizes()) {
                if (!t.userId.equals(me.userId)) continue;
                boolean claimed = address(c.store, me, t.id) != null;
                arr.add(obj("id", t.id, "prizeName", t.prizeName, "prizeNum", t.prizeNum, "type", t.type,
                        "state", t.type == 3 ? 1 : claimed ? 3 : 2, "deliverType", t.type == 2 ? 1 : 2,
                        "cashPrize", claimed));
            }
            return ok(obj("result", Endpoints.page(reversed(arr), c)));
        });
    }

    private static String signRecordId(Store.SignStage t) { return "sign" + t.stageNo; }

    /** True when the prize (by activity type and id) is mine to claim. */
    private static boolean won(Store s, Store.User me, int type, String id) {
        if (type == 0) {
            Store.Celebration p = celebration(s, id);
            return p != null && p.prizeUserIds.contains(me.userId);
        }
        if (type == 1) {
            for (Store.SignStage t : s.signTasks())
                if (t.isGoods && signRecordId(t).equals(id)) return s.signProgress(me.userId).received.contains(t.stageNo);
            return false;
        }
        for (Store.TurnPrize t : s.turnPrizes()) if (t.id.equals(id) && t.type == 2) return t.userId.equals(me.userId);
        return false;
    }

    private static Store.PrizeAddress address(Store s, Store.User me, String id) {
        for (Store.PrizeAddress a : s.prizeAddresses()) if (a.userId.equals(me.userId) && a.prizeProductId.equals(id)) return a;
        return null;
    }

    // ------------------------------------------------------------------ points payouts (K5)

    private static void registerPoints(Endpoints e) {
        // per point rule (by integralType): times a day, times done today, points a time
        e.on("a_integral/tasks", c -> {
            Store.User me = c.me();
            String today = Store.now().substring(0, 10);
            JsonObject map = new JsonObject();
            for (Store.PointRule r : c.store.pointRules()) {
                int done = 0;
                for (Store.PointRecord p : c.store.pointRecords())
                    if (p.userId.equals(me.userId) && p.type.equals(r.type) && p.time.startsWith(today)) done++;
                map.add(r.type, obj("typeCode", r.type, "count", r.timesPerDay, "completeCount", done, "integralNum", r.points));
            }
            return ok(map);
        });

        // points earned (a_integral/add) and points withdrawn, newest first
        e.on("a_integral/stream", c -> {
            Store.User me = c.me();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (Store.PointRecord p : c.store.pointRecords()) {
                if (p.userId.equals(me.userId))
                    rows.add(obj("showName", p.reason, "profitNumber", p.points, "income", true, "createTime", p.time));
            }
            for (Store.CashOut o : c.store.cashOuts()) {
                if (o.userId.equals(me.userId))
                    rows.add(obj("showName", "积分提现", "profitNumber", o.integral, "income", false, "createTime", o.createTime));
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
                }
            });
            JsonArray arr = new JsonArray();
            for (JsonObject r : rows) arr.add(r);
            return ok(obj("rows", Endpoints.page(arr, c)));
        });

        e.on("a_integral/cashTypeList", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.CashType t : c.store.cashTypes()) {
                if (t.userId.equals(me.userId) && t.type == c.intParam("type", 0)) arr.add(cashTypeJson(t));
            }
            return ok(arr);
        });

        e.on("a_integral/saveCashType", c -> {
            Store.CashType t = new Store.CashType();
            t.id = c.store.newId();
            t.userId = c.me().userId;
            fill(c, t);
            c.store.cashTypes().add(t);
            return ok("保存成功", cashTypeJson(t));
        });

        e.on("a_integral/updateCashType", c -> {
            Store.CashType t = cashType(c, c.me(), c.str("id"));
            fill(c, t);
            return ok("修改成功", cashTypeJson(t));
        });

        // points to cash at 100 points a yuan; the points are frozen until paid out
        e.on("a_integral/convertCash", c -> {
            Store.User me = c.me();
            Store.CashType t = cashType(c, me, c.str("cashTypeId"));
            long integral = c.intParam("integral", 0);
            if (integral <= 0) throw new Endpoints.Fail("请输入提现积分");
            if (integral > me.balanceActivityIntegral) throw new Endpoints.Fail("积分不足");
            me.balanceActivityIntegral -= integral;
            me.frozenActivityIntegral += integral;
            Store.CashOut o = new Store.CashOut();
            o.orderNo = "TX" + c.store.newId();
            o.userId = me.userId;
            o.cashTypeId = t.id;
            o.integral = integral;
            o.createTime = Store.now();
            c.store.cashOuts().add(o);
            return ok("提交成功", obj("orderNo", o.orderNo));
        });

        e.on("a_integral/convertCashRecord", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.CashOut o : c.store.cashOuts()) {
                if (!o.userId.equals(me.userId)) continue;
                Store.CashType t = cashType(c, me, o.cashTypeId);
                arr.add(obj("orderNo", o.orderNo, "amount", yuan(o.integral), "status", o.status,
                        "convertCashType", t.type, "bankName", t.bankName, "phoneNumber", t.phoneNumber,
                        "remark", o.remark, "createTime", o.createTime));
            }
            return ok(obj("rows", Endpoints.page(reversed(arr), c)));
        });
    }

    static String yuan(long integral) { return String.format(Locale.ROOT, "%.2f", integral / 100.0); }

    private static void fill(Endpoints.Call c, Store.CashType t) {
        t.type = c.intParam("type", 0);
        t.accountNumber = c.str("accountNumber");
        t.phoneNumber = c.str("phoneNumber");
        if (t.type == 1) {
            t.bankName = c.str("bankName");
            t.openBank = c.str("openBank");
            t.cardHolderName = c.str("cardHolderName");
        }
        if (t.accountNumber.isEmpty() || t.phoneNumber.isEmpty() || t.type == 1 && t.bankName.isEmpty())
            throw new Endpoints.Fail("请填写完整的账户信息");
    }

    private static Store.CashType cashType(Endpoints.Call c, Store.User me, String id) {
        for (Store.CashType t : c.store.cashTypes()) if (t.id.equals(id) && t.userId.equals(me.userId)) return t;
        throw new Endpoints.Fail("提现账户不存在");
    }

    private static JsonObject cashTypeJson(Store.CashType t) {
        return obj("id", t.id, "type", t.type, "accountNumber", t.accountNumber, "bankName", t.bankName,
                "openBank", t.openBank, "cardHolderName", t.cardHolderName, "phoneNumber", t.phoneNumber);
    }

    // ------------------------------------------------------------------ invitations (K7)

    private static void registerInvitations(Endpoints e) {
        e.on("info/getMyInvitation", c -> {
            Store.User me = c.me();
            long gold = 0;
            for (Store.Invite p : c.store.inviteProfits()) if (p.inviterId.equals(me.userId)) gold += p.gold;
            return ok(obj("allGold", gold, "allPeople", invitesOf(c, me, c.store.invites()).size()));
        });

        e.on("info/getInvitationDet", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Invite p : invitesOf(c, c.me(), c.store.inviteProfits())) {
                arr.add(obj("userName", c.store.userName(p.userId), "gold", p.gold, "time", p.time));
            }
            return ok(obj("detList", Endpoints.page(arr, c)));
        });

        // who invited me, and whom I invited
        e.on("info/getInvitationUser", c -> {
            Store.User me = c.me();
            Store.User inviter = null;
            for (Store.Invite i : c.store.invites()) if (i.userId.equals(me.userId)) inviter = c.store.findUserById(i.inviterId);
            JsonArray arr = new JsonArray();
            for (Store.Invite i : invitesOf(c, me, c.store.invites())) {
                Store.User u = c.store.findUserById(i.userId);
                arr.add(obj("userName", u.userName, "pic", u.userIcon, "time", i.time));
            }
            return ok(obj("userName", inviter == null ? "" : inviter.userName,
                    "pic", inviter == null ? "" : inviter.userIcon, "userList", Endpoints.page(arr, c)));
        });
    }

    /** The entries whose inviter is me, newest first. */
    private static List<Store.Invite> invitesOf(Endpoints.Call c, Store.User me, List<Store.Invite> all) {
        List<Store.Invite> out = new ArrayList<Store.Invite>();
        for (Store.Invite i : all) if (i.inviterId.equals(me.userId)) out.add(0, i);
        return out;
    }

    // ------------------------------------------------------------------ the celebration (D8, D9)

    private static void registerCelebration(Endpoints e) {
        // the open period (else the last one) and the periods to come
        e.on("activitie/upperShelfProduct", c -> {
            Store.Celebration active = null;
            JsonArray notices = new JsonArray();
            for (Store.Celebration p : c.store.celebrations()) {
                if ("0".equals(p.activitieState)) {
                    notices.add(obj("number", p.number, "dayNo", p.dayNo, "productDescribe", p.productDescribe,
                            "productName", p.productName));
                } else if (active == null || "1".equals(p.activitieState)) {
                    active = p;
                }
            }
            if (active == null) throw new Endpoints.Fail("暂无活动");
            return ok(obj("active", activeJson(c.store, active), "noticeList", notices));
        });

        // the winners of each drawn period
        e.on("activitie/prizeDayUsers", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Celebration p : c.store.celebrations()) {
                if (!"2".equals(p.activitieState)) continue;
                JsonArray users = new JsonArray();
                for (String id : p.prizeUserIds) users.add(userJson(c.store.findUserById(id)));
                arr.add(obj("dayNo", p.dayNo, "number", p.number, "productName", p.productName,
                        "productPic", p.productPic, "productDescribe", p.productDescribe, "prizeUsers", users));
            }
            return ok(arr);
        });

        // who paid for a place in the period
        e.on("activitie/joinUsers", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Order o : paidPlaces(c.store, c.str("productId"))) {
                JsonObject u = userJson(c.store.findUserById(o.userId));
                u.addProperty("productName", celebration(c.store, o.itemId).productName);
                u.addProperty("joinTime", o.time);
                arr.add(u);
            }
            return ok(arr);
        });

        e.on("sponsor/sponsorList", c -> {
            JsonArray arr = new JsonArray();
            for (String id : c.store.sponsorLiveIds()) {
                Store.Room r = c.store.findRoomByLiveId(id);
                if (r != null) arr.add(Endpoints.liveJson(c.store, r, c.user()));
            }
            return ok(obj("rows", Endpoints.page(arr, c), "total", arr.size()));
        });

        e.on("activitie/share", c -> {
            Store.Celebration p = celebration(c.store, c.str("productId"));
            if (p == null) throw new Endpoints.Fail("活动不存在");
            p.shareNum++;
            return ok("分享成功", new JsonPrimitive("{base}/api/static/celebrate.html?productId=" + p.id));
        });

        // a place in the open period: an order to pay through Alipay (payType 0) or WeChat (1)
        e.on("activitie/jojnActivitie", c -> {
            Store.User me = c.me();
            Store.Celebration p = celebration(c.store, c.str("productId"));
            if (p == null || !"1".equals(p.activitieState)) throw new Endpoints.Fail("活动未开始或已结束");
            if (paidPlaces(c.store, p.id).size() >= p.joinNum) throw new Endpoints.Fail("名额已满");
            int payType = c.intParam("payType", -1);
            if (payType != 0 && payType != 1) throw new Endpoints.Fail("请选择支付方式");
            Store.Order o = new Store.Order();
            o.orderNo = "HD" + c.store.newId();
            o.type = CELEBRATION;
            o.userId = me.userId;
            o.itemId = p.id;
            o.itemName = p.productName;
            o.money = p.averagePrice;
            o.payType = payType;
            o.time = Store.now();
            c.store.orders().add(o);
            String sign = WalletEndpoints.aliPaySign(o.orderNo, o.money, o.itemName, o.time);
            return ok(obj("orderNo", o.orderNo, "aliPaySign", sign, "wxPaySign",
                    obj("appid", "wx-app", "partnerid", "partner", "prepayid", o.orderNo, "package", "Sign=WXPay",
                            "noncestr", o.orderNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                            "sign", sign)));
        });

        // whether the payment of one of my orders has reached the server
        e.on("payCallBack/pollingPayState", c -> {
            Store.Order o = c.store.findOrder(c.str("orderNo"));
            if (o == null || !o.userId.equals(c.me().userId)) throw new Endpoints.Fail("订单不存在");
            if (!o.paid) throw new Endpoints.Fail("订单未支付");
            return ok("支付成功", new JsonPrimitive(o.orderNo));
        });
    }

    private static Store.Celebration celebration(Store s, String id) {
        for (Store.Celebration p : s.celebrations()) if (p.id.equals(id)) return p;
        return null;
    }

    /** The paid places of a period (of all periods when productId is null): seeded, then ordered. */
    private static List<Store.Order> paidPlaces(Store s, String productId) {
        List<Store.Order> all = new ArrayList<Store.Order>();
        for (Store.Celebration p : s.celebrations()) all.addAll(p.places);
        for (Store.Order o : s.orders()) if (o.type == CELEBRATION) all.add(o);
        List<Store.Order> out = new ArrayList<Store.Order>();
        for (Store.Order o : all) if (o.paid && (productId == null || o.itemId.equals(productId))) out.add(o);
        return out;
    }

    private static JsonObject activeJson(Store s, Store.Celebration p) {
        int paid = paidPlaces(s, p.id).size();
        return obj("id", p.id, "number", String.valueOf(p.number), "dayNo", p.dayNo, "productName", p.productName,
                "productPic", p.productPic, "productDescribe", p.productDescribe,
                "productIntroducePic", p.productIntroducePic, "productParamPic", p.productParamPic,
                "price", p.price, "averagePrice", String.format(Locale.ROOT, "%.2f", p.averagePrice),
                "joinNum", String.valueOf(p.joinNum), "paymentNum", String.valueOf(paid),
                "alreadyJoinNum", String.valueOf(paid), "timeNum", String.valueOf(p.timeNum),
                "lotteryUserNum", String.valueOf(p.timeNum), "activitieState", p.activitieState,
                "stateLable", "1".equals(p.activitieState) ? "进行中" : "2".equals(p.activitieState) ? "已开奖" : "未开始",
                "goods", "1");
    }

    private static JsonObject userJson(Store.User u) {
        return obj("userName", u == null ? "" : u.userName, "userPic", u == null ? "" : u.userIcon);
    }

    private static JsonArray reversed(JsonArray arr) {
        JsonArray out = new JsonArray();
        for (int i = arr.size() - 1; i >= 0; i--) out.add(arr.get(i));
        return out;
    }
}
