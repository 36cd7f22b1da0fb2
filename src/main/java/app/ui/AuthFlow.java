/*
 * Runs the account-login and app-connect flows from activities and builds the consent and
 * site-info views they show. Each request is a JSON object sent with AppExecutors.run, which pairs
 * an ApiRequest or another background job with a callback that takes the reply. linkPattern is
 * compiled once in the static block. pendingLink keeps the last link id handed to openLink so the
 * same id is not sent twice in a row. parseLinkId accepts a link only when its origin matches the
 * server saved in HeadsetAudio.prefs or the fixed default host.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.R;

public final class AuthFlow {
    /**
     * Matches only a path that is "/l/" followed by exactly 32 lowercase hex characters, with
     * group 1 holding those characters. Uppercase hex or a trailing slash fails the match.
     */
    public static final D1.g linkPattern;

    public static long lastPollTime;
    public static String pendingUrl;

    /**
     * Set by openLink before its job is queued and not cleared anywhere in this class, so
     * repeating the same id stays ignored until a different id is opened.
     */
    public static String pendingLink;
    public static Object pendingResult;

    static {
        linkPattern = new D1.g("^/l/([0-9a-f]{32})$");
        pendingLink = "";
        pendingResult = l1.q_2.a;
    }

    /**
     * Posts through selector 2, the login-approve path, with approve always true, the ticket as id
     * and lid as via. extra is attached as proof only when it is non-null, and YappAuthHandler in
     * mode 1 takes the reply.
     */
    public static void approveLogin(Activity a, String ticket, String lid, String returnTo, boolean agree, boolean sensitive, JSONObject extra) {
        try {
            JSONObject req = new JSONObject()
                    .put("id", ticket)
                    .put("approve", true)
                    .put("agree", agree)
                    .put("sensitive", sensitive)
                    .put("via", lid);
            if (extra != null) {
                req.put("proof", extra);
            }
            AppExecutors.run(new ApiRequest(req, 2), new YappAuthHandler(1, a, lid, returnTo));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void openLink(Activity a, String lid, String returnTo) {
        // A repeat of the last opened id returns at once without sending a request.
        if (x1.e_2.a(pendingLink, lid)) {
            return;
        }
        // The id is stored before the job is queued, so a second call with the same id that
        // arrives while the first job is still running is also dropped.
        AuthFlow.pendingLink = lid;
        AppExecutors.run(new BackgroundJob(lid, 1), new YappAuthHandler(0, a, lid, returnTo));
    }

    /**
     * Appends a title, then the labelled data lines, but only when "chats" is true and at least
     * one entry has both a label and a value. It returns the sensitive-consent checkbox only when
     * "sensitive" is true and null otherwise, so a null result means no extra consent is asked.
     */
    public static CheckBox addConsentViews(Activity a, LinearLayout root, JSONObject d) {
        TextView title = ViewHelpers.createDefaultTextView(a, NetworkUtil.translate("ylogin.consent_gets"), 14.0f, 0, 12);
        ViewHelpers.addChildView(root, title, null);
        ViewHelpers.setTopMargin(title, ViewHelpers.dpToPx(a, 12));
        List lines = new ArrayList();
        for (Object obj : toObjectList(d.optJSONArray("lines"))) {
            JSONObject it = (JSONObject) obj;
            // Entries that lack a non-empty label or a non-empty value are skipped.
            if (it.optString("label").length() > 0 && it.optString("value").length() > 0) {
                lines.add(obj);
            }
        }
        if (d.optBoolean("chats") && !lines.isEmpty()) {
            TextView more = ViewHelpers.createDefaultTextView(a, NetworkUtil.translate("ylogin.consent_more"), 13.0f, R.color.text_dim, 4);
            ViewHelpers.addChildView(root, more, null);
            ViewHelpers.setTopMargin(more, ViewHelpers.dpToPx(a, 8));
            for (Object obj : lines) {
                JSONObject it = (JSONObject) obj;
                String s = E1.B_2.o(it.optString("label"), "：", it.optString("value"));
                TextView line = ViewHelpers.createDefaultTextView(a, s, 13.0f, 0, 12);
                ViewHelpers.addChildView(root, line, null);
                ViewHelpers.setTopMargin(line, ViewHelpers.dpToPx(a, 4));
            }
        }
        if (!d.optBoolean("sensitive")) {
            return null;
        }
        // Takes the purpose and impact texts, drops the empty ones and joins the rest with a
        // full-width semicolon into the "what" argument of the checkbox text.
        Iterable purposes = l1.j_2.j0(new String[]{d.optString("sensitive_purpose"), d.optString("sensitive_impact")});
        List filtered = new ArrayList();
        for (Object obj : purposes) {
            String s = (String) obj;
            x1.e_2.b(s);
            if (s.length() > 0) {
                filtered.add(obj);
            }
        }
        String joined = l1.i_2.w0(filtered, "；", null, null, 62);
        CheckBox check = new CheckBox(a);
        check.setText(NetworkUtil.translate("ylogin.sensitive", new k1.a_2("what", joined)));
        ViewHelpers.addChildView(root, check, null);
        ViewHelpers.setTopMargin(check, ViewHelpers.dpToPx(a, 8));
        return check;
    }

    /**
     * Returns the 32-character id only when the path matches linkPattern and the URI's origin
     * passes one of the two tests below, and null in every other case.
     */
    public static String parseLinkId(Uri uri) {
        String path = uri.getPath();
        // A missing path becomes an empty string, which can never match the pattern, so the method
        // returns null.
        if (path == null) path = "";
        java.util.regex.Pattern p = (java.util.regex.Pattern) linkPattern.b;
        Matcher m = p.matcher(path);
        D1.f result = null;
        x1.e_2.d("matcher(...)", m);
        if (m.matches()) {
            result = new D1.f(m, path);
        }
        if (result == null) return null;
        String group = (String) ((D1.e_2) result.a()).get(1);
        if (group == null) return null;
        SharedPreferences sp = HeadsetAudio.prefs;
        // HeadsetAudio.prefs must be set before this is called, or the method ends with an
        // exception instead of returning null.
        if (sp == null) {
            x1.e_2.h("sp");
            throw null;
        }
        String serverUrl = sp.getString("server", "https://server.example");
        x1.e_2.b(serverUrl);
        android.net.Uri server = Uri.parse(D1.h_2.a1(serverUrl, '/'));
        // Uri.getPort gives -1 when no port is written, so the configured-server test needs the
        // same explicit-or-absent port on both sides. The default-host branch accepts both no port
        // and 443 for https.
        if ((x1.e_2.a(uri.getScheme(), server.getScheme()) && x1.e_2.a(uri.getHost(), server.getHost()) && uri.getPort() == server.getPort()) || (x1.e_2.a(uri.getScheme(), "https") && x1.e_2.a(uri.getHost(), "server.example") && (uri.getPort() == -1 || uri.getPort() == 443))) {
            return group;
        }
        return null;
    }

    /**
     * Walks indices 0 to length minus 1 and keeps only the elements that are JSON objects. A null
     * array gives an empty list.
     */
    public static ArrayList toObjectList(org.json.JSONArray a) {
        A1.a_2 r = app.net.http.AudioUtil.rangeUntil(0, a != null ? a.length() : 0);
        ArrayList list = new ArrayList();
        Iterator it = r.iterator();
        while (((A1.b_2) it).c) {
            int i = ((A1.b_2) it).a();
            x1.e_2.b(a);
            org.json.JSONObject o = a.optJSONObject(i);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    public static void connectApp(Activity a, String client, String name, String returnTo, boolean sensitive, int flags) {
        try {
            // Flag bits: 0x10 withholds agreement, 0x20 drops the sensitive grant, 0x40 shows the opening notice.
            boolean agree = (flags & 0x10) == 0;
            // The caller's sensitive value can only be cleared by this bit and is never set to
            // true here.
            if ((flags & 0x20) != 0) sensitive = false;
            boolean announce = (flags & 0x40) != 0;

            x1.e_2.e("a", a);
            x1.e_2.e("client", client);
            x1.e_2.e("name", name);

            JSONObject req = new JSONObject()
                    .put("client", client)
                    .put("agree", agree).put("sensitive", sensitive);
            // The "to" field is left out of the request entirely when returnTo is null.
            if (returnTo != null) {
                req.put("to", returnTo);
            }
            // The toast is shown before the request is queued, so it appears before any reply
            // arrives.
            if (announce) {
                showToast(a, NetworkUtil.translate("yapp.opening", new k1.a_2("name", name)));
            }
            // Selector 1 posts to the login-open path, and OpenAppCallback gets the same client,
            // name and returnTo to handle the reply.
            AppExecutors.run(new ApiRequest(req, 1), new OpenAppCallback(a, client, name, returnTo));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void loadClients(Activity a) {
        x1.e_2.e("a", a);
        // Queues SettingsValueSupplier with 8, and SessionCallback in mode 1 handles its result,
        // so nothing is returned to the caller.
        AppExecutors.run(new SettingsValueSupplier(8), new SessionCallback(a, 1));
    }

    public static void addSiteInfo(Activity a, LinearLayout root, JSONObject d) {
        String domain = d.optString("domain");
        k1.a_2 domainArg = new k1.a_2("domain", domain);
        TextView t = ViewHelpers.createDefaultTextView(a, NetworkUtil.translate("yapp.site", domainArg), 15.0f, 0, 8);
        ViewHelpers.addChildView(root, t, null);

        String prov = d.optString("provider");
        x1.e_2.b(prov);
        if (prov.length() > 0) {
            String opTextKey = d.optBoolean("self_operated") ? "agents.self_operated" : "agents.partner";
            String ops = E1.B_2.o(prov, " · ", NetworkUtil.translate(opTextKey));
            TextView pt = ViewHelpers.createDefaultTextView(a, ops, 12.0f, R.color.text_dim, 4);
            ViewHelpers.addChildView(root, pt, null);
            ViewHelpers.setTopMargin(pt, ViewHelpers.dpToPx(a, 2));
        }

        String pu = d.optString("privacy_url");
        x1.e_2.b(pu);
        if (D1.p_2.C0(pu, "https://", false)) {
            String pvMsg = NetworkUtil.translate("legal.privacy") + " ↗";
            TextView pv = ViewHelpers.createDefaultTextView(a, pvMsg, 12.0f, R.color.text_accent, 4);
            pv.setOnClickListener(new ActionClickListener8(a, 2, pu));
            ViewHelpers.addChildView(root, pv, null);
            ViewHelpers.setTopMargin(pv, ViewHelpers.dpToPx(a, 2));
        }
    }

    public static void showToast(Activity a, String msg) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(a, msg, 1).show();
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
