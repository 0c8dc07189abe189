// Stand-in for the app's API server and MQTT broker: the in-memory store behind it. Users, friends,
// messages, teams, catches, comments, praise and favourites live here; content users don't create
// (places, districts, weather, articles, ads, shop items, awards, rules) is loaded from
// stubs/server-data/stubserver/content.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All the server's data; accessors are public so tests can read it. */
public class Store {
    public static final int PAGE_SIZE = 10;

    final StubServer server;
    private int nextId = 1000;

    /** uid → user. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    /** Every item with an id (places, articles, albums, photos, catches, blogs, teams, shop items, awards). */
    public final Map<String, Map<String, Object>> items = new HashMap<String, Map<String, Object>>();
    public final List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> blogs = new ArrayList<Map<String, Object>>();
    /** Self-shot catch photos, newest first. */
    public final List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> tips = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> mall = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> awards = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> rules = new ArrayList<Map<String, Object>>();
    public final Map<String, Object> filters;
    public final Map<String, Object> weather;

    /** mobile → last SMS code sent (no SMS gateway here: the code is also printed). */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** mobiles whose code was checked. */
    public final Set<String> checkedMobiles = new HashSet<String>();
    /** uid → friend uids. */
    public final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    /** Pending friend requests {from, to, note, time}. */
    public final List<Map<String, Object>> friendRequests = new ArrayList<Map<String, Object>>();
    /** Chat messages {id, uid, touid, message, type, pic_url, width, height, second, lng, lat, time}. */
    public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    /** uid → notices (UserNoticeBody shape), newest first. */
    public final Map<String, List<Map<String, Object>>> notices = new HashMap<String, List<Map<String, Object>>>();
    /** uid → unread counts by kind (activity, comment, dynamic, friend, praise, system). */
    public final Map<String, Map<String, Integer>> counts = new HashMap<String, Map<String, Integer>>();
    /** Team applications {applyid, tid, uid, message, realname, mobile, verified, time}. */
    public final List<Map<String, Object>> applications = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> teams = new ArrayList<Map<String, Object>>();
    /** Team chat posts (same shape as messages, with tid). */
    public final List<Map<String, Object>> teamChat = new ArrayList<Map<String, Object>>();
    /** Comments {commentid, type, id, uid, message, time, praise}. */
    public final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    /** Praise {type, id, uid, time}. */
    public final List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();
    /** Favourites {uid, type, id, time}. */
    public final List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
    /** uid → footprints {blat, blng, address, dateline}. */
    public final Map<String, List<Map<String, Object>>> footprints = new HashMap<String, List<Map<String, Object>>>();
    /** Shop orders {uid, itemid, number, username, mobile, address, time}. */
    public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    /** "uid:awardid" of claimed awards. */
    public final Set<String> claimed = new HashSet<String>();
    /** "uid:tipid" of tips already shown. */
    public final Set<String> tipsSeen = new HashSet<String>();

    @SuppressWarnings("unchecked")
    Store(StubServer server) throws IOException {
        this.server = server;
        Map<String, Object> c = (Map<String, Object>) plain(JsonParser.parseString(readContent()));
        filters = (Map<String, Object>) c.get("filters");
        weather = (Map<String, Object>) c.get("weather");
        long now = now();
        List<String> seedUids = new ArrayList<String>();
        for (Map<String, Object> u : list(c, "users")) {
            u.put("password", "");
            String uid = addUser(u);
            seedUids.add(uid);
        }
        cities.addAll(list(c, "cities"));
        for (Map<String, Object> p : list(c, "places")) {
            p.put("chang_id", put(p, "place"));
            p.put("name", p.get("title"));
            places.add(p);
        }
        int i = 0;
        for (Map<String, Object> a : list(c, "articles")) {
            a.put("aid", put(a, "article"));
            a.put("anotherid", a.get("aid"));
            owner(a, seedUids);
            a.put("time", now - (++i) * 86400000L);
        }
        articles.addAll(list(c, "articles"));
        i = 0;
        for (Map<String, Object> al : list(c, "albums")) {
            al.put("albumid", put(al, "album"));
            owner(al, seedUids);
            al.put("views", "0");
            al.put("time", now - (++i) * 86400000L);
            for (Map<String, Object> ph : list(al, "photos")) {
                ph.put("picid", put(ph, "photo"));
                ph.put("albumid", al.get("albumid"));
                ph.put("uid", al.get("uid"));
            }
            albums.add(al);
        }
        i = 0;
        for (Map<String, Object> b : list(c, "blogs")) {
            b.put("blogid", put(b, "blog"));
            owner(b, seedUids);
            b.put("viewnum", "0");
            b.put("time", now - (++i) * 43200000L);
            blogs.add(b);
        }
        i = 0;
        for (Map<String, Object> p : list(c, "pics")) {
            owner(p, seedUids);
            p.put("time", now - (++i) * 3600000L);
            Map<String, Object> place = places.get(Integer.parseInt(String.valueOf(p.remove("place"))));
            p.put("chang_id", place.get("chang_id"));
            p.put("lat", place.get("lat"));
            p.put("lng", place.get("lng"));
            p.put("picid", put(p, "pic"));
            pics.add(p);
        }
        for (Map<String, Object> a : list(c, "ads")) {
            a.put("id", put(a, "ad"));
            a.put("callid", ref(String.valueOf(a.get("ref"))));
            ads.add(a);
        }
        menus.addAll(list(c, "menus"));
        for (Map<String, Object> t : list(c, "tips")) {
            t.put("id", put(t, "tip"));
            t.put("callid", ref(String.valueOf(t.get("ref"))));
            tips.add(t);
        }
        for (Map<String, Object> m : list(c, "mall")) {
            m.put("itemid", put(m, "mall"));
            mall.add(m);
        }
        for (Map<String, Object> a : list(c, "awards")) {
            a.put("awardid", put(a, "award"));
            awards.add(a);
        }
        rules.addAll(list(c, "rules"));
    }

