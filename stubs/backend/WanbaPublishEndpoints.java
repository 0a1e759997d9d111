/*
 * Stand-in for the app's backend: publishing, forwarding and deleting 玩吧 trends, and a topic's
 * header (H2-H5).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WanbaPublishEndpoints {

    private static final Pattern TOPIC = Pattern.compile("#[^#\\s]+#");

    private WanbaPublishEndpoints() {}

    static void register(Endpoints e) {
        // a new trend (resourceType 0 text, 1 pictures, 2 one video; resourceUrl a JSON array);
        // a #topic# it names that is not yet listed becomes a topic
        e.on("dy/send", c -> {
            Store.User me = c.me();
            Store.Trend t = new Store.Trend();
            t.content = c.str("content");
            t.resourceType = c.intParam("resourceType", 0);
            String urls = c.str("resourceUrl");
            if (!urls.isEmpty()) {
                for (JsonElement u : JsonParser.parseString(urls).getAsJsonArray()) {
                    if (!u.isJsonNull() && !u.getAsString().isEmpty()) t.resourceUrl.add(u.getAsString());
                }
            }
            if (t.content.isEmpty() && t.resourceUrl.isEmpty()) throw new Endpoints.Fail("说点什么吧");
            if (t.resourceType == 1 && (t.resourceUrl.isEmpty() || t.resourceUrl.size() > 9)) throw new Endpoints.Fail("请上传1-9张图片");
            if (t.resourceType == 2 && t.resourceUrl.size() != 1) throw new Endpoints.Fail("请上传一个视频");
            t.id = c.store.newId();
            t.userId = me.userId;
            t.coverImg = c.str("coverImg");
            t.createTime = Store.now();
            c.store.trends().add(0, t);
            Matcher m = TOPIC.matcher(t.content);
            while (m.find()) {
                boolean known = false;
                for (Store.Topic x : c.store.topics()) known |= x.topicName.equals(m.group());
                if (!known) {
                    Store.Topic topic = new Store.Topic();
                    topic.topicName = m.group();
                    c.store.topics().add(topic);
                }
            }
            return Endpoints.ok("发布成功", Endpoints.trendJson(c.store, t, me));
        });

        // a forward of dynamicId with the forwarder's words; it shows the original trend (a
        // forward of a forward shows the first one's original)
        e.on("dy/forward", c -> {
            Store.User me = c.me();
            Store.Trend t = Endpoints.trend(c);
            Store.Trend f = new Store.Trend();
            f.id = c.store.newId();
            f.userId = me.userId;
            f.forwardOf = Store.isEmpty(t.forwardOf) ? t.id : t.forwardOf;
            f.forwardInfo = c.str("forwardInfo");
            f.createTime = Store.now();
            t.forwardNum++;
            c.store.trends().add(0, f);
            return Endpoints.ok("转发成功", JsonNull.INSTANCE);
        });

        // only the author deletes a trend; the forwards of it go with it
        e.on("dy/delete", c -> {
            Store.User me = c.me();
            Store.Trend t = Endpoints.trend(c);
            if (!t.userId.equals(me.userId)) throw new Endpoints.Fail("只能删除自己的动态");
            c.store.trends().removeIf(x -> x == t || t.id.equals(x.forwardOf));
            return Endpoints.ok("删除成功", JsonNull.INSTANCE);
        });

        // a topic's header; each opening counts as a read
        e.on("topic/info", c -> {
            String name = c.str("topicName");
            for (Store.Topic t : c.store.topics()) {
                if (t.topicName.equals(name)) {
                    t.readNum++;
                    return Endpoints.ok(Endpoints.obj("topicName", t.topicName, "coverImg", t.coverImg,
                            "readNum", t.readNum, "discussNum", Endpoints.trendsOfTopic(c.store, name).size()));
                }
            }
            throw new Endpoints.Fail("话题不存在");
        });
    }
}
