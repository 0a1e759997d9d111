package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Endpoints.obj;
import static backend.Endpoints.ok;
import static backend.Endpoints.page;

/**
 * Stand-in endpoints of the older version's screens (L1-L5): the v1 dynamics on the same trends as
 * dy/*, the v1 personal page, the v1 home and its timely list.
 */
final class LegacyEndpoints {

    private LegacyEndpoints() {
    }

    static void register(Endpoints e) {
        // type 0 all, 1 of those I follow, 2 and 3 of user userId (2 without it: mine); newest first.
        // Forwards (a 玩吧 kind) are left out.
        e.on("dynamics/getDynamicsList", c -> {
            int type = c.intParam("type", 0);
            String uid = type == 1 || type >= 2 && c.str("userId").isEmpty() ? c.me().userId : c.str("userId");
            List<String> follows = c.store.follows(uid);
            List<Store.Trend> list = new ArrayList<Store.Trend>();
            for (Store.Trend t : c.store.trends()) {
                if (!Store.isEmpty(t.forwardOf)) continue;
                if (type == 0 || (type == 1 ? follows.contains(t.userId) : uid.equals(t.userId))) list.add(t);
            }
            list.sort((x, y) -> y.createTime.compareTo(x.createTime));
            JsonArray arr = new JsonArray();
            for (Store.Trend t : list) arr.add(SocialEndpoints.dynamicsJson(c.store, t, c.user()));
            return ok(obj("dynamicsList", page(arr, c)));
        });

        // words (context) and uploaded pictures (pic, a JSON list), published as dy/send does
        e.on("dynamics/hairDynamics", c -> {
            Map<String, String> p = new HashMap<String, String>(c.params);
            p.put("content", c.str("context"));
            p.put("resourceUrl", c.str("pic"));
            boolean pics = !c.str("pic").isEmpty() && JsonParser.parseString(c.str("pic")).getAsJsonArray().size() > 0;
            p.put("resourceType", pics ? "1" : "0");
            return e.handle(new Endpoints.Call(c.method, "dy/send", p, c.token, c.store));
        });

        e.on("dynamics/delDynamics", c -> {
            Map<String, String> p = new HashMap<String, String>(c.params);
            p.put("dynamicId", c.str("dynamicsId"));
            return e.handle(new Endpoints.Call(c.method, "dy/delete", p, c.token, c.store));
        });

        // game servers opened within two hours or opening later, soonest first, each with its anchor
        e.on("index/getTimely", c -> {
            long since = System.currentTimeMillis() - 2 * 3600000L;
            List<Store.ServerPush> list = new ArrayList<Store.ServerPush>();
            for (Store.ServerPush p : c.store.serverPushes()) if ("0".equals(p.type) && !p.appDataNo.isEmpty() && p.openTime > since) list.add(p);
            list.sort((x, y) -> Long.compare(x.openTime, y.openTime));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            JsonArray arr = new JsonArray();
            for (Store.ServerPush p : list) {
                arr.add(obj("timelyName", p.title, "version", p.liveTag, "time", f.format(new Date(p.openTime)),
                        "brief", p.synopsis, "anchorId", p.appDataNo));
            }
            return ok(obj("timeList", arr));
        });

        // type 1 likes trend id (status 0) or takes the like back (status 1); others are articles
        final Endpoints.Handler article = e.handler("article/good");
        e.on("article/good", c -> {
            if (c.intParam("type", 0) != 1) return article.handle(c);
            Store.User me = c.me();
            Store.Trend t = c.store.findTrend(c.str("id"));
            if (t == null) throw new Endpoints.Fail("动态不存在");
            List<String> likes = c.store.trendLikes(me.userId);
            if (c.intParam("status", 0) == 0) {
                if (likes.contains(t.id)) throw new Endpoints.Fail("您已经点过赞了");
                likes.add(0, t.id);
                t.likeNum++;
                return ok("点赞成功", new JsonObject());
            }
            if (!likes.remove(t.id)) throw new Endpoints.Fail("您还没有点赞");
            t.likeNum = Math.max(0, t.likeNum - 1);
            return ok("已取消点赞", new JsonObject());
        });

        // the v1 home: news, the bid promotions that are up as price slots (highest bid first), the
        // recommended anchors and the anchors by fire, and the 传奇 (nostalgic games) and 颜值 classes
        // with their first rooms
        e.on("index/getIndex", c -> {
            Store.User viewer = c.user();
            List<Store.Article> news = new ArrayList<Store.Article>(c.store.articles());
            news.sort((x, y) -> y.articleTime.compareTo(x.articleTime));
            JsonArray articles = new JsonArray(), prices = new JsonArray(), recommended = new JsonArray(), anchors = new JsonArray();
            for (Store.Article a : news) articles.add(Endpoints.articleJson(c.store, a));
            List<Store.Release> up = new ArrayList<Store.Release>();
            for (Store.Release r : c.store.releases()) if (r.status == 1) up.add(r);
            up.sort((x, y) -> y.onClickGold - x.onClickGold);
            for (Store.Release r : up) {
                prices.add(obj("priceId", r.releaseId, "pricePic", r.pic, "type", r.urlType, "url", r.url,
                        "isManage", 1, "seq", prices.size() + 1));
            }
            List<Store.Room> rooms = new ArrayList<Store.Room>(c.store.rooms());
            rooms.sort((x, y) -> Long.compare(y.fireNum, x.fireNum));
            for (Store.Room r : rooms) {
                Store.User a = c.store.findUserById(r.userId);
                if (a == null) continue;
                anchors.add(Endpoints.rankJson(c.store, viewer, a, r.fireNum));
                if (r.isRecommend == 1) recommended.add(Endpoints.rankJson(c.store, viewer, a, r.fireNum));
            }
            return ok(obj("articleList", articles, "priceList", prices, "anchor", recommended, "hotAnchorMonthrList", anchors,
                    "liveList", obj("nostalgiaGames", homeClass(c.store, "3", "nostalgiaGames"), "showSite", homeClass(c.store, "1", "showSite"))));
        });

        // a tap on a price slot counts a click of its promotion while it is up
        e.on("index/checkPush", c -> {
            for (Store.Release r : c.store.releases()) {
                if (r.status == 1 && r.releaseId.equals(c.str("priceId"))) {
                    r.clicks++;
                    return ok(new JsonObject());
                }
            }
            throw new Endpoints.Fail("该推荐已下架");
        });
    }

    /** A first class of the v1 home with its second classes, and its first two rooms (live first) under key. */
    private static JsonObject homeClass(Store s, String firstClzId, String key) {
        for (Store.LiveClass lc : s.liveClasses()) {
            if (!lc.firstClzId.equals(firstClzId)) continue;
            JsonArray tow = new JsonArray(), rooms = new JsonArray();
            for (Store.SubClass t : lc.towClz) tow.add(obj("towClzId", t.towClzId, "towClzName", t.towClzName));
            for (Store.Room r : Endpoints.sortedRooms(s, firstClzId, null)) {
                Store.User a = s.findUserById(r.userId);
                if (rooms.size() < 2) rooms.add(obj("legenId", r.liveId, "anchorId", r.anchorId, "anchorName", a == null ? "" : a.userName,
                        "legenTitle", r.liveTitle, "legenPic", r.livePic, "legenTag", r.liveTag, "fireNum", r.fireNum,
                        "guardNum", r.guardNum, "IMgroupId", r.imGroupId, "isRecommend", r.isRecommend));
            }
            return obj("clz", obj("firstClzId", lc.firstClzId, "firstClzName", lc.firstClzName, "towClz", tow), key, rooms);
        }
        return null;
    }
}