    /** content.json from the class path (test resources), else from stubs/server-data. */
    private static String readContent() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/stubserver/content.json");
        if (in == null) {
            File f = new File("stubs/server-data/stubserver/content.json");
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
        r.close();
        return sb.toString();
    }

    /** JSON as maps, lists and strings; "/img/..." strings become URLs of this server. */
    private Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                m.put(en.getKey(), plain(en.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<Object>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        if (e.isJsonNull()) return "";
        String s = e.getAsString();
        return s.startsWith("/img/") ? server.baseUrl() + s.substring(1) : s;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    private void owner(Map<String, Object> item, List<String> seedUids) {
        Object a = item.remove("author");
        String uid = seedUids.get(a == null ? 0 : Integer.parseInt(String.valueOf(a)));
        item.put("uid", uid);
    }

    /** Resolves "articles:2" style references of the data file to ids. */
    private String ref(String r) {
        String[] p = r.split(":");
        if (p.length != 2) return r;
        int i = Integer.parseInt(p[1]);
        if (p[0].equals("articles")) return str(articles.get(i), "aid");
        if (p[0].equals("albums")) return str(albums.get(i), "albumid");
        if (p[0].equals("blogs")) return str(blogs.get(i), "blogid");
        if (p[0].equals("pics")) return str(pics.get(i), "picid");
        if (p[0].equals("places")) return str(places.get(i), "chang_id");
        return r;
    }

    // ---------------------------------------------------------------- ids, users

    public synchronized String id() {
        return String.valueOf(++nextId);
    }

    /** Gives the item a new id, marks its kind and indexes it. */
    String put(Map<String, Object> item, String kind) {
        String id = id();
        item.put("kind", kind);
        items.put(id, item);
        return id;
    }

    /** Adds a user with defaults for what the map leaves out; returns its uid. */
    String addUser(Map<String, Object> u) {
        String uid = id();
        String[] keys = {"username", "realname", "password", "mobile", "device", "openid", "source", "gender",
            "address", "residecity", "residedist", "sightml", "qq", "email", "lat", "lng"};
        for (String k : keys) {
            if (!u.containsKey(k)) u.put(k, "");
        }
        if (str(u, "gender").isEmpty()) u.put("gender", "-");
        if (str(u, "avatar").isEmpty()) u.put("avatar", server.picUrl("avatar-" + uid, 120, 120));
        u.put("uid", uid);
        u.put("credits", u.containsKey("credits") ? u.get("credits") : "10");
        u.put("background", "0");
        u.put("regdate", String.valueOf(now() / 1000));
        users.put(uid, u);
        return uid;
    }

    public Map<String, Object> user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    Map<String, Object> needUser(String uid) throws StubServer.ApiError {
        Map<String, Object> u = user(uid);
        if (u == null) throw new StubServer.ApiError("用户不存在");
        return u;
    }

    Map<String, Object> findUser(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> u : users.values()) {
            if (value.equals(u.get(key))) return u;
        }
        return null;
    }

    /** The text the user's QR code carries: 3 digits, the uid, 6 digits (CaptureActivity strips them). */
    static String qrText(Store s, String uid) {
        Map<String, Object> u = s.user(uid);
        long reg = u == null ? now() : Long.parseLong(str(u, "regdate")) * 1000;
        return "100" + uid + fmt(reg, "yyMMdd");
    }

    /** The user as the app's user beans read it (no arrays: some callers turn [ ] into { }). */
    Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> j = new LinkedHashMap<String, Object>();
        String uid = str(u, "uid");
        for (String k : new String[] {"uid", "username", "realname", "avatar", "gender", "address", "residecity",
            "residedist", "sightml", "qq", "mobile", "email", "credits", "background", "regdate"}) {
            j.put(k, str(u, k));
        }
        j.put("setpasswd", str(u, "password").isEmpty() ? "0" : "1");
        j.put("qr", server.baseUrl() + "qr/" + uid + ".png");
        int own = 0;
        for (Map<String, Object> p : pics) if (uid.equals(p.get("uid"))) own++;
        j.put("pics", String.valueOf(own));
        own = 0;
        for (Map<String, Object> b : blogs) if (uid.equals(b.get("uid"))) own++;
        j.put("blogs", String.valueOf(own));
        own = 0;
        for (Map<String, Object> t : teams) if (memberState(t, uid) >= 2) own++;
        j.put("activitjoin", String.valueOf(own));
        j.put("friends", String.valueOf(friendsOf(uid).size()));
        return j;
    }

