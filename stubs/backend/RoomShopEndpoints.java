/*
 * Stand-in for the app's own backend server: what a viewer buys or takes in a live room. Guards
 * (nobility/*), the fans club (fans/payFans), the prop store and horns (horn/*; a horn goes out
 * as an IM group notice to the rooms of its reach), red packets (info/*RedEnvelope*), the
 * watch-time turntable tasks (turn/*) and a room's replays (live/getReturnVideo*).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Endpoints.Fail;
import static backend.Endpoints.obj;
import static backend.Endpoints.ok;

final class RoomShopEndpoints {

    /** Kinds of paid orders recorded here (basic/submitOrder's 4 is a guard too). */
    static final int ORDER_GUARD = 4, ORDER_PROP = 5, ORDER_FANS_CLUB = 6;

    private RoomShopEndpoints() {
    }

    static void register(Endpoints e) {
        // ---- guards: the tiers with their durations, and buying one for a room with gold
        e.on("nobility/Info", c -> ok(new Gson().toJsonTree(c.store.nobilities())));

        e.on("nobility/buy", c -> {
            Store.User me = c.me();
            Store.Room r = Endpoints.roomOf(c);
            Store.Nobility tier = null;
            Store.NobilityPrice price = null;
            for (Store.Nobility n : c.store.nobilities()) {
                for (Store.NobilityPrice p : n.propPrice) {
                    if (p.id.equals(c.str("propPriceTypeId"))) {
                        tier = n;
                        price = p;
                    }
                }
            }
            if (price == null) throw new Fail("没有该守护");
            Store.Order o = Endpoints.paidOrder(c, me, ORDER_GUARD, price.currency);
            deliverTo(o, r, price.id, tier.nobilityName + price.showName);
            // the room's guard of this tier from now, or from the end of the guard time left
            Store.Contribution x = null;
            for (Store.Contribution y : c.store.roomContributions()) {
                if (r.liveId.equals(y.liveId) && me.userId.equals(y.userId)) x = y;
            }
            if (x == null) {
                x = new Store.Contribution();
                x.liveId = r.liveId;
                x.userId = me.userId;
                c.store.roomContributions().add(x);
            }
            long from = System.currentTimeMillis();
            if (Store.isEmpty(x.guardCode)) r.guardNum++;
            else from = Math.max(from, Store.millis(x.guardExpire));
            x.guardCode = tier.code;
            x.guardExpire = Store.format(from + price.days * 86400000L);
            return ok("购买成功", JsonNull.INSTANCE);
        });

        // ---- the fans club of a room: the member's badge starts at grade 1
        e.on("fans/payFans", c -> {
            Store.User me = c.me();
            Store.Room r = Endpoints.roomOf(c);
            if (Endpoints.fanBadge(me, r.liveId) != null) throw new Fail("您已加入该主播的粉丝团");
            Store.FanBadge b = new Store.FanBadge();
            b.roomId = r.liveId;
            b.grade = 1;
            b.fansBrandGradeName = "粉丝牌";
            for (Store.User u : c.store.users()) {
                Store.FanBadge other = Endpoints.fanBadge(u, r.liveId);
                if (other != null) b.fansBrandGradeName = other.fansBrandGradeName;
            }
            deliverTo(Endpoints.paidOrder(c, me, ORDER_FANS_CLUB, c.store.fansClubPrice()), r, "", "粉丝团");
            me.fanBadges.add(b);
            return ok(obj("fansBrandGradeName", b.fansBrandGradeName, "grade", b.grade, "fansBrandGrade", b.grade));
        });

        // ---- the prop store (paged) and my props
        e.on("horn/propList", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Prop p : c.store.props()) {
                arr.add(obj("id", p.id, "propName", p.propName, "propPic", p.propPic,
                        "propDescribe", p.propDescribe, "price", p.price));
            }
            return ok(obj("result", Endpoints.page(arr, c)));
        });

        e.on("horn/buyProp", c -> {
            Store.User me = c.me();
            Store.Prop p = prop(c);
            int num = c.intParam("pNum", 0);
            if (num < 1) throw new Fail("请输入购买数量");
            Endpoints.checkPayPassword(c, me, "tpw");
            Store.Order o = Endpoints.paidOrder(c, me, ORDER_PROP, (long) p.price * num);
            o.itemId = p.id;
            o.itemName = p.propName;
            o.itemPic = p.propPic;
            o.num = num;
            Map<String, Integer> bag = c.store.propBag(me.userId);
            bag.put(p.id, held(bag, p.id) + num);
            return ok("购买成功", JsonNull.INSTANCE);
        });

        e.on("horn/hornList", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Prop p : mine(c)) {
                JsonObject o = propJson(c, p);
                o.addProperty("pId", p.id);
                o.addProperty("propCode", p.propCode);
                arr.add(o);
            }
            return ok(arr);
        });

        e.on("horn/MyPropBag", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Prop p : mine(c)) arr.add(propJson(c, p));
            return ok(obj("result", Endpoints.page(arr, c)));
        });

        // a horn of mine to the rooms of its reach: flh the rooms of the class sendClass (towClz),
        // fqh those of the zone sendClass (firstClz), qfh every room
        e.on("horn/sendHorn", c -> {
            Store.User me = c.me();
            Store.Prop p = prop(c);
            String content = c.str("hornContent");
            if (content.isEmpty()) throw new Fail("填写喇叭消息内容");
            Map<String, Integer> bag = c.store.propBag(me.userId);
            if (held(bag, p.id) < 1) throw new Fail("喇叭数量不足");
            bag.put(p.id, held(bag, p.id) - 1);
            JsonObject horn = obj("propPic", p.propPic.replace("{base}", BackendServer.shared().getBaseUrl()),
                    "hornContent", content, "propCode", p.propCode, "sendUserId", me.userId, "sendUserName", me.userName);
            byte[] notice = obj("type", 4, "data", horn.toString()).toString().getBytes(StandardCharsets.UTF_8);
            String cls = c.str("sendClass");
            for (Store.Room r : c.store.rooms()) {
                boolean reached = "flh".equals(p.propCode) ? r.inSubClass(cls)
                        : !"fqh".equals(p.propCode) || cls.equals(r.firstClzId);
                if (!reached) continue;
                TIMCustomElem elem = new TIMCustomElem();
                elem.setData(notice);
                TIMMessage msg = new TIMMessage();
                msg.addElement(elem);
                ImServer.sendAs("admin", TIMConversationType.Group, r.imGroupId, msg);
            }
            return ok("发送成功", JsonNull.INSTANCE);
        });

        // ---- red packets: a room's open packets, the open special (site-wide) ones, and a grab
        e.on("info/getRedEnvelopeList", c -> {
            Store.Room r = Endpoints.roomOf(c);
            JsonArray arr = new JsonArray();
            for (Store.RedPacket p : c.store.redPackets()) {
                if (p.type == 0 && r.liveId.equals(p.liveId) && !p.amounts.isEmpty()) arr.add(packetJson(p));
            }
            return ok(arr);
        });

        e.on("info/getSpecialRedEnvelopeList", c -> {
            JsonArray arr = new JsonArray();
            for (Store.RedPacket p : c.store.redPackets()) {
                if (p.type == 1 && !p.amounts.isEmpty()) arr.add(packetJson(p));
            }
            return ok(arr);
        });

        // the next amount of the packet goes to me, once per user; a special packet opens at its time
        e.on("info/updateRedEnvelope", c -> {
            Store.User me = c.me();
            Store.RedPacket p = null;
            for (Store.RedPacket x : c.store.redPackets()) if (x.id.equals(c.str("id"))) p = x;
            if (p == null) throw new Fail("红包不存在");
            for (Store.Grab g : p.grabs) if (g.userId.equals(me.userId)) throw new Fail("您已经抢过这个红包了");
            if (p.amounts.isEmpty()) throw new Fail("红包已经被抢完了");
            if (p.type == 1 && Store.millis(p.time) > System.currentTimeMillis()) throw new Fail("红包还未开始");
            Store.Grab g = new Store.Grab();
            g.userId = me.userId;
            g.gold = p.amounts.remove(0);
            g.time = Store.now();
            p.grabs.add(g);
            me.myMoney += g.gold;
            return ok(new JsonPrimitive(g.gold));
        });

        // ---- the turntable: minutes of watching that the current task asks (0: none left),
        // then finishing it, which answers the next one
        e.on("turn/receive", c -> ok(obj("time", turnTime(c, c.me()))));

        e.on("turn/finish", c -> {
            Store.User me = c.me();
            if (turnTime(c, me) == 0) throw new Fail("今日转盘任务已完成");
            c.store.turnDone().put(me.userId, turnsDone(c, me) + 1);
            return ok(obj("time", turnTime(c, me)));
        });

        // ---- a room's replays, newest first (paged), and one replay, whose videoId is its address
        e.on("live/getReturnVideo", c -> {
            Store.Room r = Endpoints.roomOf(c);
            List<Store.Replay> list = new ArrayList<Store.Replay>();
            for (Store.Replay v : c.store.replays()) if (r.liveId.equals(v.liveId)) list.add(v);
            list.sort((x, y) -> y.createTime.compareTo(x.createTime));
            JsonArray arr = new JsonArray();
            for (Store.Replay v : list) {
                arr.add(obj("videoId", v.id, "videoName", v.videoName, "pic", v.pic,
                        "createTime", v.createTime, "playNum", v.playNum));
            }
            return ok(obj("videoList", Endpoints.page(arr, c)));
        });

        e.on("live/getReturnVideoDet", c -> {
            for (Store.Replay v : c.store.replays()) {
                if (!v.id.equals(c.str("videoId"))) continue;
                v.playNum++;
                return ok(obj("videoId", v.url, "videoName", v.videoName, "createTime", v.createTime,
                        "playNum", v.playNum));
            }
            throw new Fail("回放不存在");
        });
    }

    private static void deliverTo(Store.Order o, Store.Room r, String itemId, String itemName) {
        o.anchorUserId = r.userId;
        o.liveId = r.liveId;
        o.itemId = itemId;
        o.itemName = itemName;
    }

    private static Store.Prop prop(Endpoints.Call c) {
        for (Store.Prop p : c.store.props()) if (p.id.equals(c.str("pId"))) return p;
        throw new Fail("没有该道具");
    }

    private static int held(Map<String, Integer> bag, String propId) {
        Integer n = bag.get(propId);
        return n == null ? 0 : n;
    }

    /** The props I hold one or more of, in store order. */
    private static List<Store.Prop> mine(Endpoints.Call c) {
        Map<String, Integer> bag = c.store.propBag(c.me().userId);
        List<Store.Prop> out = new ArrayList<Store.Prop>();
        for (Store.Prop p : c.store.props()) if (held(bag, p.id) > 0) out.add(p);
        return out;
    }

    private static JsonObject propJson(Endpoints.Call c, Store.Prop p) {
        return obj("propName", p.propName, "propPic", p.propPic, "propDescribe", p.propDescribe,
                "num", held(c.store.propBag(c.me().userId), p.id));
    }

    private static JsonObject packetJson(Store.RedPacket p) {
        return obj("id", p.id, "startTime", p.time);
    }

    private static int turnsDone(Endpoints.Call c, Store.User me) {
        Integer n = c.store.turnDone().get(me.userId);
        return n == null ? 0 : n;
    }

    private static int turnTime(Endpoints.Call c, Store.User me) {
        int done = turnsDone(c, me);
        return done < c.store.turnTasks().size() ? c.store.turnTasks().get(done) : 0;
    }
}
