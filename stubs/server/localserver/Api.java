// Stands in for the app's server (part of the local replacement server): the HTTP calls under /api/ and the plain
// pages. Every reply is made from the state that earlier calls left; nothing is canned.
package localserver;

import static localserver.Json.arr;
import static localserver.Json.bool;
import static localserver.Json.num;
import static localserver.Json.o;
import static localserver.Json.obj;
import static localserver.Json.str;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

/**
 * Answers every request the local server hands it, on top of the in-memory state that State holds.
 * handle sends paths outside /api/ to page, answers a fixed set of /api/ calls without a sign-in,
 * and passes everything else through the section methods once a bearer token is known. Each call
 * returns a Map for a structured reply or a Res for raw bytes. Each error is thrown as
 * Fail(status, code, message).
 */
@SuppressWarnings("unchecked")
final class Api extends State {
    /**
     * Reported through release until an upload replaces it. DAY is one day in milliseconds, used
     * by the ad-free reward.
     */
    static final String VERSION_NAME = "0.4.720-test";
    static final long VERSION_CODE = 1720, DAY = 86_400_000L;
    /**
     * Ten characters from the same 31-letter alphabet newInvite draws from (no 0, 1, I, L or O),
     * so team() can pick an invite out of pasted text.
     */
    static final Pattern INVITE = Pattern.compile("([2-9A-HJKMNP-Z]{10})");
    /**
     * Script ids are 1-based positions kept as strings: script "1" is SCRIPTS[0]. studioJson and
     * the clip upload both rely on this numbering.
     */
    static final String[] SCRIPTS = {
        "The quick brown fox jumps over the lazy dog.", "Please call me back when you are free.",
        "Today the weather is clear and the wind is light.", "Meet me at the north gate at half past nine.",
        "I have sent the files, please check them.", "Thank you, that was very helpful.",
    };
    /**
     * pairings is keyed by pairing id, logins by login-request id, and challenges by challenge
     * token. proofOk removes each challenge on use.
     */
    final Map<String, Map<String, Object>> pairings = new LinkedHashMap<>(), logins = new LinkedHashMap<>(), challenges = new HashMap<>();
    /**
     * Kept in insertion order: feedback listings reverse it with add(0), and the first voice key
     * is reported as the default.
     */
    final Map<Long, Map<String, Object>> feedback = new LinkedHashMap<>(), voices = new LinkedHashMap<>();
    final List<Map<String, Object>> updateReports = new ArrayList<>();
    /**
     * Sent as-is by /api/app/version and replaced whole by /api/app/upload. Its url is also the
     * only path /download/ will serve.
     */
    Map<String, Object> release = o("versionCode", VERSION_CODE, "versionName", VERSION_NAME, "mb", 0, "url", "/download/ptt-demo.apk", "sha256", "", "changes", new ArrayList<>());
    /**
     * Stays null until an upload, and while it is null page() refuses every download.
     */
    byte[] apk;

