// Stand-in for the RongCloud message service: the chat relay of /work/RELAY.md (connect, send, poll, join, quit, blacklist, file upload).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Queues messages per user; group members are a discussion's members plus the users who joined the group id here. */
final class Relay {
    static final List<String> TYPES = Arrays.asList("PRIVATE", "GROUP", "DISCUSSION", "CHATROOM", "SYSTEM");
    private final Store s;
    private long seqMsg = 1, seqFile = 1;
    private final Map<Long, List<JsonObject>> queues = new HashMap<>();
    final Map<String, Set<Long>> joined = new HashMap<>();
    private final Map<Long, Set<Long>> blacklist = new HashMap<>();
    private final Map<Long, byte[]> files = new HashMap<>();

    Relay(Store s) {
        this.s = s;
    }

    List<JsonObject> queue(long uid) {
        return queues.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    Set<Long> members(String groupId) {
        Set<Long> m = new LinkedHashSet<>(joined.getOrDefault(groupId, new LinkedHashSet<>()));
        Store.Discuss d = s.discussions.get(AccountApi.parse(groupId));
        if (d != null && !d.dismissed) {
            m.addAll(d.members);
        }
        return m;
    }

    /** Queues a message for its receivers; returns its id, or -405 when the private target blocks the sender, -404 for an unknown target. */
    long deliver(long from, String type, String targetId, String objectName, byte[] content) {
        List<Long> to = new ArrayList<>();
        if ("PRIVATE".equals(type) || "SYSTEM".equals(type)) {
            long target = AccountApi.parse(targetId);
            if (!s.users.containsKey(target)) {
                return -404;
            }
            if ("PRIVATE".equals(type) && (blacklist.getOrDefault(target, new LinkedHashSet<>()).contains(from) || s.blocked(target, from))) {
                return -405;
            }
            to.add(target);
        } else {
            // Group, discussion and chat room messages reach the current members even when the
            // sender is not one of them, unlike RongCloud, which refuses a send from a user
            // outside the group, discussion or chat room with an error.
            to.addAll(members(targetId));
            to.remove(from);
        }
        long id = seqMsg++, sent = System.currentTimeMillis();
        boolean direct = "PRIVATE".equals(type) || "SYSTEM".equals(type);
        for (long uid : to) {
            queue(uid).add(Store.o("messageId", id, "type", type, "targetId", direct ? String.valueOf(from) : targetId,
                    "senderUserId", String.valueOf(from), "objectName", objectName, "content", Base64.getEncoder().encodeToString(content),
                    "sentTime", sent));
        }
        return id;
    }

    void serve(HttpExchange ex, String op, Map<String, String> p, byte[] body) throws IOException {
        JsonObject out = new JsonObject();
        Long uid = p.get("token") == null ? null : s.rytokens.get(p.get("token"));
        if (op.startsWith("file/")) {
            byte[] b = files.get(AccountApi.parse(op.substring(5)));
            if (b == null) {
                BackendServer.send(ex, 404, "text/plain", "not found");
            } else {
                BackendServer.send(ex, 200, "application/octet-stream", b);
            }
            return;
        }
        if ("upload".equals(op)) {
            long id = seqFile++;
            files.put(id, body);
            out = Store.o("code", 200, "url", "http://n1.relay.example/relay/file/" + id);
        } else if (uid == null) {
            out.addProperty("code", 31004);
        } else if ("connect".equals(op)) {
            out = Store.o("code", 200, "userId", String.valueOf(uid));
        } else if ("send".equals(op)) {
            String type = p.getOrDefault("type", "");
            byte[] content;
            try {
                content = Base64.getDecoder().decode(p.getOrDefault("content", ""));
            } catch (IllegalArgumentException e) {
                content = null;
            }
            long id = !TYPES.contains(type) || content == null ? -400
                    : deliver(uid, type, p.getOrDefault("targetId", ""), p.getOrDefault("objectName", ""), content);
            out = id < 0 ? Store.o("code", -id) : Store.o("code", 200, "messageId", id, "sentTime", System.currentTimeMillis());
        } else if ("poll".equals(op)) {
            JsonArray a = new JsonArray();
            queue(uid).forEach(a::add);
            queue(uid).clear();
            out = Store.o("code", 200, "messages", a);
        } else if ("join".equals(op) || "quit".equals(op)) {
            Set<Long> m = joined.computeIfAbsent(p.getOrDefault("groupId", ""), k -> new LinkedHashSet<>());
            if ("join".equals(op)) {
                m.add(uid);
            } else {
                m.remove(uid);
                Store.Discuss d = s.discussions.get(AccountApi.parse(p.getOrDefault("groupId", "")));
                if (d != null) {
                    d.members.remove(uid);
                }
            }
            out.addProperty("code", 200);
        } else if ("blacklist".equals(op)) {
            Set<Long> mine = blacklist.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if ("POST".equals(ex.getRequestMethod())) {
                long other = AccountApi.parse(p.getOrDefault("userId", ""));
                if ("remove".equals(p.get("action"))) {
                    mine.remove(other);
                } else {
                    mine.add(other);
                }
                out.addProperty("code", 200);
            } else {
                JsonArray ids = new JsonArray();
                mine.forEach(id -> ids.add(String.valueOf(id)));
                out = Store.o("code", 200, "userIds", ids);
            }
        } else {
            BackendServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        BackendServer.send(ex, 200, "application/json; charset=utf-8", out.toString());
    }
}