    Set<String> friendsOf(String uid) {
        Set<String> s = friends.get(uid);
        if (s == null) {
            s = new HashSet<String>();
            friends.put(uid, s);
        }
        return s;
    }

    void credit(String uid, int delta) {
        Map<String, Object> u = user(uid);
        if (u != null) u.put("credits", String.valueOf(Integer.parseInt(str(u, "credits")) + delta));
    }

    // ---------------------------------------------------------------- teams

    /** 0 none, 1 applied, 2 member, 3 leader, -1 removed. */
    int memberState(Map<String, Object> team, String uid) {
        if (uid.equals(team.get("uid"))) return 3;
        Map<String, Object> a = application(str(team, "tid"), uid);
        if (a == null) return 0;
        String v = str(a, "verified");
        return v.equals("1") ? 2 : v.equals("0") ? 1 : -1;
    }

    Map<String, Object> application(String tid, String uid) {
        for (Map<String, Object> a : applications) {
            if (tid.equals(a.get("tid")) && uid.equals(a.get("uid"))) return a;
        }
        return null;
    }

    /** Verified members, the leader included. */
    int memberCount(Map<String, Object> team) {
        int n = 1;
        for (Map<String, Object> a : applications) {
            if (team.get("tid").equals(a.get("tid")) && "1".equals(a.get("verified"))) n++;
        }
        return n;
    }

    int applicantCount(Map<String, Object> team) {
        int n = 0;
        for (Map<String, Object> a : applications) {
            if (team.get("tid").equals(a.get("tid")) && !"2".equals(a.get("verified"))) n++;
        }
        return n;
    }

    /** A team is over once its end time has passed. */
    boolean teamOver(Map<String, Object> team) {
        return parseTime(str(team, "end_time")) < now();
    }

    // ---------------------------------------------------------------- notices and pushes

    Map<String, Integer> countsOf(String uid) {
        Map<String, Integer> m = counts.get(uid);
        if (m == null) {
            m = new LinkedHashMap<String, Integer>();
            for (String k : new String[] {"activity", "comment", "dynamic", "friend", "praise", "system"}) m.put(k, 0);
            counts.put(uid, m);
        }
        return m;
    }

    /** The counts as SystemStatus / NS read them, with total. */
    Map<String, Object> statusJson(String uid) {
        Map<String, Object> j = new LinkedHashMap<String, Object>();
        int total = 0;
        for (Map.Entry<String, Integer> e : countsOf(uid).entrySet()) {
            j.put(e.getKey(), String.valueOf(e.getValue()));
            total += e.getValue();
        }
        j.put("total", String.valueOf(total));
        return j;
    }

    void pushStatus(String uid) {
        server.publish("/system/status/" + uid + "/count", statusJson(uid));
    }

    /** Sets one unread count (e.g. to 0 once read) and pushes the new counts. */
    public void setCount(String uid, String kind, int value) {
        if (countsOf(uid).get(kind) != value) {
            countsOf(uid).put(kind, value);
            pushStatus(uid);
        }
    }

