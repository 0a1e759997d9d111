/*
 * Stand-in for the app's own backend server (beachCity / app API): the endpoints. Each one reads
 * the merged request parameters, works on the Store and answers in the app's response shape
 * {"status":0,"msg":"...","data":...}. Field names follow the app's model classes
 * (bean/response/*, bean/VersionBean, http.RestResult).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Endpoints {

    /** Status of an answer whose token is missing or unknown. */
    static final int NOT_LOGGED_IN = -2;

    interface Handler {
        Reply handle(Call c);
    }

    /** One request as the endpoints see it. */
    static final class Call {
        final String method;
        final String route;
        final Map<String, String> params;
        final String token;
        final Store store;

        Call(String method, String route, Map<String, String> params, String token, Store store) {
            this.method = method;
            this.route = route;
            this.params = params;
            this.token = token;
            this.store = store;
        }

        String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name, int def) {
            String v = str(name);
            if (v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误: " + name);
            }
        }

        int page() { return Math.max(1, intParam("page", 1)); }

        int rows() { return Math.max(1, intParam("rows", 10)); }

        /** The logged-in user, or null. */
        Store.User user() { return store.findUserByToken(token); }

        /** The logged-in user; answers -2 "请先登录" when there is none. */
        Store.User me() {
            Store.User u = user();
            if (u == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
            return u;
        }
    }

    /** An answer: {"status","msg","data"}. */
    static final class Reply {
        final int status;
        final String msg;
        final JsonElement data;

        Reply(int status, String msg, JsonElement data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("msg", msg);
            o.add("data", data == null ? JsonNull.INSTANCE : data);
            return o;
        }
    }

    /** Thrown by an endpoint to answer an error (status 1 unless given). */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(String msg) { this(1, msg); }

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Map<String, Handler> routes = new HashMap<String, Handler>();

    Endpoints() {
        registerStart();
        registerAccount();
        registerProfile();
        registerContent();
        registerLive();
        registerLiveRoom();
        registerShortVideo();
        registerWanba();
        registerRoomTabs();
        registerTasks();
        registerMessages();
        registerOrders();
        SocialEndpoints.register(this);
        WanbaPublishEndpoints.register(this);
        RoomShopEndpoints.register(this);
        BroadcastEndpoints.register(this);
        WalletEndpoints.register(this);
        ShortVideoEndpoints.register(this);
        ActivityEndpoints.register(this);
        RoomGiftEndpoints.register(this);
        PromotionEndpoints.register(this);
        LegacyEndpoints.register(this);
    }

    boolean knows(String route) { return routes.containsKey(route); }

    Reply handle(Call c) {
        Handler h = routes.get(c.route);
        if (h == null) return new Reply(1, "接口未实现: " + c.route, JsonNull.INSTANCE);
        try {
            return h.handle(c);
        } catch (Fail f) {
            return new Reply(f.status, f.getMessage(), JsonNull.INSTANCE);
        }
    }

    void on(String route, Handler h) { routes.put(route, h); }

    /** The handler registered for a route so far, or null. */
    Handler handler(String route) { return routes.get(route); }

    // ================================================================== (a) start

    private void registerStart() {
        on("common/version", c -> {
            Store.Version v = c.store.version();
            return ok(obj("versionCode", v.versionCode, "versionName", v.versionName, "must", v.must,
                    "downloadUrl", v.downloadUrl, "content", v.content));
        });

        on("index/getLiveOrArticleClz", c -> {
            int clzId = c.intParam("clzId", 1);
            JsonArray list = new JsonArray();
            if (clzId == 1) {
                for (Store.LiveClass lc : c.store.liveClasses()) {
                    JsonArray tow = new JsonArray();
                    for (Store.SubClass s : lc.towClz) {
                        tow.add(obj("towClzId", s.towClzId, "towClzName", s.towClzName, "classPic", s.classPic));
                    }
                    list.add(obj("firstClzId", lc.firstClzId, "firstClzName", lc.firstClzName, "towClz", tow));
                }
            } else {
                for (Store.ArticleClass ac : c.store.articleClasses()) {
                    list.add(obj("firstClzId", ac.firstClzId, "firstClzName", ac.firstClzName, "towClz", new JsonArray()));
                }
            }
            return ok(obj("clzList", list));
        });

        on("pushPhoneDevice/saveOrUpdate", c -> {
            Store.User me = c.me();
            String deviceId = c.str("deviceId");
            if (deviceId.isEmpty()) throw new Fail("设备号不能为空");
            c.store.deviceIds().put(me.userId, deviceId);
            return ok("保存成功", new JsonObject());
        });

        on("pushPhoneDevice/del", c -> {
            Store.User me = c.me();
            c.store.deviceIds().remove(me.userId);
            return ok("删除成功", new JsonObject());
        });

        // guest IM identity, from the device id
        on("basic/getIMUserId", c -> {
            String eq = c.str("equipmentId").replaceAll("[^A-Za-z0-9_-]", "");
            if (eq.isEmpty()) eq = Long.toHexString(Double.doubleToLongBits(Math.random()) & 0xffffffffL);
            String id = "guest_" + eq;
            return ok(obj("imUserId", id, "userSign", "sig-" + id, "userSig", "sig-" + id));
        });

        // IM identity of the logged-in user: the IM id is the userId
        on("basic/getUserSig", c -> {
            Store.User me = c.me();
            return ok(obj("imUserId", me.userId, "userSig", "sig-" + me.userId, "userSign", "sig-" + me.userId));
        });

        on("info/userInfo", c -> ok(userJson(c.store, c.me())));
    }

    // ================================================================== (b) account

    private void registerAccount() {
        on("basic/getVerify", c -> {
            String phone = c.str("phone");
            checkPhoneFormat(phone);
            String code = c.store.issueVerifyCode(phone);
            return ok("验证码已发送", new JsonPrimitive(code));
        });

        on("basic/login", c -> {
            String phone = c.str("phone");
            if (phone.isEmpty()) throw new Fail("请输入手机号");
            int type = c.intParam("type", 0);
            Store.User u = c.store.findUserByPhone(phone);
            if (type == 1) {
                checkPhoneFormat(phone);
                if (!c.store.consumeVerifyCode(phone, c.str("code"))) throw new Fail("验证码错误或已失效");
                // SMS login of a new number opens the account
                if (u == null) u = c.store.createUser(phone, "");
            } else {
                if (u == null) throw new Fail("该手机号未注册");
                String pwd = c.str("password");
                if (pwd.isEmpty()) throw new Fail("请输入密码");
                if (Store.isEmpty(u.password) || !u.password.equals(pwd)) throw new Fail("密码错误");
            }
            return ok("登录成功", tokenJson(u));
        });

        // type 0 register, 1 reset forgotten password, 2 bind new phone, 3 change login password,
        // 4 set pay password, 5 verify the current phone (before binding a new one)
        on("basic/accManage", c -> {
            int type = c.intParam("type", 0);
            String phone = c.str("phone");
            String code = c.str("code");
            String p1 = c.str("firstPassword");
            String p2 = c.str("towPassword");
            Store s = c.store;
            switch (type) {
                case 0: {
                    checkPhoneFormat(phone);
                    if (s.findUserByPhone(phone) != null) throw new Fail("该手机号已注册，请直接登录");
                    checkPasswords(p1, p2);
                    checkCode(s, phone, code);
                    Store.User u = s.createUser(phone, p1);
                    return ok("注册成功", tokenJson(u));
                }
                case 1: {
                    checkPhoneFormat(phone);
                    Store.User u = s.findUserByPhone(phone);
                    if (u == null) throw new Fail("该手机号未注册");
                    checkPasswords(p1, p2);
                    checkCode(s, phone, code);
                    u.password = p1;
                    return ok("密码重置成功，请使用新密码登录", new JsonObject());
                }
                case 3: {
                    Store.User me = c.me();
                    checkOwnPhone(me, phone);
                    checkPasswords(p1, p2);
                    checkCode(s, phone, code);
                    me.password = p1;
                    return ok("密码修改成功，请重新登录", new JsonObject());
                }
                case 4: {
                    Store.User me = c.me();
                    checkOwnPhone(me, phone);
                    if (!p1.matches("\\d{6}")) throw new Fail("交易密码须为6位数字");
                    if (!p1.equals(p2)) throw new Fail("两次密码输入不一致");
                    checkCode(s, phone, code);
                    boolean had = !Store.isEmpty(me.payPassword);
                    me.payPassword = p1;
                    return ok(had ? "交易密码修改成功" : "交易密码设置成功", new JsonObject());
                }
                case 5: {
                    Store.User me = c.me();
                    checkOwnPhone(me, phone);
                    checkCode(s, phone, code);
                    s.markPhoneChecked(me);
                    return ok("验证成功", new JsonObject());
                }
                case 2: {
                    Store.User me = c.me();
                    checkPhoneFormat(phone);
                    Store.User other = s.findUserByPhone(phone);
                    if (other == me) throw new Fail("新手机号不能与原手机号相同");
                    if (other != null) throw new Fail("该手机号已被其他账号绑定");
                    if (!Store.isEmpty(me.phone) && !s.isPhoneChecked(me)) throw new Fail("请先验证原手机号");
                    checkCode(s, phone, code);
                    me.phone = phone;
                    s.clearPhoneChecked(me);
                    return ok("手机号绑定成功", new JsonObject());
                }
                default:
                    throw new Fail("不支持的操作类型: " + type);
            }
        });

        Handler refuse = c -> {
            throw new Fail("第三方登录暂不可用，请使用手机号登录");
        };
        on("basic/wxLogin", refuse);
        on("basic/qqLogin", refuse);
        on("basic/wbLogin", refuse);

        // bind a phone to a third-party account (id = its uid) or, without one, to the logged-in user
        on("basic/bindPhone", c -> {
            String phone = c.str("phone");
            checkPhoneFormat(phone);
            Store.User target = c.store.findUserByThirdUid(c.str("id"));
            if (target == null) target = c.user();
            if (target == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
            Store.User other = c.store.findUserByPhone(phone);
            if (other != null && other != target) throw new Fail("该手机号已被其他账号绑定");
            checkCode(c.store, phone, c.str("code"));
            target.phone = phone;
            return ok("绑定成功", tokenJson(target));
        });
    }

    // ================================================================== (b) profile and settings

    private void registerProfile() {
        // pic, sex, qq, personality, advertisementUrl, userName
        on("info/updateUser", c -> {
            Store.User me = c.me();
            boolean changed = false;
            if (c.params.containsKey("pic")) {
                String pic = c.str("pic");
                if (pic.isEmpty()) throw new Fail("头像地址不能为空");
                me.userIcon = pic;
                changed = true;
            }
            if (c.params.containsKey("sex")) {
                int sex = c.intParam("sex", -1);
                if (sex < 0 || sex > 2) throw new Fail("性别参数错误");
                me.sex = sex;
                changed = true;
            }
            if (c.params.containsKey("qq")) {
                String qq = c.str("qq");
                if (!qq.isEmpty() && !qq.matches("[1-9]\\d{4,11}")) throw new Fail("请输入正确的QQ号");
                me.qq = qq;
                changed = true;
            }
            if (c.params.containsKey("personality")) {
                String sign = c.str("personality");
                if (sign.length() > 60) throw new Fail("个性签名不能超过60个字");
                me.personality = sign;
                changed = true;
            }
            if (c.params.containsKey("advertisementUrl")) {
                String url = c.str("advertisementUrl");
                if (!url.isEmpty() && !url.matches("(?i)https?://.+")) throw new Fail("请填写正确的网址");
                me.advertisementUrl = url;
                changed = true;
            }
            if (c.params.containsKey("userName")) {
                rename(c.store, me, c.str("userName"));
                changed = true;
            }
            if (!changed) throw new Fail("没有需要修改的资料");
            return ok("修改成功", new JsonObject());
        });

        on("info/rename", c -> {
            Store.User me = c.me();
            rename(c.store, me, c.str("userName"));
            return ok("修改成功", new JsonObject());
        });

        on("info/getFansList", c -> {
            Store.User me = c.me();
            JsonArray all = new JsonArray();
            for (Store.FanBadge b : me.fanBadges) {
                Store.Room r = c.store.findRoomByLiveId(b.roomId);
                Store.User a = r == null ? null : c.store.findUserById(r.userId);
                all.add(obj("roomId", b.roomId, "grade", b.grade, "fansBrandGradeName", b.fansBrandGradeName, "fansExp", b.fansExp,
                        "anchorId", r == null ? "" : r.anchorId,
                        "anchorName", a == null ? "" : a.userName, "userPic", a == null ? "" : a.userIcon,
                        "isShow", b.roomId.equals(me.fansGradeRoomId) ? 1 : 0));
            }
            return ok(obj("result", page(all, c), "total", all.size()));
        });

        on("info/setFansShow", c -> {
            Store.User me = c.me();
            String roomId = c.str("roomId");
            if (roomId.isEmpty()) {
                me.fansGradeRoomId = "";
                return ok("已取消佩戴粉丝牌", new JsonObject());
            }
            boolean has = false;
            for (Store.FanBadge b : me.fanBadges) if (roomId.equals(b.roomId)) has = true;
            if (!has) throw new Fail("您还没有该主播的粉丝牌");
            me.fansGradeRoomId = roomId;
            return ok("佩戴成功", new JsonObject());
        });

        // type 1 agreement list, 4 help centre
        on("basic/getFriendUrl", c -> {
            List<Store.Agreement> list = c.store.friendUrls().get(c.str("type").isEmpty() ? "1" : c.str("type"));
            JsonArray link = new JsonArray();
            if (list != null) {
                for (Store.Agreement a : list) link.add(obj("name", a.name, "context", a.context));
            }
            return ok(obj("link", link));
        });

        on("basic/getAppAgreement", c -> {
            Store.Agreement a = c.store.agreements().get(c.str("type"));
            if (a == null) return ok(obj("name", "", "context", "<p>暂无内容</p>"));
            return ok(obj("name", a.name, "context", a.context));
        });

        on("basic/feedback", c -> {
            Store.User me = c.me();
            String context = c.str("context");
            if (context.isEmpty()) throw new Fail("请填写反馈内容");
            Store.Feedback f = new Store.Feedback();
            f.userId = me.userId;
            f.title = c.str("title");
            f.context = context;
            f.pic = c.str("pic");
            f.source = c.str("source");
            f.time = Store.now();
            c.store.feedbacks().add(f);
            return ok("提交成功，感谢您的反馈", new JsonObject());
        });
    }

    // ================================================================== (c) home, articles, follows

    private void registerContent() {
        on("basic/getBanner", c -> {
            String clzId = c.str("clzId");
            JsonArray arr = bannersOf(c.store, clzId);
            if (arr.size() == 0) arr = bannersOf(c.store, "home");
            return ok(obj("banner", arr));
        });

        // the recommended sub-classes (the "传奇" shortcuts of the home page)
        on("index/findTypeClassAndClassRecommend", c -> {
            JsonArray arr = new JsonArray();
            for (Store.LiveClass lc : c.store.liveClasses()) {
                for (Store.SubClass s : lc.towClz) {
                    if (s.recommend) {
                        arr.add(obj("classId", s.towClzId, "className", s.towClzName, "parentId", lc.firstClzId,
                                "classPic", s.classPic));
                    }
                }
            }
            return ok(arr);
        });

        on("index/getArticle", c -> {
            String clz = c.str("firstClzId");
            List<Store.Article> list = new ArrayList<Store.Article>();
            for (Store.Article a : c.store.articles()) {
                if (clz.isEmpty() || clz.equals(a.firstClzId)) list.add(a);
            }
            Collections.sort(list, new Comparator<Store.Article>() {
                @Override
                public int compare(Store.Article x, Store.Article y) {
                    return y.articleTime.compareTo(x.articleTime);
                }
            });
            JsonArray arr = new JsonArray();
            for (Store.Article a : list) arr.add(articleJson(c.store, a));
            return ok(obj("articleList", page(arr, c), "num", arr.size()));
        });

        on("article/articleDet", c -> {
            Store.Article a = article(c);
            Store.User viewer = c.user();
            JsonArray tags = new JsonArray();
            for (Store.Tag t : a.tagList) tags.add(obj("tagId", t.tagId, "tagName", t.tagName));
            JsonObject o = articleJson(c.store, a);
            o.addProperty("articleTile", a.articleTitle);
            o.addProperty("context", a.context);
            o.addProperty("commNum", a.comments.size());
            o.addProperty("isGood", viewer != null && c.store.likes(viewer.userId).contains(a.articleId) ? 1 : 0);
            o.addProperty("isCollection", viewer != null && c.store.collections(viewer.userId).contains(a.articleId) ? 1 : 0);
            o.add("tagList", tags);
            return ok(o);
        });

        on("article/articleCommentList", c -> {
            Store.Article a = article(c);
            JsonArray arr = new JsonArray();
            for (int i = a.comments.size() - 1; i >= 0; i--) {
                Store.Comment m = a.comments.get(i);
                arr.add(obj("commetUser", m.userName, "commentUserId", m.userId, "commentPic", m.userPic,
                        "commentTime", m.time, "comment", m.comment));
            }
            return ok(obj("commentList", page(arr, c), "num", arr.size()));
        });

        on("article/commentArticle", c -> {
            Store.User me = c.me();
            Store.Article a = article(c);
            String text = c.str("commet");
            if (text.isEmpty()) text = c.str("comment");
            if (text.isEmpty()) text = c.str("context");
            if (text.isEmpty()) throw new Fail("评论内容不能为空");
            Store.Comment m = new Store.Comment();
            m.userId = me.userId;
            m.userName = me.userName;
            m.userPic = me.userIcon;
            m.comment = text;
            m.time = Store.now();
            a.comments.add(m);
            return ok("评论成功", new JsonObject());
        });

        // status 0 like, 1 take the like back
        on("article/good", c -> {
            Store.User me = c.me();
            String id = c.str("id").isEmpty() ? c.str("articleId") : c.str("id");
            Store.Article a = c.store.findArticle(id);
            if (a == null) throw new Fail("文章不存在");
            List<String> likes = c.store.likes(me.userId);
            if (c.intParam("status", 0) == 0) {
                if (likes.contains(a.articleId)) throw new Fail("您已经点过赞了");
                likes.add(a.articleId);
                a.goodNum++;
                return ok("点赞成功", new JsonObject());
            }
            if (!likes.remove(a.articleId)) throw new Fail("您还没有点赞");
            a.goodNum = Math.max(0, a.goodNum - 1);
            return ok("已取消点赞", new JsonObject());
        });

        // type 0 follow a user or anchor (id = userId, anchorId or liveId), 1 collect an article
        on("info/followOrCollection", c -> {
            Store.User me = c.me();
            String id = c.str("id");
            if (c.intParam("type", 0) == 1) {
                Store.Article a = c.store.findArticle(id);
                if (a == null) throw new Fail("文章不存在");
                List<String> col = c.store.collections(me.userId);
                if (col.contains(a.articleId)) throw new Fail("您已收藏过该文章");
                col.add(0, a.articleId);
                a.collectionNum++;
                return ok("收藏成功", new JsonObject());
            }
            Store.User target = c.store.findUserByAnyId(id);
            if (target == null) throw new Fail("用户不存在");
            if (target == me) throw new Fail("不能关注自己");
            List<String> f = c.store.follows(me.userId);
            if (f.contains(target.userId)) throw new Fail("您已关注该用户");
            f.add(0, target.userId);
            return ok("关注成功", new JsonObject());
        });

        on("info/cancelFollowOrCollection", c -> {
            Store.User me = c.me();
            String id = c.str("id");
            if (c.intParam("type", 0) == 1) {
                Store.Article a = c.store.findArticle(id);
                if (a == null) throw new Fail("文章不存在");
                if (!c.store.collections(me.userId).remove(a.articleId)) throw new Fail("您还未收藏该文章");
                a.collectionNum = Math.max(0, a.collectionNum - 1);
                return ok("取消收藏成功", new JsonObject());
            }
            Store.User target = c.store.findUserByAnyId(id);
            if (target == null) throw new Fail("用户不存在");
            if (!c.store.follows(me.userId).remove(target.userId)) throw new Fail("您还未关注该用户");
            return ok("取消关注成功", new JsonObject());
        });

        // type 0 follows (status 0 anchors only, 2 users only, else all), type 1 collected articles
        on("info/myFollowOrCollection", c -> {
            Store.User me = c.me();
            if (c.intParam("type", 0) == 1) {
                JsonArray arr = new JsonArray();
                for (String articleId : c.store.collections(me.userId)) {
                    Store.Article a = c.store.findArticle(articleId);
                    if (a == null) continue;
                    arr.add(obj("collectionId", a.articleId, "articleId", a.articleId, "brief", a.articleBref,
                            "collectionPic", a.articlePic, "collectionTitle", a.articleTitle, "time", a.articleTime,
                            "textTag", c.store.articleClassName(a.firstClzId)));
                }
                return ok(obj("collectionList", page(arr, c), "num", arr.size()));
            }
            return ok(followList(c, me.userId, me));
        });

        on("u/othersFollows", c -> {
            Store.User other = c.store.findUserById(c.str("userId"));
            if (other == null) throw new Fail("用户不存在");
            return ok(followList(c, other.userId, c.user()));
        });

        // another user's page: u/info finds the user by id, or by name (an @mention)
        on("u/info", c -> {
            Store.User u = c.store.findUserById(c.str("userId"));
            if (u == null && !c.str("userName").isEmpty())
                for (Store.User x : c.store.users()) if (c.str("userName").equals(x.userName)) u = x;
            if (u == null) throw new Fail("用户不存在");
            return ok(userJson(c.store, u));
        });

        on("live/getUserInfo", c -> {
            Store.User u = c.store.findUserByAnyId(c.str("userId"));
            if (u == null) throw new Fail("用户不存在");
            Store.User viewer = c.user();
            Store.Room r = c.store.roomOf(u);
            return ok(obj("userId", u.userId, "userName", u.userName, "pic", u.userIcon, "sex", u.sex,
                    "signature", u.personality, "userLv", u.userLv, "isAnchor", u.isAnchor, "anchorId", u.anchorId,
                    "liveId", r == null ? "" : r.liveId, "rommNum", r == null ? "" : r.roomNum,
                    "fans", c.store.fansCount(u.userId), "followNum", c.store.follows(u.userId).size(),
                    "isFollow", viewer != null && c.store.isFollowing(viewer.userId, u.userId) ? 1 : 0));
        });

        on("index/getSuggestAnchor", c -> {
            Store.User viewer = c.user();
            JsonArray arr = new JsonArray();
            for (Store.Room r : sortedRooms(c.store, null, null)) {
                Store.User a = c.store.findUserById(r.userId);
                if (a == null) continue;
                arr.add(obj("anchorId", r.anchorId, "userId", a.userId, "userName", a.userName,
                        "userPic", a.userIcon, "pic", a.userIcon, "liveStatus", r.liveStatus, "liveTag", r.liveTag,
                        "liveId", r.liveId, "liveTitle", r.liveTitle, "fansNum", c.store.fansCount(a.userId),
                        "isFollow", c.store.isFollowing(viewer == null ? null : viewer.userId, a.userId) ? 1 : 0));
            }
            return ok(obj("anchorList", arr));
        });

        // wealth ranks by 银票 spent, and the anchors by fire
        on("index/getRanking", c -> {
            Store.User viewer = c.user();
            JsonObject o = new JsonObject();
            o.add("volvoAll", wealthRank(c.store, viewer, 2));
            o.add("volvoMonth", wealthRank(c.store, viewer, 1));
            o.add("volvoWeek", wealthRank(c.store, viewer, 0));
            o.add("volvo", wealthRank(c.store, viewer, 0));
            JsonArray anchors = new JsonArray();
            List<Store.Room> rooms = new ArrayList<Store.Room>(c.store.rooms());
            Collections.sort(rooms, BY_FIRE);
            for (Store.Room r : rooms) {
                Store.User a = c.store.findUserById(r.userId);
                if (a != null) anchors.add(rankJson(c.store, viewer, a, r.fireNum));
            }
            o.add("anchor", anchors);
            return ok(o);
        });
    }

    // ================================================================== (c) live lists and search

    private void registerLive() {
        on("live/getLiveList", c -> {
            String first = c.str("firstClzId");
            String tow = c.str("towClzId");
            JsonArray arr = liveArray(c, sortedRooms(c.store, first, tow));
            return ok(obj("liveList", page(arr, c), "num", arr.size()));
        });

        on("recomLive/RecomLiveList", c -> {
            List<Store.Room> list = new ArrayList<Store.Room>();
            for (Store.Room r : sortedRooms(c.store, c.str("firstClzId"), null)) if (r.isRecommend == 1) list.add(r);
            return ok(liveArray(c, list));
        });

        on("recomLive/popularLiveList", c -> {
            List<Store.Room> list = sortedRooms(c.store, "3", null);
            Collections.sort(list, new Comparator<Store.Room>() {
                @Override
                public int compare(Store.Room x, Store.Room y) {
                    if (x.liveStatus != y.liveStatus) return y.liveStatus - x.liveStatus;
                    return y.lookNum - x.lookNum;
                }
            });
            JsonArray arr = liveArray(c, list);
            return ok(obj("list", page(arr, c), "total", arr.size()));
        });

        on("ranking/getHotAnchorWeekList", c -> {
            List<Store.Room> list = new ArrayList<Store.Room>(c.store.rooms());
            Collections.sort(list, BY_FIRE);
            return ok(page(liveArray(c, list), c));
        });

        on("live/pushLive", c -> {
            List<Store.Room> list = new ArrayList<Store.Room>();
            for (Store.Room r : sortedRooms(c.store, null, null)) if (r.liveStatus == 1) list.add(r);
            JsonArray arr = liveArray(c, list);
            return ok(obj("liveList", arr, "num", arr.size(), "anchorList", new JsonArray()));
        });

        // game-server schedule: type 0 opened in the last two hours, 1 later today, 2 earlier
        // today, 3 tomorrow, 4 the day after
        on("clothe/list", c -> {
            int type = c.intParam("type", 0);
            String classId = c.str("classId");
            long now = System.currentTimeMillis();
            List<Store.ServerPush> list = new ArrayList<Store.ServerPush>();
            for (Store.ServerPush p : c.store.serverPushes()) {
                if (!classId.isEmpty() && !classId.equals(p.classId)) continue;
                int day = dayOffset(now, p.openTime);
                boolean in;
                switch (type) {
                    case 0: in = p.openTime <= now && p.openTime > now - 2 * 3600000L; break;
                    case 1: in = day == 0 && p.openTime > now; break;
                    case 2: in = day == 0 && p.openTime <= now; break;
                    case 3: in = day == 1; break;
                    case 4: in = day == 2; break;
                    default: in = true;
                }
                if (in) list.add(p);
            }
            final boolean newestFirst = type == 0 || type == 2;
            Collections.sort(list, new Comparator<Store.ServerPush>() {
                @Override
                public int compare(Store.ServerPush x, Store.ServerPush y) {
                    int r = Long.compare(x.openTime, y.openTime);
                    return newestFirst ? -r : r;
                }
            });
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            JsonArray arr = new JsonArray();
            for (Store.ServerPush p : list) {
                Store.Room r = "0".equals(p.type) ? c.store.findRoomByAnchorId(p.appDataNo) : null;
                arr.add(obj("id", p.id, "title", p.title, "classId", p.classId, "liveTag", p.liveTag,
                        "synopsis", p.synopsis, "type", p.type, "appDataNo", p.appDataNo,
                        "liveStatus", r != null && r.liveStatus == 1 ? "1" : "0",
                        "openClotheTime", f.format(new Date(p.openTime))));
            }
            return ok(obj("rows", page(arr, c), "total", arr.size()));
        });

        on("index/searchKeyword", c -> {
            String kw = c.str("keyword");
            if (kw.isEmpty()) throw new Fail("请输入搜索内容");
            JsonArray anchors = liveArray(c, searchAnchors(c.store, kw));
            JsonArray lives = liveArray(c, searchLives(c.store, kw));
            return ok(obj("anchorList", first(anchors, 6), "liveList", first(lives, 6)));
        });

        // type 0 more anchors, 1 more live rooms
        on("index/getSeachMore", c -> {
            String kw = c.str("keyword");
            if (kw.isEmpty()) throw new Fail("请输入搜索内容");
            JsonObject o = new JsonObject();
            if (c.intParam("type", 0) == 1) {
                o.add("anchorList", new JsonArray());
                o.add("liveList", page(liveArray(c, searchLives(c.store, kw)), c));
            } else {
                o.add("anchorList", page(liveArray(c, searchAnchors(c.store, kw)), c));
                o.add("liveList", new JsonArray());
            }
            return ok(o);
        });
    }

    // ================================================================== (E3) watching a live room

    private void registerLiveRoom() {
        // the room page: anchorId (or liveId / the anchor's userId), with the viewer's own state
        on("live/getLiveDet", c -> {
            Store.Room r = roomOf(c);
            Store.User a = c.store.findUserById(r.userId);
            Store.User viewer = c.user();
            Store.FanBadge badge = null;
            String brand = "";
            for (Store.User u : c.store.users()) {
                for (Store.FanBadge b : u.fanBadges) {
                    if (!r.liveId.equals(b.roomId)) continue;
                    if (brand.isEmpty()) brand = b.fansBrandGradeName;
                    if (u == viewer) badge = b;
                }
            }
            JsonObject fans = badge == null
                    ? obj("grade", 0, "fansBrandGradeName", brand.isEmpty() ? "粉丝牌" : brand, "fansBrandGrade", 0)
                    : obj("grade", badge.grade, "fansBrandGradeName", badge.fansBrandGradeName, "fansBrandGrade", badge.grade);
            String intro = !r.introduce.isEmpty() ? r.introduce : a == null ? "" : a.personality;
            return ok(obj("anchorId", r.anchorId, "liveId", r.liveId, "userId", r.userId,
                    "userName", a == null ? "" : a.userName, "pic", a == null ? "" : a.userIcon,
                    "sex", a == null ? 0 : a.sex, "lv", a == null ? 0 : a.userLv,
                    "roomNo", r.roomNum, "roomTitle", r.liveTitle, "tag", r.liveTag,
                    "firstClz", r.firstClzId, "towClz", r.towClzId, "imGroupId", r.imGroupId,
                    "isLive", r.liveStatus, "lookNum", r.lookNum, "guardNum", r.guardNum,
                    "followNum", c.store.fansCount(r.userId),
                    "isFollow", viewer != null && c.store.isFollowing(viewer.userId, r.userId) ? 1 : 0,
                    "gold", viewer == null ? 0 : viewer.myMoney, "guardCode", "", "guardTime", 0,
                    "isRoomManage", false, "isSuperManager", false, "notice", r.notice, "introduce", intro,
                    "fansInfo", fans, "fansBrandName", brand, "giftList", RoomGiftEndpoints.giftList(c.store),
                    "officialUrl", "", "downloadUrl", "", "rechargeUrl", "", "isAdvertisement", 0,
                    "bannerMap", obj("picUrl", "", "type", 0, "url", ""), "liveSkin", "", "lastLiveTime", ""));
        });

        // the stream: hdUrl is the room's pullUrl, sdUrl/odUrl its lower and original quality;
        // empty URLs while the anchor is off air
        on("live/getPullUrl", c -> {
            Store.Room r = roomOf(c);
            boolean live = r.liveStatus == 1 && !r.pullUrl.isEmpty();
            return ok(obj("hdUrl", live ? r.pullUrl : "", "sdUrl", live ? r.pullUrl + "_sd" : "",
                    "odUrl", live ? r.pullUrl + "_od" : "", "isLive", live ? 1 : 0, "isSkin", 0));
        });

        on("live/getGiftFire", c -> {
            Store.Room r = roomOf(c);
            return ok(obj("fireNum", r.fireNum, "giftNum", r.giftFire));
        });

        // the room's red packets (the chat tab asks when the room opens); the store holds none
        // yet, so the lists are empty. Left to the red-packet endpoints where they exist.
        Handler noPackets = c -> {
            roomOf(c);
            return ok(new JsonArray());
        };
        if (!knows("info/getRedEnvelopeList")) on("info/getRedEnvelopeList", noPackets);
        if (!knows("info/getSpecialRedEnvelopeList")) on("info/getSpecialRedEnvelopeList", noPackets);
    }

    /** The room named by anchorId (or a liveId, or its anchor's userId); "没有该直播间" else. */
    static Store.Room roomOf(Call c) {
        String id = c.str("anchorId").isEmpty() ? c.str("liveId") : c.str("anchorId");
        Store.Room r = c.store.findRoomByAnchorId(id);
        if (r == null) r = c.store.findRoomByLiveId(id);
        if (r == null) r = c.store.roomOf(c.store.findUserById(id));
        if (r == null) throw new Fail("没有该直播间");
        return r;
    }

    // ================================================================== (G1) short-video feed

    private void registerShortVideo() {
        // recommend feed: every video, recommended ("hot") ones first, then newest first
        on("sv/list", c -> {
            List<Store.Video> list = new ArrayList<Store.Video>(c.store.videos());
            Collections.sort(list, new Comparator<Store.Video>() {
                @Override
                public int compare(Store.Video x, Store.Video y) {
                    if (x.isRecommend != y.isRecommend) return y.isRecommend - x.isRecommend;
                    return y.createTime.compareTo(x.createTime);
                }
            });
            return ok(obj("rows", page(videoArray(c, list), c), "total", list.size()));
        });

        // follow feed: the videos of the users the caller follows, newest first
        on("sv/follow", c -> {
            Store.User me = c.me();
            List<String> follows = c.store.follows(me.userId);
            List<Store.Video> list = new ArrayList<Store.Video>();
            for (Store.Video v : c.store.videos()) if (follows.contains(v.userId)) list.add(v);
            Collections.sort(list, new Comparator<Store.Video>() {
                @Override
                public int compare(Store.Video x, Store.Video y) {
                    return y.createTime.compareTo(x.createTime);
                }
            });
            return ok(obj("rows", page(videoArray(c, list), c), "total", list.size()));
        });

        on("sv/info", c -> ok(videoJson(c.store, video(c), c.user())));

        // like or take the like back; data 1 = now liked, 0 = not
        on("sv/likes", c -> {
            Store.User me = c.me();
            Store.Video v = video(c);
            List<String> likes = c.store.videoLikes(me.userId);
            if (likes.remove(v.id)) {
                v.likeNum = Math.max(0, v.likeNum - 1);
                return ok("已取消点赞", new JsonPrimitive(0));
            }
            likes.add(v.id);
            v.likeNum++;
            return ok("点赞成功", new JsonPrimitive(1));
        });

        // comments: level 1 those on a video (dataId = videoId), level 2 the thread of a comment
        // (dataId = commentId); newest first. registerWanba, called after this, puts its trend
        // comments in front of this handler.
        on("comment/list", c -> {
            String dataId = c.str("dataId");
            boolean ofVideo = c.store.findVideo(dataId) != null;
            List<Store.VideoComment> all = c.store.videoComments();
            JsonArray arr = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                Store.VideoComment m = all.get(i);
                boolean in = ofVideo ? m.videoId.equals(dataId) && Store.isEmpty(m.parentId) : dataId.equals(m.parentId);
                if (in) arr.add(videoCommentJson(c.store, m));
            }
            return ok(obj("rows", page(arr, c), "total", arr.size()));
        });

        // comment on a video, or (commentId) reply in a comment's thread
        on("sv/comment", c -> {
            Store.User me = c.me();
            Store.Video v = video(c);
            String text = c.str("content");
            if (text.isEmpty()) throw new Fail("评论内容不能为空");
            if (text.length() > 200) throw new Fail("评论不能超过200个字");
            Store.VideoComment m = new Store.VideoComment();
            String target = c.str("commentId");
            if (!target.isEmpty()) {
                Store.VideoComment to = c.store.findVideoComment(target);
                if (to == null || !v.id.equals(to.videoId)) throw new Fail("评论不存在");
                m.parentId = Store.isEmpty(to.parentId) ? to.id : to.parentId;
                m.replyUserId = to.userId;
            }
            m.id = c.store.newId();
            m.videoId = v.id;
            m.userId = me.userId;
            m.content = text;
            m.createTime = Store.now();
            c.store.videoComments().add(m);
            return ok("评论成功", videoCommentJson(c.store, m));
        });
    }

    /** A video with the fields of ShortVideoModel, as the viewer (may be null) sees it. */
    static JsonObject videoJson(Store s, Store.Video v, Store.User viewer) {
        Store.User a = s.findUserById(v.userId);
        Store.Room r = s.roomOf(a);
        boolean anchor = a != null && a.isAnchor == 1 && r != null;
        int comments = 0;
        for (Store.VideoComment m : s.videoComments()) if (v.id.equals(m.videoId)) comments++;
        boolean follows = viewer != null && a != null && (viewer == a || s.isFollowing(viewer.userId, a.userId));
        return obj("id", v.id, "dataNo", v.id, "userId", v.userId,
                "userName", a == null ? "" : a.userName, "userPic", a == null ? "" : a.userIcon,
                "userLv", a == null ? 0 : a.userLv, "isAnchor", anchor ? 1 : 0, "anchorId", anchor ? r.anchorId : "",
                "roomNum", anchor ? r.roomNum : "", "liveStatus", anchor ? r.liveStatus : 0,
                "content", v.content, "coverImg", v.coverImg, "resourceUrl", v.resourceUrl,
                "downloadUrl", v.resourceUrl, "musicName", v.musicName, "likeNum", v.likeNum,
                "islike", viewer != null && s.videoLikes(viewer.userId).contains(v.id) ? 1 : 0,
                "commentNum", comments, "isFollow", follows ? 1 : 0, "isRecommend", v.isRecommend,
                "advertisementUrl", v.advertisementUrl, "createTime", v.createTime);
    }

    static JsonArray videoArray(Call c, List<Store.Video> list) {
        Store.User viewer = c.user();
        JsonArray arr = new JsonArray();
        for (Store.Video v : list) arr.add(videoJson(c.store, v, viewer));
        return arr;
    }

    /** A comment with the fields of WanbaCommentModel. */
    private static JsonObject videoCommentJson(Store s, Store.VideoComment m) {
        Store.User u = s.findUserById(m.userId);
        Store.User to = s.findUserById(m.replyUserId);
        int replies = 0;
        for (Store.VideoComment x : s.videoComments()) if (m.id.equals(x.parentId)) replies++;
        return obj("id", m.id, "userId", m.userId, "userName", u == null ? "" : u.userName,
                "userPic", u == null ? "" : u.userIcon, "content", m.content, "createTime", m.createTime,
                "commentUserName", to == null ? "" : to.userName, "commentNum", replies);
    }

    static Store.Video video(Call c) {
        Store.Video v = c.store.findVideo(c.str("videoId"));
        if (v == null) throw new Fail("视频不存在");
        return v;
    }

    // ================================================================== (h) 玩吧 topics and trends

    private void registerWanba() {
        // topics by reads; discussNum counts the trends that name the topic
        on("topic/list", c -> {
            List<Store.Topic> list = new ArrayList<Store.Topic>(c.store.topics());
            Collections.sort(list, new Comparator<Store.Topic>() {
                @Override
                public int compare(Store.Topic x, Store.Topic y) {
                    return y.readNum - x.readNum;
                }
            });
            JsonArray arr = new JsonArray();
            for (Store.Topic t : list) {
                arr.add(obj("topicName", t.topicName, "coverImg", t.coverImg, "readNum", t.readNum,
                        "discussNum", trendsOfTopic(c.store, t.topicName).size()));
            }
            return ok(obj("rows", page(arr, c), "total", arr.size()));
        });

        // code all, follow (users I follow), like (trends I praised), self, others (othersUserId),
        // at (trends naming me), newTopic / hotTopic (topicName)
        on("dy/allList", c -> {
            String code = c.str("code").isEmpty() ? "all" : c.str("code");
            Store s = c.store;
            List<Store.Trend> list = new ArrayList<Store.Trend>();
            switch (code) {
                case "all":
                    list.addAll(s.trends());
                    break;
                case "follow": {
                    List<String> f = s.follows(c.me().userId);
                    for (Store.Trend t : s.trends()) if (f.contains(t.userId)) list.add(t);
                    break;
                }
                case "like":
                    for (String id : s.trendLikes(c.me().userId)) {
                        Store.Trend t = s.findTrend(id);
                        if (t != null) list.add(t);
                    }
                    break;
                case "self":
                case "others": {
                    String uid = "self".equals(code) ? c.me().userId : c.str("othersUserId");
                    if (s.findUserById(uid) == null) throw new Fail("用户不存在");
                    for (Store.Trend t : s.trends()) if (uid.equals(t.userId)) list.add(t);
                    break;
                }
                case "at": {
                    String at = "@" + c.me().userName;
                    for (Store.Trend t : s.trends()) if (trendContent(s, t).contains(at)) list.add(t);
                    break;
                }
                case "newTopic":
                case "hotTopic":
                    list.addAll(trendsOfTopic(s, c.str("topicName")));
                    break;
                default:
                    throw new Fail("参数错误: code");
            }
            if (!"like".equals(code)) {
                final boolean hot = "hotTopic".equals(code);
                Collections.sort(list, new Comparator<Store.Trend>() {
                    @Override
                    public int compare(Store.Trend x, Store.Trend y) {
                        if (hot && x.likeNum != y.likeNum) return y.likeNum - x.likeNum;
                        return y.createTime.compareTo(x.createTime);
                    }
                });
            }
            Store.User viewer = c.user();
            JsonArray arr = new JsonArray();
            for (Store.Trend t : list) arr.add(trendJson(s, t, viewer));
            return ok(obj("rows", page(arr, c), "total", arr.size()));
        });

        on("dy/info", c -> ok(trendJson(c.store, trend(c), c.user())));

        // praise, or take the praise back; data is the new state (1 praised, 0 not)
        on("dy/likes", c -> {
            Store.User me = c.me();
            Store.Trend t = trend(c);
            List<String> likes = c.store.trendLikes(me.userId);
            if (likes.remove(t.id)) {
                t.likeNum = Math.max(0, t.likeNum - 1);
                return ok("已取消点赞", new JsonPrimitive(0));
            }
            likes.add(0, t.id);
            t.likeNum++;
            return ok("点赞成功", new JsonPrimitive(1));
        });

        // level 1: the comments on trend dataId, newest first; level 2: the replies under comment
        // dataId, oldest first. An id that is no trend or trend comment goes to the handler
        // registered before (short-video comments share this route).
        final Handler before = routes.get("comment/list");
        on("comment/list", c -> {
            String id = c.str("dataId");
            Store s = c.store;
            JsonArray arr = new JsonArray();
            if (c.intParam("level", 1) == 2) {
                Store.Trend t = trendOfComment(s, id);
                if (t == null) {
                    if (before != null) return before.handle(c);
                    throw new Fail("评论不存在");
                }
                for (Store.TrendComment m : t.comments) if (id.equals(m.parentId)) arr.add(trendCommentJson(s, t, m));
            } else {
                Store.Trend t = s.findTrend(id);
                if (t == null) {
                    if (before != null) return before.handle(c);
                    throw new Fail("动态不存在");
                }
                for (int i = t.comments.size() - 1; i >= 0; i--) {
                    Store.TrendComment m = t.comments.get(i);
                    if (Store.isEmpty(m.parentId)) arr.add(trendCommentJson(s, t, m));
                }
            }
            return ok(obj("rows", page(arr, c), "total", arr.size()));
        });

        // a comment on trend dynamicId, or with commentId a reply under that comment
        on("dy/comment", c -> {
            Store.User me = c.me();
            Store.Trend t = trend(c);
            String content = c.str("content");
            if (content.isEmpty()) throw new Fail("评论内容不能为空");
            Store.TrendComment m = new Store.TrendComment();
            String replyTo = c.str("commentId");
            if (!replyTo.isEmpty()) {
                Store.TrendComment target = null;
                for (Store.TrendComment x : t.comments) if (replyTo.equals(x.id)) target = x;
                if (target == null) throw new Fail("评论不存在");
                m.parentId = Store.isEmpty(target.parentId) ? target.id : target.parentId;
                m.replyToUserId = target.userId;
            }
            m.id = "tc" + c.store.newId();
            m.userId = me.userId;
            m.content = content;
            m.createTime = Store.now();
            t.comments.add(m);
            return ok("评论成功", trendCommentJson(c.store, t, m));
        });
    }

    static Store.Trend trend(Call c) {
        Store.Trend t = c.store.findTrend(c.str("dynamicId"));
        if (t == null) throw new Fail("动态不存在");
        return t;
    }

    /** The words a trend shows: its own, or for a forward those of the trend it forwards. */
    private static String trendContent(Store s, Store.Trend t) {
        Store.Trend o = s.findTrend(t.forwardOf);
        return o == null ? t.content : o.content;
    }

    static List<Store.Trend> trendsOfTopic(Store s, String topicName) {
        List<Store.Trend> list = new ArrayList<Store.Trend>();
        if (Store.isEmpty(topicName)) return list;
        for (Store.Trend t : s.trends()) if (Store.isEmpty(t.forwardOf) && t.content.contains(topicName)) list.add(t);
        return list;
    }

    private static Store.Trend trendOfComment(Store s, String commentId) {
        for (Store.Trend t : s.trends()) {
            for (Store.TrendComment m : t.comments) if (m.id.equals(commentId)) return t;
        }
        return null;
    }

    /** A trend as WanbaTrendModel; a forward shows the forwarded trend's words and pictures. */
    static JsonObject trendJson(Store s, Store.Trend t, Store.User viewer) {
        Store.User u = s.findUserById(t.userId);
        Store.Trend o = s.findTrend(t.forwardOf);
        Store.Trend shown = o == null ? t : o;
        Store.User author = s.findUserById(shown.userId);
        JsonArray urls = new JsonArray();
        for (String url : shown.resourceUrl) urls.add(url);
        boolean forward = o != null;
        return obj("id", t.id, "userId", t.userId, "userName", u == null ? "" : u.userName,
                "userPic", u == null ? "" : u.userIcon, "isAnchor", u == null ? 0 : u.isAnchor, "isHowe", 0,
                "content", shown.content, "createTime", t.createTime, "resourceType", shown.resourceType,
                "resourceUrl", urls.toString(), "coverImg", shown.coverImg, "likeNum", t.likeNum,
                "islike", viewer != null && s.trendLikes(viewer.userId).contains(t.id) ? 1 : 0,
                "commentNum", t.comments.size(), "forwardNum", t.forwardNum,
                "isForward", forward, "forward", forward, "forwardInfo", forward ? t.forwardInfo : "",
                "createUserName", author == null ? "" : author.userName);
    }

    static JsonObject trendCommentJson(Store s, Store.Trend t, Store.TrendComment m) {
        Store.User u = s.findUserById(m.userId);
        Store.User to = s.findUserById(m.replyToUserId);
        int replies = 0;
        for (Store.TrendComment x : t.comments) if (m.id.equals(x.parentId)) replies++;
        return obj("id", m.id, "userId", m.userId, "userName", u == null ? "" : u.userName,
                "userPic", u == null ? "" : u.userIcon, "content", m.content, "createTime", m.createTime,
                "commentUserName", to == null ? "" : to.userName, "commentNum", replies);
    }

    // ================================================================== orders, payment, reports

    /**
     * What basic/submitOrder does for one order type: price() checks the request and fills in
     * the order (item, number, price, who receives it) or throws Fail; deliver() runs once the
     * order is paid.
     */
    interface OrderType {
        void price(Call c, Store.Order o);

        void deliver(Call c, Store.Order o);
    }

    private final Map<Integer, OrderType> orderTypes = new HashMap<Integer, OrderType>();

    /** Registers what basic/submitOrder does for an order type. */
    void orderType(int type, OrderType t) { orderTypes.put(type, t); }

    /** The pay password the request carries must be the user's; none set sends them to set one. */
    static void checkPayPassword(Call c, Store.User me, String param) {
        if (Store.isEmpty(me.payPassword)) throw new Fail("请先设置交易密码");
        if (!me.payPassword.equals(c.str(param))) throw new Fail("交易密码错误");
    }

    /** Takes the gold from the user; "余额不足" when there is too little. */
    static void spend(Store.User u, long gold) {
        if (u.myMoney < gold) throw new Fail("余额不足");
        u.myMoney -= gold;
        u.spentWeek += gold;
        u.spentMonth += gold;
        u.spentAll += gold;
    }

    /** Records a purchase already paid (for what is bought in one request). */
    static Store.Order paidOrder(Call c, Store.User me, int type, long gold) {
        spend(me, gold);
        Store.Order o = new Store.Order();
        o.orderNo = "NO" + c.store.newId();
        o.type = type;
        o.userId = me.userId;
        o.gold = gold;
        o.paid = true;
        o.time = Store.now();
        c.store.orders().add(o);
        return o;
    }

    private void registerOrders() {
        // step 1 of a purchase: the order, priced by its type, not yet paid
        on("basic/submitOrder", c -> {
            Store.User me = c.me();
            OrderType t = orderTypes.get(c.intParam("type", 0));
            if (t == null) throw new Fail("不支持的订单类型");
            Store.Order o = new Store.Order();
            o.orderNo = "NO" + c.store.newId();
            o.type = c.intParam("type", 0);
            o.userId = me.userId;
            o.time = Store.now();
            t.price(c, o);
            c.store.orders().add(o);
            return ok(obj("orderNo", o.orderNo));
        });

        // step 2: the payer's gold pays the order once, then its type delivers it
        on("basic/pay", c -> {
            Store.User me = c.me();
            Store.Order o = c.store.findOrder(c.str("orderNo"));
            if (o == null || !o.userId.equals(me.userId)) throw new Fail("订单不存在");
            if (o.paid) throw new Fail("订单已支付");
            spend(me, o.gold);
            o.paid = true;
            o.time = Store.now();
            orderTypes.get(o.type).deliver(c, o);
            int grade = 0;
            for (Store.FanBadge b : me.fanBadges) if (b.roomId.equals(o.liveId)) grade = b.grade;
            return ok(obj("goldBalance", me.myMoney, "userLv", me.userLv, "fansInfo", obj("grade", grade)));
        });

        on("basic/report", c -> {
            Store.User me = c.me();
            if (c.str("violateType").isEmpty()) throw new Fail("请选择举报类型");
            Store.Report r = new Store.Report();
            r.userId = me.userId;
            r.type = c.intParam("type", 0);
            r.violateType = c.str("violateType");
            r.violateUserId = c.str("violateUserId");
            r.violateTitle = c.str("violateTitle");
            r.violateContext = c.str("violateContext");
            r.qq = c.str("qq");
            r.pic = c.str("pic");
            r.time = Store.now();
            c.store.reports().add(r);
            return ok("举报成功", JsonNull.INSTANCE);
        });
    }

    // ================================================================== (E10/E12) live room: anchor and rank tabs

    private void registerRoomTabs() {
        // the anchor's place (1 = first) among the rooms by 银票 received this week; -1 when the
        // room received nothing this week
        on("ranking/getAnchorWeekRank", c -> {
            final Store s = c.store;
            Store.Room room = roomOf(c);
            List<Store.Room> ranked = new ArrayList<Store.Room>();
            for (Store.Room r : s.rooms()) if (s.giftsTo(r.liveId, true) > 0) ranked.add(r);
            Collections.sort(ranked, new Comparator<Store.Room>() {
                @Override
                public int compare(Store.Room x, Store.Room y) {
                    return Long.compare(s.giftsTo(y.liveId, true), s.giftsTo(x.liveId, true));
                }
            });
            int i = ranked.indexOf(room);
            return ok(new JsonPrimitive(i < 0 ? -1 : i + 1));
        });

        // a room's ranks (liveId): type 0 this week's givers (weeklyList), 1 all-time givers
        // (allList), 2 its guards (guardList), 3 its fans-club members, the 贵宾 (VIPList)
        on("live/getRanking", c -> {
            Store.Room r = roomOf(c);
            int type = c.intParam("type", 0);
            if (type < 0 || type > 3) throw new Fail("参数错误: type");
            List<Store.Contribution> gifts = new ArrayList<Store.Contribution>();
            for (Store.Contribution x : c.store.roomContributions()) {
                if (!r.liveId.equals(x.liveId)) continue;
                if (type == 0 && x.giftWeek <= 0) continue;
                if (type == 1 && x.giftAll <= 0) continue;
                if (type == 2 && Store.isEmpty(x.guardCode)) continue;
                gifts.add(x);
            }
            final boolean week = type == 0;
            Collections.sort(gifts, new Comparator<Store.Contribution>() {
                @Override
                public int compare(Store.Contribution x, Store.Contribution y) {
                    return week ? Long.compare(y.giftWeek, x.giftWeek) : Long.compare(y.giftAll, x.giftAll);
                }
            });
            JsonArray arr = new JsonArray();
            if (type == 3) {
                final Map<String, Long> given = new HashMap<String, Long>();
                for (Store.Contribution x : gifts) given.put(x.userId, x.giftAll);
                List<Store.User> members = new ArrayList<Store.User>();
                for (Store.User u : c.store.users()) if (fanBadge(u, r.liveId) != null) members.add(u);
                Collections.sort(members, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User x, Store.User y) {
                        return Long.compare(gold(given, y.userId), gold(given, x.userId));
                    }
                });
                for (Store.User u : members) {
                    Store.FanBadge b = fanBadge(u, r.liveId);
                    JsonObject o = rankedUserJson(u, gold(given, u.userId));
                    o.add("fansInfo", obj("fansBrandGradeName", b.fansBrandGradeName, "grade", b.grade));
                    arr.add(o);
                }
                return ok(obj("VIPList", arr));
            }
            for (Store.Contribution x : gifts) {
                Store.User u = c.store.findUserById(x.userId);
                if (u == null) continue;
                JsonObject o = rankedUserJson(u, week ? x.giftWeek : x.giftAll);
                if (type == 2) {
                    Store.FanBadge b = fanBadge(u, r.liveId);
                    o.addProperty("guardCode", x.guardCode);
                    o.addProperty("expireTime", x.guardExpire);
                    o.add("fansInfo", obj("fansBrandGradeName", b == null ? "" : b.fansBrandGradeName,
                            "grade", b == null ? 0 : b.grade));
                }
                arr.add(o);
            }
            return ok(obj(type == 0 ? "weeklyList" : type == 1 ? "allList" : "guardList", arr));
        });
    }

    private void registerMessages() {
        // my system messages, newest first, paged (page/rows)
        on("info/myNews", c -> {
            Store.User me = c.me();
            List<Store.News> mine = new ArrayList<Store.News>();
            for (Store.News n : c.store.news()) if (me.userId.equals(n.userId)) mine.add(n);
            Collections.sort(mine, new Comparator<Store.News>() {
                @Override
                public int compare(Store.News x, Store.News y) {
                    return y.newsTime.compareTo(x.newsTime);
                }
            });
            JsonArray arr = new JsonArray();
            for (Store.News n : mine) {
                arr.add(obj("id", n.id, "newsTitle", n.newsTitle, "newsInfo", n.newsInfo, "newsTime", n.newsTime,
                        "isRead", n.isRead, "msgType", n.msgType, "otherId", n.otherId));
            }
            return ok(obj("myNews", page(arr, c)));
        });

        // marks my messages read: type 1 the system messages, type 0 the comment notices
        on("basic/updateNewsStatus", c -> {
            Store.User me = c.me();
            int type = c.intParam("type", -1);
            if (type == 0) for (Store.TrendComment m : SocialEndpoints.notices(c.store, me)) {
                if (!me.readNotices.contains(m.id)) me.readNotices.add(m.id);
            }
            else if (type != 1) throw new Fail("参数错误: type");
            else for (Store.News n : c.store.news()) if (me.userId.equals(n.userId)) n.isRead = 1;
            return ok("操作成功", JsonNull.INSTANCE);
        });
    }

    private static JsonObject rankedUserJson(Store.User u, long gold) {
        return obj("userId", u.userId, "userName", u.userName, "pic", u.userIcon, "userLv", u.userLv, "gold", gold);
    }

    static Store.FanBadge fanBadge(Store.User u, String liveId) {
        for (Store.FanBadge b : u.fanBadges) if (liveId.equals(b.roomId)) return b;
        return null;
    }

    private static long gold(Map<String, Long> given, String userId) {
        Long g = given.get(userId);
        return g == null ? 0 : g;
    }

    // ================================================================== (E15/K4) sign-in stages, daily tasks

    private void registerTasks() {
        // the watch-time sign-in stages of a live room's 签到 box
        on("signtime/taskList", c -> {
            JsonArray arr = new JsonArray();
            for (Store.SignStage t : c.store.signTasks()) {
                arr.add(obj("stageNo", t.stageNo, "minuteNum", t.minuteNum, "introduce", t.introduce));
            }
            return ok(arr);
        });

        // the stage being watched (the first one not finished; 0 when all are) and the finished
        // stages in order, with whether their reward was taken and what it was
        on("signtime/signTimeTask", c -> {
            Store.User me = c.me();
            Store.SignProgress p = c.store.signProgress(me.userId);
            JsonArray history = new JsonArray();
            for (Store.SignStage t : c.store.signTasks()) {
                if (!p.finished.contains(t.stageNo)) continue;
                boolean received = p.received.contains(t.stageNo);
                history.add(obj("StageNo", t.stageNo, "receiveState", received,
                        "prizeState", received && isPrize(t), "prizeName", t.prizeName, "prizeNum", t.prizeNum));
            }
            Store.SignStage current = currentStage(c.store, p);
            return ok(obj("currentStageNo", current == null ? 0 : current.stageNo, "historyStage", history));
        });

        // the countdown of the current stage ended: the stage is finished, its reward may be taken
        on("signtime/finish", c -> {
            Store.User me = c.me();
            Store.SignProgress p = c.store.signProgress(me.userId);
            Store.SignStage current = currentStage(c.store, p);
            if (current == null || current.stageNo != c.intParam("stageNo", -1)) throw new Fail("不是当前签到阶段");
            p.finished.add(current.stageNo);
            return ok("签到成功", new JsonObject());
        });

        // takes a finished stage's reward, once; 银票 go to the user's money
        on("signtime/receive", c -> {
            Store.User me = c.me();
            Store.SignProgress p = c.store.signProgress(me.userId);
            int stageNo = c.intParam("stageNo", -1);
            Store.SignStage t = null;
            for (Store.SignStage x : c.store.signTasks()) if (x.stageNo == stageNo) t = x;
            if (t == null) throw new Fail("签到阶段不存在");
            if (!p.finished.contains(stageNo)) throw new Fail("该阶段还未完成");
            if (p.received.contains(stageNo)) throw new Fail("该阶段奖励已领取");
            p.received.add(stageNo);
            if (isPrize(t) && !t.isGoods && "银票".equals(t.prizeName)) me.myMoney += t.prizeNum;
            return ok(obj("isPrize", isPrize(t), "isGoods", t.isGoods, "prizeName", t.prizeName,
                    "prizeNum", t.prizeNum, "prizePic", t.prizePic));
        });

        // the user's daily tasks: receiveState 0 in progress, 1 reward ready, 2 reward taken
        on("dailytasks/dailyTasksList", c -> {
            Store.User me = c.me();
            Store.DailyProgress p = c.store.dailyProgress(me.userId);
            JsonArray arr = new JsonArray();
            for (Store.DailyTask t : c.store.dailyTasks()) {
                int done = Math.min(dailyDone(p, t), t.taskNum);
                int state = p.received.contains(t.id) ? 2 : done >= t.taskNum ? 1 : 0;
                arr.add(obj("id", t.id, "receiveState", state, "receiveNum", done,
                        "dailyTaskTpye", obj("code", t.code, "label", t.label, "taskNum", t.taskNum,
                                "goldNum", t.goldNum, "gift", t.gift, "giftInfo", t.giftInfo)));
            }
            return ok(arr);
        });

        // takes a done task's reward, once; a 银票 reward goes to the user's money
        on("dailytasks/receiveDailyTask", c -> {
            Store.User me = c.me();
            Store.DailyProgress p = c.store.dailyProgress(me.userId);
            Store.DailyTask t = null;
            for (Store.DailyTask x : c.store.dailyTasks()) if (x.id.equals(c.str("dailyTaskId"))) t = x;
            if (t == null) throw new Fail("任务不存在");
            if (p.received.contains(t.id)) throw new Fail("奖励已领取");
            if (dailyDone(p, t) < t.taskNum) throw new Fail("任务还未完成");
            p.received.add(t.id);
            if (!t.gift) me.myMoney += t.goldNum;
            return ok("领取成功", new JsonObject());
        });
    }

    private static boolean isPrize(Store.SignStage t) { return !Store.isEmpty(t.prizeName) && t.prizeNum > 0; }

    private static Store.SignStage currentStage(Store s, Store.SignProgress p) {
        for (Store.SignStage t : s.signTasks()) if (!p.finished.contains(t.stageNo)) return t;
        return null;
    }

    private static int dailyDone(Store.DailyProgress p, Store.DailyTask t) {
        Integer n = p.done.get(t.id);
        return n == null ? 0 : n;
    }

    // ================================================================== JSON of models

    static JsonObject userJson(Store s, Store.User u) {
        Store.Room r = s.roomOf(u);
        return obj("userId", u.userId, "userName", u.userName, "userIcon", u.userIcon, "userPic", u.userIcon,
                "phone", u.phone, "myMoney", u.myMoney, "isAnchor", u.isAnchor, "anchorId", u.anchorId,
                "liveId", r == null ? "" : r.liveId, "roomNum", r == null ? "" : r.roomNum,
                "isTransaction", Store.isEmpty(u.payPassword) ? 0 : 1, "userLv", u.userLv, "sex", u.sex,
                "personality", u.personality, "qq", u.qq,
                "fans", s.fansCount(u.userId), "follow", s.follows(u.userId).size(),
                "balanceActivityIntegral", u.balanceActivityIntegral,
                "frozenActivityIntegral", u.frozenActivityIntegral,
                "fansGradeRoomId", u.fansGradeRoomId, "advertisementUrl", u.advertisementUrl,
                "renameNum", u.renameNum, "invitationCode", u.invitationCode, "imUserId", u.userId);
    }

    static JsonObject tokenJson(Store.User u) {
        return obj("token", u.token, "isPhone", Store.isEmpty(u.phone) ? 0 : 1, "userId", u.userId);
    }

    /** A live room with the fields of Live, Slive and Sanchor together. */
    static JsonObject liveJson(Store s, Store.Room r, Store.User viewer) {
        Store.User a = s.findUserById(r.userId);
        String name = a == null ? "" : a.userName;
        String pic = a == null ? "" : a.userIcon;
        int fans = a == null ? 0 : s.fansCount(a.userId);
        return obj("anchorId", r.anchorId, "anchorName", name, "anchorPic", pic,
                "userId", r.userId, "userName", name, "userPic", pic, "userLv", a == null ? 0 : a.userLv,
                "liveId", r.liveId, "roomNum", r.roomNum, "liveTitle", r.liveTitle, "livePic", r.livePic,
                "liveTag", r.liveTag, "firstClzId", r.firstClzId, "towClzId", r.towClzId,
                "liveStatus", r.liveStatus, "isLive", r.liveStatus, "fireNum", r.fireNum, "lookNum", r.lookNum,
                "guardNum", r.guardNum, "ImGroupId", r.imGroupId, "imGroupId", r.imGroupId,
                "isRecommend", r.isRecommend, "rankSort", r.rankSort,
                "isWeekRanking", r.weekRanking, "weekRanking", r.weekRanking,
                "fansNum", fans, "beFollowNum", fans,
                "isFollow", a != null && viewer != null && s.isFollowing(viewer.userId, a.userId) ? 1 : 0);
    }

    static JsonObject articleJson(Store s, Store.Article a) {
        return obj("articleId", a.articleId, "articleTitle", a.articleTitle, "articleBref", a.articleBref,
                "articlePic", a.articlePic, "articleTime", a.articleTime,
                "articleClz", s.articleClassName(a.firstClzId), "firstClzId", a.firstClzId,
                "commentNum", a.comments.size(), "goodNum", a.goodNum, "collectionNum", a.collectionNum);
    }

    static JsonObject rankJson(Store s, Store.User viewer, Store.User u, long money) {
        Store.Room r = s.roomOf(u);
        int live = r != null && r.liveStatus == 1 ? 1 : 0;
        return obj("userId", u.userId, "userName", u.userName, "pic", u.userIcon, "userLv", u.userLv,
                "money", money, "anchorId", u.anchorId, "isLive", live, "liveStatus", live,
                "isFollow", viewer != null && s.isFollowing(viewer.userId, u.userId) ? 1 : 0);
    }

    // ================================================================== helpers

    private static final Comparator<Store.Room> BY_FIRE = new Comparator<Store.Room>() {
        @Override
        public int compare(Store.Room x, Store.Room y) {
            return Long.compare(y.fireNum, x.fireNum);
        }
    };

    /** Rooms of a class (null, empty or the app's "0" for 全部 = any), live ones first, then by fire. */
    static List<Store.Room> sortedRooms(Store s, String firstClzId, String towClzId) {
        List<Store.Room> list = new ArrayList<Store.Room>();
        for (Store.Room r : s.rooms()) {
            if (!Store.isEmpty(firstClzId) && !"0".equals(firstClzId) && !firstClzId.equals(r.firstClzId)) continue;
            if (!Store.isEmpty(towClzId) && !r.inSubClass(towClzId)) continue;
            list.add(r);
        }
        Collections.sort(list, new Comparator<Store.Room>() {
            @Override
            public int compare(Store.Room x, Store.Room y) {
                if (x.liveStatus != y.liveStatus) return y.liveStatus - x.liveStatus;
                return Long.compare(y.fireNum, x.fireNum);
            }
        });
        return list;
    }

    private static JsonArray liveArray(Call c, List<Store.Room> rooms) {
        Store.User viewer = c.user();
        JsonArray arr = new JsonArray();
        for (Store.Room r : rooms) arr.add(liveJson(c.store, r, viewer));
        return arr;
    }

    private static List<Store.Room> searchAnchors(Store s, String kw) {
        List<Store.Room> list = new ArrayList<Store.Room>();
        for (Store.Room r : sortedRooms(s, null, null)) {
            Store.User a = s.findUserById(r.userId);
            if ((a != null && a.userName.contains(kw)) || r.roomNum.contains(kw) || kw.equals(r.anchorId)) list.add(r);
        }
        return list;
    }

    private static List<Store.Room> searchLives(Store s, String kw) {
        List<Store.Room> list = new ArrayList<Store.Room>();
        for (Store.Room r : sortedRooms(s, null, null)) {
            Store.User a = s.findUserById(r.userId);
            if (r.liveTitle.contains(kw) || r.liveTag.contains(kw) || r.roomNum.contains(kw)
                    || (a != null && a.userName.contains(kw))) list.add(r);
        }
        return list;
    }

    private static JsonArray wealthRank(Store s, Store.User viewer, final int period) {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : s.users()) if (spent(u, period) > 0) list.add(u);
        Collections.sort(list, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User x, Store.User y) {
                return Long.compare(spent(y, period), spent(x, period));
            }
        });
        JsonArray arr = new JsonArray();
        for (Store.User u : list) arr.add(rankJson(s, viewer, u, spent(u, period)));
        return arr;
    }

    private static long spent(Store.User u, int period) {
        return period == 0 ? u.spentWeek : period == 1 ? u.spentMonth : u.spentAll;
    }

    private static JsonObject followList(Call c, String ownerId, Store.User viewer) {
        String status = c.str("status");
        JsonArray arr = new JsonArray();
        for (String id : c.store.follows(ownerId)) {
            Store.User f = c.store.findUserById(id);
            if (f == null) continue;
            Store.Room r = c.store.roomOf(f);
            boolean anchor = f.isAnchor == 1 && r != null;
            if ("0".equals(status) && !anchor) continue;
            if ("2".equals(status) && anchor) continue;
            arr.add(obj("followId", f.userId, "userId", f.userId, "userName", f.userName, "userPic", f.userIcon,
                    "isAnchor", anchor ? 1 : 0, "anchorId", anchor ? r.anchorId : "",
                    "anchorName", f.userName, "liveId", anchor ? r.liveId : "",
                    "livePic", anchor ? r.livePic : f.userIcon, "liveTag", anchor ? r.liveTag : "",
                    "liveTitle", anchor ? r.liveTitle : f.personality,
                    "isLive", anchor && r.liveStatus == 1 ? 1 : 0, "fansNum", c.store.fansCount(f.userId),
                    "isFollow", viewer != null && c.store.isFollowing(viewer.userId, f.userId)));
        }
        return obj("followList", page(arr, c), "num", arr.size(), "total", String.valueOf(arr.size()));
    }

    private static JsonArray bannersOf(Store s, String clzId) {
        JsonArray arr = new JsonArray();
        for (Store.Banner b : s.banners()) {
            if (b.clzId != null && b.clzId.equals(clzId)) {
                arr.add(obj("picUrl", b.picUrl, "pic", b.picUrl, "type", b.type, "url", b.url));
            }
        }
        return arr;
    }

    private static Store.Article article(Call c) {
        Store.Article a = c.store.findArticle(c.str("articleId"));
        if (a == null) throw new Fail("文章不存在");
        return a;
    }

    private static void rename(Store s, Store.User me, String name) {
        name = name.trim();
        if (name.isEmpty()) throw new Fail("昵称不能为空");
        if (name.length() > 12) throw new Fail("昵称不能超过12个字");
        if (name.equals(me.userName)) throw new Fail("新昵称与原昵称相同");
        for (Store.User u : s.users()) {
            if (u != me && name.equals(u.userName)) throw new Fail("该昵称已被使用");
        }
        int cost = me.renameNum > 0 ? 10 : 0;
        if (me.myMoney < cost) throw new Fail("银票不足，修改昵称需要10银票");
        me.myMoney -= cost;
        me.userName = name;
        me.renameNum++;
    }

    private static void checkPhoneFormat(String phone) {
        if (phone == null || phone.isEmpty()) throw new Fail("请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
    }

    private static void checkOwnPhone(Store.User me, String phone) {
        if (Store.isEmpty(me.phone)) throw new Fail("请先绑定手机号");
        if (!me.phone.equals(phone)) throw new Fail("手机号与当前账号绑定的手机号不一致");
    }

    private static void checkPasswords(String p1, String p2) {
        if (p1.length() < 6 || p1.length() > 20) throw new Fail("密码长度为6-20位");
        if (!p1.equals(p2)) throw new Fail("两次密码输入不一致");
    }

    private static void checkCode(Store s, String phone, String code) {
        if (code == null || code.isEmpty()) throw new Fail("请输入验证码");
        if (!s.consumeVerifyCode(phone, code)) throw new Fail("验证码错误或已失效");
    }

    /** Whole days between the calendar dates of now and t (0 today, 1 tomorrow, -1 yesterday). */
    private static int dayOffset(long now, long t) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(now);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(t);
        for (Calendar x : new Calendar[]{a, b}) {
            x.set(Calendar.HOUR_OF_DAY, 12);
            x.set(Calendar.MINUTE, 0);
            x.set(Calendar.SECOND, 0);
            x.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }

    static JsonArray page(JsonArray all, Call c) {
        int from = (c.page() - 1) * c.rows();
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + c.rows(); i++) out.add(all.get(i));
        return out;
    }

    private static JsonArray first(JsonArray all, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size() && i < n; i++) out.add(all.get(i));
        return out;
    }

    static Reply ok(JsonElement data) { return new Reply(0, "请求成功", data); }

    static Reply ok(String msg, JsonElement data) { return new Reply(0, msg, data); }

    /** A JSON object from alternating names and values (String, Number, Boolean, JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
