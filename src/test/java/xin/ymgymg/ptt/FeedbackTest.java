/*
 * Drives the feedback screens end to end against a local server in which both test phones are
 * admins. sendFeedback fills the form, attaches one picked JPEG, submits, then polls the admin
 * list until the thread appears. It returns the admin token and thread id, which the other tests
 * use to reply, change status or read the thread through the API. The tests check both sides of a
 * reply: a notification that reopens the user's screen, the admin inbox filters and thread view,
 * the home admin row, and the unread dot in settings. Nearly every check goes through waitFor,
 * because submitting, loading and syncing all happen asynchronously.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import app.ui.PttEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Feedback: send it, read the replies, and the admin inbox (both phones are admins). */
public class FeedbackTest extends AppSession {
    @Before
    public void adminServer() throws Exception {
        // Replaces the session's server before each test with one started with both phone numbers
        // as admins. The stored "server" pref is then pointed at its port, read back through
        // port(), and commit writes it synchronously so the app's first call already sees the new
        // address.
        server.stop();
        server = LocalServer.start(0, "13800000001", "13800000002");
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
    }


    /** Sends feedback through the form; returns the admin's token and the thread id. */
    String[] sendFeedback(String words) throws Exception {
        // Grants microphone and notification permission up front, so the engine service can start
        // and a reply notification can later be posted without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.POST_NOTIFICATIONS);
        // Signs in and starts the service, then waits for the engine to report connected before
        // opening the form, so the submission happens during a live session.
        startService(signIn());
        waitFor(() -> PttEngine.connected);
        FeedbackActivity fb = open(FeedbackActivity.class, null);
        fb.bodyInput.setText(words);
        fb.contactInput.setText("wechat: tester");
        // The draft is kept as it is typed.
        assertEquals(words, app.ui.HeadsetAudio.prefs.getString("fb_draft", ""));
        // One screenshot through the image picker.
        android.net.Uri shot = android.net.Uri.parse("content://media/picked/1");
        // Builds a real 40x40 JPEG in memory so the picker result resolves to decodable image
        // bytes; the supplier hands out a fresh stream over those bytes each time the picked URI
        // is opened.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        Shadows.shadowOf(fb.getContentResolver()).registerInputStreamSupplier(shot, () -> new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        // The last child of the thumbnail row is the add button; clicking it starts the picker for
        // a result, which is answered with RESULT_OK and the registered URI.
        fb.thumbnailsLayout.getChildAt(fb.thumbnailsLayout.getChildCount() - 1).performClick();
        Intent pick = Shadows.shadowOf(fb).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(fb).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(shot));
        // The picked image loads asynchronously, so the test waits for it to reach images; the row
        // then holds one thumbnail plus the add button, hence two children.
        waitFor(() -> fb.images.size() == 1);
        assertEquals(2, fb.thumbnailsLayout.getChildCount());
        fb.submitButton.performClick();
        // The second phone is also an admin on this server, so its token can read the admin
        // feedback list.
        String admin = otherPhone();
        // The one-element array lets the polling lambda hand the fetched list back out, since a
        // lambda may only capture effectively final locals.
        JSONArray[] items = {null};
        waitFor(() -> {
            // Checked exceptions from api are rewrapped because the waitFor condition cannot throw
            // them.
            try { items[0] = api(admin, "/api/admin/feedback", null).getJSONArray("items"); } catch (Exception e) { throw new RuntimeException(e); }
            return items[0].length() > 0;
        });
        JSONObject sent = items[0].getJSONObject(0);
        assertEquals(words, sent.getString("text"));
        assertEquals("wechat: tester", sent.getString("contact"));
        // diag must come back as a JSON object, so the form sends diagnostics along with the text,
        // the contact and exactly one file.
        assertTrue(sent.toString(), sent.get("diag") instanceof JSONObject);
        assertEquals(1, sent.getJSONArray("files").length());
        // After a successful submit the thread shows in the replies list and the form resets: body
        // empty, only the add button left in the thumbnail row, and the saved draft cleared.
        waitFor(() -> text(fb.repliesLayout).contains(words));
        assertTrue(text(fb.repliesLayout), text(fb.repliesLayout).contains(words));
        assertEquals("", fb.bodyInput.getText().toString());
        assertEquals(1, fb.thumbnailsLayout.getChildCount());
        assertEquals("", app.ui.HeadsetAudio.prefs.getString("fb_draft", ""));
        // Index 0 is the thread just sent, because each test starts on a fresh server and sends
        // only once.
        return new String[] {admin, items[0].getJSONObject(0).getString("id")};
    }

    /**
     * Depth-first walk that clicks every TextView whose text starts with the prefix, not only the
     * first, and keeps descending into every ViewGroup.
     */
    static void clickText(View view, String start) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(start)) view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), start);
    }

    /** My first feedback thread as the server keeps it. */
    JSONObject mine(String token) {
        // Index 0 is the user's only thread in these tests; exceptions are rewrapped so the call
        // can run inside waitFor conditions.
        try { return api(token, "/api/feedback", null).getJSONArray("items").getJSONObject(0); } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void sendFeedbackWithText() throws Exception {
        sendFeedback("The mic cuts out");
    }

    @Test
    public void adminRowShowsTheLatestFeedback() throws Exception {
        sendFeedback("Crashes on start");
        MainActivity main = screen.get();
        // Row 3 opens the admin view, whose description shows the newest feedback as the sender's
        // name, a full-width colon, then the text.
        main.getRowLayouts().get(3).performClick();
        waitFor(() -> main.adminDesc.isShown() && main.adminDesc.getText().toString().contains("Crashes on start"));
        assertTrue(main.adminDesc.isShown());
        assertEquals("User 0001：Crashes on start", main.adminDesc.getText().toString());
    }

    @Test
    public void readRepliesToMyFeedback() throws Exception {
        String[] a = sendFeedback("No sound");
        // Takes the feedback screen opened by sendFeedback off the opened list and tears it down,
        // so the reply arrives while the user is away from it.
        opened.remove(0).pause().stop().destroy();
        // The admin replies directly through the API; the thread id is spliced into the JSON
        // unquoted because it is numeric.
        api(a[0], "/api/admin/feedback/action", "{\"id\":" + a[1] + ",\"action\":\"reply\",\"text\":\"Fixed in 2.1\"}");
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Away from the feedback screen, the reply comes as a notification that opens it.
        waitFor(() -> Shadows.shadowOf(nm).getNotification(1900) != null);
        Notification note = Shadows.shadowOf(nm).getNotification(1900);
        assertEquals("Fixed in 2.1", note.extras.getString(Notification.EXTRA_TEXT));
        // Replays the notification's saved content intent, so FeedbackActivity starts exactly as
        // it would from a tap.
        Intent open = Shadows.shadowOf(note.contentIntent).getSavedIntent();
        FeedbackActivity fb = open(FeedbackActivity.class, open);
        waitFor(() -> text(fb.repliesLayout).contains("Fixed in 2.1"));
        assertTrue(text(fb.repliesLayout), text(fb.repliesLayout).contains("Fixed in 2.1"));
        // Viewing the thread must clear user_unread on the server; optBoolean gives false when the
        // key is absent, so a missing flag also passes.
        waitFor(() -> !mine(prefs.getString("token", null)).optBoolean("user_unread"));
        assertTrue(!mine(prefs.getString("token", null)).optBoolean("user_unread"));
        // The follow-up box is the first EditText in the replies list, and its send button is the
        // sibling at index 1 in the same parent.
        EditText followUp = find(fb.repliesLayout, EditText.class);
        followUp.setText("Still no sound");
        ((ViewGroup) followUp.getParent()).getChildAt(1).performClick();
        waitFor(() -> mine(prefs.getString("token", null)).toString().contains("Still no sound"));
        // The follow-up must be the thread's last message.
        JSONArray msgs = mine(prefs.getString("token", null)).getJSONArray("msgs");
        assertEquals("Still no sound", msgs.getJSONObject(msgs.length() - 1).getString("text"));
    }

    @Test
    public void adminInboxReply() throws Exception {
        String[] a = sendFeedback("Add dark mode");
        // Opened with no intent, the admin activity shows the inbox list, where the "● " marker
        // flags the new thread as unread.
        AdminFeedbackActivity inbox = open(AdminFeedbackActivity.class, null);
        waitFor(() -> text(inbox.contentLayout).contains("Add dark mode"));
        assertTrue(text(inbox.contentLayout), text(inbox.contentLayout).contains("● "));
        // filterButtons holds pairs whose second item is the button view; index 2 filters closed
        // and index 1 open. The new thread is open, so it vanishes under closed and returns under
        // open, and the loop ends on open so the row can be clicked next.
        for (String status : new String[] {"closed", "open"}) {
            ((View) ((app.lang.Pair) inbox.filterButtons.get(status.equals("open") ? 1 : 2)).second).performClick();
            waitFor(() -> text(inbox.contentLayout).contains("Add dark mode") == status.equals("open"));
            assertEquals(status.equals("open"), text(inbox.contentLayout).contains("Add dark mode"));
        }
        ViewGroup list = inbox.contentLayout;
        // Clicking the thread's row starts another AdminFeedbackActivity; its intent is captured
        // and opened as the thread view.
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains("Add dark mode")) list.getChildAt(i).performClick();
        Intent thread = Shadows.shadowOf(inbox).getNextStartedActivity();
        AdminFeedbackActivity open = open(AdminFeedbackActivity.class, thread);
        waitFor(() -> text(open.contentLayout).contains("Add dark mode"));
        // The screenshot comes as a thumbnail that opens full size.
        android.widget.ImageView thumb = find(open.contentLayout, android.widget.ImageView.class);
        waitFor(() -> thumb.getDrawable() != null);
        assertTrue(thumb.getDrawable() != null);
        // The thumbnail opens a full-size dialog, which is dismissed so that getLatestDialog next
        // returns the diagnostics dialog.
        thumb.performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // The text starting with the clipboard emoji opens the diagnostics dialog, whose JSON must
        // contain a "model" key.
        clickText(open.contentLayout, "📋");
        android.app.Dialog diag = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(diag.isShowing());
        assertTrue(text(diag.getWindow().getDecorView()), text(diag.getWindow().getDecorView()).contains("\"model\""));
        diag.dismiss();
        // As on the user side, the send button is the sibling at index 1 of the reply box.
        open.replyInput.setText("On the way");
        ((ViewGroup) open.replyInput.getParent()).getChildAt(1).performClick();
        waitFor(() -> text(open.contentLayout).contains("On the way"));
        assertTrue(text(open.contentLayout), text(open.contentLayout).contains("On the way"));
        JSONArray msgs = api(a[0], "/api/admin/feedback?id=" + a[1], null).getJSONArray("msgs");
        assertEquals("On the way", msgs.getJSONObject(msgs.length() - 1).getString("text"));
        // The stored message must carry admin true, which is how the thread tells admin replies
        // apart.
        assertTrue(msgs.getJSONObject(msgs.length() - 1).getBoolean("admin"));
        // Each click on statusView toggles the status, first to closed and then back to open;
        // draftText is polled for the shown status, which is then confirmed on the server.
        for (String status : new String[] {"closed", "open"}) {
            open.statusView.performClick();
            waitFor(() -> status.equals(open.draftText));
            assertEquals(status, api(a[0], "/api/admin/feedback?id=" + a[1], null).getString("status"));
        }
        // The user's own feedback screen must show the admin's reply as well.
        FeedbackActivity fb = open(FeedbackActivity.class, null);
        waitFor(() -> text(fb.repliesLayout).contains("On the way"));
        assertTrue(text(fb.repliesLayout), text(fb.repliesLayout).contains("On the way"));
    }

    @Test
    public void settingsMarkFeedbackWithUnreadReplies() throws Exception {
        String[] a = sendFeedback("Echo on calls");
        // With the feedback screen closed, the reply stays unread, which makes feedbackDot visible
        // on the main screen.
        opened.remove(0).pause().stop().destroy();
        api(a[0], "/api/admin/feedback/action", "{\"id\":" + a[1] + ",\"action\":\"reply\",\"text\":\"Try a headset\"}");
        MainActivity main = screen.get();
        waitFor(() -> main.feedbackDot.getVisibility() == View.VISIBLE);
        // Row 4 and the view with the given id lead to DiagnosticsActivity, where the feedback
        // entry must end with a ● while a reply is unread.
        main.getRowLayouts().get(4).performClick();
        main.findViewById(2131230912).performClick();
        DiagnosticsActivity settings = open(DiagnosticsActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        String feedback = ((android.widget.TextView) settings.findViewById(2131230901)).getText().toString();
        assertTrue(feedback, feedback.endsWith("\u25cf"));
    }
}
