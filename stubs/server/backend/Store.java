// Stand-in for the app backend's database: the in-memory state of the backend stand-in, its seed data and the JSON shapes the app reads.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** All state of the backend stand-in. Every method runs under the lock on this object (see BackendServer.api). */
final class Store {
    static final Gson GSON = new Gson();
    static final String IMAGE_URL = "http://n1.imageserver.example/appV6/image.php?id=";
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        long uid, avatarId, created, lastSeen;
        String mobile = "", pwd = "", uname = "", birthday = "", stayIn = "", sign = "", clientid = "", rytoken = "", privacy = "";
        int sex = -1;
        Double lng, lat;
        final List<Long> bgimgs = new ArrayList<>();
        final Map<Integer, String[]> sso = new LinkedHashMap<>(); // platform -> {openId, ssoToken, account}
    }

    static final class Tag {
        long tid, tcid, created;
        String word;
        int protect;
    }

    static final class UserTag {
        long utid, uid, tid, time;
    }

    static final class Channel {
        long channelid, creator, created, iconId;
        String name, desc;
        int type, hot, function;
        final List<Long> tids = new ArrayList<>();
        final Set<Long> subscribers = new LinkedHashSet<>();
    }

    static final class Record {
        long rid, uid, channelid, created;
        String content, imgIds;
        final List<String> appended = new ArrayList<>();
        final Set<Long> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        long cid, rid, uid, replyUid, created;
        int position, replyPos;
        String text;
        final Set<Long> likes = new LinkedHashSet<>();
    }

    static final class Collect {
        long cid, uid, rid, time;
    }

    static final class Discuss {
        long did, seq, gid, imgId, owner, created;
        String name;
        boolean dismissed;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> savedBy = new LinkedHashSet<>();
    }

    static final class Upload {
        long id;
        String kind, ext, key;
        byte[] bytes;
    }

    static final class Report {
        long id, from, toUid, targetId, time;
        int type, toType;
        String text;
    }

    long seqUser = 10000, seqTag = 100, seqUtid = 1, seqChannel = 1000, seqFeed = 1, seqComment = 1, seqCollect = 1,
            seqDiscuss = 5000, seqUpload = 1, seqReport = 1, seqShare = 1;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>(), rytokens = new HashMap<>();
    final Map<Long, Tag> tags = new LinkedHashMap<>();
    final Map<Long, UserTag> userTags = new LinkedHashMap<>();
    final Map<Long, Channel> channels = new LinkedHashMap<>();
    final Map<Long, Record> records = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Collect> collects = new LinkedHashMap<>();
    final Map<Long, Discuss> discussions = new LinkedHashMap<>();
    final Map<Long, Upload> uploads = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<>(), blocks = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {code, action}
    final Map<String, String> tempCodes = new HashMap<>();
    final Map<String, Long> lastVisit = new HashMap<>();
    final Map<Long, String> shares = new HashMap<>();
    final List<JsonObject> provinces = new ArrayList<>();
    String statement = "";
    Relay relay;

    Store() {
        JsonObject seed = loadSeed();
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            for (JsonElement w : cat.getAsJsonArray("labels")) {
                tag(w.getAsString(), cat.get("cate").getAsLong());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject o = e.getAsJsonObject();
            Channel ch = new Channel();
            ch.channelid = seqChannel++;
            ch.name = o.get("name").getAsString();
            ch.desc = o.get("desc").getAsString();
            ch.type = o.get("type").getAsInt();
            ch.hot = o.has("hot") ? o.get("hot").getAsInt() : 0;
            ch.function = o.has("function") ? o.get("function").getAsInt() : 0;
            ch.created = now();
            for (JsonElement w : o.getAsJsonArray("tags")) {
                ch.tids.add(tag(w.getAsString(), 0).tid);
            }
            ch.iconId = Uploads.icon(this, o.get("color").getAsString(), ch.type);
            channels.put(ch.channelid, ch);
        }
        for (JsonElement p : seed.getAsJsonArray("provinces")) {
            provinces.add(p.getAsJsonObject());
        }
        statement = seed.get("statement").getAsString();
    }

    /** Loads backend/seed.json from the class path, or from stubs/server/backend/seed.json under the working directory. */
    private static JsonObject loadSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
                Path f = dir.resolve("stubs/server/backend/seed.json");
                if (Files.exists(f)) {
                    return JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend seed.json unreadable", e);
        }
        throw new IllegalStateException("backend seed.json not found (class path backend/seed.json or stubs/server/backend/seed.json)");
    }

    // ---------------------------------------------------------------- basics

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String code4() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    /** A JSON tree of a value; null stays null so that {@link #o} leaves the key out. */
    static JsonElement tree(Object v) {
        return v == null ? null : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** Builds an object from key, value pairs; a null value leaves its key out (the app tells absent from null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            JsonElement v = tree(kv[i + 1]);
            if (v != null && !(v instanceof JsonNull)) {
                o.add((String) kv[i], v);
            }
        }
        return o;
    }

    static <T> JsonArray arr(List<T> items, java.util.function.Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) {
            a.add(f.apply(t));
        }
        return a;
    }

    /** The page after the item whose key is cursor (or, when that item is gone, the items whose key is below it). */
    static <T> List<T> after(List<T> ordered, java.util.function.ToLongFunction<T> key, long cursor, int size) {
        int from = 0;
        if (cursor != 0) {
            from = ordered.size();
            for (int i = 0; i < ordered.size(); i++) {
                if (key.applyAsLong(ordered.get(i)) == cursor) {
                    from = i + 1;
                    break;
                }
            }
            if (from == ordered.size()) {
                final List<T> rest = ordered.stream().filter(t -> key.applyAsLong(t) < cursor).collect(Collectors.toList());
                return rest.subList(0, Math.min(size, rest.size()));
            }
        }
        return ordered.subList(from, Math.min(ordered.size(), from + size));
    }

    static <T> List<T> page(List<T> items, int curPage, int perPage) {
        int per = perPage <= 0 ? 10 : perPage, from = Math.max(0, (Math.max(curPage, 1) - 1) * per);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + per));
    }

    // ---------------------------------------------------------------- users and sessions

    User newUser(String mobile, String pwd) {
        User u = new User();
        u.uid = seqUser++;
        u.mobile = mobile == null ? "" : mobile;
        u.pwd = pwd == null ? "" : pwd;
        u.created = now();
        users.put(u.uid, u);
        newRytoken(u);
        return u;
    }

    String newToken(User u) {
        String t = random(16);
        tokens.put(t, u.uid);
        u.lastSeen = now();
        return t;
    }

    String newRytoken(User u) {
        u.rytoken = "ry" + random(20);
        rytokens.put(u.rytoken, u.uid);
        return u.rytoken;
    }

    User byToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User user(long uid) {
        return users.get(uid);
    }

    boolean follows(long a, long b) {
        return follows.getOrDefault(a, new LinkedHashMap<>()).containsKey(b);
    }

    boolean blocked(long by, long whom) {
        return blocks.getOrDefault(by, new LinkedHashMap<>()).containsKey(whom);
    }

    /** 1 mutual, 2 I follow them, 3 none, 4 they follow me. */
    int linked(User me, long other) {
        boolean a = me != null && follows(me.uid, other), b = me != null && follows(other, me.uid);
        return a && b ? 1 : a ? 2 : b ? 4 : 3;
    }

    List<Long> followingOf(long uid) {
        List<Long> l = new ArrayList<>(follows.getOrDefault(uid, new LinkedHashMap<>()).keySet());
        java.util.Collections.reverse(l);
        return l;
    }

    List<Long> fansOf(long uid) {
        List<long[]> l = new ArrayList<>();
        follows.forEach((a, m) -> {
            if (m.containsKey(uid)) {
                l.add(new long[] {a, m.get(uid)});
            }
        });
        l.sort((x, y) -> x[1] != y[1] ? Long.compare(y[1], x[1]) : Long.compare(y[0], x[0]));
        return l.stream().map(x -> x[0]).collect(Collectors.toList());
    }

    static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Distance text between two users' last reported positions, "" when either is unknown. */
    static String lbs(User me, User u) {
        if (me == null || u == null || me.lat == null || u.lat == null || me == u) {
            return "";
        }
        double p1 = Math.toRadians(me.lat), p2 = Math.toRadians(u.lat), dp = p2 - p1, dl = Math.toRadians(u.lng - me.lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        double km = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return km < 1 ? Math.max(10, Math.round(km * 100) * 10) + "m" : String.format("%.1fkm", km);
    }

    /** 1 = needs basic info (name, sex), 2 = needs tags, 0 = complete; see UserInfo.detail. */
    int detail(User u) {
        if (u.uname.isEmpty() || u.sex < 0) {
            return 1;
        }
        return tagsOf(u.uid).stream().anyMatch(ut -> tags.get(ut.tid).protect == 0) ? 0 : 2;
    }

    // ---------------------------------------------------------------- tags

    Tag tag(String word, long tcid) {
        for (Tag t : tags.values()) {
            if (t.word.equals(word)) {
                if (t.tcid == 0) {
                    t.tcid = tcid;
                }
                return t;
            }
        }
        Tag t = new Tag();
        t.tid = seqTag++;
        t.word = word;
        t.tcid = tcid;
        t.created = now();
        tags.put(t.tid, t);
        return t;
    }

    List<UserTag> tagsOf(long uid) {
        return userTags.values().stream().filter(ut -> ut.uid == uid).collect(Collectors.toList());
    }

    UserTag link(long uid, long tid) {
        for (UserTag ut : userTags.values()) {
            if (ut.uid == uid && ut.tid == tid) {
                return ut;
            }
        }
        return null;
    }

    UserTag follow(User u, Tag t) {
        UserTag ut = link(u.uid, t.tid);
        if (ut == null) {
            ut = new UserTag();
            ut.utid = seqUtid++;
            ut.uid = u.uid;
            ut.tid = t.tid;
            ut.time = now();
            userTags.put(ut.utid, ut);
        }
        return ut;
    }

    int followers(long tid) {
        return (int) userTags.values().stream().filter(ut -> ut.tid == tid).count();
    }

    /** The protected location tag: the seed province whose code shares the first two digits of stayIn. */
    void locationTag(User u) {
        userTags.values().removeIf(ut -> ut.uid == u.uid && tags.get(ut.tid).protect == 1);
        for (JsonObject p : provinces) {
            String code = p.get("code").getAsString();
            if (u.stayIn.length() >= 2 && code.startsWith(u.stayIn.substring(0, 2))) {
                Tag t = tag(p.get("name").getAsString(), 0);
                t.protect = 1;
                follow(u, t);
            }
        }
    }

    List<Channel> channelsOf(long tid) {
        return channels.values().stream().filter(c -> c.tids.contains(tid)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- content

    /** 0 when the viewer may read the record; 300 when the viewer reported it; 302 when 3 or more users reported it. */
    int reportCode(Record r, User me) {
        Set<Long> by = new HashSet<>();
        for (Report rp : reports) {
            if (rp.toType == 1 && rp.targetId == r.rid) {
                by.add(rp.from);
            }
        }
        return by.size() >= 3 ? 302 : me != null && by.contains(me.uid) ? 300 : 0;
    }

    List<Record> visibleRecords(User me) {
        List<Record> l = records.values().stream().filter(r -> reportCode(r, me) == 0).collect(Collectors.toList());
        l.sort((a, b) -> Long.compare(b.rid, a.rid));
        return l;
    }

    int commentCount(long rid) {
        return (int) comments.values().stream().filter(c -> c.rid == rid).count();
    }

    int total(Channel c) {
        return (int) (records.values().stream().filter(r -> r.channelid == c.channelid).count()
                + discussions.values().stream().filter(d -> !d.dismissed && d.gid == c.channelid).count());
    }

    /** Posts and group chats in a channel created since the user's last visit of key (e.g. "c12" or "t100"). */
    int updatedSince(User me, String key, List<Channel> in) {
        long since = lastVisit.getOrDefault(me.uid + ":" + key, 0L);
        Set<Long> ids = in.stream().map(c -> c.channelid).collect(Collectors.toSet());
        return (int) (records.values().stream().filter(r -> ids.contains(r.channelid) && r.created > since && r.uid != me.uid).count()
                + discussions.values().stream().filter(d -> !d.dismissed && ids.contains(d.gid) && d.created > since && d.owner != me.uid).count());
    }

    void visit(User me, String key) {
        lastVisit.put(me.uid + ":" + key, now());
    }

    String circleName(long gid) {
        Channel c = channels.get(gid);
        if (c != null) {
            return c.name;
        }
        Tag t = tags.get(gid);
        return t == null ? "" : t.word;
    }

    String channelTagName(Channel c) {
        return c == null || c.tids.isEmpty() ? "" : tags.get(c.tids.get(0)).word;
    }

    String content(Record r) {
        StringBuilder sb = new StringBuilder(r.content);
        for (String a : r.appended) {
            sb.append(sb.length() == 0 ? "" : "\n").append(a);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- JSON shapes the app reads

    JsonObject userInfo(User u, String token) {
        return o("userId", u.uid, "token", token, "userName", u.uname, "userSex", u.sex, "userBirthday", u.birthday,
                "stayIn", u.stayIn, "userAvatarId", u.avatarId, "userSign", u.sign, "ryUid", String.valueOf(u.uid),
                "rytoken", u.rytoken, "clientid", u.clientid, "detail", detail(u), "labelCount", tagsOf(u.uid).size(),
                "followCount", follows.getOrDefault(u.uid, new LinkedHashMap<>()).size(), "fansCount", fansOf(u.uid).size());
    }

    JsonObject label(Tag t, User me) {
        UserTag ut = me == null ? null : link(me.uid, t.tid);
        return o("word", t.word, "tid", t.tid, "tcid", t.tcid, "utid", ut == null ? 0 : ut.utid, "mode", 0, "same", ut == null ? 0 : 1,
                "count", followers(t.tid), "module", 0, "protect", t.protect);
    }

    JsonArray labels(List<Tag> l, User me) {
        return arr(l, t -> label(t, me));
    }

    List<Tag> tagList(long uid) {
        return tagsOf(uid).stream().map(ut -> tags.get(ut.tid)).collect(Collectors.toList());
    }

    JsonObject profile(User u, User me) {
        List<Tag> theirs = tagList(u.uid);
        List<Tag> same = me == null ? new ArrayList<>() : theirs.stream().filter(t -> link(me.uid, t.tid) != null).collect(Collectors.toList());
        List<Tag> others = me != null && me.uid == u.uid ? theirs
                : theirs.stream().filter(t -> !same.contains(t)).collect(Collectors.toList());
        return o("uid", u.uid, "uname", u.uname, "ryuid", String.valueOf(u.uid), "usersign", u.sign, "avatarid", u.avatarId,
                "stayIn", u.stayIn, "sex", u.sex, "gender", u.sex, "birthday", u.birthday, "age", age(u.birthday), "LBS", lbs(me, u),
                "bgimgs", u.bgimgs.stream().map(String::valueOf).collect(Collectors.joining(",")),
                "usercount", (int) records.values().stream().filter(r -> r.uid == u.uid).count(),
                "follownum", follows.getOrDefault(u.uid, new LinkedHashMap<>()).size(), "fansnum", fansOf(u.uid).size(),
                "tagnum", theirs.size(), "linked", me != null && me.uid == u.uid ? 3 : linked(me, u.uid),
                "isblack", me != null && me.uid == u.uid ? 2 : me != null && blocked(me.uid, u.uid) ? 1 : 0,
                "Tags", labels(others, me), "sametags", labels(same, me));
    }

    /** The person rows (FanUser, FollowUser, group and discussion members, blacklist entries). */
    JsonObject person(User u, User me, long time) {
        return o("uid", u.uid, "uname", u.uname, "avatarid", u.avatarId, "gender", u.sex, "sex", u.sex, "age", age(u.birthday),
                "stayIn", u.stayIn, "ryuid", String.valueOf(u.uid), "linked", linked(me, u.uid), "time", time);
    }

    JsonObject record(Record r, User me) {
        User a = users.get(r.uid);
        Channel c = channels.get(r.channelid);
        boolean collected = me != null && collects.values().stream().anyMatch(x -> x.uid == me.uid && x.rid == r.rid);
        return o("rid", r.rid, "uid", r.uid, "uname", a.uname, "avatarid", a.avatarId, "sex", a.sex, "age", age(a.birthday),
                "stayin", a.stayIn, "LBS", lbs(me, a), "content", content(r), "createTime", r.created, "comment", commentCount(r.rid),
                "support", r.likes.size(), "isSupported", me != null && r.likes.contains(me.uid) ? 1 : 0, "iscollect", collected ? 1 : 0,
                "imgIds", r.imgIds, "channelid", r.channelid, "channelname", c == null ? "" : c.name, "gname", channelTagName(c));
    }

    JsonObject discuss(Discuss d) {
        User owner = users.get(d.owner);
        return o("did", d.did, "name", d.name, "gname", circleName(d.gid), "imgId", d.imgId, "owner", d.owner, "uid", d.owner,
                "gid", d.gid, "createTime", d.created, "count", d.members.size(), "uname", owner == null ? "" : owner.uname);
    }

    JsonObject feedItem(Object item, User me) {
        if (item instanceof Record) {
            Record r = (Record) item;
            return o("oid", r.rid, "hot", r.likes.size() + commentCount(r.rid) >= 10 ? 1 : 0, "recordData", record(r, me));
        }
        Discuss d = (Discuss) item;
        return o("oid", d.seq, "hot", d.members.size() >= 10 ? 1 : 0, "discussData", discuss(d));
    }

    String icon(Channel c) {
        return IMAGE_URL + c.iconId + "&w=160&h=160";
    }

    JsonObject groupChannel(Channel c) {
        return o("channelid", c.channelid, "channelname", c.name, "channeldesc", c.desc, "channelIcon", icon(c), "channelTemplate", c.type,
                "channelType", c.type, "total", total(c), "isTopic", c.function, "moudle", 0);
    }

    JsonObject nice(Channel c, User me, List<Tag> shown) {
        return o("channelid", c.channelid, "channelname", c.name, "channelIcon", icon(c), "channelTemplate", c.type, "channelType", c.type,
                "updated", me == null ? 0 : updatedSince(me, "c" + c.channelid, java.util.Collections.singletonList(c)), "moduleType", 2,
                "total", total(c), "isHot", c.hot, "tags", labels(shown, me));
    }

    JsonObject channelRelated(Channel c, User me) {
        User creator = users.get(c.creator);
        return o("channelid", c.channelid, "channelname", c.name, "channeltype", c.type, "channeldesc", c.desc, "channelpic", icon(c),
                "channelcreatetime", c.created, "channelcreatorid", c.creator, "channelcreator", creator == null ? "" : creator.uname,
                "issubscribed", me != null && c.subscribers.contains(me.uid) ? 1 : 0, "isHot", c.hot);
    }

    JsonObject comment(Comment c, User me) {
        User a = users.get(c.uid);
        User replied = users.get(c.replyUid);
        return o("cid", c.cid, "rid", c.rid, "uid", c.uid, "uname", a.uname, "avatarId", a.avatarId, "gender", a.sex, "comment", c.text,
                "createTime", c.created, "support", c.likes.size(), "is_supported", me != null && c.likes.contains(me.uid) ? 1 : 0,
                "position", c.position, "replyName", replied == null ? "" : replied.uname, "replyPos", c.replyPos);
    }

    // ---------------------------------------------------------------- notices through the chat relay

    /** Sends one of the app's notice messages (SWRC:CommentMsg, SWRC:SupportMsg, SWRC:FollowMsg) as a private message from the actor. */
    void notice(long from, long to, String objectName, JsonObject content) {
        if (from != to && users.containsKey(to) && relay != null) {
            relay.deliver(from, "PRIVATE", String.valueOf(to), objectName, content.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- dump for tests

    JsonElement dump(String what) {
        switch (what) {
            case "users":
                return arr(new ArrayList<>(users.values()), u -> o("uid", u.uid, "mobile", u.mobile, "uname", u.uname, "sex", u.sex,
                        "birthday", u.birthday, "stayIn", u.stayIn, "avatarId", u.avatarId, "sign", u.sign, "clientid", u.clientid,
                        "lng", u.lng, "lat", u.lat, "privacy", u.privacy, "bgimgs", u.bgimgs, "sso", u.sso.keySet(),
                        "tags", tagList(u.uid).stream().map(t -> t.word).collect(Collectors.toList())));
            case "posts":
                return arr(new ArrayList<>(records.values()), r -> record(r, null));
            case "comments":
                return arr(new ArrayList<>(comments.values()), c -> comment(c, null));
            case "follows":
            case "blocks":
                JsonObject f = new JsonObject();
                ("follows".equals(what) ? follows : blocks).forEach((k, v) -> f.add(String.valueOf(k), tree(v.keySet())));
                return f;
            case "reports":
                return arr(reports, r -> o("id", r.id, "from", r.from, "to_uid", r.toUid, "type", r.type, "to_type", r.toType,
                        "id_reported", r.targetId, "content", r.text, "time", r.time));
            case "discussions":
                return arr(new ArrayList<>(discussions.values()), d -> o("detail", discuss(d), "members", d.members, "savedBy", d.savedBy,
                        "dismissed", d.dismissed));
            case "channels":
                return arr(new ArrayList<>(channels.values()), c -> o("channel", channelRelated(c, null), "tags",
                        c.tids.stream().map(t -> tags.get(t).word).collect(Collectors.toList()), "subscribers", c.subscribers,
                        "function", c.function));
            case "tags":
                return labels(new ArrayList<>(tags.values()), null);
            case "collects":
                return arr(new ArrayList<>(collects.values()), c -> o("cid", c.cid, "uid", c.uid, "rid", c.rid));
            case "shares":
                return tree(shares);
            case "uploads":
                return arr(new ArrayList<>(uploads.values()), u -> o("id", u.id, "kind", u.kind, "key", u.key,
                        "size", u.bytes == null ? -1 : u.bytes.length));
            default:
                throw new IllegalArgumentException(what);
        }
    }
}
