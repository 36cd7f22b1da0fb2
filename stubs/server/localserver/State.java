// Stands in for the app's server (part of the local replacement server): the data, kept in memory, and the
// WebSocket frames (hello, sync, talks relayed as rx_start / binary / rx_end, receipts, pings, events).
package localserver;

import static localserver.Json.o;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.java_websocket.WebSocket;

class State {
    static final long ASSISTANT = 1;
    final SecureRandom rnd = new SecureRandom();
    long seq = 1000;
    final Set<String> adminPhones = new LinkedHashSet<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final TreeMap<Long, Map<String, Object>> msgs = new TreeMap<>();
    final Map<Long, byte[]> blobs = new HashMap<>();
    final Map<Long, Map<String, Object>> friendReqs = new LinkedHashMap<>();
    final Map<String, Talk> floors = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Bridge> bridges = new HashMap<>();

    static final class User {
        long id, owner, avatarVer, aiAvatarVer, adFreeUntil, inviteAt, seen;
        String phone, name, code, model = "", fw = "", inviteK = "", target = "", nonce = "";
        boolean admin, device, ackPref, personalize = true, flowWatch;
        double tOff;
        final Set<Long> friends = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        final Map<Long, String> remarks = new LinkedHashMap<>();
        final List<WebSocket> sockets = new ArrayList<>();
        final List<Map<String, Object>> boxes = new ArrayList<>(), devRequests = new ArrayList<>(), memories = new ArrayList<>(),
                callContacts = new ArrayList<>(), keys = new ArrayList<>(), apps = new ArrayList<>(), loginLog = new ArrayList<>();
        Map<String, Object> aiKey = o(), call = o("intro", "");
        Studio studio;
    }

    static final class Group {
        long id, owner;
        String name, code, invite = "";
        boolean team;
        final Set<Long> members = new LinkedHashSet<>();
        final Map<Long, String> roles = new HashMap<>();
        final Map<Long, Long> dept = new HashMap<>();
        final List<Map<String, Object>> depts = new ArrayList<>(), tasks = new ArrayList<>(), log = new ArrayList<>();

        String conv() { return "g:" + id; }
    }

    static final class Talk {
        long sid, ts;
        String conv, mid;
        boolean ack;
        User from;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    static final class Studio {
        long project, speechMs;
        boolean consent;
        final List<Map<String, Object>> clips = new ArrayList<>(), trainers = new ArrayList<>(), versions = new ArrayList<>();
    }

    /** A dev bridge: a Mac's key and socket, and the account that claimed it with its phone's key. */
    static final class Bridge {
        String id, code, pub, key, phonePub = "";
        long uid;
        WebSocket mac;
        final List<WebSocket> phones = new ArrayList<>();
    }

    /** One socket's state, kept as the WebSocket's attachment. */
    static final class Conn {
        User user;
        Talk talk;
        Bridge bridge;
        String token;
    }

    /** An error reply: {"error": text, "code": code} with an HTTP status. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String text) {
            super(text);
            this.status = status;
            this.code = code;
        }
    }

    long next() { return ++seq; }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        b.append((char) ('1' + rnd.nextInt(9)));
        while (b.length() < n) b.append((char) ('0' + rnd.nextInt(10)));
        return b.toString();
    }

    String token(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < bytes; k++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    /** A fresh 8-digit code no account or group uses. */
    String freshCode() {
        while (true) {
            String c = digits(8);
            if (userByCode(c) == null && groupByCode(c) == null) return c;
        }
    }

    User userByCode(String code) {
        for (User u : users.values()) if (u.code.equals(code)) return u;
        return null;
    }

    Group groupByCode(String code) {
        for (Group g : groups.values()) if (g.code.equals(code) || !g.invite.isEmpty() && g.invite.equalsIgnoreCase(code)) return g;
        return null;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "no_user", "no such user");
        return u;
    }

    Group group(long id, User me) {
        Group g = groups.get(id);
        if (g == null || !g.members.contains(me.id)) throw new Fail(404, "no_group", "no such group");
        return g;
    }

    User newUser(String phone, String name) {
        User u = new User();
        u.id = next();
        u.phone = phone;
        u.name = name;
        u.code = freshCode();
        u.admin = adminPhones.contains(phone);
        users.put(u.id, u);
        return u;
    }

