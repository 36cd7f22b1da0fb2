package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Feedback: send it, read the replies, and the admin inbox (both phones are admins). */
public class FeedbackTest extends AppSession {
    @Before
    public void adminServer() throws Exception {
        server.stop();
        server = LocalServer.start(0, "13800000001", "13800000002");
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        visibleText(view, out);
        return out.toString();
    }

    /** Sends feedback through the form; returns the admin's token and the thread id. */
    String[] sendFeedback(String words) throws Exception {
        signIn();
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        fb.bodyInput.setText(words);
        fb.contactInput.setText("wechat: tester");
        fb.submitButton.performClick();
        String admin = otherPhone();
        JSONArray[] items = {null};
        waitFor(() -> {
            try { items[0] = api(admin, "/api/admin/feedback", null).getJSONArray("items"); } catch (Exception e) { throw new RuntimeException(e); }
            return items[0].length() > 0;
        });
        JSONObject sent = items[0].getJSONObject(0);
        assertEquals(words, sent.getString("text"));
        assertEquals("wechat: tester", sent.getString("contact"));
        assertTrue(sent.toString(), sent.get("diag") instanceof JSONObject);
        waitFor(() -> text(fb.repliesLayout).contains(words));
        assertTrue(text(fb.repliesLayout), text(fb.repliesLayout).contains(words));
        return new String[] {admin, items[0].getJSONObject(0).getString("id")};
    }

    /** My first feedback thread as the server keeps it. */
    JSONObject api2(String token) {
        try { return api(token, "/api/feedback", null).getJSONArray("items").getJSONObject(0); } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void sendFeedbackWithText() throws Exception {
        sendFeedback("The mic cuts out");
    }

    @Test
    public void readRepliesToMyFeedback() throws Exception {
        String[] a = sendFeedback("No sound");
        api(a[0], "/api/admin/feedback/action", "{\"id\":" + a[1] + ",\"action\":\"reply\",\"text\":\"Fixed in 2.1\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("replies", true);
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        waitFor(() -> text(fb.repliesLayout).contains("Fixed in 2.1"));
        assertTrue(text(fb.repliesLayout), text(fb.repliesLayout).contains("Fixed in 2.1"));
        waitFor(() -> !api2(prefs.getString("token", null)).optBoolean("user_unread"));
        assertTrue(!api2(prefs.getString("token", null)).optBoolean("user_unread"));
    }

    @Test
    public void adminInboxReply() throws Exception {
        String[] a = sendFeedback("Add dark mode");
        AdminFeedbackActivity inbox = Robolectric.buildActivity(AdminFeedbackActivity.class).setup().get();
        waitFor(() -> text(inbox.contentLayout).contains("Add dark mode"));
        ViewGroup list = inbox.contentLayout;
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains("Add dark mode")) list.getChildAt(i).performClick();
        Intent thread = Shadows.shadowOf(inbox).getNextStartedActivity();
        AdminFeedbackActivity open = Robolectric.buildActivity(AdminFeedbackActivity.class, thread).setup().get();
        waitFor(() -> text(open.contentLayout).contains("Add dark mode"));
        open.replyInput.setText("On the way");
        ((ViewGroup) open.replyInput.getParent()).getChildAt(1).performClick();
        waitFor(() -> text(open.contentLayout).contains("On the way"));
        assertTrue(text(open.contentLayout), text(open.contentLayout).contains("On the way"));
        JSONArray msgs = api(a[0], "/api/admin/feedback?id=" + a[1], null).getJSONArray("msgs");
        assertEquals("On the way", msgs.getJSONObject(msgs.length() - 1).getString("text"));
        assertTrue(msgs.getJSONObject(msgs.length() - 1).getBoolean("admin"));
        for (String status : new String[] {"closed", "open"}) {
            open.statusView.performClick();
            waitFor(() -> status.equals(open.draftText));
            assertEquals(status, api(a[0], "/api/admin/feedback?id=" + a[1], null).getString("status"));
        }
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        waitFor(() -> text(fb.repliesLayout).contains("On the way"));
        assertTrue(text(fb.repliesLayout), text(fb.repliesLayout).contains("On the way"));
    }
}
