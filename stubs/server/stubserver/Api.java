// Stand-in for the app's API server and MQTT broker: the dispatch table of `diaoyu.*` methods and
// their handlers, written from the app's callers (parameters sent) and beans (fields read).
package stubserver;

import static stubserver.Store.ago;
import static stubserver.Store.distance;
import static stubserver.Store.distanceFrom;
import static stubserver.Store.fmt;
import static stubserver.Store.hasPosition;
import static stubserver.Store.list;
import static stubserver.Store.m;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.Store.page;
import static stubserver.Store.parseTime;
import static stubserver.Store.str;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;
import stubserver.StubServer.Upload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The API methods; each returns the reply's fields besides status and error. */
class Api {
    private final StubServer server;
    private final Store st;
    private final Random random = new Random();

    private Api(StubServer server, Store st) {
        this.server = server;
        this.st = st;
    }

    static void register(StubServer s, Store st) {
        final Api a = new Api(s, st);
        // 账号
        s.method("diaoyu.users.device.get", a::deviceGet);
        s.method("diaoyu.users.register", a::register);
        s.method("diaoyu.users.login", a::login);
        s.method("diaoyu.sms.verification.code", a::smsCode);
        s.method("diaoyu.sms.verification.check", a::smsCheck);
        s.method("diaoyu.users.full.info", r -> m("data", st.userJson(st.needUser(r.need("uid")))));
        s.method("diaoyu.users.edit", a::edit);
        s.method("diaoyu.users.edit.avatar", a::editAvatar);
        // 钓友、通知、私信
        s.method("diaoyu.users.friends.add", a::friendAdd);
        s.method("diaoyu.users.friends.agree", a::friendAgree);
        s.method("diaoyu.users.friends.del", a::friendDel);
        s.method("diaoyu.users.friends.get", a::friendList);
        s.method("diaoyu.users.friends.dynamic", a::friendDynamic);
        s.method("diaoyu.users.dynamic.get", a::userDynamic);
        s.method("diaoyu.users.search", a::search);
        s.method("diaoyu.users.near.list", a::nearList);
        s.method("diaoyu.users.notice.get", a::noticeGet);
        s.method("diaoyu.users.notice.status", r -> m("data", st.statusJson(st.needUser(r.need("uid")).get("uid").toString())));
        s.method("diaoyu.users.notice.list", a::noticeList);
        s.method("diaoyu.users.message.add", a::messageAdd);
        s.method("diaoyu.users.message.get", a::messageGet);
        s.method("diaoyu.users.message.list", a::messageList);
        s.method("diaoyu.users.point.get", r -> m("data", a.footprints(st.needUser(r.need("uid")))));
        // 钓场、地区、天气、位置
        s.method("diaoyu.map.city.district", a::district);
        s.method("diaoyu.map.yuchang.get", a::placeList);
        s.method("diaoyu.map.yuchang.info", a::placeInfo);
        s.method("diaoyu.yuchang.pic.list", a::placePics);
        s.method("diaoyu.weather.full.get", a::weather);
        s.method("diaoyu.map.location.add", a::locationAdd);
        // 组队
        s.method("diaoyu.yuchang.team.check", r -> m("data", m("code", String.valueOf(a.makeCode(r.actor())))));
        s.method("diaoyu.yuchang.team.add", a::teamAdd);
        s.method("diaoyu.yuchang.team.edit", a::teamEdit);
        s.method("diaoyu.yuchang.team.info", a::teamInfo);
        s.method("diaoyu.yuchang.team.checkjoin", a::teamCheckJoin);
        s.method("diaoyu.yuchang.team.join", a::teamJoin);
        s.method("diaoyu.yuchang.team.user", a::teamUsers);
        s.method("diaoyu.yuchang.team.agree", a::teamAgree);
        s.method("diaoyu.yuchang.team.quit", a::teamQuit);
        s.method("diaoyu.yuchang.team.invite", a::teamInvite);
        s.method("diaoyu.yuchang.team.suggest", a::teamSuggest);
        s.method("diaoyu.yuchang.team.list", a::teamList);
        s.method("diaoyu.yuchang.team.chat", a::teamChat);
        s.method("diaoyu.yuchang.team.reply", a::teamReply);
        // 渔获、日记、文章、评论、赞、收藏
        s.method("diaoyu.gain.self.add", a::selfAdd);
        s.method("diaoyu.gain.self.list", r -> data(page(a.picsJson(st.pics), r.num("page", 1), Store.PAGE_SIZE)));
        s.method("diaoyu.gain.fine.list", a::fineList);
        s.method("diaoyu.gain.fine.get", a::fineGet);
        s.method("diaoyu.gain.blog.list", a::blogList);
        s.method("diaoyu.gain.blog.get", a::blogGet);
        s.method("diaoyu.data.list.get", a::dataList);
        s.method("diaoyu.data.info.get", a::dataInfo);
        s.method("diaoyu.comment.list.get", a::commentList);
        s.method("diaoyu.comment.add", a::commentAdd);
        s.method("diaoyu.praise.add", a::praiseAdd);
        s.method("diaoyu.favorite.add", a::favoriteAdd);
        s.method("diaoyu.favorite.get", a::favoriteGet);
        // 首页、广告、提示
        s.method("diaoyu.ad.list.get", a::adList);
        s.method("diaoyu.ad.home.get", a::adHome);
        s.method("diaoyu.ad.tips", a::adTips);
        // 积分商城、奖励
        s.method("diaoyu.mall.item.list", a::mallList);
        s.method("diaoyu.mall.item.info", a::mallInfo);
        s.method("diaoyu.mall.item.convert", a::mallConvert);
        s.method("diaoyu.mall.explain", r -> m("data", st.rules));
        s.method("diaoyu.award.list", a::awardList);
        s.method("diaoyu.award.receive", a::awardReceive);
    }

    private static Map<String, Object> data(Object d) {
        return m("data", d);
    }

    private Map<String, Object> loggedIn(Request r) throws ApiError {
        Map<String, Object> u = st.user(r.actor());
        if (u == null) throw new ApiError("请先登录");
        return u;
    }

    // ================================================================ accounts

    private Map<String, Object> deviceGet(Request r) throws ApiError {
        Map<String, Object> u = st.findUser("device", r.need("device"));
        if (u == null) throw new ApiError("该设备还未注册");
        return data(st.userJson(u));
    }

    /** Login reply read by UserInfo, LoginWithName, LoginWithOauth and RegisterWithMobile. */
    private Map<String, Object> loginReply(Map<String, Object> u) {
        Map<String, Object> j = st.userJson(u);
        return m("uid", u.get("uid"), "password", u.get("password"), "info", j, "data", j);
    }

    private Map<String, Object> register(Request r) throws ApiError {
        String username = r.str("username"), openid = r.str("openid"), source = r.str("source");
        String mobile = r.str("mobile"), device = r.str("device");
        if (!openid.isEmpty()) {
            for (Map<String, Object> u : st.users.values()) {
                if (openid.equals(u.get("openid")) && source.equals(u.get("source"))) {
                    if (!device.isEmpty()) u.put("device", device);
                    return loginReply(u);
                }
            }
        }
        if (username.isEmpty()) throw new ApiError("请输入昵称");
        if (username.length() > 20) throw new ApiError("昵称不能超过20个字");
        if (st.findUser("username", username) != null) throw new ApiError("该用户名已被注册");
        if (!mobile.isEmpty()) {
            if (!r.str("smscode").equals(st.smsCodes.get(mobile))) throw new ApiError("验证码错误");
            if (st.findUser("mobile", mobile) != null) throw new ApiError("该手机号已被注册");
            if (r.str("password").length() < 6) throw new ApiError("密码至少6位");
        } else if (openid.isEmpty() && st.findUser("device", device) != null) {
            throw new ApiError("该设备已经注册过");
        }
        Map<String, Object> u = m("username", username, "realname", username, "password", r.str("password"),
            "mobile", mobile, "device", device, "openid", openid, "source", source);
        if (!r.str("avatar").isEmpty()) u.put("avatar", r.str("avatar"));
        st.addUser(u);
        return loginReply(u);
    }

    private Map<String, Object> login(Request r) throws ApiError {
        String name = r.need("username"), password = r.str("password");
        Map<String, Object> u = st.findUser("mobile", name);
        if (u == null) u = st.findUser("username", name);
        if (u == null || password.isEmpty() || !password.equals(u.get("password"))) {
            throw new ApiError("用户名或密码错误");
        }
        return data(st.userJson(u));
    }

    private Map<String, Object> smsCode(Request r) throws ApiError {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(mobile, code);
        // 没有短信网关：验证码打印出来（测试可从 store().smsCodes 读取）
        System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
        return m();
    }

    private Map<String, Object> smsCheck(Request r) throws ApiError {
        String mobile = r.need("mobile");
        if (!r.need("smscode").equals(st.smsCodes.get(mobile))) throw new ApiError("验证码错误");
        st.checkedMobiles.add(mobile);
        return m();
    }

