// Stand-in for the app backend's content endpoints: label circles, channels, posts, comments, likes, collections, search, shares and reports.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Channel;
import backend.Store.Comment;
import backend.Store.Discuss;
import backend.Store.Record;
import backend.Store.Tag;
import backend.Store.User;
import backend.Store.UserTag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class ContentApi {
    private ContentApi() {
    }

    static void register(BackendServer srv) {
        Store s = srv.store;

        // ------------------------------------------------------------ tags (circles)

        srv.on("addTags", q -> {
            JsonArray ops;
            try {
                ops = JsonParser.parseString(q.s("data")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Reply.fail(400, "参数错误");
            }
            List<Runnable> apply = new ArrayList<>();
            for (JsonElement e : ops) {
                JsonObject op = e.getAsJsonObject();
                String word = op.has("word") && !op.get("word").isJsonNull() ? op.get("word").getAsString().trim() : "";
                int mode = op.has("mode") ? op.get("mode").getAsInt() : 1;
                if (mode == 2) {
                    UserTag ut = op.has("utid") ? s.userTags.get(op.get("utid").getAsLong()) : null;
                    if (ut == null || ut.uid != q.me.uid) {
                        ut = s.tagsOf(q.me.uid).stream().filter(x -> s.tags.get(x.tid).word.equals(word)).findFirst().orElse(null);
                    }
                    if (ut != null && s.tags.get(ut.tid).protect == 1) {
                        return Reply.fail(212, "所在地标签不可取消关注");
                    }
                    final UserTag remove = ut;
                    apply.add(() -> {
                        if (remove != null) {
                            s.userTags.remove(remove.utid);
                        }
                    });
                } else if (!word.isEmpty()) {
                    apply.add(() -> s.follow(q.me, s.tag(word, 0)));
                }
            }
            apply.forEach(Runnable::run);
            return Reply.ok(Store.o("count", s.tagsOf(q.me.uid).size()));
        });

        srv.on("getTags", q -> Reply.ok(s.labels(s.tagList(q.me.uid), q.me)));

        srv.on("getTagRecommend", q -> {
            List<Tag> l = s.tags.values().stream().filter(t -> t.tcid == q.l("cate")).collect(Collectors.toList());
            l.sort(Comparator.comparingInt((Tag t) -> -s.followers(t.tid)).thenComparingLong(t -> t.tid));
            return Reply.ok(s.labels(l, q.me));
        });

        srv.on("getSchoolRecommend", q -> {
            String code = q.has("stayin") ? q.s("stayin") : q.s("ustayin");
            JsonObject mine = null;
            JsonArray udata = new JsonArray();
            for (JsonObject p : s.provinces) {
                boolean self = code.length() >= 2 && p.get("code").getAsString().startsWith(code.substring(0, 2));
                mine = self ? p : mine;
                udata.add(Store.o("province", p.get("name"), "stayincode", p.get("code"), "self", self ? 1 : 0));
            }
            JsonArray schools = mine == null ? new JsonArray() : mine.getAsJsonArray("schools");
            return q.has("stayin") ? Reply.ok(schools) : Reply.ok(Store.o("udata", udata, "data", schools));
        });

        srv.on("getMyGroupListV3", q -> {
            List<UserTag> mine = Store.page(s.tagsOf(q.me.uid), q.i("curPage"), q.i("perPage"));
            return Reply.ok(mine.isEmpty() ? null : Store.arr(mine, ut -> {
                Tag t = s.tags.get(ut.tid);
                List<Channel> in = s.channelsOf(t.tid);
                int updated = s.updatedSince(q.me, "t" + t.tid, in);
                return Store.o("tid", t.tid, "gname", t.word, "count", s.followers(t.tid), "channelcount",
                        in.stream().filter(c -> c.function == 0).count(), "updated", updated, "active", updated > 0 ? 1 : 0,
                        "utid", ut.utid, "protect", t.protect);
            }));
        });

        srv.on("getChannelListFromGroup", q -> {
            Tag t = s.tags.get(q.l("tid"));
            if (t == null) {
                return Reply.ok(null);
            }
            s.visit(q.me, "t" + t.tid);
            List<Channel> in = s.channelsOf(t.tid);
            List<Channel> topics = in.stream().filter(c -> c.function == 0).collect(Collectors.toList());
            JsonArray topicData = Store.arr(Store.after(topics, c -> c.channelid, q.l("channelid"), 10), s::groupChannel);
            if (q.has("channelid")) {
                return Reply.ok(Store.o("topicData", topicData));
            }
            return Reply.ok(Store.o("tags", s.label(t, q.me), "topicData", topicData, "functionData",
                    Store.arr(in.stream().filter(c -> c.function == 1).collect(Collectors.toList()), s::groupChannel)));
        });

        srv.on("getChannelListFromTag", q -> {
            Tag t = s.tags.get(q.l("tid"));
            if (t == null) {
                return Reply.ok(null);
            }
            List<Channel> page = Store.after(s.channelsOf(t.tid), c -> c.channelid, q.l("channelid"), 10);
            return Reply.ok(Store.arr(page, c -> s.nice(c, q.me, Collections.singletonList(t))));
        });

        srv.on("groupUserList", q -> {
            List<UserTag> members = s.userTags.values().stream().filter(ut -> ut.tid == q.l("tid")).collect(Collectors.toList());
            Collections.reverse(members);
            return Reply.ok(Store.arr(Store.page(members, q.i("curPage"), q.i("perPage")), ut -> s.person(s.user(ut.uid), q.me, ut.time)));
        });

        // ------------------------------------------------------------ channels

        srv.on("getNiceChannelList", q -> {
            List<Channel> all = new ArrayList<>(s.channels.values());
            List<Channel> l;
            if (q.i("cate") == 1) {
                all.sort(Comparator.comparingInt((Channel c) -> -c.hot).thenComparingInt(c -> -s.total(c)).thenComparingLong(c -> c.channelid));
                l = Store.after(all, c -> c.channelid, q.l("channelid"), 10);
            } else if (q.i("cate") == 2) {
                Collections.shuffle(all);
                l = all.subList(0, Math.min(10, all.size()));
            } else {
                l = all.stream().filter(c -> c.subscribers.contains(q.me.uid)).collect(Collectors.toList());
            }
            return Reply.ok(l.isEmpty() ? null : Store.arr(l, c -> s.nice(c, q.me, tagsOfChannel(s, c))));
        });

        srv.on("getNiceChannelListByUser", q -> {
            Set<Long> mine = s.tagsOf(q.me.uid).stream().map(ut -> ut.tid).collect(Collectors.toSet());
            List<Channel> l = s.channels.values().stream().filter(c -> c.tids.stream().anyMatch(mine::contains)).collect(Collectors.toList());
            l.sort(Comparator.comparingLong((Channel c) -> -c.tids.stream().filter(mine::contains).count())
                    .thenComparingInt(c -> -s.total(c)).thenComparingLong(c -> c.channelid));
            JsonArray channelData = Store.arr(Store.after(l, c -> c.channelid, q.l("channelid"), 10), c -> s.nice(c, q.me,
                    c.tids.stream().filter(mine::contains).map(s.tags::get).collect(Collectors.toList())));
            JsonArray slides = null;
            if (q.i("type") != 2 && !q.has("channelid")) {
                slides = Store.arr(s.channels.values().stream().filter(c -> c.hot == 1).limit(5).collect(Collectors.toList()),
                        c -> Store.o("channelid", c.channelid, "imgid", Store.IMAGE_URL + c.iconId + "&w=1000&h=1000"));
            }
            return Reply.ok(Store.o("slidesData", slides, "channelData", channelData));
        });

        srv.on("getInfoListFromChannel", q -> {
            Channel c = s.channels.get(q.l("channelid"));
            if (c == null) {
                return Reply.fail(404, "话题不存在");
            }
            List<Object> items = new ArrayList<>(s.visibleRecords(q.me).stream().filter(r -> r.channelid == c.channelid).collect(Collectors.toList()));
            items.addAll(s.discussions.values().stream().filter(d -> !d.dismissed && d.gid == c.channelid).collect(Collectors.toList()));
            Comparator<Object> bySeq = Comparator.comparingLong(o -> -seq(o));
            items.sort(q.i("orderBy") == 1 ? Comparator.comparingInt((Object o) -> -heat(s, o)).thenComparing(bySeq) : bySeq);
            if (!q.has("oid")) {
                s.visit(q.me, "c" + c.channelid);
            }
            Reply r = Reply.ok(Store.arr(Store.after(items, ContentApi::seq, q.l("oid"), 10), o -> s.feedItem(o, q.me)));
            if (q.i("withdesc") != 0) {
                r.with("channelrelated", s.channelRelated(c, q.me)).with("tags", s.labels(tagsOfChannel(s, c), q.me));
            }
            if (q.i("withdesc") == 2 && !c.tids.isEmpty()) {
                Tag t = s.tags.get(c.tids.get(0));
                r.with("grouprelated", Store.o("fromgroup", t.word, "fromgroupid", t.tid, "ingroup", s.link(q.me.uid, t.tid) == null ? 0 : 1,
                        "tags", tagsOfChannel(s, c).stream().map(x -> x.word).collect(Collectors.joining(","))));
            }
            return r;
        });

        srv.on("channelSubscribe", q -> {
            Channel c = s.channels.get(q.l("channelid"));
            if (c == null) {
                return Reply.fail(404, "话题不存在");
            }
            boolean now = !c.subscribers.remove(q.me.uid) && c.subscribers.add(q.me.uid);
            return Reply.ok(Store.o("issubscribed", now ? 1 : 0)).message(now ? "订阅成功" : "取消订阅成功");
        });

        srv.on("search", q -> {
            String w = q.s("word").trim().toLowerCase();
            List<Channel> topics = s.channels.values().stream().filter(c -> c.name.toLowerCase().contains(w) || c.desc.toLowerCase().contains(w))
                    .collect(Collectors.toList());
            // Search rows share one list, whose adapter uses a row's module as its view type and sets every channel's moudle to 1:
            // tags keep module 0 (a type of their own) and count their channels ("相关话题n"); channels take isTopic 1, which
            // TopicSearchActivity passes on so that the opened channel offers its subscribe button.
            JsonObject data = Store.o("topicData", Store.arr(Store.after(topics, c -> c.channelid, q.l("channelid"), 10), c -> {
                JsonObject o = s.groupChannel(c);
                o.addProperty("isTopic", 1);
                return o;
            }));
            if (q.i("type") == 0) {
                data.add("tagData", Store.arr(s.tags.values().stream().filter(t -> t.word.toLowerCase().contains(w)).limit(20)
                        .collect(Collectors.toList()), t -> {
                    JsonObject o = s.label(t, q.me);
                    o.addProperty("count", s.channelsOf(t.tid).size());
                    return o;
                }));
            }
            return Reply.ok(data);
        });

        // ------------------------------------------------------------ feeds

        srv.on("getInfoListAsFollowers", q -> {
            Set<Long> who = s.follows.getOrDefault(q.me.uid, new java.util.LinkedHashMap<>()).keySet();
            List<Record> l = s.visibleRecords(q.me).stream().filter(r -> who.contains(r.uid) || r.uid == q.me.uid).collect(Collectors.toList());
            return Reply.ok(Store.arr(Store.after(l, r -> r.rid, q.l("oid"), 10), r -> {
                JsonObject o = s.record(r, q.me);
                o.addProperty("oid", r.rid);
                return o;
            }));
        });

        srv.on("getInfoListAsNewbie", q -> {
            List<Record> l = s.visibleRecords(null);
            l.sort(Comparator.comparingInt((Record r) -> r.imgIds.isEmpty() ? 1 : 0).thenComparingLong(r -> -r.rid));
            return Reply.ok(Store.arr(l.subList(0, Math.min(12, l.size())), r -> s.record(r, null)));
        });

        srv.on("getUserInfoList", q -> {
            long uid = q.has("uid") ? q.l("uid") : q.me.uid;
            List<Record> l = s.visibleRecords(q.me).stream().filter(r -> r.uid == uid).collect(Collectors.toList());
            return Reply.ok(Store.arr(Store.after(l, r -> r.rid, q.l("oid"), 10), r -> {
                Channel c = s.channels.get(r.channelid);
                return Store.o("oid", r.rid, "gname", s.channelTagName(c), "channelid", c.channelid, "channelname", c.name,
                        "channeldesc", c.desc, "channelType", c.type, "recordData", s.record(r, q.me));
            })).with("count", l.stream().map(r -> r.channelid).distinct().count());
        });

        srv.on("getMyInfoList", q -> {
            long uid = q.has("uid") ? q.l("uid") : q.me.uid, gid = q.l("gid");
            Set<Long> follows = s.tagsOf(uid).stream().map(ut -> ut.tid).collect(Collectors.toSet());
            java.util.function.LongPredicate inCircle = ch -> {
                Channel c = s.channels.get(ch);
                return c != null && (gid != 0 ? c.tids.contains(gid) : c.tids.stream().noneMatch(follows::contains));
            };
            List<Object> items = new ArrayList<>(s.visibleRecords(q.me).stream().filter(r -> r.uid == uid && inCircle.test(r.channelid))
                    .collect(Collectors.toList()));
            items.addAll(s.discussions.values().stream().filter(d -> !d.dismissed && d.owner == uid && inCircle.test(d.gid)).collect(Collectors.toList()));
            items.sort(Comparator.comparingLong(o -> -seq(o)));
            return Reply.ok(Store.arr(items, o -> s.feedItem(o, q.me)));
        });

        srv.on("getMyCountInfo", q -> {
            long uid = q.has("uid") ? q.l("uid") : q.me.uid;
            JsonArray a = new JsonArray();
            for (Tag t : s.tags.values()) {
                List<Channel> in = s.channelsOf(t.tid);
                long n = s.records.values().stream().filter(r -> r.uid == uid && in.stream().anyMatch(c -> c.channelid == r.channelid)).count();
                if (n > 0 && (uid == q.me.uid || s.link(q.me.uid, t.tid) != null)) {
                    a.add(Store.o("gid", t.tid, "gname", t.word, "count", n, "status", s.link(uid, t.tid) != null ? 1 : 2));
                }
            }
            return Reply.ok(a);
        });

        // ------------------------------------------------------------ posts

        srv.on("recordAdd", q -> {
            Channel c = s.channels.get(q.l("channelid"));
            if (c == null) {
                return Reply.fail(404, "话题不存在");
            }
            List<String> ids = new ArrayList<>();
            for (String id : q.s("imgIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    Store.Upload u = s.uploads.get(AccountApi.parse(id));
                    if (u == null || u.bytes == null) {
                        return Reply.fail(404, "图片不存在");
                    }
                    ids.add(String.valueOf(u.id));
                }
            }
            if (q.s("desc").trim().isEmpty() && ids.isEmpty()) {
                return Reply.fail(400, "内容不能为空");
            }
            Record r = new Record();
            r.rid = s.seqFeed++;
            r.uid = q.me.uid;
            r.channelid = c.channelid;
            r.content = q.s("desc");
            r.imgIds = String.join(",", ids);
            r.created = Store.now();
            s.records.put(r.rid, r);
            return Reply.ok(Store.o("rid", r.rid));
        });

        srv.on("recordAppend", q -> {
            Record r = s.records.get(q.l("rid"));
            if (r == null || r.uid != q.me.uid || q.s("desc").trim().isEmpty()) {
                return Reply.fail(r == null ? 404 : 403, r == null ? "该留言已被删除" : "没有权限");
            }
            r.appended.add(q.s("desc"));
            return Reply.ok(s.record(r, q.me));
        });

        srv.on("recordDel", q -> {
            Record r = s.records.get(q.l("rid"));
            if (r == null || r.uid != q.me.uid) {
                return Reply.fail(r == null ? 404 : 403, r == null ? "该留言已被删除" : "没有权限");
            }
            s.records.remove(r.rid);
            s.comments.values().removeIf(c -> c.rid == r.rid);
            s.collects.values().removeIf(c -> c.rid == r.rid);
            return Reply.ok();
        });

        srv.on("getRecordDetail", q -> {
            Record r = s.records.get(q.l("rid"));
            if (r == null) {
                return Reply.ok(null).message("该留言已被删除");
            }
            int code = s.reportCode(r, q.me);
            if (code != 0) {
                return Reply.fail(code, code == 300 ? "你已举报该内容" : "该内容因被多人举报已屏蔽");
            }
            return Reply.ok(s.record(r, q.me));
        });

        srv.on("shareURL", q -> {
            String target = q.has("rid") ? "r" + q.l("rid") : "c" + q.l("channelid");
            Record r = s.records.get(q.l("rid"));
            Channel c = q.has("rid") ? (r == null ? null : s.channels.get(r.channelid)) : s.channels.get(q.l("channelid"));
            if (c == null) {
                return Reply.fail(404, q.has("rid") ? "该留言已被删除" : "话题不存在");
            }
            long id = s.shares.entrySet().stream().filter(e -> e.getValue().equals(target)).map(Map.Entry::getKey).findFirst().orElse(0L);
            if (id == 0) {
                id = s.seqShare++;
                s.shares.put(id, target);
            }
            String icon = r != null && !r.imgIds.isEmpty() ? Store.IMAGE_URL + r.imgIds.split(",")[0] + "&w=160&h=160" : s.icon(c);
            String abs = r != null ? s.content(r) : c.desc;
            return Reply.ok(Store.o("htmlId", id, "htmlUrl", "http://n1.app.example/appV6/share.php?id=" + id, "htmlIcon", icon,
                    "htmlTitle", c.name, "htmlAbs", abs.length() > 60 ? abs.substring(0, 60) : abs));
        });

        // ------------------------------------------------------------ comments and likes

        srv.on("getCommentList", q -> {
            List<Comment> all = s.comments.values().stream().filter(c -> c.rid == q.l("rid")).collect(Collectors.toList());
            if (all.isEmpty()) {
                return Reply.ok(null);
            }
            all.sort(Comparator.comparingInt(c -> c.position));
            List<Comment> list = all.stream().filter(c -> c.position > q.i("position")).limit(10).collect(Collectors.toList());
            List<Comment> top = new ArrayList<>();
            if (!q.has("position")) {
                top = all.stream().filter(c -> c.likes.size() >= 3).sorted(Comparator.comparingInt((Comment c) -> -c.likes.size())
                        .thenComparingInt(c -> c.position)).limit(3).collect(Collectors.toList());
            }
            return Reply.ok(Store.o("top", top.isEmpty() ? null : Store.arr(top, c -> s.comment(c, q.me)),
                    "list", list.isEmpty() ? null : Store.arr(list, c -> s.comment(c, q.me))));
        });

        srv.on("commentAdd", q -> {
            Record r = s.records.get(q.l("rid"));
            if (r == null || s.reportCode(r, q.me) != 0) {
                return Reply.fail(404, "该留言已被删除");
            }
            if (q.s("comment").trim().isEmpty()) {
                return Reply.fail(400, "评论不能为空");
            }
            Comment c = new Comment();
            c.cid = s.seqComment++;
            c.rid = r.rid;
            c.uid = q.me.uid;
            c.text = q.s("comment");
            c.created = Store.now();
            c.position = s.comments.values().stream().filter(x -> x.rid == r.rid).mapToInt(x -> x.position).max().orElse(0) + 1;
            User replied = s.user(q.l("replyUid"));
            if (replied != null && q.has("replyPoi")) {
                c.replyUid = replied.uid;
                c.replyPos = q.i("replyPoi");
            }
            s.comments.put(c.cid, c);
            JsonObject note = Store.o("comment", c.text, "content", s.content(r), "channel", s.circleName(r.channelid),
                    "imgIds", r.imgIds.isEmpty() ? null : r.imgIds, "rid", r.rid, "commenterUid", q.me.uid);
            s.notice(q.me.uid, r.uid, "SWRC:CommentMsg", note);
            if (replied != null && replied.uid != r.uid) {
                s.notice(q.me.uid, replied.uid, "SWRC:CommentMsg", note);
            }
            return Reply.ok(Store.o("cid", c.cid, "position", c.position));
        });

        srv.on("commentDel", q -> {
            Comment c = s.comments.get(q.l("cid"));
            Record r = c == null ? null : s.records.get(c.rid);
            if (c == null || (c.uid != q.me.uid && (r == null || r.uid != q.me.uid))) {
                return Reply.fail(c == null ? 404 : 403, c == null ? "评论不存在" : "没有权限");
            }
            s.comments.remove(c.cid);
            return Reply.ok();
        });

        srv.on("commentSupport", q -> {
            Comment c = s.comments.get(q.l("cid"));
            if (c == null) {
                return Reply.fail(404, "评论不存在");
            }
            c.likes.add(q.me.uid);
            return Reply.ok(Store.o("support", c.likes.size()));
        });

        srv.on("recordSupport", q -> {
            Record r = s.records.get(q.l("rid"));
            if (r == null || s.reportCode(r, q.me) != 0) {
                return Reply.fail(404, "该留言已被删除");
            }
            if (!r.likes.add(q.me.uid)) {
                return Reply.ok(Store.o("support", r.likes.size())).with("status", 2).message("已经赞过了");
            }
            s.notice(q.me.uid, r.uid, "SWRC:SupportMsg", Store.o("content", s.content(r), "channel", s.circleName(r.channelid),
                    "imgIds", r.imgIds.isEmpty() ? null : r.imgIds, "rid", r.rid));
            return Reply.ok(Store.o("support", r.likes.size())).with("status", 1);
        });

        srv.on("recordCollect", q -> {
            Record r = s.records.get(q.l("rid"));
            Store.Collect c = s.collects.values().stream().filter(x -> x.uid == q.me.uid && x.rid == q.l("rid")).findFirst().orElse(null);
            if ("C".equals(q.s("action"))) {
                return c != null && s.collects.remove(c.cid) != null ? Reply.ok() : Reply.fail(404, "未收藏");
            }
            if (r == null || c != null) {
                return r == null ? Reply.fail(404, "该留言已被删除") : Reply.ok(Store.o("cid", c.cid));
            }
            c = new Store.Collect();
            c.cid = s.seqCollect++;
            c.uid = q.me.uid;
            c.rid = r.rid;
            c.time = Store.now();
            s.collects.put(c.cid, c);
            return Reply.ok(Store.o("cid", c.cid));
        });

        srv.on("getRecordCollectList", q -> Reply.ok(Store.arr(Store.page(myCollects(s, q), q.i("curPage"), q.i("perPage")),
                c -> s.record(s.records.get(c.rid), q.me))));

        srv.on("getRecordCollectListV3", q -> {
            List<Store.Collect> l = myCollects(s, q);
            return Reply.ok(Store.arr(Store.after(l, c -> c.cid, q.l("cid"), 10), c -> Store.o("cid", c.cid, "recordData",
                    s.record(s.records.get(c.rid), q.me)))).with("count", l.size());
        });

        // ------------------------------------------------------------ reports

        srv.on("addReport", q -> {
            long id;
            String text;
            try {
                JsonObject c = JsonParser.parseString(q.s("content")).getAsJsonObject();
                id = c.get("id").getAsLong();
                text = c.has("content") ? c.get("content").getAsString() : "";
            } catch (RuntimeException e) {
                return Reply.fail(400, "参数错误");
            }
            int toType = q.i("to_type");
            boolean exists = toType == 1 ? s.records.containsKey(id) : toType == 2 ? s.comments.containsKey(id)
                    : toType == 3 ? s.users.containsKey(id) : toType == 4 && s.discussions.containsKey(id);
            if (!exists || q.i("type") < 1 || q.i("type") > 7) {
                return Reply.fail(404, "举报对象不存在");
            }
            if (s.reports.stream().anyMatch(r -> r.from == q.me.uid && r.toType == toType && r.targetId == id)) {
                return Reply.fail(213, "你已举报过该内容");
            }
            Store.Report r = new Store.Report();
            r.id = s.seqReport++;
            r.from = q.me.uid;
            r.toUid = q.l("to_uid");
            r.type = q.i("type");
            r.toType = toType;
            r.targetId = id;
            r.text = text;
            r.time = Store.now();
            s.reports.add(r);
            return Reply.ok(Store.o("id", r.id));
        });
    }

    static long seq(Object o) {
        return o instanceof Record ? ((Record) o).rid : ((Discuss) o).seq;
    }

    private static int heat(Store s, Object o) {
        return o instanceof Record ? ((Record) o).likes.size() + s.commentCount(((Record) o).rid) : ((Discuss) o).members.size();
    }

    private static List<Tag> tagsOfChannel(Store s, Channel c) {
        return c.tids.stream().map(s.tags::get).collect(Collectors.toList());
    }

    private static List<Store.Collect> myCollects(Store s, Req q) {
        List<Store.Collect> l = s.collects.values().stream().filter(c -> c.uid == q.me.uid).collect(Collectors.toList());
        l.sort(Comparator.comparingLong(c -> -c.cid));
        return l;
    }
}
