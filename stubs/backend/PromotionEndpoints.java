/*
 * Stand-in for the app's backend: bid promotion (竞价推荐, F12). An anchor publishes a promotion of
 * the room or a link with a bid a click and a budget a day, paying the first day's budget with the
 * pay password; it is reviewed, put up, taken down, re-bid or deleted. The gold a promotion took
 * are paid orders of type ORDER_PROMOTION (itemId the releaseId), listed as its deductions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

import static backend.Endpoints.Fail;
import static backend.Endpoints.obj;
import static backend.Endpoints.ok;

final class PromotionEndpoints {

    static final int ORDER_PROMOTION = 10;

    /** The lowest bid a click. */
    static final int FLOOR = 10;

    private PromotionEndpoints() { }

    private static Store.Release mine(Endpoints.Call c) {
        Store.User me = c.me();
        for (Store.Release r : c.store.releases()) {
            if (r.releaseId.equals(c.str("releaseId")) && r.userId.equals(me.userId)) return r;
        }
        throw new Fail("推荐不存在");
    }

    /** Gold taken for a promotion so far. */
    private static long spent(Store s, String releaseId) {
        long sum = 0;
        for (Store.Order o : s.orders()) if (o.paid && o.type == ORDER_PROMOTION && releaseId.equals(o.itemId)) sum += o.gold;
        return sum;
    }

    /** The bids of a new or modified promotion: at least the floor, and a day's budget covering one click. */
    private static void bids(Endpoints.Call c, Store.Release r) {
        r.onClickGold = c.intParam("onClickGold", 0);
        r.dayMoney = c.intParam("dayMoney", 0);
        if (r.onClickGold < FLOOR) throw new Fail("单次点击出价不能低于底价" + FLOOR);
        if (r.dayMoney < r.onClickGold) throw new Fail("每日预算不能低于单次点击出价");
    }

    static void register(Endpoints e) {
        // the anchor's promotions, newest first, with their clicks, the gold they took and the bids
        e.on("info/getMyRelease", c -> {
            Store.User me = c.me();
            JsonArray list = new JsonArray();
            int clicks = 0, top = FLOOR, my = 0;
            long money = 0;
            for (int i = c.store.releases().size() - 1; i >= 0; i--) {
                Store.Release r = c.store.releases().get(i);
                if (r.status == 1) top = Math.max(top, r.onClickGold + 1);
                if (!r.userId.equals(me.userId)) continue;
                long spent = spent(c.store, r.releaseId);
                clicks += r.clicks;
                money += spent;
                my = Math.max(my, r.onClickGold);
                list.add(obj("releaseId", r.releaseId, "releaseNo", r.releaseNo, "releasePic", r.pic,
                        "releaseUrl", r.url, "urlType", r.urlType, "oneClickGold", r.onClickGold, "dayGold", r.dayMoney,
                        "allMoney", String.valueOf(spent), "releaseTime", r.time, "status", r.status));
            }
            return ok(obj("clickNum", clicks, "money", money, "releaseAllNum", list.size(), "defaultGold", FLOOR,
                    "proposalGold", String.valueOf(top), "myGold", my, "releaseList", Endpoints.page(list, c)));
        });

        // publish: reviewed before it goes up; the first day's budget is paid now
        e.on("info/releaseDeduction", c -> {
            Store.User me = c.me();
            Endpoints.checkPayPassword(c, me, "password");
            Store.Release r = new Store.Release();
            r.pic = c.str("pic");
            r.url = c.str("url");
            r.urlType = c.intParam("urlType", 0);
            if (r.pic.isEmpty() || r.url.isEmpty()) throw new Fail("请完善推荐信息");
            bids(c, r);
            r.releaseId = c.store.newId();
            r.releaseNo = "TG" + r.releaseId;
            r.userId = me.userId;
            r.time = Store.now();
            Store.Order o = Endpoints.paidOrder(c, me, ORDER_PROMOTION, r.dayMoney);
            o.itemId = r.releaseId;
            o.itemName = "竞价推荐";
            c.store.releases().add(r);
            return ok("发布成功，等待审核", JsonNull.INSTANCE);
        });

        e.on("info/updateMoney", c -> {
            bids(c, mine(c));
            return ok("修改成功", JsonNull.INSTANCE);
        });

        // type 0 put up, 1 take down, 2 delete; only a reviewed promotion goes up or down
        e.on("info/updateReleaseStatus", c -> {
            Store.Release r = mine(c);
            int type = c.intParam("type", -1);
            if (type == 2) {
                c.store.releases().remove(r);
                return ok("删除成功", JsonNull.INSTANCE);
            }
            if (type != 0 && type != 1 || r.status != 1 && r.status != 2) throw new Fail("当前状态不能上下架");
            r.status = type == 0 ? 1 : 2;
            return ok(type == 0 ? "已上架" : "已下架", JsonNull.INSTANCE);
        });

        e.on("info/moneyDet", c -> {
            Store.Release r = mine(c);
            return ok(obj("releaseId", r.releaseId, "pic", r.pic, "url", r.url, "urlType", r.urlType,
                    "onClickGold", r.onClickGold, "dayMoney", r.dayMoney, "status", r.status, "refuseReason", r.refuseReason));
        });

        // what a promotion took, newest first
        e.on("info/getDeduction", c -> {
            Store.Release r = mine(c);
            JsonArray list = new JsonArray();
            for (int i = c.store.orders().size() - 1; i >= 0; i--) {
                Store.Order o = c.store.orders().get(i);
                if (!o.paid || o.type != ORDER_PROMOTION || !r.releaseId.equals(o.itemId)) continue;
                list.add(obj("deductionId", o.orderNo, "deductionTime", o.time, "gold", o.gold, "releaseNo", r.releaseNo));
            }
            return ok(obj("deductionList", Endpoints.page(list, c)));
        });
    }
}
