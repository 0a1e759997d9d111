/*
 * Stand-in for the app's backend: the anchor's side (F1-F13). Certification, the anchor centre,
 * room set-up, going live and off air, red packets sent in the room, fire and live-card orders.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;

import static backend.Endpoints.Fail;
import static backend.Endpoints.obj;
import static backend.Endpoints.ok;

final class BroadcastEndpoints {

    /** Push address of the streaming stand-in; a room's pull URL is this plus its liveCode. */
    static final String RTMP = "rtmp://127.0.0.1/live/";

    /** The platform's share of an anchor's income, in percent. */
    static final double PROPORTION = 30;

    /** The fewest 豌豆 one withdrawal takes. */
    static final long MIN_WITHDRAW = 10000;

    private BroadcastEndpoints() { }

    /** The anchor's own room; "您还未申请直播间" when there is none. */
    private static Store.Room myRoom(Endpoints.Call c, Store.User me) {
        Store.Room r = c.store.roomOf(me);
        if (r == null) throw new Fail("您还未申请直播间");
        return r;
    }

    /** 银票 the anchor received: paid orders (gifts, guards) whose receiver is the user. */
    static long income(Store s, String userId) {
        long sum = 0;
        for (Store.Order o : s.orders()) if (o.paid && userId.equals(o.anchorUserId)) sum += o.gold;
        return sum;
    }

    /** The names of the comma-joined sub-class ids, joined by commas as the app joins them. */
    private static String clzName(Store s, String towClzIds) {
        List<String> names = new ArrayList<String>();
        for (String id : towClzIds.split(",")) {
            for (Store.LiveClass lc : s.liveClasses()) {
                for (Store.SubClass t : lc.towClz) if (t.towClzId.equals(id)) names.add(t.towClzName);
            }
        }
        return String.join(",", names);
    }

    static void register(Endpoints e) {
        registerIncome(e);
        // (F1) certification: what is on file, and a new application (under review until approved)
        e.on("info/getInfoAndLive", c -> {
            Store.Certification a = c.store.certifications().get(c.me().userId);
            if (a == null) throw new Fail("暂无认证信息");
            return ok(obj("userName", a.userName, "idCardNum", a.idCardNum, "qq", a.qq, "cardJust", a.cardJust,
                    "cardBack", a.cardBack, "cardHand", a.cardHand, "isPass", a.isPass, "reason", a.reason));
        });

        e.on("info/authenticationLive", c -> {
            Store.User me = c.me();
            Store.Certification a = new Store.Certification();
            a.userName = c.str("userName");
            a.idCardNum = c.str("idCard");
            a.qq = c.str("qq");
            a.cardJust = c.str("cardJust");
            a.cardBack = c.str("cardBack");
            a.cardHand = c.str("carHold");
            if (a.userName.isEmpty() || a.idCardNum.isEmpty() || a.cardJust.isEmpty() || a.cardBack.isEmpty()
                    || a.cardHand.isEmpty()) throw new Fail("请完善认证信息");
            c.store.certifications().put(me.userId, a);
            if (me.isAnchor == 0) me.isAnchor = 2;      // applied: the form shows its status, no anchor centre yet
            return ok("提交成功", JsonNull.INSTANCE);
        });

        // (F2) the anchor centre
        e.on("info/getAnchorInfo", c -> {
            Store.User me = c.me();
            Store.Room r = c.store.roomOf(me);
            long income = income(c.store, me.userId);
            int lv = (int) (1 + income / 1000);
            return ok(obj("anchorId", me.anchorId, "anchorName", me.userName, "anchorPic", me.userIcon,
                    "fans", c.store.fansCount(me.userId), "goldNum", me.myMoney, "liveCardTime", me.liveCardDays,
                    "roomNo", r == null ? "" : r.roomNum, "fristLiveClz", r == null ? "" : c.store.liveClassName(r.firstClzId),
                    "anchorLv", lv, "anchorExp", income, "allExp", lv * 1000L, "proportion", PROPORTION,
                    "buyFireNum", r == null ? 0 : r.fireNum, "giftFireNum", r == null ? 0 : r.giftFire,
                    "notice", r == null ? "" : r.notice, "introduce", r == null ? "" : r.introduce,
                    "liveTag", r == null ? "" : r.liveTag));
        });

        // explanations: 0 fire, 1 gold, 2 live card, 3 withdrawal, 4 bid promotion
        e.on("basic/getFireGoldMore", c -> {
            Store.Agreement a = c.store.fireGoldMore().get(c.str("type"));
            if (a == null) throw new Fail("暂无说明");
            return ok(obj("name", a.name, "context", a.context));
        });

        // (F3) room set-up; setInfoType 1 a room on file, 2 none applied for yet
        e.on("info/getLiveSetInfo", c -> {
            Store.User me = c.me();
            Store.Room r = c.store.roomOf(me);
            if (r == null) return ok(obj("setInfoType", 2, "liveId", "", "liveCardTime", me.liveCardDays));
            return ok(obj("setInfoType", 1, "roomId", r.roomNum, "liveId", r.liveId, "fristLiveClzId", r.firstClzId,
                    "fristLiveClz", c.store.liveClassName(r.firstClzId), "towLiveClzId", r.towClzId,
                    "towLiveClz", clzName(c.store, r.towClzId), "roomTitle", r.liveTitle, "notice", r.notice,
                    "introduce", r.introduce.isEmpty() ? me.personality : r.introduce, "tagId", r.tagId, "liveTag", r.liveTag,
                    "fansBrandGradeName", r.fansBrandGradeName, "picStatus", r.picStatus, "livePic", r.livePic,
                    "officialUrl", r.officialUrl, "downloadUrl", r.downloadUrl, "rechargeUrl", r.rechargeUrl,
                    "isAdvertisement", r.posterPic.isEmpty() ? 0 : 1, "posterPic", r.posterPic,
                    "posterUrl", r.posterUrl, "isLive", r.liveStatus, "liveCardTime", me.liveCardDays,
                    "rtmpUrl", RTMP, "liveCode", "room" + r.liveId));
        });

        e.on("info/getTagList", c -> {
            c.me();
            JsonArray list = new JsonArray();
            for (Store.Tag t : c.store.liveTags()) list.add(obj("tagId", t.tagId, "tagName", t.tagName));
            return ok(obj("tagList", list));
        });

        e.on("info/addTag", c -> {
            c.me();
            String name = c.str("tagName");
            if (name.isEmpty()) throw new Fail("请填写自定义标签");
            for (Store.Tag t : c.store.liveTags()) if (t.tagName.equals(name)) throw new Fail("标签已存在");
            Store.Tag t = new Store.Tag();
            t.tagId = c.store.newId();
            t.tagName = name;
            c.store.liveTags().add(t);
            return ok(obj("tagId", t.tagId, "tagName", t.tagName));
        });

        e.on("info/updateOrAddLive", c -> {
            Store.User me = c.me();
            if (me.isAnchor != 1) throw new Fail("请先通过主播认证");
            String tagName = null;
            for (Store.Tag t : c.store.liveTags()) if (t.tagId.equals(c.str("tagId"))) tagName = t.tagName;
            if (tagName == null) throw new Fail("请选择标签");
            Store.Room r = c.store.roomOf(me);
            if (r == null) {
                r = new Store.Room();
                r.liveId = c.store.newId();
                if (Store.isEmpty(me.anchorId)) me.anchorId = c.store.newId();
                r.anchorId = me.anchorId;
                r.userId = me.userId;
                r.roomNum = me.userId + r.liveId;
                r.imGroupId = "@TGS#room" + r.liveId;
                c.store.rooms().add(r);
            }
            if (!c.str("fristClz").isEmpty()) r.firstClzId = c.str("fristClz");
            if (!c.str("towClz").isEmpty()) r.towClzId = c.str("towClz");
            r.liveTitle = c.str("roomTitle");
            r.notice = c.str("notice");
            r.introduce = c.str("introduce");
            r.tagId = c.str("tagId");
            r.liveTag = tagName;
            r.fansBrandGradeName = c.str("fansBrandGradeName");
            r.picStatus = c.intParam("livePicType", 0);
            if (!c.str("pic").isEmpty()) r.livePic = c.str("pic");
            r.officialUrl = c.str("officialUrl");
            r.downloadUrl = c.str("downloadUrl");
            r.rechargeUrl = c.str("rechargeUrl");
            r.posterPic = c.str("posterPic");
            r.posterUrl = c.str("posterUrl");
            return ok("直播间信息已保存", JsonNull.INSTANCE);
        });

        // (F4/F7) on air (type 1: the push address) and off air (type 0), the anchor's own room only
        e.on("info/openOrCloseLive", c -> {
            Store.User me = c.me();
            Store.Room r = Endpoints.roomOf(c);
            if (!r.userId.equals(me.userId)) throw new Fail("不是您的直播间");
            if (c.intParam("type", 0) == 1) {
                r.pullUrl = RTMP + "room" + r.liveId;
                r.liveStatus = 1;
            } else {
                r.liveStatus = 0;
                r.lookNum = 0;
            }
            return ok(obj("rtmpUrl", RTMP, "liveCode", "room" + r.liveId));
        });

        // (F5) the viewer count the anchor's app reports for its room on air
        e.on("live/appPeopleNum", c -> {
            myRoom(c, c.me()).lookNum = c.intParam("userCount", 0);
            return ok(JsonNull.INSTANCE);
        });

        // (F6) a red packet in the room: money 银票 split into size amounts, grabbed front first
        e.on("info/insertRedEnvelope", c -> {
            Store.User me = c.me();
            Store.Room r = Endpoints.roomOf(c);
            long gold = c.intParam("money", 0);
            int num = c.intParam("size", 0);
            if (gold <= 0 || num <= 0) throw new Fail("请填写金额和数量");
            if (gold < num) throw new Fail("每个红包至少1银票");
            Endpoints.spend(me, gold);
            Store.RedPacket p = new Store.RedPacket();
            p.id = c.store.newId();
            p.liveId = r.liveId;
            p.userId = me.userId;
            p.gold = gold;
            p.num = num;
            p.remark = c.str("redenvelopeStr");
            p.time = Store.now();
            for (int i = 0; i < num; i++) p.amounts.add(gold / num + (i < gold % num ? 1 : 0));
            c.store.redPackets().add(p);
            return ok("红包已发出", JsonNull.INSTANCE);
        });

        // (F8/F9) sizes of live cards and fire; orders of type 2 (fire) and 3 (live card)
        e.on("live/specifications", c -> {
            JsonArray fire = new JsonArray();
            for (Store.Spec s : c.store.fireSpecs()) fire.add(obj("fireId", s.id, "fireGold", s.gold, "fireNum", s.num));
            JsonArray cards = new JsonArray();
            for (Store.Spec s : c.store.liveCardSpecs()) {
                cards.add(obj("liveCardId", s.id, "liveCardName", s.name, "liveGold", s.gold));
            }
            return ok(obj("fire", fire, "liveCard", cards, "guardList", new JsonArray()));
        });

        e.orderType(2, new Endpoints.OrderType() {
            public void price(Endpoints.Call c, Store.Order o) {
                Store.User me = c.me();
                Endpoints.checkPayPassword(c, me, "password");
                Store.Spec s = spec(c.store.fireSpecs(), c.str("id"));
                o.liveId = myRoom(c, me).liveId;
                fill(o, s, 1);
            }

            public void deliver(Endpoints.Call c, Store.Order o) {
                c.store.findRoomByLiveId(o.liveId).fireNum += spec(c.store.fireSpecs(), o.itemId).num;
            }
        });

        e.orderType(3, new Endpoints.OrderType() {
            public void price(Endpoints.Call c, Store.Order o) {
                Endpoints.checkPayPassword(c, c.me(), "password");
                fill(o, spec(c.store.liveCardSpecs(), c.str("id")), Math.max(1, c.intParam("num", 1)));
            }

            public void deliver(Endpoints.Call c, Store.Order o) {
                c.store.findUserById(o.userId).liveCardDays += spec(c.store.liveCardSpecs(), o.itemId).num * o.num;
            }
        });
    }

    /** (F10/F11/F13) income, withdrawals and the room's consumption records. */
    private static void registerIncome(Endpoints e) {
        // type 0 gifts received, 1 guards opened in the anchor's room
        e.on("info/getMyProfit", c -> {
            Store.User me = c.me();
            boolean guards = c.intParam("type", 0) == 1;
            JsonArray list = new JsonArray();
            for (Store.Order o : newestFirst(c.store)) {
                if (!me.userId.equals(o.anchorUserId) || o.type != (guards ? 4 : 1)) continue;
                Store.User from = c.store.findUserById(o.userId);
                String name = from == null ? "" : from.userName;
                list.add(guards
                        ? obj("guardId", o.itemId, "nobilityName", o.itemName, "openUserName", name, "openTime", o.time,
                                "goldNum", o.gold, "surplus", guardDays(c.store, o))
                        : obj("giftId", o.itemId, "giftName", o.itemName, "giftNum", o.num, "giftTime", o.time,
                                "goldNum", o.gold, "sendName", name));
            }
            return ok(obj(guards ? "guard" : "gift", Endpoints.page(list, c), "num", list.size()));
        });

        // what can be withdrawn, what is frozen (applied, not yet paid), the card, the withdrawals
        e.on("info/getIncomeExchange", c -> {
            Store.User me = c.me();
            Store.BankCard card = c.store.bankCards().get(me.userId);
            JsonArray list = new JsonArray();
            long frozen = 0;
            for (int i = c.store.withdrawals().size() - 1; i >= 0; i--) {
                Store.Withdrawal w = c.store.withdrawals().get(i);
                if (!w.userId.equals(me.userId)) continue;
                if (w.status == 0) frozen += w.dealGold;
                list.add(obj("incomeId", w.id, "dealGold", w.dealGold, "money", w.money, "sendTime", w.sendTime,
                        "makeTime", w.makeTime, "remark", w.remark, "status", w.status));
            }
            return ok(obj("canGold", canGold(c.store, me), "frozenGold", frozen,
                    "bankName", card == null ? "" : card.cardNo, "openBank", card == null ? "" : card.openBank,
                    "cardHolderName", card == null ? "" : card.userName, "phone", card == null ? "" : card.phone,
                    "income", Endpoints.page(list, c), "num", list.size()));
        });

        e.on("info/buildBank", c -> {
            Store.User me = c.me();
            Endpoints.checkPayPassword(c, me, "password");
            Store.BankCard card = new Store.BankCard();
            card.cardNo = c.str("cardNo");
            card.openBank = c.str("openBank");
            card.userName = c.str("userName");
            card.phone = c.str("phone");
            if (card.cardNo.isEmpty() || card.openBank.isEmpty() || card.userName.isEmpty()) throw new Fail("请完善银行卡信息");
            c.store.bankCards().put(me.userId, card);
            return ok("绑定成功", JsonNull.INSTANCE);
        });

        e.on("info/sendDrw", c -> {
            Store.User me = c.me();
            Endpoints.checkPayPassword(c, me, "password");
            long gold = c.intParam("goldNum", 0);
            if (gold < MIN_WITHDRAW) throw new Fail("单次提现不能少于" + MIN_WITHDRAW + "豌豆");
            if (gold > canGold(c.store, me)) throw new Fail("可提现豌豆不足");
            if (c.store.bankCards().get(me.userId) == null) throw new Fail("请先绑定银行卡");
            Store.Withdrawal w = new Store.Withdrawal();
            w.id = c.store.newId();
            w.userId = me.userId;
            w.dealGold = gold;
            w.money = Math.round(gold / 10.0 * (100 - PROPORTION) / 100 * 0.91 * 100) / 100.0;
            w.sendTime = Store.now();
            c.store.withdrawals().add(w);
            return ok("提现申请已提交", JsonNull.INSTANCE);
        });

        // what viewers paid for in the anchor's room, newest first, within startTime..endTime (dates)
        e.on("info/getAnchorConsumption", c -> {
            Store.User me = c.me();
            Store.Room r = myRoom(c, me);
            String from = c.str("startTime");
            String to = c.str("endTime");
            JsonArray list = new JsonArray();
            for (Store.Order o : newestFirst(c.store)) {
                if (!r.liveId.equals(o.liveId) || me.userId.equals(o.userId)) continue;
                String day = o.time.substring(0, 10);
                if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
                list.add(obj("orderNo", o.orderNo, "gold", o.gold, "time", o.time,
                        "transactionType", c.store.userName(o.userId) + " " + o.itemName + "×" + o.num));
            }
            return ok(obj("consList", Endpoints.page(list, c)));
        });
    }

    /** Paid orders, the newest first. */
    private static java.util.List<Store.Order> newestFirst(Store s) {
        java.util.List<Store.Order> out = new java.util.ArrayList<Store.Order>();
        for (Store.Order o : s.orders()) if (o.paid) out.add(0, o);
        return out;
    }

    /** Income not yet withdrawn or applied for. */
    private static long canGold(Store s, Store.User u) {
        long left = income(s, u.userId);
        for (Store.Withdrawal w : s.withdrawals()) if (w.userId.equals(u.userId) && w.status != 2) left -= w.dealGold;
        return left;
    }

    /** Days left of the guard an order opened (the room's guard record of its payer). */
    private static long guardDays(Store s, Store.Order o) {
        for (Store.Contribution x : s.roomContributions()) {
            if (!x.liveId.equals(o.liveId) || !x.userId.equals(o.userId) || Store.isEmpty(x.guardExpire)) continue;
            return Math.max(0, (Store.millis(x.guardExpire) - System.currentTimeMillis()) / 86400000L);
        }
        return 0;
    }

    private static Store.Spec spec(java.util.List<Store.Spec> specs, String id) {
        for (Store.Spec s : specs) if (s.id.equals(id)) return s;
        throw new Fail("规格不存在");
    }

    private static void fill(Store.Order o, Store.Spec s, int num) {
        o.itemId = s.id;
        o.itemName = s.name;
        o.num = num;
        o.gold = (long) s.gold * num;
    }
}
