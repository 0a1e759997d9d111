package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Endpoints.obj;
import static backend.Endpoints.ok;
import static backend.Endpoints.page;

/**
 * Stand-in endpoints of the social jobs (I4-I8): unread marks, comment notices on my trends and
 * the trend they open (the v1 dynamics/* paths, on the same trends as dy/*), and fans lists.
 */
final class SocialEndpoints {

    private SocialEndpoints() {
    }

    /** Comments others left on my trends or in reply to me, newest first. */
    static List<Store.TrendComment> notices(Store s, Store.User me) {
        List<Store.TrendComment> out = new ArrayList<Store.TrendComment>();
        for (Store.Trend t : s.trends()) {
            for (Store.TrendComment m : t.comments) {
                boolean toMe = me.userId.equals(t.userId) || me.userId.equals(m.replyToUserId);
                if (toMe && !me.userId.equals(m.userId)) out.add(0, m);
            }
        }
        return out;
    }

    static void register(Endpoints e) {
        e.on("u/unread", c -> {
            Store.User me = c.me();
            int sys = 0, comments = 0;
            for (Store.News n : c.store.news()) if (me.userId.equals(n.userId) && n.isRead == 0) sys++;
            for (Store.TrendComment m : notices(c.store, me)) if (!me.readNotices.contains(m.id)) comments++;
            return ok(obj("sysNum", sys, "commentNum", comments));
        });

        e.on("dynamics/getPushComment", c -> {
            Store.User me = c.me();
            JsonArray arr = new JsonArray();
            for (Store.TrendComment m : notices(c.store, me)) {
                Store.Trend t = trendOf(c.store, m);
                Store.User from = c.store.findUserById(m.userId);
                arr.add(obj("userId", m.userId, "nickName", from == null ? "" : from.userName, "time", m.createTime,
                        "context", m.content, "dynId", t.id, "isMyDyn", me.userId.equals(t.userId) ? 1 : 0,
                        "isRead", me.readNotices.contains(m.id) ? 1 : 0, "isDelete", 0));
            }
            return ok(obj("pushComment", page(arr, c)));
        });

        e.on("dynamics/dynamicsDet", c -> ok(dynamicsJson(c.store, trend(c), c.user())));

        // the trend's comments, newest first, each with its replies in the order they came
        e.on("dynamics/dynamicsComment", c -> {
            Store.Trend t = trend(c);
            JsonArray arr = new JsonArray();
            for (Store.TrendComment m : t.comments) {
                if (!Store.isEmpty(m.parentId)) continue;
                JsonObject row = commentJson(c.store, t, m);
                JsonArray subs = new JsonArray();
                for (Store.TrendComment r : t.comments) if (m.id.equals(r.parentId)) subs.add(commentJson(c.store, t, r));
                row.add("subCommentList", subs);
                arr.add(row);
            }
            JsonArray newest = new JsonArray();
            for (int i = arr.size() - 1; i >= 0; i--) newest.add(arr.get(i));
            return ok(obj("commentList", page(newest, c)));
        });

        // the same comment as dy/comment, named by the v1 parameter
        e.on("dynamics/comment", c -> {
            Map<String, String> p = new HashMap<String, String>(c.params);
            p.put("dynamicId", c.str("dynamicsId"));
            return e.handle(new Endpoints.Call(c.method, "dy/comment", p, c.token, c.store));
        });

        e.on("info/getFans", c -> fans(c, c.me().userId));
        e.on("u/othersFans", c -> {
            Store.User other = c.store.findUserById(c.str("userId"));
            if (other == null) throw new Endpoints.Fail("用户不存在");
            return fans(c, other.userId);
        });
    }

    /** A trend as the v1 Dynamics model. */
    static JsonObject dynamicsJson(Store s, Store.Trend t, Store.User viewer) {
        Store.User u = s.findUserById(t.userId);
        JsonArray pics = new JsonArray();
        if (t.resourceType == 1) for (String url : t.resourceUrl) pics.add(url);
        return obj("dynamicsId", t.id, "sendUserId", t.userId, "userId", t.userId,
                "userName", u == null ? "" : u.userName, "userPic", u == null ? "" : u.userIcon,
                "sendTime", t.createTime, "context", t.content, "picList", pics,
                "isMySelf", viewer != null && viewer.userId.equals(t.userId) ? 1 : 0,
                "commetNum", t.comments.size(), "goodNum", t.likeNum,
                "isGood", viewer != null && s.trendLikes(viewer.userId).contains(t.id) ? 1 : 0);
    }

    private static Store.Trend trend(Endpoints.Call c) {
        Store.Trend t = c.store.findTrend(c.str("dynamicsId"));
        if (t == null) throw new Endpoints.Fail("动态不存在");
        return t;
    }

    private static Store.Trend trendOf(Store s, Store.TrendComment m) {
        for (Store.Trend t : s.trends()) if (t.comments.contains(m)) return t;
        return null;
    }

    private static JsonObject commentJson(Store s, Store.Trend t, Store.TrendComment m) {
        Store.User u = s.findUserById(m.userId);
        Store.User to = s.findUserById(m.replyToUserId);
        return obj("commentId", m.id, "content", m.content, "userId", m.userId, "commentTime", m.createTime,
                "time", m.createTime, "nickName", u == null ? "" : u.userName, "headPic", u == null ? "" : u.userIcon,
                "reUserId", m.replyToUserId, "rePortrait", to == null ? "" : to.userIcon,
                "reNickName", to == null ? "" : to.userName);
    }

    /** The users who follow ownerId, as FansInfo rows; isFollow tells whether I follow them back. */
    private static Endpoints.Reply fans(Endpoints.Call c, String ownerId) {
        Store.User viewer = c.user();
        JsonArray arr = new JsonArray();
        for (Store.User f : c.store.users()) {
            if (!c.store.follows(f.userId).contains(ownerId)) continue;
            Store.Room r = c.store.roomOf(f);
            boolean anchor = f.isAnchor == 1 && r != null;
            arr.add(obj("fansId", f.userId, "userId", f.userId, "anchorName", f.userName,
                    "isAnchor", anchor ? 1 : 0, "anchorId", anchor ? r.anchorId : "", "liveId", anchor ? r.liveId : "",
                    "livePic", anchor ? r.livePic : f.userIcon, "liveTag", anchor ? r.liveTag : f.personality,
                    "liveTitle", anchor ? r.liveTitle : "", "isLive", anchor && r.liveStatus == 1 ? 1 : 0,
                    "fansNum", c.store.fansCount(f.userId),
                    "isFollow", viewer != null && c.store.isFollowing(viewer.userId, f.userId) ? 1 : 0));
        }
        return ok(obj("rows", page(arr, c), "total", arr.size()));
    }
}
