/*
 * Stand-in for the app's own backend server: a live room's gifts and chat side (E4-E9, E17).
 * The gift catalogue of the room page, gift orders (basic/submitOrder type 1), backpack gifts,
 * the room's real-time gift billboard, shares and activity points (a_integral/add). A gift given
 * is a paid order of type 1 and counts to the giver's contribution to the room, the room's fire
 * and the giver's daily task give_one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RoomGiftEndpoints {

    private RoomGiftEndpoints() {
    }

    /** The gift catalogue as the room page's giftList (no id, num 0: not from a backpack). */
    static JsonArray giftList(Store s) {
        JsonArray arr = new JsonArray();
        for (Store.Gift g : s.gifts()) arr.add(giftJson(g, null, 0));
        return arr;
    }

    static void register(Endpoints e) {
        // a gift bought with 银票: "id" the giftId, "num" pieces, to the room of "anchorId"
        e.orderType(1, new Endpoints.OrderType() {
            @Override
            public void price(Endpoints.Call c, Store.Order o) {
                Store.Gift g = c.store.findGift(c.str("id"));
                if (g == null) throw new Endpoints.Fail("礼物不存在");
                describe(c, o, g);
                o.gold = (long) g.gold * o.num;
            }

            @Override
            public void deliver(Endpoints.Call c, Store.Order o) {
                given(c.store, o, o.gold);
            }
        });

        // the user's backpack gifts; "id" is the backpack entry, "num" how many are held
        e.on("info/getBackPack", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.BackpackGift b : c.store.backpack()) {
                Store.Gift g = c.store.findGift(b.giftId);
                if (me.userId.equals(b.userId) && g != null) arr.add(giftJson(g, b.id, b.num));
            }
            return Endpoints.ok(arr);
        });

        // gives "num" gifts of the backpack entry "id" to the room of "anchorId", free of 银票
        e.on("info/updateGiftInBackPack", c -> {
            Store.User me = c.me();
            Store.BackpackGift b = null;
            for (Store.BackpackGift x : c.store.backpack()) {
                if (x.id.equals(c.str("id")) && x.userId.equals(me.userId)) b = x;
            }
            Store.Gift g = b == null ? null : c.store.findGift(b.giftId);
            if (g == null) throw new Endpoints.Fail("背包中没有该礼物");
            Store.Order o = new Store.Order();
            o.orderNo = "NO" + c.store.newId();
            o.type = 1;
            o.userId = me.userId;
            describe(c, o, g);
            if (b.num < o.num) throw new Endpoints.Fail("背包礼物数量不足");
            b.num -= o.num;
            if (b.num == 0) c.store.backpack().remove(b);
            o.paid = true;
            o.time = Store.now();
            c.store.orders().add(o);
            given(c.store, o, (long) g.gold * o.num);
            return Endpoints.ok("赠送成功", JsonNull.INSTANCE);
        });

        // the room's givers since "beginTime" (the start of the broadcast), by 银票 spent on gifts
        e.on("room/getRealTimeList", c -> {
            Store.Room r = Endpoints.roomOf(c);
            final Map<String, Long> spent = new LinkedHashMap<String, Long>();
            for (Store.Order o : c.store.orders()) {
                if (!o.paid || o.type != 1 || !r.liveId.equals(o.liveId)) continue;
                if (o.time.compareTo(c.str("beginTime")) < 0) continue;
                Long before = spent.get(o.userId);
                spent.put(o.userId, (before == null ? 0 : before) + o.gold);
            }
            List<String> ids = new ArrayList<String>(spent.keySet());
            Collections.sort(ids, (x, y) -> Long.compare(spent.get(y), spent.get(x)));
            JsonArray arr = new JsonArray();
            for (String id : ids) {
                Store.User u = c.store.findUserById(id);
                arr.add(Endpoints.obj("userId", id, "userName", u == null ? "" : u.userName,
                        "userPic", u == null ? "" : u.userIcon, "gold", spent.get(id)));
            }
            return Endpoints.ok(arr);
        });

        // a share started: counts to the daily task share_one
        e.on("dailytaskshare/share", c -> {
            countDaily(c.store, c.me().userId, "share_one");
            return Endpoints.ok("分享成功", JsonNull.INSTANCE);
        });

        // points for an integralType, up to the rule's times a day; recorded and added to the
        // user's balanceActivityIntegral
        e.on("a_integral/add", c -> {
            Store.User me = c.me();
            Store.PointRule rule = null;
            for (Store.PointRule x : c.store.pointRules()) if (x.type.equals(c.str("integralType"))) rule = x;
            if (rule == null) throw new Endpoints.Fail("积分类型不存在");
            String today = Store.now().substring(0, 10);
            int times = 0;
            for (Store.PointRecord p : c.store.pointRecords()) {
                if (p.userId.equals(me.userId) && p.type.equals(rule.type) && p.time.startsWith(today)) times++;
            }
            if (rule.timesPerDay > 0 && times >= rule.timesPerDay) throw new Endpoints.Fail("今日该项积分已达上限");
            Store.PointRecord p = new Store.PointRecord();
            p.userId = me.userId;
            p.points = rule.points;
            p.type = rule.type;
            p.reason = rule.title;
            p.time = Store.now();
            c.store.pointRecords().add(p);
            me.balanceActivityIntegral += rule.points;
            return Endpoints.ok(Endpoints.obj("integral", rule.points, "balanceActivityIntegral", me.balanceActivityIntegral));
        });
    }

    private static JsonObject giftJson(Store.Gift g, String id, int num) {
        return Endpoints.obj("giftId", g.giftId, "giftName", g.giftName, "giftPic", g.giftPic,
                "giftDyPic", g.giftDyPic, "giftTxPic", g.giftTxPic, "giftBref", g.giftBref,
                "giftType", g.giftType, "gold", g.gold, "num", num, "id", id);
    }

    /** Fills a gift order: what, how many ("num"), to which room ("anchorId"); not to oneself. */
    private static void describe(Endpoints.Call c, Store.Order o, Store.Gift g) {
        Store.Room r = Endpoints.roomOf(c);
        if (r.userId.equals(o.userId)) throw new Endpoints.Fail("不可以给自己送礼");
        o.num = c.intParam("num", 1);
        if (o.num < 1) throw new Endpoints.Fail("参数错误: num");
        o.itemId = g.giftId;
        o.itemName = g.giftName;
        o.itemPic = g.giftPic;
        o.anchorUserId = r.userId;
        o.liveId = r.liveId;
    }

    /** A gift worth this many 银票 reached the room of the order. */
    private static void given(Store s, Store.Order o, long worth) {
        Store.Contribution mine = null;
        for (Store.Contribution x : s.roomContributions()) {
            if (x.liveId.equals(o.liveId) && x.userId.equals(o.userId)) mine = x;
        }
        if (mine == null) {
            mine = new Store.Contribution();
            mine.liveId = o.liveId;
            mine.userId = o.userId;
            s.roomContributions().add(mine);
        }
        mine.giftWeek += worth;
        mine.giftAll += worth;
        s.findRoomByLiveId(o.liveId).giftFire += worth;
        countDaily(s, o.userId, "give_one");
    }

    private static void countDaily(Store s, String userId, String code) {
        Store.DailyProgress p = s.dailyProgress(userId);
        for (Store.DailyTask t : s.dailyTasks()) {
            if (!code.equals(t.code)) continue;
            Integer n = p.done.get(t.id);
            p.done.put(t.id, (n == null ? 0 : n) + 1);
        }
    }
}
