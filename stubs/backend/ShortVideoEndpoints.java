/*
 * Stand-in for the app's own backend server: short videos (G2-G8) — publish (sv/send, music/list,
 * the @user and #topic searches topic/atKW and topic/topicKW), the grids (sv/self, sv/others,
 * sv/newTopic, sv/hotTopic, sv/atMe), sv/delete and the bought "hot" slot (sv/priceType,
 * sv/buyRecommend). Answers follow ShortVideoModel, MusicModel, UserInfo, TopicListModel and
 * SendHotTypeBean.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ShortVideoEndpoints {

    /** Order type of a bought video "hot" slot (paid in one request with the pay password). */
    static final int ORDER_VIDEO_HOT = 8;

    private static final Comparator<Store.Video> NEWEST = new Comparator<Store.Video>() {
        @Override
        public int compare(Store.Video x, Store.Video y) { return y.createTime.compareTo(x.createTime); }
    };

    private interface Filter {
        boolean in(Store.Video v);
    }

    /** The videos the filter keeps, newest first (most liked first when hot), as a page. */
    private static Endpoints.Reply grid(Endpoints.Call c, Filter f, boolean hot) {
        List<Store.Video> list = new ArrayList<Store.Video>();
        for (Store.Video v : c.store.videos()) if (f.in(v)) list.add(v);
        Collections.sort(list, NEWEST);
        if (hot) Collections.sort(list, new Comparator<Store.Video>() {
            @Override
            public int compare(Store.Video x, Store.Video y) { return y.likeNum - x.likeNum; }
        });
        return Endpoints.ok(Endpoints.obj("rows", Endpoints.page(Endpoints.videoArray(c, list), c), "total", list.size()));
    }

    private static Filter ofTopic(Endpoints.Call c) {
        final String topic = c.str("topicName");
        return v -> !topic.isEmpty() && v.content.contains(topic);
    }

    static void register(Endpoints e) {
        e.on("sv/self", c -> {
            final String me = c.me().userId;
            return grid(c, v -> v.userId.equals(me), false);
        });
        e.on("sv/others", c -> {
            final String id = c.str("userId");
            return grid(c, v -> v.userId.equals(id), false);
        });
        e.on("sv/newTopic", c -> grid(c, ofTopic(c), false));
        e.on("sv/hotTopic", c -> grid(c, ofTopic(c), true));
        // the videos whose text names me as "@name"
        e.on("sv/atMe", c -> {
            final String at = "@" + c.me().userName;
            return grid(c, v -> v.content.contains(at), false);
        });

        e.on("sv/delete", c -> {
            Store.User me = c.me();
            Store.Video v = Endpoints.video(c);
            if (!v.userId.equals(me.userId)) throw new Endpoints.Fail("只能删除自己的视频");
            c.store.videos().remove(v);
            return Endpoints.ok("删除成功", JsonNull.INSTANCE);
        });

        // a video uploaded to the bucket, with its text (@users and #topics inside it)
        e.on("sv/send", c -> {
            Store.User me = c.me();
            if (c.str("content").isEmpty()) throw new Endpoints.Fail("请输入视频描述");
            if (c.str("resourceUrl").isEmpty()) throw new Endpoints.Fail("请上传视频");
            Store.Video v = new Store.Video();
            v.id = c.store.newId();
            v.userId = me.userId;
            v.content = c.str("content");
            v.coverImg = c.str("coverImg");
            v.resourceUrl = c.str("resourceUrl");
            v.musicName = c.str("musicName");
            v.createTime = Store.now();
            c.store.videos().add(v);
            return Endpoints.ok("发布成功", Endpoints.videoJson(c.store, v, me));
        });

        e.on("music/list", c -> {
            String kw = c.str("keyword");
            JsonArray arr = new JsonArray();
            for (Store.Music m : c.store.musics()) {
                if (m.musicName.contains(kw) || m.author.contains(kw))
                    arr.add(Endpoints.obj("musicName", m.musicName, "author", m.author, "resourceUrl", m.resourceUrl));
            }
            return Endpoints.ok(Endpoints.obj("rows", Endpoints.page(arr, c), "total", arr.size()));
        });

        // users to @: names holding the words, the caller left out
        e.on("topic/atKW", c -> {
            Store.User me = c.user();
            JsonArray arr = new JsonArray();
            for (Store.User u : c.store.users()) {
                if (arr.size() < c.rows() && u != me && u.userName.contains(c.str("atKW")))
                    arr.add(Endpoints.obj("userId", u.userId, "userName", u.userName, "userIcon", u.userIcon, "userLv", u.userLv));
            }
            return Endpoints.ok(arr);
        });

        e.on("topic/topicKW", c -> {
            JsonArray arr = new JsonArray();
            for (Store.Topic t : c.store.topics()) {
                if (arr.size() < c.rows() && t.topicName.contains(c.str("topicKW")))
                    arr.add(Endpoints.obj("topicName", t.topicName, "coverImg", t.coverImg, "readNum", t.readNum,
                            "discussNum", Endpoints.trendsOfTopic(c.store, t.topicName).size()));
            }
            return Endpoints.ok(arr);
        });

        e.on("sv/priceType", c -> {
            JsonArray arr = new JsonArray();
            for (Store.HotType t : c.store.hotTypes())
                arr.add(Endpoints.obj("id", t.id, "typeCode", t.typeCode, "typeName", t.typeName,
                        "typeDescribe", t.typeDescribe, "goldNum", t.goldNum));
            return Endpoints.ok(arr);
        });

        // a hot slot for a video from stratTime: the type's gold, paid with the pay password;
        // the video is then shown as recommended, with the landing URL as its ad
        e.on("sv/buyRecommend", c -> {
            Store.User me = c.me();
            Store.Video v = Endpoints.video(c);
            Store.HotType type = null;
            for (Store.HotType t : c.store.hotTypes()) if (t.id.equals(c.str("recommendTypeId"))) type = t;
            if (type == null) throw new Endpoints.Fail("请选择推荐类型");
            if (c.str("stratTime").isEmpty()) throw new Endpoints.Fail("请选择开始时间");
            Endpoints.checkPayPassword(c, me, "transactionPassword");
            Store.Order o = Endpoints.paidOrder(c, me, ORDER_VIDEO_HOT, type.goldNum);
            o.itemId = v.id;
            o.itemName = type.typeName;
            v.isRecommend = 1;
            v.advertisementUrl = c.str("advertisementUrl");
            return Endpoints.ok("购买成功", JsonNull.INSTANCE);
        });
    }
}