    Map<String, Object> userJson(User u) {
        return o("id", u.id, "name", u.name, "code", u.code, "phone", u.phone, "admin", u.admin, "device", u.device);
    }

    boolean online(long uid) {
        User u = users.get(uid);
        return u != null && !u.sockets.isEmpty();
    }

    String friendConv(long a, long b) { return "u:" + Math.min(a, b) + "-" + Math.max(a, b); }

    /** The accounts that take part in a conversation. */
    Set<Long> members(String conv) {
        Set<Long> s = new LinkedHashSet<>();
        try {
            if (conv.startsWith("g:")) {
                Group g = groups.get(Long.parseLong(conv.substring(2)));
                if (g != null) s.addAll(g.members);
            } else if (conv.startsWith("u:")) {
                String[] ab = conv.substring(2).split("-");
                User a = users.get(Long.parseLong(ab[0])), b = users.get(Long.parseLong(ab[1]));
                if (a != null && b != null && a.friends.contains(b.id)) { s.add(a.id); s.add(b.id); }
            } else if (conv.startsWith("a:")) {
                long id = Long.parseLong(conv.substring(2));
                if (users.containsKey(id)) s.add(id);
            }
        } catch (RuntimeException e) {
            // a malformed conversation id has no members
        }
        return s;
    }

    void checkMember(String conv, User me) {
        if (!members(conv).contains(me.id)) throw new Fail(403, "not_member", "not in this conversation");
    }

    /** Others in the conversation who have not blocked the sender. */
    Set<Long> receivers(String conv, User from) {
        Set<Long> s = members(conv);
        s.remove(from.id);
        s.removeIf(id -> users.get(id).blocked.contains(from.id));
        return s;
    }

    Map<String, Object> newMsg(User from, String conv, String kind) {
        long id = next();
        Map<String, Object> m = o("id", id, "from", from.id, "name", from.name, "conv", conv, "ts", System.currentTimeMillis(),
                "kind", kind, "text", "", "dur", 0L, "ack", false, "acks", new ArrayList<>());
        msgs.put(id, m);
        return m;
    }

    Map<String, Object> msg(long id, User me) {
        Map<String, Object> m = msgs.get(id);
        if (m == null || !members(Json.str(m, "conv")).contains(me.id)) throw new Fail(404, "no_message", "no such message");
        return m;
    }

    /** A new message goes live to the others' sockets as "msg", and to the sender's other sockets. */
    void deliver(Map<String, Object> m, User from) {
        for (long id : receivers(Json.str(m, "conv"), from)) send(id, o("t", "msg", "item", m));
    }

    void sendConv(String conv, Map<String, Object> frame) {
        for (long id : members(conv)) send(id, frame);
    }

    void send(long uid, Map<String, Object> frame) {
        User u = users.get(uid);
        if (u == null) return;
        String text = Json.write(frame);
        for (WebSocket w : u.sockets) if (w.isOpen()) w.send(text);
    }

    /** The accounts that see this one's presence: friends, owners and co-members of groups. */
    Set<Long> watchers(User u) {
        Set<Long> s = new LinkedHashSet<>(u.friends);
        if (u.owner != 0) s.add(u.owner);
        for (Group g : groups.values()) if (g.members.contains(u.id)) s.addAll(g.members);
        s.remove(u.id);
        return s;
    }

    void changed(Iterable<Long> uids) {
        for (long id : uids) send(id, o("t", "contacts_changed"));
    }

    // ---- WebSocket ----

    void wsOpen(WebSocket w, User u, int hb, String token) {
        Conn c = new Conn();
        c.user = u;
        c.token = token;
        u.seen = System.currentTimeMillis();
        w.setAttachment(c);
        u.sockets.add(w);
        w.send(Json.write(o("t", "hello", "me", o("id", u.id, "name", u.name, "code", u.code), "hb", hb, "prefs", o("ack", u.ackPref),
                "caps", List.of("transcript"), "assistant_conv", "a:" + u.id)));
        if (u.sockets.size() == 1) for (long id : watchers(u)) send(id, o("t", "presence"));
    }

