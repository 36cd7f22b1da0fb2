/*
 * Covers the login screen (language choice, terms and privacy links, server settings) and the home
 * list's actions on chats. row finds a visible text and climbs to its nearest clickable ancestor;
 * menu long-presses that row and picks from its context menu. friendFirst and joinChoir set up
 * friendship and group membership through the API before the first phone signs in, so the list
 * already holds those chats. Toasts, clipboard, notifications and the server's contacts then show
 * that each action took effect both in the app and on the server.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ui.PttEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen's links and language, and the home list's jobs: open, pin, remark, copy, remove, search, warnings. */
public class HomeTest extends AppSession {

    /** The clickable view around the first shown text that reads so. */
    static View row(View view, String text) {
        // Invisible subtrees are skipped entirely, so a hidden view with the same text never
        // matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against the CharSequence itself, spans included; the walk then
        // climbs parents to the first view with a click listener, and if none has one the search
        // carries on into children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v;
            }
        }
        // Depth-first, returning the first match in child order, so the earlier of two rows with
        // the same text wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Long-presses the chat's row in the list and picks the item from its menu. */
    static void menu(MainActivity main, String name, String item) throws Exception {
        // The list fills asynchronously after sign-in; performLongClick must report the press
        // handled, and idling lets the menu show before an item is picked.
        waitFor(() -> row(main.listPanel, name) != null);
        assertTrue(row(main.listPanel, name).performLongClick());
        ShadowLooper.idleMainLooper();
        TeamsTest.pick(item);
    }

    /** The second phone (code 87654321) is this account's friend before it signs in; returns its token. */
    String friendFirst() throws Exception {
        String b = otherPhone();
        // The second phone takes the fixed code, then the first number adds it without ask, so the
        // two are friends before the app signs in.
        api(b, "/api/me/code", "{\"code\":\"87654321\"}");
        api(otherPhone("13800000001"), "/api/friends/add", "{\"code\":\"87654321\"}");
        return b;
    }

    /** The friend's group "Choir", which this account joins before it signs in; returns its code. */
    String joinChoir(String friend) throws Exception {
        String code = api(friend, "/api/groups/create", "{\"name\":\"Choir\"}").getJSONObject("group").getString("code");
        // The join uses a token for the first number, so signIn later finds the group already
        // listed.
        api(otherPhone("13800000001"), "/api/groups/join", "{\"code\":\"" + code + "\"}");
        return code;
    }

    String contacts(String token) {
        // Any error yields an empty string, so this can sit in assertions and polling without
        // throwing.
        try { return api(token, "/api/contacts", null).toString(); } catch (Exception e) { return ""; }
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void chooseTheLanguageOnTheLoginScreen() throws Exception {
        open(LoginActivity.class, null);
        // The badge names the language; the dialog offers Automatic (0), then each language.
        for (String[] pick : new String[][] {{"Automatic", "1", "English"}, {"English", "0", "Automatic"}}) {
            // Each round taps the badge showing the current language and picks a list index; the
            // activity is recreated, so opened.get(0) is read again afterwards.
            Activity login = opened.get(0).get();
            assertTrue(TeamsTest.tap(login.getWindow().getDecorView(), pick[0]));
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Language / Language", Shadows.shadowOf(dialog).getTitle().toString());
            dialog.getListView().performItemClick(null, Integer.parseInt(pick[1]), 0);
            ShadowLooper.idleMainLooper();
            // The screen is made anew in the chosen language.
            assertTrue(opened.get(0).get() != login);
            assertNotNull(row(opened.get(0).get().getWindow().getDecorView(), pick[2]));
        }
        // Ending on Automatic leaves the lang pref stored as an empty string rather than absent.
        assertEquals("", prefs.getString("lang", null));
    }

    @Test
    public void termsAndPrivacyOpenTheServersPages() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // Each link must start a VIEW intent for the server base plus path with lang=en; the page
        // is then fetched from the test server and must contain the given word.
        for (String[] link : new String[][] {{"Terms of service", "/terms", "Terms"}, {"Privacy policy", "/privacy", "Privacy"}}) {
            assertTrue(TeamsTest.tap(login.getWindow().getDecorView(), link[0]));
            Intent browser = Shadows.shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            Uri page = browser.getData();
            assertEquals("http://127.0.0.1:" + server.port() + link[1] + "?lang=en", page.toString());
            assertTrue(new String(call(null, page.getPath(), null), StandardCharsets.UTF_8).contains(link[2]));
        }
    }

    @Test
    public void theServerLinkOpensSettingsWhoseDevBoxRefusesABadAddress() throws Exception {
        String local = "http://127.0.0.1:" + server.port();
        LoginActivity login = open(LoginActivity.class, null);
        assertTrue(TeamsTest.tap(login.getWindow().getDecorView(), "Server: " + local));
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(DiagnosticsActivity.class.getName(), next.getComponent().getClassName());
        DiagnosticsActivity settings = open(DiagnosticsActivity.class, next);
        // The developer box stays hidden until the version line has been tapped.
        assertEquals(View.GONE, settings.devBox.getVisibility());
        // Seven quick taps on the version line open the developer box.
        for (int i = 0; i < 7; i++) assertTrue(TeamsTest.tap(settings.getWindow().getDecorView(), app.ui.GuideHelper.getDeviceInfo() + " \u00b7 App 0.4.720-test"));
        assertEquals(View.VISIBLE, settings.devBox.getVisibility());
        assertEquals(local, settings.serverEdit.getText().toString());
        // An address that does not answer is refused with the network error toast, and the stored
        // server stays unchanged.
        settings.serverEdit.setText("not a server");
        button(settings.devBox, "Save").performClick();
        assertEquals("Network error. Please try again.", toast());
        assertEquals(local, prefs.getString("server", null));
        // A working address with a trailing slash is accepted and stored without the slash.
        settings.serverEdit.setText("http://localhost:" + server.port() + "/");
        button(settings.devBox, "Save").performClick();
        assertEquals("Server saved; sign in again", toast());
        assertEquals("http://localhost:" + server.port(), prefs.getString("server", null));
    }

    @Test
    public void openAChatFromTheListAndReadItsHistory() throws Exception {
        String b = friendFirst();
        // Messages are posted to the friendship's conv before the first phone signs in, so opening
        // the chat must load them as history.
        String conv = new JSONObject(contacts(b)).getJSONArray("friends").getJSONObject(0).getString("conv");
        for (String text : new String[] {"First from B", "Second from B"}) api(b, "/api/messages/text", "{\"to\":\"" + conv + "\",\"text\":\"" + text + "\"}");
        MainActivity main = signIn();
        waitFor(() -> row(main.listPanel, "User 0002") != null);
        row(main.listPanel, "User 0002").performClick();
        assertEquals(View.VISIBLE, main.convPanel.getVisibility());
        waitFor(() -> visibleText(main).contains("Second from B"));
        String shown = visibleText(main);
        assertTrue(shown, shown.contains("First from B") && shown.contains("Second from B"));
        // Older messages must show above newer ones.
        assertTrue(shown.indexOf("First from B") < shown.indexOf("Second from B"));
    }

    String notification() {
        // Reads the text of the notification with id 7, or an empty string when there is none, so
        // it can be polled.
        android.app.Notification shown = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(7);
        return shown == null ? "" : String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void pinAChatAsTheTalkTargetThenUnpinIt() throws Exception {
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "\u22ef"));
        // Pinning makes the chat the talk target from anywhere; the toast and the ongoing
        // notification both name it.
        TeamsTest.pick("Pin");
        assertEquals("User 0002 pinned: the talk button talks to it from anywhere", toast());
        waitFor(() -> notification().equals("Pinned: User 0002"));
        assertEquals("Pinned: User 0002", notification());
        // Me ▸ the PTT row tells how the pin works.
        main.getRowLayouts().get(4).performClick();
        // The view with this id on the Me row opens a dialog that must name the current pin.
        main.findViewById(2131230907).performClick();
        String info = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(info, info.contains("Pinned now: User 0002"));
        ShadowDialog.getLatestDialog().dismiss();
        main.getRowLayouts().get(0).performClick();
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "\u22ef"));
        TeamsTest.pick("Unpin");
        assertEquals("Unpinned", toast());
        // Unpinning removes pin_conv entirely rather than blanking it, and the notification text
        // stops starting with "Pinned".
        assertNull(prefs.getString("pin_conv", null));
        waitFor(() -> !notification().startsWith("Pinned"));
        assertFalse(notification(), notification().startsWith("Pinned"));
    }

    @Test
    public void setARemarkForAFriend() throws Exception {
        friendFirst();
        MainActivity main = signIn();
        menu(main, "User 0002", "Set a remark");
        // The remark is stored in the server's remarks map under the friend's id, and the list
        // then shows it in place of the friend's name.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.EditText.class).setText("Bob");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> row(main.listPanel, "Bob") != null);
        assertNotNull(row(main.listPanel, "Bob"));
        JSONObject mine = new JSONObject(contacts(prefs.getString("token", null)));
        assertEquals("Bob", mine.getJSONObject("remarks").getString(mine.getJSONArray("friends").getJSONObject(0).getString("id")));
    }

    @Test
    public void copyAFriendsCodeAndAGroupsInvite() throws Exception {
        String b = friendFirst();
        String code = joinChoir(b);
        MainActivity main = signIn();
        ClipboardManager clip = main.getSystemService(ClipboardManager.class);
        menu(main, "User 0002", "Copy friend code");
        assertEquals("87654321", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toast(), toast().startsWith("User 0002's code"));
        // For a group the copy is an invite link carrying the code, not the bare code as for a
        // friend.
        menu(main, "Choir", "Copy group code");
        String invite = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(invite, invite.contains("http://127.0.0.1:" + server.port() + "/?join=" + code));
        assertEquals("Group code copied", toast());
    }

    @Test
    public void removeAFriendAndLeaveAGroup() throws Exception {
        String b = friendFirst();
        joinChoir(b);
        MainActivity main = signIn();
        // Both actions ask for confirmation with the positive button, and the row must then leave
        // the list.
        for (String[] pick : new String[][] {{"User 0002", "Remove friend"}, {"Choir", "Leave group"}}) {
            menu(main, pick[0], pick[1]);
            TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> row(main.listPanel, pick[0]) == null);
            assertNull(row(main.listPanel, pick[0]));
        }
        // Removal is two-sided, and after leaving, the choir's only member is its creator.
        assertFalse(contacts(b), contacts(b).contains("User 0001"));
        assertEquals(1, api(b, "/api/groups/members?id=" + new JSONObject(contacts(b)).getJSONArray("groups").getJSONObject(0).getLong("id"), null).getJSONArray("members").length());
    }

    @Test
    public void searchFindsAChatAndOpensIt() throws Exception {
        friendFirst();
        MainActivity main = signIn();
        // The magnifier opens a search dialog that filters as it is typed: "zzz" finds nothing,
        // while "0002" matches part of the friend's name.
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "\ud83d\udd0d"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, android.widget.EditText.class).setText("zzz");
        assertTrue(text(dialog), text(dialog).contains("Nothing found"));
        find(dialog, android.widget.EditText.class).setText("0002");
        row(dialog, "User 0002").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.convPanel.getVisibility());
        // Opening a chat from search also makes it PttEngine's talk conversation.
        assertEquals("User 0002", PttEngine.talkConv.name);
    }

    @Test
    public void connectingShowsInTheTitleAndTheBackgroundWarningsFixOpensTheGuide() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        // Before the service starts, the title reads connecting; once the engine connects that
        // text must go away.
        assertTrue(visibleText(main), visibleText(main).contains("PTT (connecting\u2026)"));
        startService(main);
        waitFor(() -> PttEngine.connected && !visibleText(main).contains("connecting"));
        assertFalse(visibleText(main), visibleText(main).contains("connecting"));
        assertTrue(visibleText(main), visibleText(main).contains("\u26a0 Finish the background settings so you don't miss messages."));
        // Clears earlier started intents so the next one read comes from the warning's button,
        // which must open BgGuideActivity.
        Shadows.shadowOf(main).clearNextStartedActivities();
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "Fix"));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BgGuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