    private Map<String, Object> edit(Request r) throws ApiError {
        Map<String, Object> u = st.needUser(r.need("uid"));
        String caller = r.str("userid");
        if (!caller.isEmpty() && !caller.equals(u.get("uid"))) throw new ApiError("无权修改该用户");
        if (r.params.containsKey("realname")) {
            if (r.str("realname").isEmpty()) throw new ApiError("昵称不能为空");
            u.put("realname", r.str("realname"));
        }
        if (r.params.containsKey("gender")) {
            String g = r.str("gender");
            // 设置页发来 1（男）或 2（女），资料里存、读的是 男 / 女 / -
            if (g.equals("1") || g.equals("2")) g = g.equals("1") ? "男" : "女";
            if (!g.equals("男") && !g.equals("女") && !g.equals("-")) throw new ApiError("性别参数错误");
            u.put("gender", g);
        }
        if (r.params.containsKey("sightml")) u.put("sightml", r.str("sightml"));
        if (r.params.containsKey("email")) {
            if (!r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("邮箱格式不正确");
            u.put("email", r.str("email"));
        }
        if (r.params.containsKey("address")) {
            u.put("address", r.str("address"));
            u.put("residecity", r.str("address"));
        }
        if (r.params.containsKey("qq")) u.put("qq", r.str("qq"));
        if (r.params.containsKey("mobile")) {
            String mobile = r.str("mobile");
            if (!st.checkedMobiles.contains(mobile)) throw new ApiError("请先验证手机号");
            Map<String, Object> other = st.findUser("mobile", mobile);
            if (other != null && other != u) throw new ApiError("该手机号已被绑定");
            u.put("mobile", mobile);
        }
        if (r.params.containsKey("password")) {
            String old = str(u, "password");
            if (!old.isEmpty() && !old.equals(r.str("oldpassword"))) throw new ApiError("原密码错误");
            if (r.str("password").length() < 6) throw new ApiError("密码至少6位");
            u.put("password", r.str("password"));
        }
        return data(st.userJson(u));
    }

    private Map<String, Object> editAvatar(Request r) throws ApiError {
        Map<String, Object> u = st.needUser(r.need("uid"));
        Upload f = r.files.containsKey("avatar") ? r.files.get("avatar") : first(r);
        if (f == null) throw new ApiError("请上传头像");
        if (StubServer.size(f)[0] == 0) throw new ApiError("头像不是图片");
        u.put("avatar", save(f, "avatar", ".jpg"));
        return data(m("avatar", u.get("avatar")));
    }

    private static Upload first(Request r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }

    private String save(Upload f, String prefix, String ext) throws ApiError {
        try {
            return server.save(f, prefix, ext);
        } catch (IOException e) {
            throw new ApiError("文件保存失败");
        }
    }

    // ================================================================ friends

    private Map<String, Object> friendAdd(Request r) throws ApiError {
        Map<String, Object> u = st.needUser(r.need("uid"));
        Map<String, Object> to = st.needUser(r.need("touid"));
        String uid = str(u, "uid"), touid = str(to, "uid");
        if (uid.equals(touid)) throw new ApiError("不能添加自己为好友");
        if (st.friendsOf(uid).contains(touid)) throw new ApiError("你们已经是好友了");
        if (request(uid, touid) != null) throw new ApiError("已经发送过好友请求");
        st.friendRequests.add(m("from", uid, "to", touid, "note", r.str("note"), "time", now()));
        st.notice(touid, "friend", "friend_notice", uid, str(u, "username") + "请求加你为好友", r.str("note"),
            str(u, "avatar"));
        return m();
    }

    private Map<String, Object> request(String from, String to) {
        for (Map<String, Object> q : st.friendRequests) {
            if (from.equals(q.get("from")) && to.equals(q.get("to"))) return q;
        }
        return null;
    }

    private Map<String, Object> friendAgree(Request r) throws ApiError {
        Map<String, Object> u = st.needUser(r.need("uid"));
        String uid = str(u, "uid"), touid = r.need("touid");
        Map<String, Object> q = request(touid, uid);
        if (q == null) throw new ApiError("好友请求不存在");
        st.friendRequests.remove(q);
        st.friendsOf(uid).add(touid);
        st.friendsOf(touid).add(uid);
        st.notice(touid, "friend", "friend", uid, str(u, "username") + "同意了你的好友请求", "", str(u, "avatar"));
        return m();
    }

    /** Refuses or ignores a request from touid, or ends the friendship with touid. */
    private Map<String, Object> friendDel(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid"), touid = r.need("touid");
        Map<String, Object> q = request(touid, uid);
        boolean friends = st.friendsOf(uid).remove(touid);
        st.friendsOf(touid).remove(uid);
        if (q == null && !friends) throw new ApiError("好友请求不存在");
        st.friendRequests.remove(q);
        return m();
    }

    private Map<String, Object> friendJson(Map<String, Object> u) {
        return m("uid", u.get("uid"), "username", u.get("username"), "avatar", u.get("avatar"),
            "residecity", u.get("residecity"), "residedist", u.get("residedist"), "sightml", u.get("sightml"));
    }

    private Map<String, Object> friendList(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid");
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (String f : st.friendsOf(uid)) all.add(friendJson(st.user(f)));
        Collections.sort(all, Comparator.comparing((Map<String, Object> x) -> str(x, "username")));
        return data(page(all, r.num("page", 1), Math.max(1, r.num("pagesize", 20))).get("result"));
    }

    // ================================================================ posts (catches and diaries)

    /** The posts of the users: catches (pictures of one upload grouped) and diaries, newest first. */
    private List<Map<String, Object>> posts(Set<String> uids) {
        Map<String, Map<String, Object>> byPost = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> p : st.pics) {
            if (!uids.contains(str(p, "uid"))) continue;
            String key = p.containsKey("postid") ? str(p, "postid") : str(p, "picid");
            Map<String, Object> post = byPost.get(key);
            if (post == null) {
                post = m("datatype", "self", "first", p, "pics", new ArrayList<Map<String, Object>>(), "time", p.get("time"));
                byPost.put(key, post);
            }
            list(post, "pics").add(p);
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(byPost.values());
        for (Map<String, Object> b : st.blogs) {
            if (uids.contains(str(b, "uid"))) all.add(m("datatype", "blog", "first", b, "time", b.get("time")));
        }
        Store.newestFirst(all);
        return all;
    }

    /** A post as FriendState / MyFishGet read it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> postJson(Map<String, Object> post, String datePattern) {
        Map<String, Object> f = (Map<String, Object>) post.get("first");
        Map<String, Object> u = st.user(str(f, "uid"));
        boolean self = post.get("datatype").equals("self");
        String id = self ? str(f, "picid") : str(f, "blogid");
        long time = parseTime(str(f, "time"));
        List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
        if (self) pics = picsJson(list(post, "pics"));
        return m("datatype", post.get("datatype"), "picid", self ? id : "", "blogid", self ? "" : id,
            "uid", f.get("uid"), "username", str(u, "username"), "avatar", str(u, "avatar"),
            "title", self ? f.get("title") : f.get("subject"), "summary", self ? f.get("title") : f.get("summary"),
            "maxpic", self ? f.get("bigpic") : "", "logo", self ? f.get("bigpic") : f.get("logo"),
            "logo_width", self ? f.get("width") : f.get("logo_width"),
            "logo_height", self ? f.get("height") : f.get("logo_height"),
            "dateline", fmt(time, datePattern), "datestr", ago(time), "anotherid", id,
            "praise", String.valueOf(praiseCount(id)), "comment", String.valueOf(commentsOf(id).size()),
            "pic", pics, "praise_info", praiseInfo(id), "comment_info", commentInfo(id));
    }

    private Map<String, Object> friendDynamic(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : posts(st.friendsOf(uid))) out.add(postJson(p, "yyyy-MM-dd HH:mm"));
        st.setCount(uid, "dynamic", 0);
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> userDynamic(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Set<String> one = new HashSet<String>();
        one.add(uid);
        for (Map<String, Object> p : posts(one)) out.add(postJson(p, "MM-dd"));
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    /** A catch picture as FishReportAutoDyneList / MyFishGetPic / StorePic read it. */
    private Map<String, Object> picJson(Map<String, Object> p) {
        Map<String, Object> u = st.user(str(p, "uid"));
        String id = str(p, "picid");
        long time = parseTime(str(p, "time"));
        return m("uid", p.get("uid"), "picid", id, "albumid", str(p, "albumid"), "title", str(p, "title"),
            "maxpic", p.get("bigpic"), "bigpic", p.get("bigpic"), "filepath", p.get("bigpic"),
            "middle", p.get("bigpic"), "small", p.get("bigpic"), "bigpic_width", str(p, "width"),
            "bigpic_height", str(p, "height"), "small_width", str(p, "width"), "small_height", str(p, "height"),
            "avatar", str(u, "avatar"), "username", str(u, "username"), "chang_id", str(p, "chang_id"),
            "datestr", fmt(time, "yyyy-MM-dd HH:mm"), "dateline", String.valueOf(time / 1000),
            "anotherid", p.containsKey("albumid") ? p.get("albumid") : id, "status", "1", "sharetimes", "0",
            "praise", String.valueOf(praiseCount(id)), "comment", String.valueOf(commentsOf(id).size()));
    }

    private List<Map<String, Object>> picsJson(List<Map<String, Object>> pics) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : pics) out.add(picJson(p));
        return out;
    }

    private Map<String, Object> selfAdd(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r);
        if (r.files.isEmpty()) throw new ApiError("请选择要上传的图片");
        String lat = r.str("lat"), lng = r.str("lng");
        if (!hasPosition(lat, lng) || Math.abs(num(lat)) > 90) {
            // 经纬度颠倒时换回来
            String t = lat;
            lat = lng;
            lng = t;
        }
        Map<String, Object> place = nearestPlace(lat, lng, 3000);
        String postid = st.id();
        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Upload> e : r.files.entrySet()) {
            int[] size = StubServer.size(e.getValue());
            if (size[0] == 0) throw new ApiError("上传的文件不是图片");
            String title = r.any(e.getKey() + "_title", "img_title");
            Map<String, Object> p = m("uid", u.get("uid"), "title", title, "bigpic", save(e.getValue(), "catch", ".jpg"),
                "width", String.valueOf(size[0]), "height", String.valueOf(size[1]), "postid", postid,
                "lat", lat, "lng", lng, "chang_id", str(place, "chang_id"), "time", now());
            p.put("picid", st.put(p, "pic"));
            st.pics.add(0, p);
            added.add(p);
        }
        st.credit(str(u, "uid"), 5);
        for (String f : st.friendsOf(str(u, "uid"))) st.notice(f, "dynamic", "dynamic", str(u, "uid"),
            str(u, "username") + "发布了新渔获", str(added.get(0), "title"), str(added.get(0), "bigpic"));
        st.pushTip(str(u, "uid"), "发布渔获成功，积分+5", "self", str(added.get(0), "picid"));
        return data(m("picid", added.get(0).get("picid"), "credits", st.user(str(u, "uid")).get("credits")));
    }

    // ================================================================ search, nearby, notices

    private Map<String, Object> personJson(Map<String, Object> u, Map<String, Object> from) {
        String d = from == null ? "0" : distanceFrom(str(from, "lat"), str(from, "lng"), u);
        return m("uid", u.get("uid"), "username", u.get("username"), "avatar", u.get("avatar"), "distance", d,
            "residecity", u.get("residecity"), "residedist", u.get("residedist"), "sightml", u.get("sightml"));
    }

    private Map<String, Object> search(Request r) throws ApiError {
        String q = r.need("q");
        Map<String, Object> me = st.user(r.str("userid"));
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : st.users.values()) {
            if (str(u, "username").contains(q) || str(u, "realname").contains(q) || q.equals(u.get("uid"))
                    || q.equals(u.get("mobile"))) {
                all.add(personJson(u, me));
            }
        }
        return data(page(all, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> nearList(Request r) throws ApiError {
        final String lat = r.str("lat"), lng = r.str("lng");
        if (!hasPosition(lat, lng)) throw new ApiError("无法获取您的位置");
        Map<String, Object> here = m("lat", lat, "lng", lng);
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : st.users.values()) {
            if (u.get("uid").equals(r.str("userid")) || !hasPosition(str(u, "lat"), str(u, "lng"))) continue;
            all.add(personJson(u, here));
        }
        Collections.sort(all, Comparator.comparingLong((Map<String, Object> x) -> Long.parseLong(str(x, "distance"))));
        return data(page(all, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> noticeGet(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid"), type = r.need("type");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (type.equals("friend")) {
            for (Map<String, Object> q : st.friendRequests) {
                if (!uid.equals(q.get("to"))) continue;
                Map<String, Object> a = st.user(str(q, "from"));
                out.add(m("author", a.get("username"), "authorid", a.get("uid"), "author_avatar", a.get("avatar"),
                    "author_residecity", a.get("residecity"), "dateline", ago(parseTime(str(q, "time"))),
                    "note", q.get("note")));
            }
        } else if (type.equals("comment") || type.equals("praise")) {
            List<Map<String, Object>> src = type.equals("comment") ? st.comments : st.praises;
            for (Map<String, Object> c : src) {
                Map<String, Object> item = st.items.get(str(c, "id"));
                if (item == null || !uid.equals(owner(item)) || uid.equals(c.get("uid"))) continue;
                Map<String, Object> a = st.user(str(c, "uid"));
                out.add(m("author", a.get("username"), "authorid", a.get("uid"), "author_avatar", a.get("avatar"),
                    "dateline", ago(parseTime(str(c, "time"))),
                    "note", type.equals("comment") ? c.get("message") : "赞了你", "info", info(item)));
            }
            Collections.reverse(out);
        } else {
            throw new ApiError("参数错误type");
        }
        st.setCount(uid, type, 0);
        return data(out);
    }

    private Map<String, Object> noticeList(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid");
        List<Map<String, Object>> l = st.notices.get(uid);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (l != null) {
            for (Map<String, Object> n : l) out.add(new LinkedHashMap<String, Object>(n));
        }
        st.countsOf(uid).put("activity", 0);
        st.setCount(uid, "system", 0);
        return data(out);
    }

    // ================================================================ chat

    /** A chat or team-chat post as Talk / TalkMessage read it. */
    private Map<String, Object> talkJson(Map<String, Object> t) {
        Map<String, Object> u = st.user(str(t, "uid"));
        long time = parseTime(str(t, "time"));
        return m("id", t.get("id"), "uid", t.get("uid"), "username", str(u, "username"), "avatar", str(u, "avatar"),
            "touid", str(t, "touid"), "tid", str(t, "tid"), "message", t.get("message"), "type", t.get("type"),
            "pic_url", str(t, "pic_url"), "width", str(t, "width"), "height", str(t, "height"),
            "second", str(t, "second"), "lng", str(t, "lng"), "lat", str(t, "lat"),
            "dateline", fmt(time, "yyyy-MM-dd HH:mm:ss"), "datestr", ago(time));
    }

    /** Builds a post from type 1 text, 2 picture, 3 location ("lng,lat"), 4 voice (second + file). */
    private Map<String, Object> post(Request r, String uid) throws ApiError {
        String type = r.need("type");
        Map<String, Object> t = m("id", st.id(), "uid", uid, "type", type, "message", r.str("message"), "time", now());
        if (type.equals("1")) {
            if (r.str("message").isEmpty()) throw new ApiError("消息不能为空");
        } else if (type.equals("2")) {
            Upload f = r.files.containsKey("resource") ? r.files.get("resource") : first(r);
            if (f == null) throw new ApiError("请选择图片");
            int[] size = StubServer.size(f);
            if (size[0] == 0) throw new ApiError("上传的文件不是图片");
            t.put("pic_url", save(f, "chat", ".jpg"));
            t.put("width", String.valueOf(size[0]));
            t.put("height", String.valueOf(size[1]));
            t.put("message", "[图片]");
        } else if (type.equals("3")) {
            String[] ll = r.need("messageappend").split(",");
            if (ll.length != 2 || !hasPosition(ll[1], ll[0])) throw new ApiError("位置参数错误");
            t.put("lng", ll[0].trim());
            t.put("lat", ll[1].trim());
            Map<String, Object> loc = geocode(ll[1].trim(), ll[0].trim());
            Map<String, Object> place = nearestPlace(ll[1].trim(), ll[0].trim(), 2000);
            String name = place != null ? str(place, "title") : loc != null ? str(loc, "city") : "我的位置";
            t.put("message", name + ";" + (loc != null ? loc.get("formatted_address") : ll[1] + "," + ll[0]));
        } else if (type.equals("4")) {
            Upload f = r.files.containsKey("resource") ? r.files.get("resource") : first(r);
            if (f == null || f.bytes.length == 0) throw new ApiError("请录制语音");
            t.put("pic_url", save(f, "voice", ".caf"));
            t.put("second", String.valueOf(Math.max(1, r.num("second", 1))));
            t.put("message", "[语音]");
        } else {
            throw new ApiError("参数错误type");
        }
        return t;
    }

    private Map<String, Object> messageAdd(Request r) throws ApiError {
        Map<String, Object> u = st.needUser(r.need("uid"));
        Map<String, Object> to = st.needUser(r.need("touid"));
        if (u == to) throw new ApiError("不能给自己发消息");
        Map<String, Object> t = post(r, str(u, "uid"));
        t.put("touid", to.get("uid"));
        st.messages.add(t);
        Map<String, Object> j = talkJson(t);
        server.publish("/chat/" + to.get("uid") + "/" + u.get("uid"), j);
        st.notice(str(to, "uid"), null, "chat", str(u, "uid"), str(u, "username"), str(t, "message"), str(u, "avatar"));
        return data(j);
    }

    private List<Map<String, Object>> conversation(String a, String b) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : st.messages) {
            if ((a.equals(t.get("uid")) && b.equals(t.get("touid"))) || (b.equals(t.get("uid")) && a.equals(t.get("touid")))) {
                l.add(t);
            }
        }
        return l;
    }

    /** 20 posts in time order: page n counts back from the newest; mode 2 takes those before datetime. */
    private List<Map<String, Object>> history(List<Map<String, Object>> all, Request r) throws ApiError {
        List<Map<String, Object>> l = all;
        int page = r.num("page", 1);
        if (r.str("mode").equals("2")) {
            long before = parseTime(r.need("datetime"));
            l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : all) if (parseTime(str(t, "time")) < before - 999) l.add(t);
            page = 1;
        }
        int to = Math.max(0, l.size() - (page - 1) * 20), from = Math.max(0, to - 20);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : l.subList(from, to)) out.add(talkJson(t));
        return out;
    }

    private Map<String, Object> messageGet(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid"), touid = r.need("touid");
        List<Map<String, Object>> l = st.notices.get(uid);
        if (l != null) {
            for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext();) {
                Map<String, Object> n = it.next();
                if ("chat".equals(n.get("calltype")) && touid.equals(n.get("callid"))) it.remove();
            }
        }
        return data(history(conversation(uid, touid), r));
    }

    private Map<String, Object> messageList(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid");
        Map<String, Map<String, Object>> latest = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> t : st.messages) {
            String other = uid.equals(t.get("uid")) ? str(t, "touid") : uid.equals(t.get("touid")) ? str(t, "uid") : null;
            if (other != null) {
                latest.remove(other);
                latest.put(other, t);
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Map<String, Object>> e : latest.entrySet()) {
            Map<String, Object> o = st.user(e.getKey()), t = e.getValue(), from = st.user(str(t, "uid"));
            int unread = 0;
            List<Map<String, Object>> l = st.notices.get(uid);
            if (l != null) {
                for (Map<String, Object> n : l) {
                    if ("chat".equals(n.get("calltype")) && e.getKey().equals(n.get("callid"))) unread = Integer.parseInt(str(n, "count"));
                }
            }
            out.add(0, m("plid", t.get("id"), "uid", t.get("uid"), "username", str(from, "username"),
                "avatar", str(o, "avatar"), "touid", e.getKey(), "tousername", str(o, "username"),
                "toavatar", str(o, "avatar"), "message", t.get("message"), "type", t.get("type"),
                "dateline", fmt(parseTime(str(t, "time")), "yyyy-MM-dd HH:mm:ss"), "isnew", String.valueOf(unread)));
        }
        return data(out);
    }

    // ================================================================ places, location, weather

    private Map<String, Object> district(Request r) throws ApiError {
        Map<String, Object> city = st.city(r.str("region"));
        if (city == null && hasPosition(r.str("lat"), r.str("lng"))) {
            Map<String, Object> near = st.nearestCity(r.str("lat"), r.str("lng"));
            if (near != null) city = cast(near.get("city"));
        }
        if (city == null) throw new ApiError("暂无该城市的钓场数据");
        List<Map<String, Object>> ds = new ArrayList<Map<String, Object>>();
        int i = 1;
        for (Map<String, Object> d : list(city, "district")) ds.add(m("id", String.valueOf(i++), "name", d.get("name")));
        Map<String, Object> f = st.filters;
        return data(m("about", f.get("about"), "price", f.get("price"), "type", f.get("type"), "sort", f.get("sort"),
            "district", ds));
    }

    private boolean inRegion(Map<String, Object> place, String region) {
        String g = region.replace("市", "");
        return g.isEmpty() || g.equals(place.get("city")) || region.equals(place.get("district"))
            || g.equals(str(place, "district").replace("区", "").replace("县", ""));
    }

    /** Filters (region, radius around lat/lng, q, type_name, cost_mode), sorts (sort_mode, sortby). */
    private List<Map<String, Object>> filterPlaces(Request r, List<Map<String, Object>> src, String costKey) {
        final String lat = r.str("lat"), lng = r.str("lng");
        boolean near = hasPosition(lat, lng);
        double radius = num(r.str("radius"));
        String region = r.str("region"), q = r.str("q"), type = r.str("type_name"), cost = r.str("cost_mode");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : src) {
            Map<String, Object> p = st.items.get(str(x, "chang_id"));
            if (!inRegion(p, region)) continue;
            if (near && radius > 0 && distance(lat, lng, str(p, "lat"), str(p, "lng")) > radius) continue;
            if (!q.isEmpty() && !(str(x, "title") + str(p, "title") + str(p, "address")).contains(q)) continue;
            if (!type.isEmpty() && !type.equals("0") && !type.equals(p.get("type_name")) && !type.equals(x.get("classname"))) continue;
            double price = num(str(x, costKey));
            if (cost.equals("1") && !(price == 0)) continue;
            if (cost.equals("2") && !(price > 0)) continue;
            out.add(x);
        }
        String sort = r.str("sort_mode");
        final int dir = r.str("sortby").equals("-1") ? -1 : 1;
        Comparator<Map<String, Object>> c;
        if (sort.equals("price")) {
            c = Comparator.comparingDouble(x -> num(str(x, costKey)));
        } else if (sort.equals("fit")) {
            c = Comparator.comparingDouble(x -> -num(str(st.items.get(str(x, "chang_id")), "fit")));
        } else if (near) {
            c = Comparator.comparingLong(x -> distance(lat, lng, str(st.items.get(str(x, "chang_id")), "lat"),
                str(st.items.get(str(x, "chang_id")), "lng")));
        } else {
            c = Comparator.comparingLong(x -> Long.parseLong(str(x, x.containsKey("tid") ? "tid" : "chang_id")));
        }
        Collections.sort(out, dir < 0 ? c.reversed() : c);
        return out;
    }

    private List<Map<String, Object>> openTeams(String changId) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : st.teams) if (changId.equals(t.get("chang_id")) && !st.teamOver(t)) l.add(t);
        return l;
    }

    private Map<String, Object> placeJson(Map<String, Object> p, String lat, String lng) {
        return m("chang_id", p.get("chang_id"), "title", p.get("title"), "address", p.get("address"),
            "price", p.get("price"), "pic_path", firstPic(p),
            "fit", p.get("fit"), "new_team", String.valueOf(openTeams(str(p, "chang_id")).size()),
            "distance", distanceFrom(lat, lng, p), "lat", p.get("lat"), "lng", p.get("lng"), "city", p.get("city"),
            "district", p.get("district"), "type_name", p.get("type_name"));
    }

    private Map<String, Object> placeList(Request r) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : filterPlaces(r, st.places, "price")) out.add(placeJson(p, r.str("lat"), r.str("lng")));
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> place(String id) throws ApiError {
        Map<String, Object> p = st.items.get(id);
        if (p == null || !"place".equals(p.get("kind"))) throw new ApiError("钓场不存在");
        return p;
    }

    private Map<String, Object> placeInfo(Request r) throws ApiError {
        Map<String, Object> p = place(r.need("id"));
        List<Map<String, Object>> cs = commentsOf(str(p, "chang_id"));
        List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
        for (int i = cs.size() - 1; i >= 0 && latest.size() < 5; i--) latest.add(commentJson(cs.get(i)));
        Map<String, Object> d = m("chang_id", p.get("chang_id"), "name", p.get("title"), "title", p.get("title"),
            "type_name", p.get("type_name"), "mobile", p.get("mobile"), "address", p.get("address"),
            "price", p.get("price"), "contents", p.get("contents"), "fish", p.get("fish"), "pic", p.get("pic"),
            "comment", latest, "comment_num", String.valueOf(cs.size()), "lng", p.get("lng"), "lat", p.get("lat"),
            "city", p.get("city"), "district", p.get("district"), "fit", p.get("fit"));
        return data(d);
    }

    private Map<String, Object> placePics(Request r) throws ApiError {
        String id = r.need("chang_id");
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : st.pics) if (id.equals(p.get("chang_id"))) l.add(picJson(p));
        return data(page(l, r.num("page", 1), Store.PAGE_SIZE));
    }

    /** The place nearest to the position within maxMetres, or null. */
    private Map<String, Object> nearestPlace(String lat, String lng, long maxMetres) {
        if (!hasPosition(lat, lng)) return null;
        Map<String, Object> best = null;
        long bestD = maxMetres;
        for (Map<String, Object> p : st.places) {
            long d = distance(lat, lng, str(p, "lat"), str(p, "lng"));
            if (d <= bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** Reverse geocoding over the data file's cities and districts (within 300 km), or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> geocode(String lat, String lng) {
        Map<String, Object> near = st.nearestCity(lat, lng);
        if (near == null || (Long) near.get("distance") > 300000) return null;
        Map<String, Object> city = (Map<String, Object>) near.get("city");
        Map<String, Object> best = null;
        long bestD = Long.MAX_VALUE;
        for (Map<String, Object> d : list(city, "district")) {
            long dd = distance(lat, lng, str(d, "lat"), str(d, "lng"));
            if (dd < bestD) {
                bestD = dd;
                best = d;
            }
        }
        String cityName = str(city, "name") + "市", dist = str(best, "name");
        return m("formatted_address", str(city, "province") + cityName + dist, "city", cityName,
            "addressComponent", m("province", city.get("province"), "city", cityName, "district", dist),
            "location", m("lat", lat, "lng", lng));
    }

    private Map<String, Object> locationAdd(Request r) throws ApiError {
        String lat = r.need("lat"), lng = r.need("lng");
        if (!hasPosition(lat, lng)) throw new ApiError("位置参数错误");
        Map<String, Object> loc = geocode(lat, lng);
        if (loc == null) throw new ApiError("无法识别该位置");
        Map<String, Object> u = st.user(r.str("uid"));
        if (u != null) {
            u.put("lat", lat);
            u.put("lng", lng);
            if (str(u, "residecity").isEmpty()) {
                u.put("residecity", ((Map<?, ?>) loc.get("addressComponent")).get("city"));
                u.put("residedist", ((Map<?, ?>) loc.get("addressComponent")).get("district"));
            }
            List<Map<String, Object>> fp = st.footprints.get(str(u, "uid"));
            if (fp == null) {
                fp = new ArrayList<Map<String, Object>>();
                st.footprints.put(str(u, "uid"), fp);
            }
            Map<String, Object> last = fp.isEmpty() ? null : fp.get(fp.size() - 1);
            if (last == null || distance(lat, lng, str(last, "blat"), str(last, "blng")) > 500) {
                fp.add(m("blat", lat, "blng", lng, "address", loc.get("formatted_address"),
                    "dateline", fmt(now(), "yyyy-MM-dd HH:mm")));
            }
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>(loc);
        d.remove("city");
        return data(d);
    }

    private List<Map<String, Object>> footprints(Map<String, Object> u) {
        List<Map<String, Object>> fp = st.footprints.get(str(u, "uid"));
        return fp == null ? new ArrayList<Map<String, Object>>() : fp;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> weatherOf(String cityName) {
        Object w = st.weather.get(cityName.replace("市", ""));
        return w instanceof Map ? (Map<String, Object>) w : null;
    }

    private Map<String, Object> weather(Request r) throws ApiError {
        String name = r.need("cityname").replace("市", "");
        Map<String, Object> w = weatherOf(name);
        if (w == null) throw new ApiError("暂无该城市的天气");
        List<Map<String, Object>> week = new ArrayList<Map<String, Object>>();
        int i = 0;
        for (Map<String, Object> d : list(w, "week")) {
            Map<String, Object> x = new LinkedHashMap<String, Object>(d);
            x.put("date", fmt(Store.day(i++), "MM月dd日"));
            week.add(x);
        }
        Map<String, Object> now = new LinkedHashMap<String, Object>(cast(w.get("now")));
        now.put("city", name);
        Map<String, Object> day = week.isEmpty() ? m() : week.get(0);
        return data(m("now", now, "day", m("dergee_min", day.get("dergee_min"), "dergee_max", day.get("dergee_max"),
            "sky", day.get("sky"), "wind", day.get("wind"), "wind_dir", day.get("wind_dir"),
            "sky_img1", day.get("sky_img1"), "sky_img2", day.get("sky_img2"), "city", name),
            "week", m("city", name, "city_en", w.get("city_en"), "weather", week)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : m();
    }

    /** The first picture URL of a place, or "". */
    private static String firstPic(Map<String, Object> place) {
        Object v = place == null ? null : place.get("pic");
        return v instanceof List && !((List<?>) v).isEmpty() ? String.valueOf(((List<?>) v).get(0)) : "";
    }

    // ================================================================ teams

    /** 0 may start a team, 1 no mobile bound, 2 not logged in, 3 owns an open team, 4 in another. */
    private int makeCode(String uid) {
        Map<String, Object> u = st.user(uid);
        if (u == null) return 2;
        if (str(u, "mobile").isEmpty()) return 1;
        for (Map<String, Object> t : st.teams) {
            if (st.teamOver(t)) continue;
            int s = st.memberState(t, uid);
            if (s == 3) return 3;
            if (s == 2) return 4;
        }
        return 0;
    }

    private Map<String, Object> team(String tid) throws ApiError {
        Map<String, Object> t = st.items.get(tid);
        if (t == null || !"team".equals(t.get("kind"))) throw new ApiError("组队不存在");
        return t;
    }

    private static final String[] TEAM_FIELDS = {"title", "number", "classname", "message", "apply_end", "start_time",
        "end_time", "cost", "meet_time", "meet_address", "meals_money", "meet_mobile", "meet_lng", "meet_lat"};

    /** Copies the form fields and pictures (team_pic = logo, the other files = photos) into the team. */
    private void teamForm(Request r, Map<String, Object> t) throws ApiError {
        for (String k : TEAM_FIELDS) if (!r.str(k).isEmpty()) t.put(k, r.str(k));
        if (str(t, "title").isEmpty()) throw new ApiError("请填写组队标题");
        long start = parseTime(str(t, "start_time")), end = parseTime(str(t, "end_time"));
        if (start == 0 || end == 0) throw new ApiError("请填写出发和结束时间");
        if (end <= start) throw new ApiError("结束时间应晚于开始时间");
        int n = (int) num(str(t, "number"));
        if (!(n >= 2 && n <= 100)) throw new ApiError("人数应在2到100之间");
        if (Double.isNaN(num(str(t, "cost")))) t.put("cost", "0");
        List<String> photos = new ArrayList<String>();
        for (Map.Entry<String, Upload> e : r.files.entrySet()) {
            if (StubServer.size(e.getValue())[0] == 0) throw new ApiError("上传的文件不是图片");
            String url = save(e.getValue(), "team", ".jpg");
            if (e.getKey().equals("team_pic")) t.put("logo", url);
            else photos.add(url);
        }
        if (!photos.isEmpty() || !t.containsKey("piclist")) t.put("piclist", photos);
        if (str(t, "logo").isEmpty()) t.put("logo", firstPic(st.items.get(str(t, "chang_id"))));
    }

    private Map<String, Object> teamAdd(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r);
        Map<String, Object> p = place(r.need("chang_id"));
        int code = makeCode(str(u, "uid"));
        if (code == 1) throw new ApiError("你还没有绑定手机");
        if (code == 3) throw new ApiError("已经拥有队伍，出钓结束后可以发起");
        if (code == 4) throw new ApiError("已经加入其他人队伍，出钓结束后可以发起");
        Map<String, Object> t = m("uid", u.get("uid"), "chang_id", p.get("chang_id"), "time", now());
        teamForm(r, t);
        t.put("tid", st.put(t, "team"));
        st.teams.add(t);
        return data(m("tid", t.get("tid")));
    }

    private Map<String, Object> teamEdit(Request r) throws ApiError {
        Map<String, Object> t = team(r.need("tid"));
        if (!t.get("uid").equals(r.actor())) throw new ApiError("只有队长可以修改组队");
        Map<String, Object> copy = new LinkedHashMap<String, Object>(t);
        teamForm(r, copy);
        t.putAll(copy);
        for (Map<String, Object> a : st.applications) {
            if (t.get("tid").equals(a.get("tid")) && "1".equals(a.get("verified"))) {
                st.notice(str(a, "uid"), "activity", "team", str(t, "tid"), "组队信息已修改", str(t, "title"), str(t, "logo"));
            }
        }
        return data(m("tid", t.get("tid")));
    }

    /** 0 join, 1 waiting, 2 joined, 3 own team (edit), 4 full, 5 closed. */
    private String joinNow(Map<String, Object> t, String uid) {
        int s = st.memberState(t, uid);
        if (s == 3) return "3";
        if (s == 2) return "2";
        if (s == 1) return "1";
        if (st.teamOver(t) || parseTime(str(t, "apply_end")) != 0 && parseTime(str(t, "apply_end")) < now()) return "5";
        if (st.memberCount(t) >= (int) num(str(t, "number"))) return "4";
        return "0";
    }

    private Map<String, Object> teamInfo(Request r) throws ApiError {
        Map<String, Object> t = team(r.need("tid"));
        Map<String, Object> leader = st.user(str(t, "uid")), p = st.items.get(str(t, "chang_id"));
        Map<String, Object> me = st.user(r.actor());
        Map<String, Object> w = weatherOf(str(p, "city"));
        Map<String, Object> sky = m("dergee", "", "sky", "");
        if (w != null) {
            List<Map<String, Object>> week = list(w, "week");
            int day = (int) ((parseTime(str(t, "start_time")) - Store.day(0)) / 86400000L);
            if (day >= 0 && day < week.size()) sky = m("dergee", week.get(day).get("dergee"), "sky", week.get(day).get("sky"));
            else sky = m("dergee", cast(w.get("now")).get("dergee"), "sky", cast(w.get("now")).get("sky"));
        }
        String d = me == null ? "0" : distanceFrom(str(me, "lat"), str(me, "lng"), p);
        return data(m("tid", t.get("tid"), "uid", t.get("uid"), "chang_id", t.get("chang_id"), "subject", t.get("title"),
            "logo", t.get("logo"), "joinnow", joinNow(t, r.actor()), "applynumber", String.valueOf(st.applicantCount(t)),
            "dateline", String.valueOf(parseTime(str(t, "time")) / 1000), "avatar", str(leader, "avatar"),
            "author", str(leader, "username"), "username", str(leader, "username"), "mobile", str(t, "meet_mobile"),
            "place", str(p, "title"), "cost", str(t, "cost"), "starttimefrom", str(t, "start_time"),
            "starttimeto", str(t, "end_time"), "expiration", str(t, "apply_end"), "number", str(t, "number"),
            "meet_time", str(t, "meet_time"), "meet_address", str(t, "meet_address"), "meet_lng", str(t, "meet_lng"),
            "meet_lat", str(t, "meet_lat"), "classname", str(t, "classname"), "meals_money", str(t, "meals_money"),
            "message", str(t, "message"), "piclist", t.get("piclist"),
            "map", m("name", p.get("title"), "type_name", p.get("type_name"), "distance", d, "lng", p.get("lng"), "lat", p.get("lat")),
            "weather", sky));
    }

    private Map<String, Object> teamCheckJoin(Request r) throws ApiError {
        int s = st.memberState(team(r.need("tid")), r.actor());
        return data(m("code", String.valueOf(Math.max(0, s))));
    }

    /** Applies to join (AddInFragment's request: tid, uid, message, realname, mobile). */
    private Map<String, Object> teamJoin(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r), t = team(r.need("tid"));
        int s = st.memberState(t, str(u, "uid"));
        if (s == 3) throw new ApiError("你是这个组队的队长");
        if (s == 1 || s == 2) throw new ApiError("已经申请过了");
        if (s == -1) throw new ApiError("你已被移出该组队");
        String j = joinNow(t, str(u, "uid"));
        if (j.equals("5")) throw new ApiError("报名已截止");
        if (j.equals("4")) throw new ApiError("队伍人数已满");
        Map<String, Object> a = m("applyid", st.id(), "tid", t.get("tid"), "uid", u.get("uid"), "message", r.str("message"),
            "realname", r.any("realname", "username").isEmpty() ? u.get("username") : r.any("realname", "username"),
            "mobile", r.str("mobile").isEmpty() ? u.get("mobile") : r.str("mobile"), "verified", "0", "time", now());
        st.applications.add(a);
        st.notice(str(t, "uid"), "activity", "team_notice", str(t, "tid"), str(u, "username") + "申请加入组队",
            r.str("message"), str(u, "avatar"));
        return data(m("applyid", a.get("applyid")));
    }

    private Map<String, Object> teamUsers(Request r) throws ApiError {
        Map<String, Object> t = team(r.need("tid"));
        String verified = r.str("verified");
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        Map<String, Object> leader = st.user(str(t, "uid"));
        l.add(memberJson(leader, t, m("applyid", "", "verified", "1", "message", "", "realname", leader.get("realname"),
            "mobile", t.get("meet_mobile"), "time", t.get("time"))));
        for (Map<String, Object> a : st.applications) {
            if (!t.get("tid").equals(a.get("tid"))) continue;
            if (!verified.isEmpty() && !verified.equals("all") && !verified.equals(a.get("verified"))) continue;
            l.add(memberJson(st.user(str(a, "uid")), t, a));
        }
        return data(page(l, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> memberJson(Map<String, Object> u, Map<String, Object> t, Map<String, Object> a) {
        return m("uid", u.get("uid"), "username", u.get("username"), "avatar", u.get("avatar"),
            "realname", str(a, "realname"), "mobile", str(a, "mobile"), "residecity", u.get("residecity"),
            "residedist", u.get("residedist"), "datestr", ago(parseTime(str(a, "time"))), "verified", a.get("verified"),
            "message", str(a, "message"), "tid", t.get("tid"), "applyid", str(a, "applyid"));
    }

    private Map<String, Object> teamAgree(Request r) throws ApiError {
        Map<String, Object> t = team(r.need("tid"));
        Map<String, Object> a = null;
        for (Map<String, Object> x : st.applications) if (r.need("applyid").equals(x.get("applyid"))) a = x;
        if (a == null || !t.get("tid").equals(a.get("tid"))) throw new ApiError("申请不存在");
        String actor = r.str("userid").isEmpty() ? r.str("uid") : r.str("userid");
        boolean leader = actor.equals(t.get("uid")), self = actor.equals(a.get("uid"));
        String agree = r.need("agree");
        if (agree.equals("1")) {
            if (!leader) throw new ApiError("只有队长可以审核");
            if (st.memberCount(t) >= (int) num(str(t, "number"))) throw new ApiError("队伍人数已满");
            a.put("verified", "1");
            st.notice(str(a, "uid"), "activity", "team", str(t, "tid"), "你已加入组队", str(t, "title"), str(t, "logo"));
        } else if (agree.equals("2")) {
            if (!leader && !self) throw new ApiError("无权操作");
            st.applications.remove(a);
            if (self) {
                Map<String, Object> u = st.user(str(a, "uid"));
                st.notice(str(t, "uid"), "activity", "team_notice", str(t, "tid"), str(u, "username") + "退出了组队",
                    str(t, "title"), str(u, "avatar"));
            } else {
                st.notice(str(a, "uid"), "activity", "team", str(t, "tid"), "你的组队申请未通过", str(t, "title"), str(t, "logo"));
            }
        } else {
            throw new ApiError("参数错误agree");
        }
        return m();
    }

    /** The leader removes a member (kept as verified 2); a member leaving is removed. */
    private Map<String, Object> teamQuit(Request r) throws ApiError {
        Map<String, Object> t = team(r.need("tid"));
        String uid = r.need("uid"), actor = r.str("userid").isEmpty() ? uid : r.str("userid");
        Map<String, Object> a = st.application(str(t, "tid"), uid);
        if (a == null) throw new ApiError("该钓友不在队伍中");
        if (actor.equals(t.get("uid"))) {
            a.put("verified", "2");
            st.notice(uid, "activity", "team", str(t, "tid"), "你已被移出组队", str(t, "title"), str(t, "logo"));
        } else if (actor.equals(uid)) {
            st.applications.remove(a);
        } else {
            throw new ApiError("无权操作");
        }
        return m();
    }

    private Map<String, Object> teamInvite(Request r) throws ApiError {
        Map<String, Object> u = st.needUser(r.need("uid")), to = st.needUser(r.need("touid"));
        Map<String, Object> t = team(r.need("tid"));
        int s = st.memberState(t, str(to, "uid"));
        if (s >= 2) throw new ApiError("该钓友已在队伍中");
        if (st.teamOver(t)) throw new ApiError("组队已结束");
        st.notice(str(to, "uid"), "activity", "team", str(t, "tid"), str(u, "username") + "邀请你参加组队",
            str(t, "title"), str(t, "logo"));
        return m();
    }

    private Map<String, Object> teamListJson(Map<String, Object> t, String lat, String lng) {
        Map<String, Object> p = st.items.get(str(t, "chang_id")), leader = st.user(str(t, "uid"));
        long start = parseTime(str(t, "start_time"));
        return m("tid", t.get("tid"), "uid", t.get("uid"), "chang_id", t.get("chang_id"), "subject", t.get("title"),
            "logo", t.get("logo"), "starttimefrom", t.get("start_time"), "starttimeto", t.get("end_time"),
            "applynumber", String.valueOf(st.applicantCount(t)), "number", t.get("number"),
            "distance", distanceFrom(lat, lng, p), "datestr", fmt(start, "MM-dd HH:mm"), "yuchang", str(p, "title"),
            "tags", str(t, "classname"), "author", str(leader, "username"), "cost", str(t, "cost"),
            "fit", joinNow(t, "").equals("0") ? "1" : "0");
    }

    private Map<String, Object> teamList(Request r) throws ApiError {
        List<Map<String, Object>> src = new ArrayList<Map<String, Object>>();
        String uid = r.str("uid"), changId = r.str("chang_id");
        for (Map<String, Object> t : st.teams) {
            if (!changId.isEmpty()) {
                if (changId.equals(t.get("chang_id"))) src.add(t);
            } else if (!uid.isEmpty()) {
                if (st.memberState(t, uid) >= 1) src.add(t);
            } else if (!st.teamOver(t)) {
                src.add(t);
            }
        }
        List<Map<String, Object>> l = changId.isEmpty() && uid.isEmpty() ? filterPlaces(r, src, "cost") : src;
        if (l == src) Store.newestFirst(l);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : l) out.add(teamListJson(t, r.str("lat"), r.str("lng")));
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> teamSuggest(Request r) throws ApiError {
        String lat = r.str("lat"), lng = r.str("lng");
        Map<String, Object> best = null;
        long bestD = Long.MAX_VALUE;
        for (Map<String, Object> t : st.teams) {
            if (!joinNow(t, r.str("userid")).equals("0")) continue;
            Map<String, Object> p = st.items.get(str(t, "chang_id"));
            long d = hasPosition(lat, lng) ? distance(lat, lng, str(p, "lat"), str(p, "lng")) : 0;
            if (d < bestD) {
                bestD = d;
                best = t;
            }
        }
        if (best == null) throw new ApiError("附近暂无组队");
        Map<String, Object> leader = st.user(str(best, "uid"));
        return data(m("tid", best.get("tid"), "avatar", str(leader, "avatar"), "subject", best.get("title"),
            "logo", best.get("logo"), "starttimefrom", best.get("start_time"),
            "apply", "0", "cost", str(best, "cost"), "number", String.valueOf(st.applicantCount(best))));
    }

    private Map<String, Object> teamChat(Request r) throws ApiError {
        Map<String, Object> t = team(r.need("tid"));
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : st.teamChat) if (t.get("tid").equals(x.get("tid"))) l.add(x);
        List<Map<String, Object>> out = history(l, r);
        return data(m("page", m("recordNum", String.valueOf(l.size()), "rowsPage", "20",
            "nowPage", String.valueOf(r.num("page", 1))), "result", out));
    }

    private Map<String, Object> teamReply(Request r) throws ApiError {
        Map<String, Object> u = st.needUser(r.need("uid"));
        Map<String, Object> t = team(r.need("tid"));
        if (st.memberState(t, str(u, "uid")) < 2) throw new ApiError("您还未加入该组队");
        Map<String, Object> post = post(r, str(u, "uid"));
        post.put("tid", t.get("tid"));
        st.teamChat.add(post);
        Map<String, Object> j = talkJson(post);
        server.publish("/team/" + t.get("tid") + "/message", j);
        return data(j);
    }

    // ================================================================ albums, diaries, articles

    private Map<String, Object> fineList(Request r) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : st.albums) {
            List<Map<String, Object>> ph = list(a, "photos");
            Map<String, Object> logo = ph.isEmpty() ? m() : ph.get(0);
            Map<String, Object> u = st.user(str(a, "uid"));
            String id = str(a, "albumid");
            out.add(m("albumid", id, "albumname", a.get("albumname"), "photologo", str(logo, "bigpic"),
                "logo_width", str(logo, "width"), "logo_height", str(logo, "height"), "views", a.get("views"),
                "uid", a.get("uid"), "username", str(u, "username"), "picnum", String.valueOf(ph.size()),
                "praise", String.valueOf(praiseCount(id)), "comment", String.valueOf(commentsOf(id).size()),
                "dateline", fmt(parseTime(str(a, "time")), "yyyy-MM-dd")));
        }
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> fineGet(Request r) throws ApiError {
        Map<String, Object> a = st.items.get(r.need("albumid"));
        if (a == null || !"album".equals(a.get("kind"))) throw new ApiError("相册不存在");
        a.put("views", String.valueOf(Integer.parseInt(str(a, "views")) + 1));
        return data(page(picsJson(list(a, "photos")), r.num("page", 1), 100));
    }

    private Map<String, Object> blogJson(Map<String, Object> b, boolean full) {
        Map<String, Object> u = st.user(str(b, "uid"));
        String id = str(b, "blogid");
        long time = parseTime(str(b, "time"));
        Map<String, Object> j = m("blogid", id, "subject", b.get("subject"), "summary", b.get("summary"),
            "logo", b.get("logo"), "logo_width", str(b, "logo_width"), "logo_height", str(b, "logo_height"),
            "viewnum", b.get("viewnum"), "uid", b.get("uid"), "username", str(u, "username"), "avatar", str(u, "avatar"),
            "dateline", String.valueOf(time / 1000), "datestr", fmt(time, "yyyy-MM-dd HH:mm"), "anotherid", id,
            "praise", String.valueOf(praiseCount(id)), "comment", String.valueOf(commentsOf(id).size()),
            "replynum", String.valueOf(commentsOf(id).size()));
        if (full) {
            List<Map<String, Object>> msg = blocks(list(b, "message"));
            int image = 0;
            for (Map<String, Object> x : msg) x.put("index", x.get("type").equals("2") ? String.valueOf(++image) : "0");
            j.put("message", msg);
        }
        return j;
    }

    /** Content blocks as the block beans read them: type "1" text, "2" picture. */
    private static List<Map<String, Object>> blocks(List<Map<String, Object>> src) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : src) {
            out.add(m("type", str(b, "type").isEmpty() ? "1" : str(b, "type"), "contents", str(b, "contents"),
                "maxpic", str(b, "maxpic"), "width", str(b, "width").isEmpty() ? "0" : str(b, "width"),
                "height", str(b, "height").isEmpty() ? "0" : str(b, "height")));
        }
        return out;
    }

    private Map<String, Object> blogList(Request r) throws ApiError {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(st.blogs);
        Store.newestFirst(l);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : l) out.add(blogJson(b, false));
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> blogGet(Request r) throws ApiError {
        Map<String, Object> b = st.items.get(r.need("blogid"));
        if (b == null || !"blog".equals(b.get("kind"))) throw new ApiError("日记不存在");
        b.put("viewnum", String.valueOf(Integer.parseInt(str(b, "viewnum")) + 1));
        return data(blogJson(b, true));
    }

    private Map<String, Object> articleJson(Map<String, Object> a) {
        Map<String, Object> u = st.user(str(a, "uid"));
        String id = str(a, "aid");
        long time = parseTime(str(a, "time"));
        return m("aid", id, "type", a.get("type"), "catid", a.get("catid"), "uid", a.get("uid"),
            "username", str(u, "username"), "avatar", str(u, "avatar"), "title", a.get("title"), "pic", str(a, "pic"),
            "summary", a.get("summary"), "dateline", fmt(time, "yyyy-MM-dd HH:mm"), "datestr", ago(time),
            "anotherid", id, "praise", String.valueOf(praiseCount(id)),
            "comment", String.valueOf(commentsOf(id).size()), "content", blocks(list(a, "content")));
    }

    private Map<String, Object> dataList(Request r) throws ApiError {
        String type = r.need("type"), catid = r.str("catid"), q = r.str("search");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : st.articles) {
            if (!type.equals(a.get("type")) || (!catid.isEmpty() && !catid.equals(a.get("catid")))) continue;
            if (!q.isEmpty() && !(str(a, "title") + str(a, "summary")).contains(q)) continue;
            out.add(articleJson(a));
        }
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> dataInfo(Request r) throws ApiError {
        Map<String, Object> a = st.items.get(r.need("aid"));
        if (a == null || !"article".equals(a.get("kind"))) throw new ApiError("文章不存在");
        return data(articleJson(a));
    }

    // ================================================================ comments, praise, favourites

    private static final Set<String> TARGETS = new HashSet<String>(
        java.util.Arrays.asList("place", "article", "album", "photo", "pic", "blog", "team"));

    private Map<String, Object> target(String id) throws ApiError {
        Map<String, Object> item = st.items.get(id);
        if (item == null || !TARGETS.contains(str(item, "kind"))) throw new ApiError("内容不存在");
        return item;
    }

    private static String owner(Map<String, Object> item) {
        return str(item, "uid");
    }

    private List<Map<String, Object>> commentsOf(String id) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.comments) if (id.equals(c.get("id"))) l.add(c);
        return l;
    }

    private int praiseCount(String id) {
        int n = 0;
        for (Map<String, Object> p : st.praises) if (id.equals(p.get("id"))) n++;
        return n;
    }

    private Map<String, Object> commentJson(Map<String, Object> c) {
        Map<String, Object> u = st.user(str(c, "uid"));
        Map<String, Object> item = st.items.get(str(c, "id"));
        return m("commentid", c.get("commentid"), "uid", c.get("uid"), "username", str(u, "username"),
            "author", str(u, "username"), "avatar", str(u, "avatar"),
            "idtype", "article".equals(str(item, "kind")) ? "aid" : str(c, "type"),
            "dateline", ago(parseTime(str(c, "time"))), "praise", str(c, "praise"), "message", c.get("message"));
    }

    private List<Map<String, Object>> praiseInfo(String id) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : st.praises) {
            if (!id.equals(p.get("id"))) continue;
            Map<String, Object> u = st.user(str(p, "uid"));
            l.add(m("uid", u.get("uid"), "username", u.get("username"), "avatar", u.get("avatar")));
        }
        return l;
    }

    private List<Map<String, Object>> commentInfo(String id) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : commentsOf(id)) {
            Map<String, Object> u = st.user(str(c, "uid"));
            l.add(m("commentid", c.get("commentid"), "uid", u.get("uid"), "username", u.get("username"),
                "avatar", u.get("avatar"), "message", c.get("message"), "dateline", ago(parseTime(str(c, "time")))));
        }
        return l;
    }

    /** What an item is, as CommentedInfo / PraisedInfo / Store read it. */
    private Map<String, Object> info(Map<String, Object> item) {
        String kind = str(item, "kind");
        List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
        String datatype = "data", title = "", logo = "", summary = "", id = "";
        if (kind.equals("pic") || kind.equals("photo")) {
            datatype = "self";
            id = str(item, "picid");
            title = str(item, "title");
            logo = str(item, "bigpic");
            summary = title;
            pics.add(picJson(item));
        } else if (kind.equals("album")) {
            datatype = "self";
            id = str(item, "albumid");
            title = str(item, "albumname");
            pics = picsJson(list(item, "photos"));
            logo = pics.isEmpty() ? "" : str(pics.get(0), "bigpic");
        } else if (kind.equals("blog")) {
            datatype = "blog";
            id = str(item, "blogid");
            title = str(item, "subject");
            logo = str(item, "logo");
            summary = str(item, "summary");
        } else if (kind.equals("article")) {
            id = str(item, "aid");
            title = str(item, "title");
            logo = str(item, "pic");
            summary = str(item, "summary");
        } else if (kind.equals("place")) {
            id = str(item, "chang_id");
            title = str(item, "title");
            logo = firstPic(item);
            summary = str(item, "contents");
        } else if (kind.equals("team")) {
            id = str(item, "tid");
            title = str(item, "title");
            logo = str(item, "logo");
            summary = str(item, "message");
        }
        return m("datatype", datatype, "id", id, "title", title, "pic", pics, "logo", logo, "summary", summary,
            "praise_info", praiseInfo(id), "comment_info", commentInfo(id));
    }

    private Map<String, Object> commentList(Request r) throws ApiError {
        List<Map<String, Object>> cs = commentsOf(r.need("id"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = cs.size() - 1; i >= 0; i--) out.add(commentJson(cs.get(i)));
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> commentAdd(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r);
        Map<String, Object> item = target(r.need("id"));
        String message = r.str("message");
        if (message.isEmpty()) throw new ApiError("评论内容不能为空");
        Map<String, Object> c = m("commentid", st.id(), "type", r.str("type"), "id", r.str("id"), "uid", u.get("uid"),
            "message", message, "time", now(), "praise", "0");
        st.comments.add(c);
        st.credit(str(u, "uid"), 1);
        String owner = owner(item);
        if (!owner.isEmpty() && !owner.equals(u.get("uid"))) {
            st.notice(owner, "comment", "comment", r.str("id"), str(u, "username") + "评论了你", message, str(u, "avatar"));
        }
        return data(commentJson(c));
    }

    private Map<String, Object> praiseAdd(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r);
        Map<String, Object> item = target(r.need("id"));
        for (Map<String, Object> p : st.praises) {
            if (r.str("id").equals(p.get("id")) && u.get("uid").equals(p.get("uid"))) throw new ApiError("您已经赞过了");
        }
        st.praises.add(m("type", r.str("type"), "id", r.str("id"), "uid", u.get("uid"), "time", now()));
        String owner = owner(item);
        if (!owner.isEmpty() && !owner.equals(u.get("uid"))) {
            st.notice(owner, "praise", "praise", r.str("id"), str(u, "username") + "赞了你", r.str("name"), str(u, "avatar"));
        }
        return data(m("praise", String.valueOf(praiseCount(r.str("id")))));
    }

    private Map<String, Object> favoriteAdd(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r);
        target(r.need("id"));
        for (Map<String, Object> f : st.favorites) {
            if (r.str("id").equals(f.get("id")) && u.get("uid").equals(f.get("uid"))) throw new ApiError("已经收藏过了");
        }
        st.favorites.add(m("uid", u.get("uid"), "type", r.str("type"), "id", r.str("id"), "time", now()));
        return m();
    }

    private Map<String, Object> favoriteGet(Request r) throws ApiError {
        String uid = str(st.needUser(r.need("uid")), "uid");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = st.favorites.size() - 1; i >= 0; i--) {
            Map<String, Object> f = st.favorites.get(i);
            if (!uid.equals(f.get("uid"))) continue;
            Map<String, Object> item = st.items.get(str(f, "id"));
            Map<String, Object> in = info(item), owner = st.user(owner(item));
            Map<String, Object> j = new LinkedHashMap<String, Object>(in);
            j.put("type", f.get("type"));
            j.put("avatar", str(owner, "avatar"));
            j.put("username", str(owner, "username"));
            j.put("dateline", fmt(parseTime(str(f, "time")), "yyyy-MM-dd"));
            j.put("blogid", "blog".equals(in.get("datatype")) ? in.get("id") : "");
            j.put("anotherid", in.get("id"));
            out.add(j);
        }
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    // ================================================================ home, ads, tips

    private Map<String, Object> adList(Request r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : st.ads) {
            String act = str(a, "act");
            out.add(m("id", a.get("id"), "title", a.get("title"), "pic", a.get("pic"),
                "calltype", act.isEmpty() ? "url" : act, "callid", act.isEmpty() ? str(a, "link") : a.get("callid"),
                "act", act, "link", str(a, "link"), "uid", "", "dateline", ""));
        }
        return data(out);
    }

    private Map<String, Object> feed(String calltype, String callid, String title, String message, String pic,
            String uid, Object time) {
        return m("calltype", calltype, "callid", callid, "calltypeid", callid, "title", title, "message", message,
            "pic", pic, "uid", uid, "count", "0", "number", "0", "dateline", ago(parseTime(String.valueOf(time))),
            "time", time);
    }

    private Map<String, Object> adHome(Request r) {
        List<Map<String, Object>> feed = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : st.pics) {
            feed.add(feed("self", str(p, "picid"), str(st.user(str(p, "uid")), "username") + "的渔获", str(p, "title"),
                str(p, "bigpic"), str(p, "uid"), p.get("time")));
        }
        for (Map<String, Object> b : st.blogs) {
            feed.add(feed("blog", str(b, "blogid"), str(b, "subject"), str(b, "summary"), str(b, "logo"), str(b, "uid"), b.get("time")));
        }
        for (Map<String, Object> a : st.articles) {
            feed.add(feed(str(a, "type"), str(a, "aid"), str(a, "title"), str(a, "summary"), str(a, "pic"), str(a, "uid"), a.get("time")));
        }
        for (Map<String, Object> t : st.teams) {
            if (!st.teamOver(t)) feed.add(feed("team", str(t, "tid"), str(t, "title"), str(t, "message"), str(t, "logo"),
                str(t, "uid"), t.get("time")));
        }
        Store.newestFirst(feed);
        List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : feed.subList(0, Math.min(10, feed.size()))) {
            Map<String, Object> x = new LinkedHashMap<String, Object>(f);
            x.remove("time");
            top.add(x);
        }
        String skill = "";
        for (Map<String, Object> a : st.articles) {
            if (a.get("type").equals("skill") && (skill.isEmpty())) skill = "本周钓技" + a.get("title");
        }
        return data(m("feed", top, "self", picsJson(st.pics.subList(0, Math.min(3, st.pics.size()))),
            "menu", st.menus, "skill", skill));
    }

    private Map<String, Object> adTips(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r);
        for (Map<String, Object> t : st.tips) {
            if (st.tipsSeen.add(u.get("uid") + ":" + t.get("id"))) {
                return data(m("tipsname", t.get("tipsname"), "title", t.get("title"), "callid", t.get("callid"),
                    "calltype", t.get("calltype"), "calltypeid", t.get("callid")));
            }
        }
        throw new ApiError("暂无新的提示");
    }

    // ================================================================ shop and awards

    private Map<String, Object> mallJson(Map<String, Object> i) {
        return m("itemid", i.get("itemid"), "title", i.get("title"), "pic_url", i.get("pic_url"), "price", i.get("price"),
            "credits", i.get("credits"), "stock", i.get("stock"));
    }

    private Map<String, Object> mallList(Request r) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> i : st.mall) out.add(mallJson(i));
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> mallItem(Request r) throws ApiError {
        Map<String, Object> i = st.items.get(r.any("itemid", "pid", "id"));
        if (i == null || !"mall".equals(i.get("kind"))) throw new ApiError("商品不存在");
        return i;
    }

    private Map<String, Object> mallInfo(Request r) throws ApiError {
        Map<String, Object> i = mallItem(r);
        Map<String, Object> j = mallJson(i);
        j.put("contents", i.get("contents"));
        j.put("pic_list", i.get("pic_list"));
        return data(j);
    }

    private Map<String, Object> mallConvert(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r), i = mallItem(r);
        int n = r.num("number", 1);
        if (n < 1) throw new ApiError("兑换数量错误");
        if (r.str("username").isEmpty()) throw new ApiError("请填写收货人");
        if (!r.str("mobile").matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        if (r.str("address").isEmpty()) throw new ApiError("请填写收货地址");
        int stock = Integer.parseInt(str(i, "stock")), cost = Integer.parseInt(str(i, "credits")) * n;
        if (stock < n) throw new ApiError("库存不足");
        if (Integer.parseInt(str(u, "credits")) < cost) throw new ApiError("积分不足");
        st.credit(str(u, "uid"), -cost);
        i.put("stock", String.valueOf(stock - n));
        st.orders.add(m("uid", u.get("uid"), "itemid", i.get("itemid"), "number", String.valueOf(n),
            "username", r.str("username"), "mobile", r.str("mobile"), "address", r.str("address"), "time", now()));
        return data(m("credits", u.get("credits")));
    }

    /** How many of what the award asks for the user has (self: catch photos, friend, comment). */
    private int progress(String uid, String needType) {
        int n = 0;
        if (needType.equals("friend")) return st.friendsOf(uid).size();
        List<Map<String, Object>> src = needType.equals("comment") ? st.comments : st.pics;
        for (Map<String, Object> x : src) if (uid.equals(x.get("uid"))) n++;
        return n;
    }

    private Map<String, Object> awardList(Request r) throws ApiError {
        String uid = r.actor();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : st.awards) {
            out.add(m("awardid", a.get("awardid"), "pic_url", a.get("pic_url"), "title", a.get("title"),
                "content", a.get("content"), "award_alt", a.get("award_alt"),
                "receive", st.claimed.contains(uid + ":" + a.get("awardid")) ? "1" : "0"));
        }
        return data(page(out, r.num("page", 1), Store.PAGE_SIZE));
    }

    private Map<String, Object> awardReceive(Request r) throws ApiError {
        Map<String, Object> u = loggedIn(r);
        Map<String, Object> a = st.items.get(r.any("awardid", "id"));
        if (a == null || !"award".equals(a.get("kind"))) throw new ApiError("奖励不存在");
        String key = u.get("uid") + ":" + a.get("awardid");
        if (st.claimed.contains(key)) throw new ApiError("已经领取过了");
        if (progress(str(u, "uid"), str(a, "need_type")) < Integer.parseInt(str(a, "need"))) throw new ApiError("还未达到领取条件");
        st.claimed.add(key);
        st.credit(str(u, "uid"), Integer.parseInt(str(a, "credits")));
        return data(m("credits", u.get("credits")));
    }
}
