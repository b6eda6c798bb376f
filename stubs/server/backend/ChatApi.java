// Stand-in for the app backend's group chat endpoints: discussions (create, join, quit, members, dismiss, saved list) and chat rooms.
package backend;

import backend.BackendServer.Reply;
import backend.Store.Discuss;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ChatApi {
    private ChatApi() {
    }

    static void register(BackendServer srv, Relay relay) {
        Store s = srv.store;

        srv.on("discussAdd", q -> {
            long gid = q.l("gid");
            if (!s.channels.containsKey(gid) && !s.tags.containsKey(gid)) {
                return Reply.fail(404, "话题不存在");
            }
            if (q.s("name").trim().isEmpty()) {
                return Reply.fail(400, "请填写群聊名称");
            }
            Store.Upload img = s.uploads.get(q.l("imgId"));
            if (q.l("imgId") != 0 && (img == null || img.bytes == null)) {
                return Reply.fail(404, "图片不存在");
            }
            Discuss d = new Discuss();
            d.did = s.seqDiscuss++;
            d.seq = s.seqFeed++;
            d.gid = gid;
            d.name = q.s("name").trim();
            d.imgId = q.l("imgId");
            d.owner = q.me.uid;
            d.created = Store.now();
            d.members.add(q.me.uid);
            d.savedBy.add(q.me.uid);
            s.discussions.put(d.did, d);
            return Reply.ok(s.discuss(d)).with("did", d.did);
        });

        srv.on("discussIO", q -> {
            Discuss d = live(s, q.l("did"));
            if (d == null) {
                return Reply.fail(404, "该群聊已解散");
            }
            if (q.i("action") == 1) {
                d.members.add(q.me.uid);
            } else {
                d.members.remove(q.me.uid);
                relay.joined.getOrDefault(String.valueOf(d.did), new HashSet<>()).remove(q.me.uid);
            }
            return Reply.ok(Store.o("count", d.members.size()));
        });

        srv.on("discussCollect", q -> {
            Discuss d = live(s, q.l("did"));
            if (d == null) {
                return Reply.fail(404, "该群聊已解散");
            }
            if ("C".equals(q.s("action"))) {
                d.savedBy.remove(q.me.uid);
                d.members.remove(q.me.uid);
                relay.joined.getOrDefault(String.valueOf(d.did), new HashSet<>()).remove(q.me.uid);
            } else {
                d.savedBy.add(q.me.uid);
                d.members.add(q.me.uid);
            }
            return Reply.ok(Store.o("count", d.members.size()));
        });

        srv.on("getDiscussDetail", q -> {
            Discuss d = live(s, q.l("did"));
            return d == null ? Reply.fail(404, "该群聊已解散") : Reply.ok(s.discuss(d));
        });

        srv.on("discussUserList", q -> {
            Discuss d = live(s, q.l("did"));
            if (d == null) {
                return Reply.fail(404, "该群聊已解散");
            }
            if (q.i("rtype") != 2) {
                return Reply.ok(Store.o("count", d.members.size()));
            }
            List<Long> ids = new ArrayList<>(d.members);
            return Reply.ok(Store.arr(Store.page(ids, q.i("curPage"), q.i("perPage")), id -> s.person(s.user(id), q.me, 0)));
        });

        srv.on("discussDismiss", q -> {
            Discuss d = live(s, q.l("did"));
            if (d == null || d.owner != q.me.uid) {
                return Reply.fail(d == null ? 404 : 403, d == null ? "该群聊已解散" : "只有群主可以解散群聊");
            }
            d.dismissed = true;
            d.members.clear();
            relay.joined.remove(String.valueOf(d.did));
            return Reply.ok();
        });

        srv.on("syncDiscussCollectList", q -> {
            Set<Long> held = new HashSet<>();
            JsonArray active = new JsonArray(), added = new JsonArray();
            for (String id : q.s("dids").split(",")) {
                long did = AccountApi.parse(id);
                if (did == 0 || !held.add(did)) {
                    continue;
                }
                Discuss d = live(s, did);
                active.add(d != null && d.savedBy.contains(q.me.uid) ? Store.o("did", did, "count", d.members.size(), "name", d.name,
                        "imgId", d.imgId) : Store.o("did", did, "count", -1));
            }
            for (Discuss d : s.discussions.values()) {
                if (!d.dismissed && d.savedBy.contains(q.me.uid) && !held.contains(d.did)) {
                    added.add(Store.o("did", d.did, "name", d.name, "imgId", d.imgId, "gname", s.circleName(d.gid), "gid", d.gid,
                            "count", d.members.size(), "uid", d.owner, "createTime", d.created));
                }
            }
            return Reply.ok(Store.o("added", added, "active", active));
        });

        srv.on("chatRoomIO", q -> {
            String room = String.valueOf(q.l("gid"));
            if (q.i("action") == 1) {
                relay.joined.computeIfAbsent(room, k -> new java.util.LinkedHashSet<>()).add(q.me.uid);
            } else if (relay.joined.containsKey(room)) {
                relay.joined.get(room).remove(q.me.uid);
            }
            return Reply.ok();
        });
    }

    private static Discuss live(Store s, long did) {
        Discuss d = s.discussions.get(did);
        return d == null || d.dismissed ? null : d;
    }
}