    /**
     * Adds a notice for uid (or bumps the unread one with the same calltype and callid), counts it
     * under kind (none when null) and pushes the new counts.
     */
    void notice(String uid, String kind, String calltype, String callid, String title, String message, String pic) {
        if (user(uid) == null) return;
        List<Map<String, Object>> l = notices.get(uid);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            notices.put(uid, l);
        }
        Map<String, Object> n = null;
        for (Map<String, Object> x : l) {
            if (calltype.equals(x.get("calltype")) && callid.equals(x.get("callid"))) n = x;
        }
        if (n == null) {
            n = new LinkedHashMap<String, Object>();
            n.put("id", id());
            n.put("uid", uid);
            n.put("calltype", calltype);
            n.put("callid", callid);
            n.put("calltypeid", callid);
            n.put("count", "0");
        }
        l.remove(n);
        l.add(0, n);
        n.put("title", title);
        n.put("message", message);
        n.put("pic", pic);
        n.put("count", String.valueOf(Integer.parseInt(str(n, "count")) + 1));
        n.put("number", n.get("count"));
        n.put("dateline", fmt(now(), "MM-dd HH:mm"));
        if (kind != null) {
            countsOf(uid).put(kind, countsOf(uid).get(kind) + 1);
            pushStatus(uid);
        }
    }

    /** Pushes a tip to the user's /tips/ topic (UserService toasts its title). */
    public void pushTip(String uid, String title, String calltype, String callid) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("tipsname", "去看看");
        t.put("title", title);
        t.put("pic_url", server.picUrl("tip", 80, 80));
        t.put("markred", "1");
        t.put("calltype", calltype);
        t.put("callid", callid);
        server.publish("/tips/" + uid + "/tipstype", t);
    }

    // ---------------------------------------------------------------- helpers

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** One page (1-based) of all: {page:{recordNum,rowsPage,nowPage}, result:[...]}. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        int p = Math.max(1, page);
        int from = Math.min(all.size(), (p - 1) * size);
        int to = Math.min(all.size(), from + size);
        return m("page", m("recordNum", String.valueOf(all.size()), "rowsPage", String.valueOf(size),
            "nowPage", String.valueOf(p)), "result", new ArrayList<Object>(all.subList(from, to)));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** True for a usable position (not empty, not 0,0). */
    static boolean hasPosition(String lat, String lng) {
        double a = num(lat), b = num(lng);
        return !Double.isNaN(a) && !Double.isNaN(b) && !(a == 0 && b == 0);
    }

    /** Great-circle distance in metres. */
    static long distance(String lat1, String lng1, String lat2, String lng2) {
        double r = 6371000, p1 = Math.toRadians(num(lat1)), p2 = Math.toRadians(num(lat2));
        double dp = p2 - p1, dl = Math.toRadians(num(lng2) - num(lng1));
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** Distance in metres from the given position as a string, "0" without one. */
    static String distanceFrom(String lat, String lng, Map<String, Object> item) {
        if (!hasPosition(lat, lng) || !hasPosition(str(item, "lat"), str(item, "lng"))) return "0";
        return String.valueOf(distance(lat, lng, str(item, "lat"), str(item, "lng")));
    }

    /** The city of the data file nearest to the position, with the distance to it. */
    Map<String, Object> nearestCity(String lat, String lng) {
        Map<String, Object> best = null;
        long bestD = Long.MAX_VALUE;
        for (Map<String, Object> c : cities) {
            long d = distance(lat, lng, str(c, "lat"), str(c, "lng"));
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best == null ? null : m("city", best, "distance", bestD);
    }

    Map<String, Object> city(String name) {
        String n = name.replace("市", "");
        for (Map<String, Object> c : cities) {
            if (n.equals(c.get("name"))) return c;
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(ms);
    }

    /** Unix seconds, milliseconds, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-M-d"; else 0. */
    static long parseTime(String s) {
        String t = s == null ? "" : s.trim();
        if (t.matches("\\d{9,10}")) return Long.parseLong(t) * 1000;
        if (t.matches("\\d{12,13}")) return Long.parseLong(t);
        for (String p : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(true);
                return f.parse(t).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    /** "刚刚", "n分钟前", "n小时前" or the date, for datestr fields. */
    static String ago(long ms) {
        long s = (now() - ms) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return (s / 60) + "分钟前";
        if (s < 86400) return (s / 3600) + "小时前";
        return fmt(ms, "yyyy-MM-dd");
    }

    /** Start of the day, days from today. */
    static long day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** Newest first by the "time" field. */
    static void newestFirst(List<Map<String, Object>> l) {
        Collections.sort(l, (a, b) -> Long.compare(parseTime(str(b, "time")), parseTime(str(a, "time"))));
    }
}