    Object handle(Req r) {
        String p = r.path;
        // Any path outside /api/ is treated as a page, whether or not a token came with it.
        if (!p.startsWith("/api/")) return page(r);
        switch (p) {
            case "/api/sms/send": {
                // Spaces and hyphens are stripped before the check, so "555 12-34" becomes
                // "5551234" (7 digits) and passes. An optional leading plus is allowed before 5 to
                // 15 digits.
                String phone = str(r.j(), "phone").replaceAll("[\\s-]", "");
                if (!phone.matches("\\+?\\d{5,15}")) throw new Fail(400, "phone", "bad phone number");
                // A new code replaces any earlier one for the same phone, and the reply carries it
                // back as dev_code.
                String code = digits(6);
                smsCodes.put(phone, code);
                return o("ok", true, "dev_code", code);
            }
            case "/api/login": {
                String phone = str(r.j(), "phone").replaceAll("[\\s-]", ""), code = str(r.j(), "code");
                // An empty code is rejected first. A wrong code leaves the stored code in place,
                // and a right one is removed, so each code signs in once.
                if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail(400, "bad_code", "wrong code");
                smsCodes.remove(phone);
                User u = null;
                // If several accounts share the phone, the last one in users order wins.
                for (User x : users.values()) if (phone.equals(x.phone)) u = x;
                // New accounts are named after the last four characters, so "5551234" gives "User
                // 1234". Math.max keeps the start at 0 for strings shorter than four.
                if (u == null) u = newUser(phone, "User " + phone.substring(Math.max(0, phone.length() - 4)));
                // Each sign-in adds a new 16-character token, and earlier tokens for the same user
                // stay in tokens.
                String t = token(16);
                tokens.put(t, u);
                return o("token", t, "user", userJson(u));
            }
            case "/api/app/version": return release;
            case "/api/hw/pair/new": {
                String id = token(16);
                // A pairing starts as "waiting" with an empty token. /api/hw/pair/approve later
                // fills in the state, token and account. The 6-digit code lets the phone find it
                // by code alone.
                pairings.put(id, o("id", id, "code", digits(6), "model", str(r.j(), "model"), "fw", str(r.j(), "fw"), "state", "waiting", "token", ""));
                return o("id", id, "code", pairings.get(id).get("code"));
            }
            // Needs no sign-in: the polling device gets the whole pairing map back, including the
            // token once it is approved.
            case "/api/hw/pair/status": return pairing(r.q("id"), r.q("code"));
            case "/api/login/new": {
                Map<String, Object> c = obj(r.j(), "client");
                // domain is required; id and name fall back to it when the client leaves them out.
                if (str(c, "domain").isEmpty()) throw new Fail(400, "domain", "client domain needed");
                c.putIfAbsent("id", str(c, "domain"));
                c.putIfAbsent("name", str(c, "domain"));
                String id = token(16);
                // A request stays "pending" with uid 0 until /api/login/approve sets the state and
                // the approving user's id. The /l/ link is answered by page() with a plain page.
                logins.put(id, o("id", id, "client", c, "browser", str(r.j(), "browser"), "state", "pending", "uid", 0L));
                return o("id", id, "url", "/l/" + id);
            }
            case "/api/login/result": {
                Map<String, Object> l = logins.get(r.q("id"));
                if (l == null) throw new Fail(404, "no_request", "no such request");
                // Before approval uid is 0, so the user field stays null unless an account has
                // that id.
                User u = users.get(num(l, "uid"));
                return o("state", l.get("state"), "user", u == null ? null : o("id", u.id, "name", u.name));
            }
            case "/api/devbridge/new": { // the Mac's side: its QR is the pairing text DevActivity reads
                // The returned code and key go back to the creator. /api/devbridge/claim later has
                // to present the same id and code.
                if (str(r.j(), "pub").isEmpty()) throw new Fail(400, "pub", "key needed");
                Bridge b = new Bridge();
                b.id = token(16);
                b.code = digits(6);
                b.key = token(16);
                b.pub = str(r.j(), "pub");
                bridges.put(b.id, b);
                return o("id", b.id, "code", b.code, "key", b.key);
            }
            case "/api/call/optout": { // the called person's side: asks the assistant not to call this number again
                // Marks every account's call contacts whose phone string equals the given one
                // exactly; no normalisation is applied.
                for (User u : users.values()) for (Map<String, Object> c : u.callContacts) if (str(c, "phone").equals(str(r.j(), "phone"))) c.put("optout", true);
                return o("ok", true);
            }
            case "/api/agent/receipts": {
                // Looks up the login request by id, then lists receipt-requesting messages in that
                // user's assistant conversation "a:<uid>" posted by the agent whose id matches the
                // request's client id.
                Map<String, Object> l = login(r.q("id"));
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> m : msgs.values())
                    if (bool(m, "rcpt") && str(m, "conv").equals("a:" + num(l, "uid")) && str(obj(m, "agent"), "id").equals(str(obj(l, "client"), "id")))
                        items.add(o("id", m.get("id"), "rcpts", m.get("rcpts")));
                return o("items", items);
            }
            case "/api/agent/post": {
                Map<String, Object> l = login(str(r.j(), "id")), c = obj(l, "client");
                User u = users.get(num(l, "uid"));
                Map<String, Object> a = null;
                // The post goes through only for an approved request whose user still has an app
                // with this client id that has chats on and is not suspended.
                if (u != null && "approved".equals(l.get("state"))) for (Map<String, Object> x : u.apps) if (str(x, "id").equals(str(c, "id"))) a = x;
                if (a == null || !bool(a, "chats") || bool(a, "suspended")) throw new Fail(403, "forbidden", "not allowed");
                Map<String, Object> j = r.j(), card = obj(j, "card");
                long id = next();
                // The message is marked as a card when a card object was sent, and as text
                // otherwise. alert holds only when asked for and the app is not muted. for ties
                // card presses to this user.
                Map<String, Object> m = o("id", id, "from", ASSISTANT, "name", a.get("name"), "conv", "a:" + u.id, "ts", System.currentTimeMillis(),
                        "kind", card.isEmpty() ? "text" : "card", "text", str(j, "text"), "dur", 0L, "bot", true, "alert", bool(j, "alert") && !bool(a, "mute"),
                        "agent", o("name", a.get("name"), "author", "agent", "id", a.get("id")), "for", u.id, "ack", bool(j, "ack"), "acks", new ArrayList<>(), "rcpt", bool(j, "rcpt"), "rcpts", new ArrayList<>());
                if (!card.isEmpty()) {
                    // Cards start at version 1 so /api/cards/press can detect a stale press.
                    card.putIfAbsent("version", 1L);
                    m.put("card", card);
                }
                msgs.put(id, m);
                send(u.id, o("t", "msg", "item", m));
                // An announce event needs both the request's flag and the app's own announce
                // switch.
                if (bool(j, "announce") && bool(a, "announce")) send(u.id, o("t", "announce", "agent", o("id", a.get("id"), "name", a.get("name")), "text", str(j, "text")));
                return o("item", m);
            }
            default: break;
        }
        // Every call below this point needs a bearer token that tokens maps to a user.
        User me = tokens.get(r.bearer);
        if (me == null) throw new Fail(401, "auth", "not signed in");
        // The first section that returns non-null wins, so a path claimed by an earlier section
        // never reaches a later one. Team calls lose the 11-character "/api/teams/" prefix, so
        // "/api/teams/invite/reset" becomes "invite/reset".
        Object out = account(r, me, p);
        if (out == null) out = social(r, me, p);
        if (out == null) out = messages(r, me, p);
        if (out == null && p.startsWith("/api/teams/")) out = team(r, me, p.substring(11));
        if (out == null) out = devices(r, me, p);
        if (out == null) out = apps(r, me, p);
        if (out == null) out = feedback(r, me, p);
        if (out == null) out = studio(r, me, p);
        if (out == null) out = misc(r, me, p);
        if (out == null) throw new Fail(404, "not_found", "no such call");
        return out;
    }

    static Res bytes(String type, byte[] b) { return new Res(200, type, b); }

    /**
     * Keeps the first three and last four characters, so "13800001234" becomes "138****1234".
     * Strings shorter than 7 are returned whole.
     */
    static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    void admin(User me) {
        if (!me.admin) throw new Fail(403, "forbidden", "admins only");
    }

    // ---- accounts, avatars ----

    Object account(Req r, User me, String p) {
        Map<String, Object> j = r.j();
        switch (p) {
            // Only the token of this request is dropped; other sessions of the same user stay
            // signed in.
            case "/api/logout": tokens.remove(r.bearer); return o("ok", true);
            case "/api/account/delete":
                if (!bool(j, "confirm")) throw new Fail(400, "confirm", "confirm needed");
                deleteUser(me);
                return o("ok", true);
            case "/api/me/name": {
                String name = str(j, "name").trim();
                // The name is trimmed before the check, and must be 1 to 40 characters.
                if (name.isEmpty() || name.length() > 40) throw new Fail(400, "name", "bad name");
                me.name = name;
                changed(watchers(me));
                return o("ok", true, "name", name, "user", userJson(me));
            }
            case "/api/me/code": {
                String code = str(j, "code");
                // The code must be 8 digits with no leading zero: "12345678" passes and "01234567"
                // does not. Re-sending one's own code skips the taken check.
                if (!code.matches("[1-9]\\d{7}")) throw new Fail(400, "code_format", "8 digits");
                if (!code.equals(me.code) && (userByCode(code) != null || groupByCode(code) != null)) throw new Fail(409, "code_taken", "code taken");
                me.code = code;
                changed(watchers(me));
                return o("ok", true, "code", code, "user", userJson(me));
            }
            case "/api/me/prefs":
                // The stored preference becomes the default ack flag on later text messages, and
                // the prefs event tells the user's other connections.
                me.ackPref = bool(j, "ack");
                send(me.id, o("t", "prefs", "prefs", o("ack", me.ackPref)));
                return o("ok", true, "prefs", o("ack", me.ackPref));
            case "/api/me/invite":
                // The key works in /api/friends/add for ten minutes from inviteAt.
                me.inviteK = token(12);
                me.inviteAt = System.currentTimeMillis();
                return o("k", me.inviteK);
            // Avatar blobs are keyed by the negated user id, and assistant avatars sit a further
            // 1,000,000,000 lower. The image is checked, then stored as uploaded. The version
            // comes from next() so clients can see a change.
            case "/api/me/avatar": me.avatarVer = next(); blobs.put(-me.id, image(r.body, 0)); return avatars(me);
            case "/api/assistant/avatar": me.aiAvatarVer = next(); blobs.put(-me.id - 1_000_000_000L, image(r.body, 0)); return avatars(me);
            // Version 0 means no avatar: contacts leaves such users out of its avatars map.
            case "/api/me/avatar/remove": me.avatarVer = 0; blobs.remove(-me.id); return avatars(me);
            case "/api/assistant/avatar/remove": me.aiAvatarVer = 0; blobs.remove(-me.id - 1_000_000_000L); return avatars(me);
            default: break;
        }
        if (p.startsWith("/api/avatar/")) {
            String who = p.substring(12);
            // "assistant" gives the caller's own assistant picture; any other tail is read as a
            // user id. With an s query the picture is scaled to 128 px on each request.
            byte[] b = who.equals("assistant") ? blobs.get(-me.id - 1_000_000_000L) : blobs.get(-parseId(who));
            if (b == null) throw new Fail(404, "no_avatar", "no avatar");
            return bytes("image/jpeg", r.q.containsKey("s") ? image(b, 128) : b);
        }
        return null;
    }

    Map<String, Object> avatars(User me) {
        changed(watchers(me));
        return o("my_avatar", o("ver", me.avatarVer, "pending", false), "assistant_avatar", me.aiAvatarVer);
    }

    /**
     * Non-numeric ids give 404, not 400, so a bad id reads the same as a missing one.
     */
    static long parseId(String s) {
        try { return Long.parseLong(s); } catch (NumberFormatException e) { throw new Fail(404, "not_found", "no such id"); }
    }

    /** Checks an image and gives it back as a JPEG no larger than max px (0 = as is). */
    static byte[] image(byte[] b, int max) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
            if (img == null) throw new Fail(400, "image_unreadable", "not a picture");
            // The original bytes come back unchanged, in whatever format they were uploaded, when
            // max is 0 or the picture already fits.
            if (max == 0 || Math.max(img.getWidth(), img.getHeight()) <= max) return b;
            // The longer side is scaled to max: 1024x768 with max 320 gives f = 0.3125 and a
            // 320x240 result.
            double f = (double) max / Math.max(img.getWidth(), img.getHeight());
            // Math.max(1, ...) keeps thin pictures at least one pixel: 4000x2 with max 128 gets a
            // height of 1 instead of 0. RGB without alpha lets the JPEG writer encode it.
            BufferedImage t = new BufferedImage(Math.max(1, (int) (img.getWidth() * f)), Math.max(1, (int) (img.getHeight() * f)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(t, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new Fail(400, "image_unreadable", "not a picture");
        }
    }

    void deleteUser(User u) {
        // All tokens are removed first, then device accounts owned by u are deleted in turn by
        // recursion. Next u leaves every group, which may hand ownership on, and every friend
        // request to or from u is dropped.
        tokens.values().removeIf(x -> x == u);
        // Iterates a copy, because the recursive deleteUser and leave change users and groups
        // during the loop.
        for (User o : List.copyOf(users.values())) {
            o.friends.remove(u.id);
            if (o.owner == u.id) deleteUser(o);
        }
        for (Group g : List.copyOf(groups.values())) if (g.members.contains(u.id)) leave(g, u);
        friendReqs.values().removeIf(q -> num(q, "from") == u.id || num(q, "to") == u.id);
        // Watchers are told while u is still in users, before it is removed and its sockets are
        // closed with code 1000.
        changed(watchers(u));
        users.remove(u.id);
        for (var w : List.copyOf(u.sockets)) w.close(1000, "account deleted");
    }

    // ---- contacts, friends, groups ----

    Map<String, Object> contacts(User me) {
        // Builds the contacts snapshot from the caller's groups, friends, blocked users and
        // remarks, plus per-conversation last-message times and counts of pending requests and
        // unread feedback.
        List<Object> gs = new ArrayList<>(), fs = new ArrayList<>(), blocked = new ArrayList<>();
        Map<String, Object> avatars = o(), remarks = o(), last = o();
        for (Group g : groups.values()) {
            if (!g.members.contains(me.id)) continue;
            int on = 0;
            for (long m : g.members) {
                if (online(m)) on++;
                // Every member id is looked up without a null check; deleteUser takes an account
                // out of its groups before removing it.
                if (users.get(m).avatarVer > 0) avatars.put(String.valueOf(m), users.get(m).avatarVer);
            }
            Map<String, Object> gj = groupJson(g, me);
            gj.putAll(o("online", on, "members", g.members.size(), "project", 0, "ended", false));
            gs.add(gj);
        }
        for (long f : me.friends) {
            User u = users.get(f);
            // mine tells the client which friends are device accounts this user owns.
            fs.add(o("id", u.id, "conv", friendConv(me.id, u.id), "name", u.name, "code", u.code, "online", online(u.id), "device", u.device, "mine", u.owner == me.id));
            if (u.avatarVer > 0) avatars.put(String.valueOf(f), u.avatarVer);
        }
        // Blocked ids whose accounts are gone are left out.
        for (long b : me.blocked) if (users.containsKey(b)) blocked.add(o("id", b, "name", users.get(b).name));
        me.remarks.forEach((k, v) -> remarks.put(String.valueOf(k), v));
        if (me.avatarVer > 0) avatars.put(String.valueOf(me.id), me.avatarVer);
        // Messages later in msgs order overwrite earlier ones, so each conversation ends up with
        // the timestamp of its last message in key order.
        for (Map<String, Object> m : msgs.values()) if (members(str(m, "conv")).contains(me.id)) last.put(str(m, "conv"), m.get("ts"));
        int devReqs = 0;
        for (User u : users.values()) if (u.owner == me.id) devReqs += u.devRequests.size();
        int fbUnread = 0;
        for (Map<String, Object> f : feedback.values()) if (num(f, "uid") == me.id && bool(f, "user_unread")) fbUnread++;
        Map<String, Object> c = o("groups", gs, "friends", fs,
                "assistant", o("id", ASSISTANT, "conv", "a:" + me.id, "name", "Assistant", "online", true, "notice", str(me.aiKey, "provider").isEmpty() ? "" : "AI: " + str(me.aiKey, "provider"), "avatar", me.aiAvatarVer),
                "remarks", remarks, "avatars", avatars, "my_avatar", o("ver", me.avatarVer, "pending", false), "last", last,
                "friend_requests", requestsTo(me).size(), "device_requests", devReqs, "studio", true, "feedback_unread", fbUnread, "blocked", blocked);
        // Admins also get the unread feedback count and the last feedback in insertion order;
        // latest stays null when there is none.
        if (me.admin) {
            int unread = 0;
            Map<String, Object> latest = null;
            for (Map<String, Object> f : feedback.values()) {
                if (bool(f, "admin_unread")) unread++;
                latest = o("name", f.get("name"), "text", f.get("text"));
            }
            c.put("admin_feedback", o("unread", unread, "latest", latest));
        }
        return c;
    }

    Map<String, Object> groupJson(Group g, User me) {
        // Plain members of a team get an empty code. team is 0 for plain groups, and the invite is
        // only shown for teams.
        String role = g.roles.getOrDefault(me.id, "member");
        return o("id", g.id, "conv", g.conv(), "name", g.name, "code", g.team && role.equals("member") ? "" : g.code, "team", g.team ? g.id : 0L, "role", role,
                "owner", g.owner, "invite", g.team ? g.invite : "");
    }

    List<Object> requestsTo(User me) {
        List<Object> l = new ArrayList<>();
        // add(0) reverses friendReqs order, so the newest request comes first.
        for (Map<String, Object> q : friendReqs.values()) if (num(q, "to") == me.id) l.add(0, q);
        return l;
    }

    /**
     * Friendship is made on both sides, and any request in either direction is cleared, since it
     * is now answered.
     */
    void befriend(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        friendReqs.values().removeIf(q -> num(q, "from") == a.id && num(q, "to") == b.id || num(q, "from") == b.id && num(q, "to") == a.id);
        changed(List.of(a.id, b.id));
    }

    Object social(Req r, User me, String p) {
        Map<String, Object> j = r.j();
        switch (p) {
            case "/api/contacts": return contacts(me);
            case "/api/friends/requests": return o("items", requestsTo(me));
            case "/api/friends/respond": {
                // Only the addressee may answer. The request is removed whether or not it is
                // accepted. Acceptance befriends only if the sender still exists.
                Map<String, Object> q = friendReqs.get(num(j, "id"));
                if (q == null || num(q, "to") != me.id) throw new Fail(404, "no_request", "no such request");
                friendReqs.remove(num(j, "id"));
                User from = users.get(num(q, "from"));
                if (bool(j, "accept") && from != null) {
                    befriend(me, from);
                    send(from.id, o("t", "friend_accepted", "name", me.name, "id", me.id));
                }
                send(me.id, o("t", "request_gone", "type", "friend", "id", q.get("id")));
                return o("ok", true);
            }
            case "/api/friends/add": {
                // by code, or a member of a group both are in ({"id", "group"})
                Group via = num(j, "group") != 0 ? group(num(j, "group"), me) : null;
                User u = via != null ? users.get(num(j, "id")) : userByCode(str(j, "code"));
                // By code, any other account may be found. Through a group, the target must be a
                // member of that group, and group() resolves it with the caller.
                if (u == null || u == me || via != null && !via.members.contains(u.id)) throw new Fail(404, "no_user", "no account has this code");
                String how = via == null ? "code" : "group", gname = via == null ? "" : via.name;
                Map<String, Object> friend = o("id", u.id, "name", u.name, "conv", friendConv(me.id, u.id));
                // Already being friends returns at once and changes nothing.
                if (me.friends.contains(u.id)) return o("status", "friends", "friend", friend, "name", u.name);
                String k = str(j, "k");
                // The key counts only within ten minutes: one issued at 12:00 works at 12:09 and
                // fails at 12:11.
                boolean keyOk = !k.isEmpty() && k.equals(u.inviteK) && System.currentTimeMillis() - u.inviteAt < 10 * 60_000L;
                boolean theyAsked = false;
                for (Map<String, Object> q : friendReqs.values()) theyAsked |= num(q, "from") == u.id && num(q, "to") == me.id;
                // A device account not owned by the caller goes to its owner as a device request,
                // unless a fresh invite key was given.
                if (u.device && u.owner != me.id && !keyOk) {
                    long id = next();
                    u.devRequests.add(o("type", "friend", "id", id, "from", me.id, "name", me.name, "gname", gname));
                    send(u.owner, o("t", "device_request", "id", id, "name", me.name, "aname", u.name, "type", "friend", "gname", gname));
                    return o("status", "pending", "name", u.name);
                }
                // A friendship is made at once on a valid key, on an opposite pending request, for
                // one's own device, or when ask is false. Even then a block by the target stops
                // it.
                if (keyOk || theyAsked || u.owner == me.id || !bool(j, "ask")) {
                    if (u.blocked.contains(me.id)) throw new Fail(403, "blocked", "not possible");
                    befriend(me, u);
                    send(u.id, o("t", "friend_added", "name", me.name, "id", me.id));
                    return o("status", "added", "friend", friend, "name", u.name);
                }
                // If the target has blocked the caller, nothing is stored, but the reply is still
                // "sent".
                if (!u.blocked.contains(me.id)) {
                    long id = next();
                    friendReqs.put(id, o("id", id, "from", me.id, "to", u.id, "name", me.name, "via", how, "gname", gname));
                    send(u.id, o("t", "friend_request", "name", me.name, "from", me.id, "via", how, "gname", gname));
                }
                return o("status", "sent", "name", u.name);
            }
            case "/api/friends/remove": {
                User u = user(num(j, "id"));
                // Friendship is removed on both sides. user() rejects an unknown id before this
                // point.
                me.friends.remove(u.id);
                u.friends.remove(me.id);
                changed(List.of(me.id, u.id));
                return o("ok", true);
            }
            case "/api/remark": {
                String name = str(j, "name").trim();
                // An empty name clears the remark; otherwise user() checks that the account exists
                // first.
                if (name.isEmpty()) me.remarks.remove(num(j, "id"));
                else me.remarks.put(user(num(j, "id")).id, name);
                return o("ok", true, "name", name);
            }
            case "/api/block": {
                User u = user(num(j, "id"));
                // Blocking also ends the friendship on both sides; pending friend requests are
                // left as they are.
                me.blocked.add(u.id);
                me.friends.remove(u.id);
                u.friends.remove(me.id);
                changed(List.of(me.id, u.id));
                return o("ok", true);
            }
            case "/api/unblock": me.blocked.remove(num(j, "id")); changed(List.of(me.id)); return o("ok", true);
            case "/api/report":
                reports.add(o("by", me.id, "id", num(j, "id"), "reason", str(j, "reason"), "msg", num(j, "msg"), "at", System.currentTimeMillis()));
                return o("ok", true);
            // Groups and teams share one path: the team flag comes from the path. Teams also get
            // an invite, and the creator becomes owner and first member.
            case "/api/groups/create": case "/api/teams/create": {
                String name = str(j, "name").trim();
                if (name.isEmpty() || name.length() > 40) throw new Fail(400, "name", "bad name");
                Group g = new Group();
                g.id = next();
                g.name = name;
                g.code = freshCode();
                g.owner = me.id;
                g.members.add(me.id);
                g.roles.put(me.id, "owner");
                g.team = p.contains("teams");
                if (g.team) g.invite = newInvite();
                groups.put(g.id, g);
                teamLog(g, me, "create", null, name);
                changed(List.of(me.id));
                Map<String, Object> gj = groupJson(g, me);
                return o(g.team ? "team" : "group", gj, "pending", false);
            }
            case "/api/groups/join": {
                // groupByCode may return a team as well; join() then enforces the 50-member cap.
                Group g = groupByCode(str(j, "code"));
                if (g == null) throw new Fail(404, "no_group", "no group has this code");
                join(g, me);
                return o("group", groupJson(g, me));
            }
            case "/api/groups/rename": {
                Group g = group(num(j, "id"), me);
                String name = str(j, "name").trim();
                if (name.isEmpty() || name.length() > 40) throw new Fail(400, "name", "bad name");
                g.name = name;
                changed(g.members);
                return o("group", groupJson(g, me), "pending", false);
            }
            case "/api/groups/leave": leave(group(num(j, "id"), me), me); return o("ok", true);
            case "/api/groups/invite": {
                Group g = group(num(j, "group"), me);
                // The user is taken by id when one is given, else by code. An existing member gets
                // "joined" at once without change.
                User u = num(j, "user") != 0 ? user(num(j, "user")) : userByCode(str(j, "code"));
                if (u == null) throw new Fail(404, "no_user", "no account has this code");
                if (g.members.contains(u.id)) return o("status", "joined", "name", u.name);
                // Someone else's device account becomes a request to its owner. Anyone else must
                // be a friend, except one's own device.
                if (u.device && u.owner != me.id) {
                    long id = next();
                    u.devRequests.add(o("type", "group", "id", id, "group", g.id, "from", me.id, "name", me.name, "gname", g.name));
                    send(u.owner, o("t", "device_request", "id", id, "name", me.name, "aname", u.name, "type", "group", "gname", g.name));
                    return o("status", "pending", "name", u.name);
                }
                if (!u.device && !me.friends.contains(u.id)) throw new Fail(403, "not_friend", "only friends can be added");
                join(g, u);
                return o("status", "joined", "name", u.name);
            }
            case "/api/groups/members": {
                Group g = group(parseId(r.q("id")), me);
                List<Object> l = new ArrayList<>();
                int on = 0;
                for (long m : g.members) {
                    User u = users.get(m);
                    if (online(m)) on++;
                    l.add(o("id", m, "name", u.name, "online", online(m), "me", m == me.id, "owner", m == g.owner, "friend", me.friends.contains(m), "device", u.device));
                }
                return o("members", l, "online", on, "total", g.members.size());
            }
            case "/api/groups/upgrade": {
                // Only the owner may upgrade. The group keeps its id and code and gains an invite.
                Group g = group(num(j, "id"), me);
                if (g.owner != me.id) throw new Fail(403, "forbidden", "only the owner");
                g.team = true;
                g.invite = newInvite();
                teamLog(g, me, "upgrade", null, g.name);
                changed(g.members);
                return o("team", o("id", g.id, "name", g.name, "conv", g.conv()));
            }
            default: return null;
        }
    }

    String newInvite() {
        // The same 31 characters INVITE accepts, so a generated invite can always be found again
        // in pasted text.
        String abc = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
        StringBuilder b = new StringBuilder();
        while (b.length() < 10) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return b.toString();
    }

    void join(Group g, User u) {
        // A team is capped at 50 members; existing members pass, so joining again is harmless.
        if (g.team && g.members.size() >= 50 && !g.members.contains(u.id)) throw new Fail(400, "team_full", "team full");
        // The Set rejects duplicates, so role and log entries are added only on a real join, while
        // changed runs every time.
        if (g.members.add(u.id)) {
            g.roles.put(u.id, "member");
            teamLog(g, u, "join", null, "");
        }
        changed(g.members);
    }

    void leave(Group g, User u) {
        g.members.remove(u.id);
        g.roles.remove(u.id);
        g.dept.remove(u.id);
        teamLog(g, u, "leave", null, "");
        // A group emptied by this leave is deleted. If the owner left, the first remaining member
        // in set order becomes owner.
        if (g.members.isEmpty()) groups.remove(g.id);
        else if (g.owner == u.id) {
            g.owner = g.members.iterator().next();
            g.roles.put(g.owner, "owner");
        }
        // The member set no longer holds u, so the leaver is told separately.
        changed(g.members);
        changed(List.of(u.id));
    }

    void teamLog(Group g, User by, String action, User target, String detail) {
        // add(0) keeps the log newest first.
        g.log.add(0, o("action", action, "by", by.id, "by_name", by.name, "target", target == null ? 0L : target.id,
                "target_name", target == null ? "" : target.name, "detail", detail == null ? "" : detail, "at", System.currentTimeMillis()));
    }

    // ---- teams: /api/teams/<sub> ----

    Object team(Req r, User me, String sub) {
        Map<String, Object> j = r.j();
        if (sub.equals("preview") || sub.equals("join")) {
            // join takes the code from the body, preview from the query.
            String code = sub.equals("join") ? str(j, "code") : r.q("code");
            // The text is uppercased so lowercase typing matches. The first ten-character run of
            // invite letters is tried, then the whole trimmed text as a group code.
            Matcher m = INVITE.matcher(code.toUpperCase());
            Group g = m.find() ? groupByCode(m.group(1)) : null;
            if (g == null) g = groupByCode(code.trim());
            if (g == null || !g.team) throw new Fail(404, "no_team", "no team has this code");
            if (sub.equals("preview"))
                return o("team", o("id", g.id, "name", g.name, "owner", users.get(g.owner).name, "members", g.members.size()), "joined", g.members.contains(me.id));
            join(g, me);
            return o("team", o("id", g.id, "name", g.name, "conv", g.conv()));
        }
        // members, tasks and log read the team id from the query; every other sub reads it from
        // the body.
        long id = sub.equals("members") || sub.equals("tasks") || sub.equals("log") ? parseId(r.q("id")) : num(j, "id");
        Group g = group(id, me);
        if (!g.team) throw new Fail(404, "no_team", "not a team");
        String role = g.roles.getOrDefault(me.id, "member");
        // Admins and the owner count as boss; plain members only get members, tasks, log, assign
        // and leave.
        boolean boss = !role.equals("member");
        User u = num(j, "uid") != 0 ? user(num(j, "uid")) : null;
        switch (sub) {
            case "members": {
                List<Object> l = new ArrayList<>();
                for (long m : g.members)
                    l.add(o("id", m, "name", users.get(m).name, "role", g.roles.getOrDefault(m, "member"), "dept", g.dept.getOrDefault(m, 0L), "online", online(m), "me", m == me.id));
                // Code and invite are shown only to a boss.
                return o("team", o("id", g.id, "name", g.name, "conv", g.conv(), "role", role, "members", g.members.size(), "max", 50, "code", boss ? g.code : "", "invite", boss ? g.invite : ""),
                        "members", l, "depts", g.depts);
            }
            case "tasks": {
                List<Object> open = new ArrayList<>(), recent = new ArrayList<>();
                for (Map<String, Object> t : g.tasks) {
                    // due() runs while listing, so overdue tasks are sent the first time anyone
                    // looks. Scheduled and sent tasks count as open.
                    due(g, t);
                    (List.of("scheduled", "sent").contains(str(t, "status")) ? open : recent).add(t);
                }
                return o("assistant", true, "open", open, "recent", recent);
            }
            case "log": return o("items", g.log);
            case "assign": {
                if (u == null || !g.members.contains(u.id)) throw new Fail(404, "no_user", "not in this team");
                long now = System.currentTimeMillis();
                // due is a millisecond time from the body. The first node records the assigner's
                // text.
                Map<String, Object> t = o("id", next(), "team", g.id, "owner", me.id, "owner_name", me.name, "assignee", u.id, "assignee_name", u.name,
                        "text", str(j, "text"), "note", "", "due", num(j, "due"), "status", "scheduled", "created", now, "updated", now,
                        "nodes", new ArrayList<>(List.of(o("at", now, "text", me.name + ": " + str(j, "text"), "tone", "", "files", new ArrayList<>()))));
                g.tasks.add(0, t);
                teamLog(g, me, "assign", u, str(j, "text"));
                flowChanged(t);
                // A due time already past, such as 0, sends the task at once.
                due(g, t);
                return o("ok", true, "task", t);
            }
            case "leave":
                // The owner may leave only as the last member, and leave() then deletes the team.
                if (role.equals("owner") && g.members.size() > 1) throw new Fail(400, "owner_leave", "hand over first");
                leave(g, me);
                return o("ok", true);
            default: break;
        }
        if (!boss) throw new Fail(403, "forbidden", "admins only");
        switch (sub) {
            case "role": {
                String to = str(j, "role");
                if (u == null || !g.members.contains(u.id) || !List.of("member", "admin", "owner").contains(to)) throw new Fail(400, "role", "bad role");
                // Only the owner can hand over ownership, and the old owner drops to admin.
                if (to.equals("owner")) {
                    if (!role.equals("owner")) throw new Fail(403, "forbidden", "only the owner");
                    g.roles.put(me.id, "admin");
                    g.owner = u.id;
                }
                g.roles.put(u.id, to);
                teamLog(g, me, "role", u, to);
                break;
            }
            case "remove": {
                if (u == null || !g.members.contains(u.id) || u.id == g.owner) throw new Fail(400, "remove", "can't remove");
                // Tasks of the removed member move to handover only if that id is still a member;
                // otherwise they keep the old assignee.
                long handover = num(j, "handover");
                for (Map<String, Object> t : g.tasks)
                    if (num(t, "assignee") == u.id && handover != 0 && g.members.contains(handover)) {
                        t.put("assignee", handover);
                        t.put("assignee_name", users.get(handover).name);
                    }
                teamLog(g, me, "remove", u, "");
                leave(g, u);
                break;
            }
            case "dept": {
                // create adds a department with a new id, rename renames the one matching dept,
                // delete removes it and every member's assignment to it, and assign sets u's
                // department. Every action is logged as "dept_" plus its name, even one that
                // matches none.
                String action = str(j, "action");
                long d = num(j, "dept");
                if (action.equals("create")) g.depts.add(o("id", next(), "name", str(j, "name")));
                for (Map<String, Object> x : g.depts) if (num(x, "id") == d && action.equals("rename")) x.put("name", str(j, "name"));
                if (action.equals("delete")) {
                    g.depts.removeIf(x -> num(x, "id") == d);
                    g.dept.values().removeIf(v -> v == d);
                }
                if (action.equals("assign") && u != null) g.dept.put(u.id, d);
                teamLog(g, me, "dept_" + action, u, str(j, "name"));
                break;
            }
            case "rename":
                if (str(j, "name").isBlank()) throw new Fail(400, "name", "bad name");
                g.name = str(j, "name").trim();
                teamLog(g, me, "rename", null, g.name);
                break;
            case "invite/reset": g.invite = newInvite(); teamLog(g, me, "invite_reset", null, ""); break;
            case "dissolve":
                // Dissolving needs the owner and a confirm flag. The group is dropped from groups,
                // and its members are still told below.
                if (!role.equals("owner") || !bool(j, "confirm")) throw new Fail(403, "forbidden", "only the owner");
                groups.remove(g.id);
                break;
            default: return null;
        }
        // Every boss action that gets here notifies all members of the group as it stands after
        // the action.
        changed(g.members);
        return o("ok", true);
    }

    /** A scheduled task whose time has come is sent into the team's conversation. */
    void due(Group g, Map<String, Object> t) {
        // Only scheduled tasks whose due time has passed go out.
        if (!"scheduled".equals(t.get("status")) || num(t, "due") > System.currentTimeMillis()) return;
        // The status changes before the owner check, so a task whose owner is gone is marked sent
        // with no message.
        t.put("status", "sent");
        User owner = users.get(num(t, "owner"));
        if (owner == null) return;
        Map<String, Object> m = newMsg(owner, g.conv(), "text");
        // The message mentions the assignee: assignee "Li" with text "report" gives "@Li report".
        m.put("text", "@" + t.get("assignee_name") + " " + t.get("text"));
        deliver(m, owner);
        // The message is also pushed to the owner as a msg event, next to deliver().
        send(owner.id, o("t", "msg", "item", m));
    }

    // ---- messages and media ----

    Object messages(Req r, User me, String p) {
        Map<String, Object> j = r.j();
        switch (p) {
            case "/api/messages/text": {
                String to = str(j, "to"), text = str(j, "text");
                checkMember(to, me);
                // Text must be non-blank and at most 4000 characters. ack comes from the sender's
                // preference set in /api/me/prefs.
                if (text.isBlank() || text.length() > 4000) throw new Fail(400, "text", "bad text");
                Map<String, Object> m = newMsg(me, to, "text");
                m.put("text", text);
                m.put("ack", me.ackPref);
                deliver(m, me);
                return o("item", m);
            }
            case "/api/messages/image": {
                checkMember(r.q("to"), me);
                // 20 << 20 is 20,971,520 bytes. image(..., 0) checks the picture before the 320 px
                // thumbnail is made.
                if (r.body.length > 20 << 20) throw new Fail(400, "image_large", "picture too large");
                byte[] thumb = image(image(r.body, 0), 320);
                BufferedImage t;
                // The thumbnail is read back only for its size. If the original already fits in
                // 320 px, these are the original bytes.
                try { t = ImageIO.read(new ByteArrayInputStream(thumb)); } catch (IOException e) { throw new Fail(400, "image_unreadable", "not a picture"); }
                Map<String, Object> m = newMsg(me, r.q("to"), "image");
                m.put("text", r.q("caption"));
                m.put("image", o("tw", t.getWidth(), "th", t.getHeight()));
                // The original is stored under the message id and the thumbnail under -id -
                // 2,000,000,000.
                blobs.put((Long) m.get("id"), r.body);
                blobs.put(-(Long) m.get("id") - 2_000_000_000L, thumb);
                deliver(m, me);
                return o("item", m);
            }
            case "/api/messages/file": {
                checkMember(r.q("to"), me);
                // Slashes and backslashes become underscores, so "a/b.txt" is stored as "a_b.txt".
                // The limit 100 << 20 is 104,857,600 bytes.
                String name = r.q("name").replaceAll("[/\\\\]", "_");
                if (name.isEmpty()) throw new Fail(400, "name", "file name needed");
                if (r.body.length > 100 << 20) throw new Fail(400, "file_large", "file too large");
                String type = URLConnection.guessContentTypeFromName(name);
                Map<String, Object> m = newMsg(me, r.q("to"), "file");
                m.put("text", r.q("caption"));
                m.put("file", o("name", name, "size", (long) r.body.length, "type", type == null ? "application/octet-stream" : type));
                blobs.put((Long) m.get("id"), r.body);
                // A task hand-in runs before delivery. If no such task is assigned to the sender,
                // the call fails with 404 before deliver runs.
                if (!r.q("task").isEmpty()) handIn(me, parseId(r.q("task")), m);
                deliver(m, me);
                return o("item", m);
            }
            case "/api/messages/recall": {
                Map<String, Object> m = msg(num(j, "id"), me);
                if (num(m, "from") != me.id) throw new Fail(403, "not_yours", "not your message");
                // Only the sender may recall. The message stays in place as kind "recalled" with
                // its text, attachments and original blob removed.
                m.putAll(o("kind", "recalled", "text", "", "dur", 0L));
                m.remove("image");
                m.remove("file");
                blobs.remove(num(m, "id"));
                sendConv(str(m, "conv"), o("t", "update", "item", m));
                return o("ok", true);
            }
            case "/api/messages/ack": {
                long now = System.currentTimeMillis();
                for (Object id : arr(j, "ids")) {
                    // Ids that are not numbers are looked up as -1.
                    Map<String, Object> m = msg(id instanceof Number ? ((Number) id).longValue() : -1, me);
                    // One's own messages and messages already acked by this user are skipped, so
                    // repeating the call adds nothing.
                    if (num(m, "from") == me.id || acked(m, me)) continue;
                    arr(m, "acks").add(o("uid", me.id, "name", me.name, "at", now, "how", str(j, "how")));
                    for (long u : members(str(m, "conv"))) send(u, o("t", "ack", "id", m.get("id"), "uid", me.id, "name", me.name, "at", now, "how", str(j, "how")));
                }
                return o("ok", true);
            }
            case "/api/acks/pending": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> m : msgs.values())
                    if (bool(m, "ack") && num(m, "from") != me.id && !"recalled".equals(m.get("kind")) && !acked(m, me) && members(str(m, "conv")).contains(me.id)
                            && (r.q("caps").contains("file") || !"file".equals(m.get("kind")))) l.add(m);
                return o("items", l);
            }
            case "/api/transcript": transcript(me, num(j, "id"), str(j, "text")); return o("ok", true);
            case "/api/history": {
                String conv = r.q("conv");
                checkMember(conv, me);
                // before is exclusive and defaults to no limit.
                long before = r.q("before").isEmpty() ? Long.MAX_VALUE : parseId(r.q("before"));
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> m : msgs.headMap(before, false).descendingMap().values()) {
                    // The walk runs newest first and stops at 50 matches. add(0) gives them back
                    // oldest first.
                    if (l.size() >= 50) break;
                    if (conv.equals(m.get("conv"))) l.add(0, m);
                }
                return o("items", l);
            }
            case "/api/cards/press": {
                Map<String, Object> m = msg(num(j, "id"), me);
                Map<String, Object> card = obj(m, "card");
                // Only cards addressed to nobody (for = 0) or to the caller can be pressed.
                if (!"card".equals(m.get("kind")) || num(m, "for") != 0 && num(m, "for") != me.id) throw new Fail(403, "forbidden", "not for you");
                // A card without a version counts as 1. After a press it becomes 2, so a second
                // press sent with 1 gets 409.
                if (num(j, "version") != Math.max(1, num(card, "version"))) throw new Fail(409, "card_stale", "card changed");
                Map<String, Object> button = null;
                for (Object b : arr(card, "buttons")) if (str((Map<String, Object>) b, "id").equals(str(j, "button"))) button = (Map<String, Object>) b;
                if (button == null) throw new Fail(400, "button", "no such button");
                // Buttons that carry a confirm object need a proof that proofOk accepts.
                if (button.containsKey("confirm") && !proofOk(me, obj(j, "proof"))) throw new Fail(403, "confirm_failed", "confirmation failed");
                card.put("state", o("pending", false, "chosen", str(j, "button"), "label", str(button, "label"), "text", str(j, "text")));
                card.put("version", Math.max(1, num(card, "version")) + 1);
                sendConv(str(m, "conv"), o("t", "card", "item", m));
                return o("item", m);
            }
            default: break;
        }
        String[] part = p.split("/");
        // "/api/image/42" splits into "", "api", "image", "42", so four parts name the kind and
        // the id. The thumb query picks the thumbnail key. A missing blob, as after a recall,
        // gives 410.
        if (part.length == 4 && List.of("audio", "image", "file").contains(part[2])) {
            long id = parseId(part[3]);
            Map<String, Object> m = msg(id, me);
            byte[] b = blobs.get(part[2].equals("image") && r.q.containsKey("thumb") ? -id - 2_000_000_000L : id);
            if (b == null) throw new Fail(410, "expired", "file expired");
            String type = part[2].equals("audio") ? "application/octet-stream" : part[2].equals("image") ? "image/jpeg" : str(obj(m, "file"), "type");
            return bytes(type, b);
        }
        return null;
    }

    boolean acked(Map<String, Object> m, User me) {
        for (Object a : arr(m, "acks")) if (num((Map<String, Object>) a, "uid") == me.id) return true;
        return false;
    }

    // ---- hardware devices ----

    Map<String, Object> pairing(String id, String code) {
        // The first match in insertion order wins. An empty code matches by id only.
        for (Map<String, Object> x : pairings.values()) if (x.get("id").equals(id) || !code.isEmpty() && x.get("code").equals(code)) return x;
        throw new Fail(404, "no_device", "no such device");
    }

    User mine(User me, long account) {
        User u = users.get(account);
        // Only device accounts owned by the caller are found; any other id reads as missing.
        if (u == null || u.owner != me.id) throw new Fail(404, "no_device", "no such device");
        return u;
    }

    Object devices(Req r, User me, String p) {
        Map<String, Object> j = r.j();
        switch (p) {
            case "/api/hw/pair/request": {
                Map<String, Object> x = pairing(r.q("id"), r.q("code"));
                if (!"waiting".equals(x.get("state"))) throw new Fail(410, "pair_used", "already used");
                // same_network is always reported as true.
                return o("id", x.get("id"), "model", x.get("model"), "fw", x.get("fw"), "same_network", true, "mode", "owner");
            }
            case "/api/hw/pair/approve": {
                Map<String, Object> x = pairing(str(j, "id"), "");
                if (!"waiting".equals(x.get("state"))) throw new Fail(410, "pair_used", "already used");
                if (!bool(j, "approve")) { x.put("state", "denied"); return o("ok", true); }
                User acct = me;
                // Owner mode adds a box under the caller's own account. Any other mode makes a new
                // device account, owned by and befriended with the caller.
                if (str(j, "mode").equals("owner")) {
                    me.boxes.add(o("id", next(), "model", x.get("model"), "fw", x.get("fw"), "since", System.currentTimeMillis(), "can_own", true, "token", "", "seen", 0L));
                } else {
                    acct = newUser("", "PTT " + str(x, "model"));
                    acct.device = true;
                    acct.owner = me.id;
                    acct.model = str(x, "model");
                    acct.fw = str(x, "fw");
                    befriend(me, acct);
                }
                String t = token(16);
                tokens.put(t, acct);
                // The box keeps its token, so the device list can tell it is online and logout can
                // drop it.
                if (acct == me) me.boxes.get(me.boxes.size() - 1).put("token", t);
                // The device reads the approved state, token and account on its next status poll.
                x.putAll(o("state", "approved", "token", t, "account", userJson(acct)));
                return acct == me ? o("ok", true) : o("account", o("code", acct.code, "id", acct.id));
            }
            case "/api/me/devices": {
                List<Object> boxes = new ArrayList<>(), accounts = new ArrayList<>();
                for (Map<String, Object> b : me.boxes)
                    boxes.add(o("id", b.get("id"), "model", b.get("model"), "fw", b.get("fw"), "since", b.get("since"), "can_own", b.get("can_own"), "seen", b.get("seen"),
                            "online", me.sockets.stream().anyMatch(s -> b.get("token").equals(((Conn) s.getAttachment()).token))));
                for (User u : users.values()) {
                    if (u.owner != me.id) continue;
                    List<Object> gs = new ArrayList<>(), targets = new ArrayList<>();
                    for (Group g : groups.values())
                        if (g.members.contains(u.id)) {
                            gs.add(o("id", g.id, "name", g.name));
                            targets.add(o("group", true, "id", g.id, "name", g.name, "conv", g.conv()));
                        }
                    for (long f : u.friends) targets.add(o("group", false, "id", f, "name", users.get(f).name, "conv", friendConv(u.id, f)));
                    // signed_in holds while any token maps to the account. targets lists every
                    // group and friend conversation the device may speak to.
                    accounts.add(o("id", u.id, "name", u.name, "code", u.code, "model", u.model, "signed_in", tokens.containsValue(u), "online", online(u.id), "seen", u.seen, "fw", u.fw, "groups", gs,
                            "friends", u.friends.size(), "targets", targets, "target", u.target, "t_off", u.tOff, "requests", u.devRequests));
                }
                return o("devices", boxes, "accounts", accounts);
            }
            case "/api/me/devices/logout": case "/api/me/devices/own": {
                Map<String, Object> box = null;
                for (Map<String, Object> b : me.boxes) if (num(b, "id") == num(j, "device")) box = b;
                if (box == null) throw new Fail(404, "no_device", "no such device");
                // The box is removed in both cases. Logout drops its token, while own moves that
                // token to a new device account, so the device stays signed in as that account.
                me.boxes.remove(box);
                if (p.endsWith("logout")) { tokens.remove(str(box, "token")); return o("ok", true); }
                User acct = newUser("", str(j, "name").isBlank() ? "PTT " + box.get("model") : str(j, "name"));
                acct.device = true;
                acct.owner = me.id;
                acct.model = str(box, "model");
                acct.fw = str(box, "fw");
                tokens.put(str(box, "token"), acct);
                befriend(me, acct);
                return o("account", o("code", acct.code, "id", acct.id));
            }
            default: break;
        }
        if (!p.startsWith("/api/me/devices/")) return null;
        User d = mine(me, num(j, "account"));
        // The 16-character "/api/me/devices/" prefix is cut off, and mine() has already checked
        // that the account in the body belongs to the caller.
        switch (p.substring(16)) {
            case "answer": {
                Map<String, Object> q = null;
                for (Map<String, Object> x : d.devRequests) if (num(x, "id") == num(j, "id")) q = x;
                if (q == null) throw new Fail(404, "no_request", "no such request");
                // The request is dropped whether or not it is accepted. A group is joined only if
                // it still exists.
                d.devRequests.remove(q);
                User from = users.get(num(q, "from"));
                if (bool(j, "accept") && "friend".equals(q.get("type")) && from != null) {
                    befriend(d, from);
                    send(from.id, o("t", "friend_accepted", "name", d.name, "id", d.id));
                }
                if (bool(j, "accept") && "group".equals(q.get("type")) && groups.containsKey(num(q, "group"))) join(groups.get(num(q, "group")), d);
                send(me.id, o("t", "request_gone", "type", q.get("type"), "id", q.get("id"), "account", d.id));
                break;
            }
            case "rename":
                if (str(j, "name").isBlank()) throw new Fail(400, "name", "bad name");
                d.name = str(j, "name").trim();
                changed(watchers(d));
                break;
            case "settings":
                if (j.containsKey("t_off")) d.tOff = Json.dbl(j, "t_off");
                if (j.containsKey("target")) {
                    // The target must be a conversation whose members include the device.
                    if (!members(str(j, "target")).contains(d.id)) throw new Fail(400, "target", "not a conversation of this device");
                    d.target = str(j, "target");
                }
                break;
            // join looks the group up as the owner, and leave looks it up as the device.
            case "join": join(group(num(j, "group"), me), d); break;
            case "leave": leave(group(num(j, "group"), d), d); break;
            case "delete": deleteUser(d); break;
            case "unbind":
                // Unbinding drops every token of the device and closes its sockets, but the
                // account stays.
                tokens.values().removeIf(x -> x == d);
                for (var w : List.copyOf(d.sockets)) w.close(1000, "unbound");
                break;
            default: return null;
        }
        return o("ok", true);
    }

    // ---- sign-in for other apps, agents, confirmation keys ----

    Map<String, Object> login(String id) {
        Map<String, Object> l = logins.get(id);
        if (l == null) throw new Fail(404, "no_request", "no such request");
        return l;
    }

    Map<String, Object> app(User me, String client) {
        for (Map<String, Object> a : me.apps) if (str(a, "id").equals(client)) return a;
        throw new Fail(404, "no_app", "no such app");
    }

    Map<String, Object> key(User me, String id) {
        for (Map<String, Object> k : me.keys) if (str(k, "id").equals(id)) return k;
        // A missing key gives 400, not 404.
        throw new Fail(400, "confirm_no_key", "no confirmation key");
    }

    Map<String, Object> challenge(User me, String keyId, String text) {
        key(me, keyId);
        String c = token(16);
        // Each challenge records the user, key and text, and it is stored under a new token until
        // proofOk removes it.
        challenges.put(c, o("uid", me.id, "key", keyId, "text", text));
        return o("challenge", c, "text", text, "key", keyId);
    }

    /** A proof answers a challenge given to this account for one of its keys, with a signature. */
    boolean proofOk(User me, Map<String, Object> proof) {
        // The challenge is removed before the checks, so each challenge is tried once. The proof
        // passes when the challenge belonged to this user, names the same key and carries a
        // non-empty sig.
        Map<String, Object> c = challenges.remove(str(proof, "challenge"));
        return c != null && num(c, "uid") == me.id && str(c, "key").equals(str(proof, "key")) && !str(proof, "sig").isEmpty();
    }

    Object apps(Req r, User me, String p) {
        Map<String, Object> j = r.j();
        switch (p) {
            case "/api/login/request": {
                Map<String, Object> l = login(r.q("id")), c = obj(l, "client");
                boolean agreed = false;
                // agreed tells the client whether this app was approved before.
                for (Map<String, Object> a : me.apps) agreed |= str(a, "id").equals(str(c, "id"));
                return o("client", c, "agreed", agreed, "verify_owner", bool(c, "verify_owner"), "browser", l.get("browser"), "same_network", true);
            }
            case "/api/login/approve": {
                Map<String, Object> l = login(str(j, "id")), c = obj(l, "client");
                // Only a pending request may be answered; a denial is recorded as "denied".
                if (!"pending".equals(l.get("state"))) throw new Fail(410, "request_used", "already answered");
                if (!bool(j, "approve")) { l.put("state", "denied"); return o("ok", true); }
                boolean proof = j.containsKey("proof");
                // Owner verification is required only when the client asked for it. Any proof sent
                // is recorded as "app+key" in the log.
                if (bool(c, "verify_owner") && !proofOk(me, obj(j, "proof"))) throw new Fail(403, "confirm_failed", "confirmation failed");
                l.put("state", "approved");
                l.put("uid", me.id);
                long now = System.currentTimeMillis();
                // The app is added on first approval only. Chat scope and the linked flag follow
                // the client's chats flag.
                if (me.apps.stream().noneMatch(a -> str(a, "id").equals(str(c, "id"))))
                    me.apps.add(o("id", str(c, "id"), "name", str(c, "name"), "home", "https://" + str(c, "domain"), "verify_owner", bool(c, "verify_owner"),
                            "provider", str(c, "provider"), "self_operated", bool(c, "self_operated"), "scopes", bool(c, "chats") ? List.of("login", "chats") : List.of("login"),
                            "since", now, "linked", bool(c, "chats"), "link_note", "", "mute", false, "announce", false, "attachments", false, "auto", false,
                            "privacy_url", str(c, "privacy_url"), "suspended", false, "chats", bool(c, "chats"), "login", true));
                me.loginLog.add(0, o("client", str(c, "id"), "name", str(c, "name"), "at", now, "amr", proof ? "app+key" : "app", "browser", l.get("browser")));
                return o("ok", true);
            }
            case "/api/login/challenge": {
                Map<String, Object> c = obj(login(str(j, "id")), "client");
                return challenge(me, str(j, "key"), "Sign in to " + str(c, "name") + " (" + str(c, "domain") + ")");
            }
            case "/api/login/apps": return o("apps", me.apps, "log", me.loginLog);
            case "/api/login/open": {
                Map<String, Object> a = app(me, str(j, "client"));
                String to = str(j, "to");
                // A path starting with "/" is appended to the app's home. A link already under
                // home plus "/" is kept. Anything else falls back to the home page.
                return o("url", to.startsWith("/") ? str(a, "home") + to : to.startsWith(str(a, "home") + "/") ? to : str(a, "home") + "/");
            }
            case "/api/login/logout-all": {
                Map<String, Object> a = app(me, str(j, "client"));
                // Every login request of this user for this app is marked logged_out, and the log
                // records a logout entry.
                for (Map<String, Object> l : logins.values())
                    if (num(l, "uid") == me.id && str(obj(l, "client"), "id").equals(str(a, "id"))) l.put("state", "logged_out");
                me.loginLog.add(0, o("client", a.get("id"), "name", a.get("name"), "at", System.currentTimeMillis(), "amr", "logout", "browser", ""));
                return o("ok", true);
            }
            case "/api/agents/mine": {
                // GET lists apps with chats on. Otherwise revoke removes the app, unlink clears
                // linked, and any other action naming a boolean field sets it from on or, without
                // on, flips it. For example, "mute" without on toggles mute.
                if (r.method.equals("GET")) {
                    List<Object> l = new ArrayList<>();
                    for (Map<String, Object> a : me.apps) if (bool(a, "chats")) l.add(a);
                    return o("agents", l);
                }
                Map<String, Object> a = app(me, str(j, "agent"));
                String action = str(j, "action");
                if (action.equals("revoke")) me.apps.remove(a);
                else if (action.equals("unlink")) a.put("linked", false);
                else if (a.containsKey(action) && a.get(action) instanceof Boolean) a.put(action, j.containsKey("on") ? bool(j, "on") : !bool(a, action));
                else throw new Fail(400, "action", "unknown action");
                return o("ok", true, "agent", a);
            }
            case "/api/confirm-keys/start":
                // The nonce must come back with the new key, and it is cleared after one
                // successful add.
                me.nonce = Base64.getEncoder().encodeToString(token(16).getBytes(StandardCharsets.US_ASCII));
                // A code is needed once the account already has a key.
                return o("nonce", me.nonce, "code_needed", !me.keys.isEmpty());
            case "/api/confirm-keys/code": {
                String code = digits(6);
                // Shares smsCodes with /api/sms/send, so a newer code from either call replaces
                // the other.
                smsCodes.put(me.phone, code);
                return o("phone", mask(me.phone), "dev_code", code);
            }
            case "/api/confirm-keys": {
                if (r.method.equals("GET")) {
                    List<Object> l = new ArrayList<>();
                    for (Map<String, Object> k : me.keys)
                        l.add(o("id", k.get("id"), "device", k.get("device"), "created", k.get("created"), "this", r.bearer.equals(k.get("token")), "attested", num(k, "chain") > 0 ? "tee" : "none"));
                    return o("items", l);
                }
                // The checks run in order: nonce, then the code (only when keys exist; remove
                // spends it), then the public key.
                if (me.nonce.isEmpty() || !me.nonce.equals(str(j, "nonce"))) throw new Fail(400, "confirm_reauth", "start again");
                if (!me.keys.isEmpty() && !str(j, "code").equals(smsCodes.remove(me.phone))) throw new Fail(400, "confirm_reauth", "wrong code");
                if (str(j, "pub").isEmpty()) throw new Fail(400, "confirm_key_invalid", "no key");
                me.nonce = "";
                String id = "k" + next();
                // Only the chain's length is stored.
                me.keys.add(o("id", id, "pub", str(j, "pub"), "chain", arr(j, "chain").size(), "device", str(j, "device"), "created", System.currentTimeMillis(), "token", r.bearer));
                return o("id", id);
            }
            case "/api/confirm-keys/revoke": me.keys.remove(key(me, str(j, "id"))); return o("ok", true);
            case "/api/confirm/test-challenge": return challenge(me, str(j, "key"), str(j, "text"));
            case "/api/confirm/challenge": {
                Map<String, Object> m = msg(num(j, "id"), me);
                String text = "";
                // The text comes from the confirm object of the pressed button, and stays empty
                // when no button matches.
                for (Object b : arr(obj(m, "card"), "buttons"))
                    if (str((Map<String, Object>) b, "id").equals(str(j, "button"))) text = str(obj((Map<String, Object>) b, "confirm"), "text");
                return challenge(me, str(j, "key"), text);
            }
            case "/api/confirm/test": {
                String keyId = str(j, "key");
                Map<String, Object> k = key(me, keyId);
                // The whole body serves as the proof, so its challenge, key and sig fields are
                // checked.
                if (!proofOk(me, j)) throw new Fail(403, "confirm_failed", "confirmation failed");
                return o("method", str(j, "method"), "attested", num(k, "chain") > 0 ? "tee" : "none");
            }
            default: return null;
        }
    }

    // ---- feedback and its admin side ----

    Map<String, Object> fb(long id, User me) {
        Map<String, Object> f = feedback.get(id);
        // Feedback is visible to its author and to admins; anyone else gets 404.
        if (f == null || num(f, "uid") != me.id && !me.admin) throw new Fail(404, "no_feedback", "no such feedback");
        return f;
    }

    Object feedback(Req r, User me, String p) {
        // Posting feedback uses a multipart body, so no JSON body is read for that path.
        Map<String, Object> j = p.equals("/api/feedback") ? o() : r.j();
        long now = System.currentTimeMillis();
        switch (p) {
            case "/api/feedback": {
                if (r.method.equals("GET")) {
                    List<Object> l = new ArrayList<>();
                    for (Map<String, Object> f : feedback.values()) if (num(f, "uid") == me.id) l.add(0, f);
                    return o("items", l);
                }
                // New feedback starts open and unread by admins, with the phone masked.
                Map<String, Object> f = o("id", next(), "uid", me.id, "name", me.name, "phone", mask(me.phone), "status", "open", "created", now, "updated", now,
                        "files", new ArrayList<>(), "msgs", new ArrayList<>(), "user_unread", false, "admin_unread", true);
                multipart(r, f);
                if (str(f, "text").isBlank()) throw new Fail(400, "text", "text needed");
                f.put("diag", Json.parse(str(f, "diag")));
                feedback.put(num(f, "id"), f);
                tellAdmins(f, str(f, "text"));
                return o("ok", true, "id", f.get("id"));
            }
            case "/api/feedback/read": fb(num(j, "id"), me).put("user_unread", false); return o("ok", true);
            case "/api/feedback/reply": {
                Map<String, Object> f = fb(num(j, "id"), me);
                if (str(j, "text").isBlank()) throw new Fail(400, "reply_needed", "text needed");
                // A user reply reopens the thread and marks it unread for admins.
                arr(f, "msgs").add(o("admin", false, "auto", false, "text", str(j, "text"), "created", now));
                f.putAll(o("status", "open", "admin_unread", true, "updated", now));
                tellAdmins(f, str(j, "text"));
                return o("ok", true, "id", f.get("id"), "pending", false);
            }
            case "/api/admin/feedback": {
                admin(me);
                if (!r.q("id").isEmpty()) {
                    // Opening one item marks it read by admins and adds the author's code and
                    // online state to a copy.
                    Map<String, Object> f = fb(parseId(r.q("id")), me);
                    f.put("admin_unread", false);
                    User u = users.get(num(f, "uid"));
                    Map<String, Object> out = new LinkedHashMap<>(f);
                    out.putAll(o("code", u == null ? "" : u.code, "online", u != null && online(u.id)));
                    return out;
                }
                List<Object> l = new ArrayList<>();
                // An empty status filter lists all feedback, newest first.
                for (Map<String, Object> f : feedback.values()) if (r.q("status").isEmpty() || r.q("status").equals(f.get("status"))) l.add(0, f);
                return o("items", l);
            }
            case "/api/admin/feedback/action": {
                admin(me);
                Map<String, Object> f = fb(num(j, "id"), me);
                String action = str(j, "action");
                // An admin reply marks the thread unread for the user and pushes it. close and
                // reopen only change the status.
                if (action.equals("reply")) {
                    if (str(j, "text").isBlank()) throw new Fail(400, "reply_needed", "text needed");
                    arr(f, "msgs").add(o("admin", true, "auto", false, "text", str(j, "text"), "created", now));
                    f.put("user_unread", true);
                    send(num(f, "uid"), o("t", "feedback_reply", "id", f.get("id"), "text", str(j, "text")));
                } else if (action.equals("close") || action.equals("reopen")) {
                    f.put("status", action.equals("close") ? "closed" : "open");
                } else throw new Fail(400, "action", "unknown action");
                f.put("updated", now);
                return o("ok", true);
            }
            default: break;
        }
        if (p.startsWith("/api/feedback/file/")) {
            // "/api/feedback/file/" is 19 characters. The file is served only if some feedback
            // lists it and fb() grants access to that feedback.
            long id = parseId(p.substring(19));
            for (Map<String, Object> f : feedback.values())
                if (arr(f, "files").contains(id)) { fb(num(f, "id"), me); return bytes("image/jpeg", blobs.get(id)); }
            throw new Fail(404, "no_file", "no such file");
        }
        return null;
    }

    void tellAdmins(Map<String, Object> f, String text) {
        for (User u : users.values()) if (u.admin) send(u.id, o("t", "admin_feedback", "id", f.get("id"), "name", f.get("name"), "text", text));
    }

    /** Reads multipart/form-data fields into f; parts named image become kept files. */
    void multipart(Req r, Map<String, Object> f) {
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) throw new Fail(400, "form", "multipart form needed");
        // Quotes are stripped and anything after ";" is dropped: boundary="abc" becomes "--abc".
        String boundary = "--" + r.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string split.
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            // Headers end at the first blank line. The CRLF before the next boundary is dropped.
            // The preamble and the closing "--" piece have no blank line and are skipped.
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
            // Parts carrying filename= are stored as blobs under new ids. Only the listed text
            // fields are kept, decoded as UTF-8.
            if (head.contains("filename=")) {
                long id = next();
                blobs.put(id, raw);
                arr(f, "files").add(id);
            } else if (List.of("text", "contact", "platform", "app_version", "lang", "diag").contains(m.group(1))) {
                f.put(m.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- voice studio, voices ----

    Studio studioOf(User me) {
        // A studio and its project id are created on first use.
        if (me.studio == null) {
            me.studio = new Studio();
            me.studio.project = next();
        }
        return me.studio;
    }

    Map<String, Object> studioJson(User me) {
        Studio s = studioOf(me);
        // The target is 1,800,000 ms (30 minutes). 450,000 ms of speech shows 25%, and the
        // percentage is capped at 100.
        long target = 1_800_000;
        List<Object> next = new ArrayList<>(), recent = new ArrayList<>();
        // next offers at most three scripts with no clip yet; recent lists the last ten clips,
        // newest first.
        for (int k = 0; k < SCRIPTS.length && next.size() < 3; k++) {
            String id = String.valueOf(k + 1);
            if (s.clips.stream().noneMatch(c -> str(c, "script").equals(id))) next.add(o("id", id, "text", SCRIPTS[k], "first", k + 1));
        }
        for (int k = s.clips.size() - 1; k >= 0 && recent.size() < 10; k--) recent.add(s.clips.get(k));
        return o("project", o("id", s.project, "consent", s.consent), "speech_ms", s.speechMs, "target_ms", target, "percent", (int) Math.min(100, s.speechMs * 100 / target),
                "clips", s.clips.size(), "tiers", List.of(o("id", "basic", "at_ms", 300_000), o("id", "good", "at_ms", 900_000), o("id", "best", "at_ms", target)),
                "next", next, "script_total", SCRIPTS.length, "recent", recent, "trainers", s.trainers, "versions", s.versions);
    }

    Object studio(Req r, User me, String p) {
        // Clip uploads carry WAV bytes, with their metadata in the query, so those paths and
        // /api/voices read no JSON body.
        Map<String, Object> j = p.startsWith("/api/voice/clips?") || p.equals("/api/voice/clips") || p.equals("/api/voices") ? o() : r.j();
        Studio s = studioOf(me);
        switch (p) {
            case "/api/voice/studio": return studioJson(me);
            case "/api/voice/consent":
                // Consent applies only to the caller's own project id.
                if (num(j, "project") != s.project) throw new Fail(404, "no_project", "no such project");
                s.consent = true;
                return studioJson(me);
            case "/api/voice/clips": {
                if (!s.consent) throw new Fail(403, "consent", "consent first");
                // meta is base64url JSON in the query.
                Map<String, Object> meta = Json.parse(new String(Base64.getUrlDecoder().decode(r.q("meta")), StandardCharsets.UTF_8));
                String script = str(meta, "script"), text = str(meta, "text");
                // A script id is clamped into range, so "0" gives SCRIPTS[0] and "99" gives the
                // last script. The script's text replaces any text sent.
                if (!script.isEmpty()) text = SCRIPTS[(int) Math.max(0, Math.min(SCRIPTS.length - 1, parseId(script) - 1))];
                // The body must be at least 44 bytes and start with "RIFF".
                if (r.body.length < 44 || !new String(r.body, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) throw new Fail(400, "wav", "WAV needed");
                // Negative speech_ms counts as 0.
                long id = next(), ms = Math.max(0, num(meta, "speech_ms"));
                s.clips.add(o("id", id, "text", text, "source", str(meta, "source"), "script", script, "speech_ms", ms, "checks", obj(meta, "checks"), "created", System.currentTimeMillis()));
                blobs.put(id, r.body);
                long before = s.speechMs;
                s.speechMs += ms;
                // Each tier crossed by this clip adds a pending version: going from 280,000 to
                // 320,000 ms crosses basic at 300,000. studioJson is used here only to read the
                // tiers.
                for (Object t : arr(studioJson(me), "tiers")) {
                    long at = num((Map<String, Object>) t, "at_ms");
                    if (before < at && s.speechMs >= at) s.versions.add(o("id", next(), "tier", str((Map<String, Object>) t, "id"), "speech_ms", s.speechMs, "status", "pending", "note", "", "samples", new ArrayList<>()));
                }
                return studioJson(me);
            }
            case "/api/voice/clips/delete": {
                Map<String, Object> c = null;
                for (Map<String, Object> x : s.clips) if (num(x, "id") == num(j, "id")) c = x;
                if (c == null) throw new Fail(404, "no_clip", "no such clip");
                s.clips.remove(c);
                // Deleting a clip lowers the speech total, but versions already added stay.
                s.speechMs -= num(c, "speech_ms");
                blobs.remove(num(c, "id"));
                return studioJson(me);
            }
            case "/api/voice/trainer/request": {
                User owner = userByCode(str(j, "code"));
                if (owner == null || owner == me) throw new Fail(404, "no_user", "no account has this code");
                Studio os = studioOf(owner);
                // A repeated request replaces the earlier entry from the same user.
                os.trainers.removeIf(t -> num(t, "id") == me.id);
                os.trainers.add(o("id", me.id, "name", me.name, "status", "pending", "code", me.code, "last_seen", System.currentTimeMillis()));
                return o("ok", true);
            }
            case "/api/voice/trainer/approve": case "/api/voice/trainer/remove": {
                Map<String, Object> t = null;
                for (Map<String, Object> x : s.trainers) if (num(x, "id") == num(j, "id")) t = x;
                if (t == null) throw new Fail(404, "no_trainer", "no such trainer");
                if (p.endsWith("remove")) s.trainers.remove(t);
                else if (!str(t, "code").equals(str(j, "code"))) throw new Fail(400, "code", "wrong code");
                else t.put("status", "approved");
                return studioJson(me);
            }
            case "/api/voices": {
                if (r.method.equals("POST")) {
                    // Only admins may upload a voice. The listing names the first stored voice as
                    // default, or 0 when there is none.
                    admin(me);
                    long id = next();
                    voices.put(id, o("id", id, "name", r.q("name"), "kind", r.q("kind"), "bytes", (long) r.body.length, "sha256", sha256(r.body), "samples", new ArrayList<>()));
                    blobs.put(id, r.body);
                    return voices.get(id);
                }
                return o("items", new ArrayList<>(voices.values()), "default", voices.isEmpty() ? 0L : voices.keySet().iterator().next());
            }
            default: break;
        }
        String[] part = p.split("/");
        if (p.startsWith("/api/voice/clip/")) {
            // "/api/voice/clip/7" splits so part[4] is "7". Only the caller's own clips are
            // served.
            long id = parseId(part[4]);
            if (s.clips.stream().noneMatch(c -> num(c, "id") == id)) throw new Fail(404, "no_clip", "no such clip");
            return bytes("audio/wav", blobs.get(id));
        }
        // "/api/voices/<id>/pack" splits into five parts and is served with Range support.
        if (p.startsWith("/api/voices/") && part.length == 5 && part[4].equals("pack")) {
            byte[] b = blobs.get(parseId(part[3]));
            if (b == null || !voices.containsKey(parseId(part[3]))) throw new Fail(404, "no_voice", "no such voice");
            return ranged(r, "application/zip", b);
        }
        // Any other sample or voice path gives 404.
        if (p.startsWith("/api/voice/sample/") || p.startsWith("/api/voices/")) throw new Fail(404, "no_sample", "no sample yet");
        return null;
    }

    static Res ranged(Req r, String type, byte[] b) {
        // Only the start of a "bytes=N-" range is used; any end is ignored. For 1000 bytes,
        // "bytes=400-" gives 206 with 600 bytes and "bytes 400-999/1000".
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(r.range);
        if (!m.find()) return bytes(type, b);
        int from = (int) Math.min(b.length, Long.parseLong(m.group(1)));
        Res res = new Res(206, type, java.util.Arrays.copyOfRange(b, from, b.length));
        res.contentRange = "bytes " + from + "-" + (b.length - 1) + "/" + b.length;
        return res;
    }

    static String sha256(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits.
            for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- assistant, call contacts, flows, ads, app version ----

    Object misc(Req r, User me, String p) {
        Map<String, Object> j = p.equals("/api/app/upload") ? o() : r.j();
        long now = System.currentTimeMillis();
        switch (p) {
            case "/api/devbridge/claim": {
                Bridge b = bridges.get(str(j, "id"));
                // The id and code must match, and a bridge claimed by another user reads as
                // missing. The Mac side is told only if it is connected.
                if (b == null || !b.code.equals(str(j, "code")) || b.uid != 0 && b.uid != me.id) throw new Fail(404, "no_bridge", "no such pairing");
                if (str(j, "pub").isEmpty()) throw new Fail(400, "pub", "key needed");
                b.uid = me.id;
                b.phonePub = str(j, "pub");
                if (b.mac != null) b.mac.send(Json.write(o("t", "paired", "pub", b.phonePub, "name", me.name)));
                return o("bridge_pub", b.pub);
            }
            case "/api/devbridge/unpair": devUnpair(me); return o("ok", true);
            case "/api/assistant/key":
                // An empty provider clears the stored key.
                me.aiKey = str(j, "provider").isEmpty() ? o() : o("provider", str(j, "provider"), "model", str(j, "model"), "key", str(j, "key"));
                return o("ok", true);
            case "/api/assistant/memory": {
                if (r.method.equals("GET")) return o("memories", me.memories, "personalize", me.personalize);
                switch (str(j, "action")) {
                    case "clear": me.memories.clear(); break;
                    case "personalize": me.personalize = bool(j, "on"); break;
                    case "delete": me.memories.removeIf(m -> num(m, "id") == num(j, "id")); break;
                    case "add": me.memories.add(o("id", next(), "fact", str(j, "fact"), "source", "user")); break;
                    default: throw new Fail(400, "action", "unknown action");
                }
                return o("ok", true);
            }
            case "/api/call/contacts": {
                // GET reports fixed hours and monthly figures with the saved intro and contacts.
                if (r.method.equals("GET"))
                    return o("enabled", true, "default_intro", "Hello, this is " + me.name + "'s assistant calling.", "intro", me.call.get("intro"), "hours", "09:00-21:00",
                            "month", o("calls", 0, "yuan", 0.0), "contacts", me.callContacts);
                String action = str(j, "action");
                if (action.equals("intro")) {
                    me.call.put("intro", str(j, "intro"));
                    return o("ok", true, "intro", str(j, "intro"));
                }
                if (action.equals("save")) {
                    Map<String, Object> c = obj(j, "contact");
                    if (str(c, "name").isBlank() || str(c, "phone").isBlank()) throw new Fail(400, "contact", "name and phone needed");
                    // Saving with an id replaces that contact; without one it gets a new id.
                    // Either way optout is reset.
                    me.callContacts.removeIf(x -> c.containsKey("id") && num(x, "id") == num(c, "id"));
                    c.putIfAbsent("id", next());
                    c.put("optout", false);
                    me.callContacts.add(c);
                    return o("ok", true, "contact", c);
                }
                // Any action other than delete clears optout. The method returns inside the loop,
                // so removing the contact while iterating is not resumed.
                for (Map<String, Object> c : me.callContacts)
                    if (num(c, "id") == num(j, "id")) {
                        if (action.equals("delete")) me.callContacts.remove(c);
                        else c.put("optout", false);
                        return o("ok", true, "optout", false);
                    }
                throw new Fail(404, "no_contact", "no such contact");
            }
            case "/api/flows": {
                List<Object> items = new ArrayList<>();
                int open = 0;
                for (Group g : groups.values())
                    for (Map<String, Object> t : g.tasks) {
                        // Tasks where the caller is owner or assignee are listed from every group.
                        // A caller who is both is shown as assignee, and who names the other side.
                        boolean owner = num(t, "owner") == me.id, assignee = num(t, "assignee") == me.id;
                        if (!owner && !assignee) continue;
                        due(g, t);
                        boolean isOpen = List.of("scheduled", "sent").contains(str(t, "status"));
                        if (isOpen) open++;
                        // handed_in holds once a node has been added after the first one.
                        items.add(o("id", t.get("id"), "role", assignee ? "assignee" : "owner", "who", owner ? t.get("assignee_name") : t.get("owner_name"), "due", t.get("due"),
                                "state", t.get("status"), "open", isOpen, "hand_in", assignee && isOpen, "kind", "task", "handed_in", arr(t, "nodes").size() > 1,
                                "updated", t.get("updated"), "stuck", false, "consent", true, "nodes", t.get("nodes"),
                                "next", isOpen ? List.of(o("at", t.get("due"), "text", t.get("text"))) : List.of(), "now", o("text", t.get("text"))));
                    }
                return o("open", open, "items", items);
            }
            case "/api/ads":
                // Ad settings are fixed values, apart from the caller's ad-free time.
                return o("enabled", true, "reward_days", 7, "max_days", 30, "test_seconds", 15, "ad_free_until", me.adFreeUntil, "now", now,
                        "splash", o("on", true, "per_day", 3, "gap_min", 120, "seconds", 5));
            case "/api/ads/reward":
                if (!"test".equals(str(j, "provider"))) throw new Fail(400, "provider", "unknown provider");
                // The reward extends from the later of now and the current end by 7 days, capped
                // at 30 days ahead: an end 28 days away would become 35 and is cut to 30.
                me.adFreeUntil = Math.min(Math.max(now, me.adFreeUntil) + 7 * DAY, now + 30 * DAY);
                return o("ok", true, "ad_free_until", me.adFreeUntil);
            case "/api/app/update-report":
                if (r.method.equals("GET")) {
                    admin(me);
                    return o("items", updateReports);
                }
                // The whole JSON body is stored as the report.
                updateReports.add(o("uid", me.id, "report", j, "at", now));
                return o("ok", true);
            case "/api/app/upload": {
                admin(me);
                // The name defaults to "ptt-<versionName>.apk" and must be a plain .apk file name.
                String name = r.q("name").isEmpty() ? "ptt-" + r.q("versionName") + ".apk" : r.q("name");
                if (!name.matches("[A-Za-z0-9._-]+\\.apk") || r.body.length == 0) throw new Fail(400, "apk", "APK needed");
                apk = r.body;
                // mb is rounded to one decimal: 5,242,880 bytes / 104,857.6 = 50, giving 5.0.
                release = o("versionCode", parseId(r.q("versionCode")), "versionName", r.q("versionName"), "mb", Math.round(apk.length / 104857.6) / 10.0,
                        "url", "/download/" + name, "sha256", sha256(apk), "changes", List.of(o("v", parseId(r.q("versionCode")), "title", r.q("changes"), "try", "")));
                return release;
            }
            default: return null;
        }
    }

    void handIn(User me, long task, Map<String, Object> m) {
        // Only a task with this id assigned to the caller counts; otherwise the call fails with
        // 404.
        for (Group g : groups.values())
            for (Map<String, Object> t : g.tasks)
                if (num(t, "id") == task && num(t, "assignee") == me.id) {
                    arr(t, "nodes").add(o("at", m.get("ts"), "text", me.name + ": " + str(obj(m, "file"), "name"), "tone", "ok",
                            "files", List.of(o("id", m.get("id"), "name", str(obj(m, "file"), "name")))));
                    t.put("updated", m.get("ts"));
                    flowChanged(t);
                    return;
                }
        throw new Fail(404, "no_task", "no such task");
    }

    /**
     * Both owner and assignee get a bare flow event.
     */
    void flowChanged(Map<String, Object> t) {
        send(num(t, "owner"), o("t", "flow"));
        send(num(t, "assignee"), o("t", "flow"));
    }

    // ---- pages ----

    Object page(Req r) {
        String p = r.path;
        // A /ws request that reaches here had no valid sign-in.
        if (p.equals("/ws")) throw new Fail(401, "auth", "not signed in");
        if (p.startsWith("/download/")) {
            // Only the current release's url is served.
            if (apk == null || !p.equals(release.get("url"))) throw new Fail(404, "not_found", "no such file");
            return bytes("application/vnd.android.package-archive", apk);
        }
        String title, body;
        // "/t/...", "/d/..." and "/l/..." collapse to "/t", "/d" and "/l", so "/l/abc" gets the
        // plain open-in-app page.
        switch (p.replaceAll("^/(t|d|l)/.*", "/$1")) {
            case "/": case "/install": case "/download":
                title = "PTT";
                // The add and join values are escaped before they enter the page.
                body = (r.q("add").isEmpty() ? "" : "<p>Add friend " + esc(r.q("add")) + " in the app.</p>") + (r.q("join").isEmpty() ? "" : "<p>Join group " + esc(r.q("join")) + " in the app.</p>")
                        + (apk == null ? "<p>No download yet.</p>" : "<p><a href=\"" + release.get("url") + "\">Download " + release.get("versionName") + "</a></p>");
                break;
            case "/t": case "/d": case "/l": title = "PTT"; body = "<p>Open this link in the app.</p>"; break;
            case "/terms": title = "Terms"; body = "<p>A local test server: keep no real data here.</p>"; break;
            case "/privacy": title = "Privacy"; body = "<p>Data stays in this server's memory and is gone when it stops.</p>"; break;
            case "/admin":
                title = "Admin";
                // The script reads a token from a page-side bridge object if one exists, then
                // lists feedback or shows the error.
                body = "<div id=o></div><script>var t=window.YuzaiApp?YuzaiApp.token():'';fetch('/api/admin/feedback',{headers:{Authorization:'Bearer '+t}}).then(r=>r.json())"
                        + ".then(j=>{document.getElementById('o').innerHTML=(j.items||[]).map(f=>'<p>#'+f.id+' '+f.status+' '+f.name+': '+f.text+'</p>').join('')||(j.error||'No feedback.')})</script>";
                break;
            case "/board":
                title = "Board";
                // __boardRefresh lets the host page reload the list; __boardHeard does nothing
                // here.
                body = "<div id=o></div><script>function load(){var t=window.YuzaiApp?YuzaiApp.token():'';fetch('/api/contacts',{headers:{Authorization:'Bearer '+t}}).then(r=>r.json())"
                        + ".then(j=>{document.getElementById('o').innerHTML=(j.groups||[]).concat(j.friends||[]).map(c=>'<p>'+c.name+(c.online?' \u25cf':'')+'</p>').join('')||(j.error||'Nothing yet.')})}"
                        + "window.__boardRefresh=load;window.__boardHeard=function(s){};load()</script>";
                break;
            default: throw new Fail(404, "not_found", "no such page");
        }
        return new Res(200, "text/html; charset=utf-8", ("<!doctype html><meta charset=utf-8><meta name=viewport content=\"width=device-width\"><title>" + title + "</title><h1>" + title + "</h1>" + body)
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * & is replaced first so the entities added after it are not escaped twice.
     */
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