    void wsClose(WebSocket w) {
        Conn c = w.getAttachment();
        if (c == null) return;
        if (c.bridge != null) {
            c.bridge.phones.remove(w);
            if (c.bridge.mac == w) c.bridge.mac = null;
            devPresence(c.bridge);
            return;
        }
        if (c.talk != null) endTalk(c, true, 0);
        c.user.sockets.remove(w);
        c.user.seen = System.currentTimeMillis();
        for (Map<String, Object> b : c.user.boxes) if (c.token.equals(b.get("token"))) b.put("seen", c.user.seen);
        if (c.user.sockets.isEmpty()) {
            c.user.flowWatch = false;
            for (long id : watchers(c.user)) send(id, o("t", "presence"));
        }
    }

    void wsText(WebSocket w, String text) {
        Conn c = w.getAttachment();
        if (c == null) return;
        User me = c.user;
        Map<String, Object> f = Json.parse(text);
        if (c.bridge != null) { devText(w, c, f); return; }
        switch (Json.str(f, "t")) {
            case "ping": w.send(Json.write(o("t", "pong"))); break;
            case "sync": {
                long since = Json.num(f, "since");
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> m : msgs.tailMap(since, false).values())
                    if (members(Json.str(m, "conv")).contains(me.id)) items.add(m);
                w.send(Json.write(o("t", "sync", "items", items.size() > 300 ? items.subList(items.size() - 300, items.size()) : items)));
                break;
            }
            case "talk_start": {
                String conv = Json.str(f, "to"), mid = Json.str(f, "mid");
                if (!members(conv).contains(me.id)) { w.send(Json.write(o("t", "talk_err", "mid", mid, "code", "not_member", "msg", "not in this conversation"))); break; }
                Talk busy = floors.get(conv);
                if (busy != null && busy.from != me) { w.send(Json.write(o("t", "talk_busy", "mid", mid, "by", busy.from.id, "name", busy.from.name))); break; }
                if (c.talk != null) endTalk(c, true, 0);
                Talk t = new Talk();
                t.sid = next();
                t.conv = conv;
                t.mid = mid;
                t.from = me;
                t.ack = Json.bool(f, "ack") || me.ackPref;
                t.ts = System.currentTimeMillis();
                c.talk = t;
                floors.put(conv, t);
                w.send(Json.write(o("t", "talk_ok", "mid", mid, "sid", t.sid)));
                for (long id : receivers(conv, me)) send(id, o("t", "rx_start", "conv", conv, "sid", t.sid, "id", t.sid, "from", me.id, "name", me.name));
                break;
            }
            case "talk_end":
                if (c.talk != null) endTalk(c, Json.bool(f, "discard"), Json.num(f, "dur"));
                break;
            case "hb": break;
            case "rcpt": // a receipt ("got", or "seen" with how) for messages that ask one: kept on the message for its sender
                for (Object id : Json.arr(f, "ids")) {
                    Map<String, Object> m = id instanceof Number ? msgs.get(((Number) id).longValue()) : null;
                    if (m == null || !Json.bool(m, "rcpt") || !members(Json.str(m, "conv")).contains(me.id)) continue;
                    Json.arr(m, "rcpts").add(o("uid", me.id, "kind", Json.str(f, "kind"), "how", Json.str(f, "how"), "at", System.currentTimeMillis()));
                }
                break;
            case "flow_watch": me.flowWatch = Json.bool(f, "on"); break;
            case "transcript": {
                try {
                    transcript(me, Json.num(f, "id"), Json.str(f, "text"));
                    w.send(Json.write(o("t", "transcript_ok", "id", Json.num(f, "id"))));
                } catch (Fail e) {
                    w.send(Json.write(o("t", "transcript_err", "id", Json.num(f, "id"), "code", e.code)));
                }
                break;
            }
            default: break;
        }
    }

    /** A binary frame is one Opus packet of the sender's open talk: kept, and relayed with its 4-byte stream id. */
    void wsBinary(WebSocket w, ByteBuffer data) {
        Conn c = w.getAttachment();
        if (c == null || c.talk == null) return;
        Talk t = c.talk;
        byte[] pkt = new byte[data.remaining()];
        data.get(pkt);
        if (pkt.length == 0 || pkt.length > 0xffff) return;
        t.audio.write(pkt.length >> 8);
        t.audio.write(pkt.length & 0xff);
        t.audio.write(pkt, 0, pkt.length);
        byte[] out = ByteBuffer.allocate(4 + pkt.length).putInt((int) t.sid).put(pkt).array();
        for (long id : receivers(t.conv, t.from)) {
            User u = users.get(id);
            for (WebSocket s : u.sockets) if (s.isOpen()) s.send(out);
        }
    }

    /** Ends a talk: a kept voice message (talk_done / rx_end), or a cancelled one. */
    void endTalk(Conn c, boolean discard, long dur) {
        Talk t = c.talk;
        c.talk = null;
        floors.remove(t.conv, t);
        long now = System.currentTimeMillis();
        if (dur <= 0) dur = now - t.ts;
        Map<String, Object> end = o("t", "rx_end", "id", t.sid, "sid", t.sid, "conv", t.conv, "cancelled", discard || t.audio.size() == 0,
                "from", t.from.id, "name", t.from.name, "ts", t.ts, "dur", dur, "ack", t.ack);
        if (!(Boolean) end.get("cancelled")) {
            Map<String, Object> m = o("id", t.sid, "from", t.from.id, "name", t.from.name, "conv", t.conv, "ts", t.ts, "kind", "", "text", "",
                    "dur", dur, "ack", t.ack, "acks", new ArrayList<>());
            msgs.put(t.sid, m);
            blobs.put(t.sid, t.audio.toByteArray());
        }
        for (WebSocket s : t.from.sockets)
            if (s.isOpen()) s.send(Json.write(o("t", "talk_done", "id", t.sid, "sid", t.sid, "conv", t.conv, "ts", t.ts, "dur", dur, "ack", t.ack, "cancelled", end.get("cancelled"))));
        for (long id : receivers(t.conv, t.from)) send(id, end);
    }

    void transcript(User me, long id, String text) {
        Map<String, Object> m = msg(id, me);
        if (Json.num(m, "from") != me.id) throw new Fail(403, "not_yours", "not your message");
        m.put("text", text);
        sendConv(Json.str(m, "conv"), o("t", "text", "id", id, "conv", m.get("conv"), "text", text));
    }

    // ---- the dev bridge (/ws/dev?id=): the phone signs in with {"t":"auth","token"}, the Mac with &key=; "m" frames are relayed ----

    void devOpen(WebSocket w, String id, String key) {
        Bridge b = bridges.get(id);
        if (b == null) { w.send(Json.write(o("t", "unpaired"))); w.close(1000, "unpaired"); return; }
        Conn c = new Conn();
        c.bridge = b;
        w.setAttachment(c);
        if (!key.equals(b.key)) return;
        if (b.mac != null) b.mac.close(1000, "replaced");
        b.mac = w;
        if (b.uid != 0) w.send(Json.write(o("t", "paired", "pub", b.phonePub, "name", users.get(b.uid).name)));
        devPresence(b);
    }

    void devText(WebSocket w, Conn c, Map<String, Object> f) {
        Bridge b = c.bridge;
        if ("auth".equals(f.get("t"))) {
            User u = tokens.get(Json.str(f, "token"));
            if (u == null || u.id != b.uid) { w.send(Json.write(o("t", "unpaired"))); w.close(1000, "unpaired"); return; }
            b.phones.add(w);
            devPresence(b);
        } else if ("m".equals(f.get("t")) && (w == b.mac || b.phones.contains(w))) {
            String frame = Json.write(o("t", "m", "d", Json.str(f, "d")));
            if (w != b.mac && b.mac != null) b.mac.send(frame);
            if (w == b.mac) for (WebSocket p : b.phones) p.send(frame);
        }
    }

    /** Each side hears whether the other is there. */
    void devPresence(Bridge b) {
        for (WebSocket p : b.phones) if (p.isOpen()) p.send(Json.write(o("t", "presence", "online", b.mac != null)));
        if (b.mac != null && b.mac.isOpen()) b.mac.send(Json.write(o("t", "presence", "online", !b.phones.isEmpty())));
    }

    /** The account's bridges end: both sides hear "unpaired". */
    void devUnpair(User me) {
        for (Bridge b : List.copyOf(bridges.values())) {
            if (b.uid != me.id) continue;
            bridges.remove(b.id);
            List<WebSocket> all = new ArrayList<>(b.phones);
            if (b.mac != null) all.add(b.mac);
            for (WebSocket s : all) if (s.isOpen()) { s.send(Json.write(o("t", "unpaired"))); s.close(1000, "unpaired"); }
        }
    }
}
