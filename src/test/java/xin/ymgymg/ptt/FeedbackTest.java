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

/** Feedback: send it, read the replies, and the admin inbox (the second phone, 13800000002, is the admin). */
public class FeedbackTest extends AppSession {
    @Before
    public void adminServer() throws Exception {
        server.stop();
        server = LocalServer.start(0, "13800000002");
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
        fb.submitButton.performClick();
        String admin = otherPhone();
        JSONArray[] items = {null};
        waitFor(() -> {
            try { items[0] = api(admin, "/api/admin/feedback", null).getJSONArray("items"); } catch (Exception e) { throw new RuntimeException(e); }
            return items[0].length() > 0;
        });
        assertEquals(words, items[0].getJSONObject(0).getString("text"));
        return new String[] {admin, items[0].getJSONObject(0).getString("id")};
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
    }
}
