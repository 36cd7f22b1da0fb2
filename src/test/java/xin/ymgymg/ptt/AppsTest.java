/*
 * Robolectric tests that drive the signed-in main screen's Apps tab and a linked site's chat
 * cards, then check the outcome through the JSON server API reached by AppSession's api helper.
 * approve creates each site sign-in: a request with no token, then its approval under this
 * account's token. Buttons on a site's card are found by walking the view tree: buttons collects
 * matching buttons depth-first, and onCard returns the deepest view whose text names the site and
 * holds exactly one such button. openBoard starts BoardActivity from the Apps tab's recorded
 * intent, fakes the page load, and returns the page's bridge so tests can call talk and chat
 * directly.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import app.ui.BoardBridge;
import app.ui.ChatSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The Apps tab: the task board, and the sign-in settings (the sites this account signed in to with the app). */
public class AppsTest extends AppSession {
    /** A site asks to sign in (its side of the local server) and this account approves it. */
    void approve(String token, String domain, boolean chats) throws Exception {
        // The request is posted with no token, as the site's side would post it; the id the server
        // returns is what the second call approves. The JSON is built by concatenation, so domain
        // must hold no quote characters.
        String id = api(null, "/api/login/new", "{\"client\":{\"domain\":\"" + domain + "\",\"chats\":" + chats + "},\"browser\":\"Firefox\"}").getString("id");
        api(token, "/api/login/approve", "{\"id\":\"" + id + "\",\"approve\":true}");
    }

    /**
     * Pre-order walk: the view itself is added when it is a Button whose text equals text
     * character for character, then each child is visited. For a view that is not a ViewGroup, the
     * loop condition is false at once.
     */
    static void buttons(View view, String text, List<Button> out) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) out.add((Button) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) buttons(((ViewGroup) view).getChildAt(i), text, out);
    }

    /** The one button with this label on the smallest card that names the site. */
    static Button onCard(View view, String site, String label) {
        // Children are tried before the view itself, so the deepest match wins. A list holding two
        // site cards has two "Sign out everywhere" buttons and fails the size check below, while
        // each card on its own has one.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = onCard(((ViewGroup) view).getChildAt(i), site, label);
            if (found != null) return found;
        }
        StringBuilder text = new StringBuilder();
        visibleText(view, text);
        List<Button> found = new ArrayList<>();
        buttons(view, label, found);
        // Null unless the gathered text contains the site and exactly one button carries the
        // label, so no ancestor spanning several cards ever answers.
        return text.indexOf(site) >= 0 && found.size() == 1 ? found.get(0) : null;
    }

    /** Apps ▸ Sign-in settings, then the button with this label on the site's card; the dialog closes with it. */
    static void press(MainActivity main, String site, String label) throws Exception {
        // opens runs the click and returns the dialog that the click shows.
        Dialog dialog = opens(() -> main.findViewById(2131230899).performClick());
        // When no card matches, onCard returns null and the click throws, which fails the test.
        onCard(dialog.getWindow().getDecorView(), site, label).performClick();
        assertFalse(dialog.isShowing());
    }

    String apps(String token) {
        // Any failure yields "", so the waitFor conditions below read false and try again instead
        // of throwing.
        try { return api(token, "/api/login/apps", null).toString(); } catch (Exception e) { return ""; }
    }

    @Test
    public void signOutEverywhereThenRevoke() throws Exception {
        MainActivity main = signIn();
        String token = prefs.getString("token", null);
        approve(token, "notes.example", false);
        approve(token, "crm.example", true);
        press(main, "notes.example", "Sign out everywhere");
        press(main, "crm.example", "Sign out everywhere");
        // Splitting gives one more piece than there are matches, so a length of 3 means two
        // sign-ins show "amr":"logout" (for example, "a|b|c" split on "|" gives 3).
        waitFor(() -> apps(token).split("\"amr\":\"logout\"").length == 3);
        // The pattern also fixes the order: crm.example's record before notes.example's. [^}]*
        // keeps each "amr" inside the same object as its "client".
        assertTrue(apps(token), apps(token).matches(".*\"client\":\"crm.example\",[^}]*\"amr\":\"logout\".*\"client\":\"notes.example\",[^}]*\"amr\":\"logout\".*"));
        press(main, "crm.example", "Revoke access");
        // Revoking removes only crm.example's entry; the assertions after the wait check that
        // notes.example is still listed.
        waitFor(() -> !apps(token).contains("\"id\":\"crm.example\""));
        assertFalse(apps(token).contains("\"id\":\"crm.example\""));
        assertTrue(apps(token), apps(token).contains("\"id\":\"notes.example\""));
    }

    /** Apps ▸ Board; the main screen pauses, the page loads as a WebView would, and the page's YuzaiApp is returned. */
    BoardBridge openBoard(MainActivity main) {
        // Row 2 selects the Apps tab, as the rotation test below confirms through selectedTab.
        main.getRowLayouts().get(2).performClick();
        main.findViewById(2131230900).performClick();
        // Under Robolectric the click only records the intent, so the test checks its target and
        // then builds BoardActivity itself.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is paused, as it would be behind the new activity; callers resume it
        // after the board acts.
        screen.pause();
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, next).setup().get();
        ShadowWebView web = Shadows.shadowOf(board.webView);
        // The shadow WebView loads nothing, so onPageFinished is called by hand with the last
        // requested URL before the bridge is fetched.
        web.getWebViewClient().onPageFinished(board.webView, web.getLastLoadedUrl());
        return (BoardBridge) web.getJavascriptInterface("YuzaiApp");
    }

    /** The screen is rebuilt, as on a rotation, while the Apps tab is open: it comes back on that tab. */
    @Test
    public void theAppsTabStaysOpenWhenTheScreenIsRebuilt() throws Exception {
        signIn().getRowLayouts().get(2).performClick();
        // recreate tears the activity down and builds a new one from its saved state, so
        // selectedTab is read from the new instance.
        screen.recreate();
        assertEquals(2, screen.get().selectedTab);
    }

    @Test
    public void theBoardsTalkAndChatOpenTheirConversation() throws Exception {
        MainActivity main = signIn();
        FriendsTest.plusMenu(main, 2131231003, "Crew");
        waitFor(() -> main.conversations.stream().anyMatch(c -> "Crew".equals(c.name)));
        JSONObject contacts = api(prefs.getString("token", null), "/api/contacts", null);
        // The first group in the contacts reply supplies the conversation key later passed to
        // chat.
        String group = contacts.getJSONArray("groups").getJSONObject(0).getString("conv");
        openBoard(main).talk();
        // Idling runs the work the bridge queued on the main thread; the main screen that
        // openBoard paused is then resumed.
        ShadowLooper.idleMainLooper();
        screen.resume();
        assertTrue(ChatSession.isOpen(contacts.getJSONObject("assistant").getString("conv")));
        openBoard(main).chat(group);
        ShadowLooper.idleMainLooper();
        screen.resume();
        assertTrue(ChatSession.isOpen(group));
    }

    @Test
    public void aLinkedSitesCardsAreAnsweredAndTheirLinkOpens() throws Exception {
        // Recording permission is granted before the service starts; the test waits for
        // PttEngine.connected before posting.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> app.ui.PttEngine.connected);
        String token = prefs.getString("token", null);
        // Same request and approval as approve, but without a browser field; this id then posts
        // cards as the linked site.
        String id = api(null, "/api/login/new", "{\"client\":{\"domain\":\"shop.example\",\"chats\":true}}").getString("id");
        api(token, "/api/login/approve", "{\"id\":\"" + id + "\",\"approve\":true}");
        // Three button kinds: a plain one, one whose reply field pre-fills a reason prompt, and
        // one carrying a url.
        String buttons = "[{\"id\":\"ok\",\"label\":\"Accept\"},{\"id\":\"no\",\"label\":\"Decline\",\"reply\":\"Reason: \"},"
                + "{\"id\":\"web\",\"label\":\"Details\",\"url\":\"https://shop.example/orders/7\"}]";
        // %s is filled by String.format with 7 and later 8, giving two cards that onCard tells
        // apart by title; both share the same buttons, url included.
        String post = "{\"id\":\"" + id + "\",\"card\":{\"title\":\"Order %s\",\"buttons\":" + buttons + "}}";
        api(null, "/api/agent/post", String.format(post, 7));
        main.openConvByKey(api(token, "/api/contacts", null).getJSONObject("assistant").getString("conv"));
        View chat = main.getWindow().getDecorView();
        // Cards arrive asynchronously, so the test waits until the "Order 7" card shows exactly
        // one Accept button.
        waitFor(() -> onCard(chat, "Order 7", "Accept") != null);
        onCard(chat, "Order 7", "Accept").performClick();
        waitFor(() -> visibleText(main).contains("Chosen: Accept"));
        api(null, "/api/agent/post", String.format(post, 8));
        waitFor(() -> onCard(chat, "Order 8", "Decline") != null);
        onCard(chat, "Order 8", "Decline").performClick();
        // Decline has a reply prefix, so pressing it opens a dialog for the text; the field gets
        // the whole line, prefix included.
        androidx.appcompat.app.AlertDialog reason = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(reason.getWindow().getDecorView(), android.widget.EditText.class).setText("Reason: sold out");
        reason.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The chosen line joins the label and the entered reply with a middle dot.
        waitFor(() -> visibleText(main).contains("Chosen: Decline \u00b7 Reason: sold out"));
        assertTrue(visibleText(main), visibleText(main).contains("Chosen: Decline \u00b7 Reason: sold out"));
        // A browser activity is registered for http VIEW intents so the link can resolve; the loop
        // after it discards activity starts recorded earlier, so only the link's intent remains.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.com/")).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) continue;
        // A url button is shown with an arrow after its label.
        onCard(chat, "Order 8", "Details \u2197").performClick();
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        // The opened address comes from the button's url, not the card's title, so the "Order 8"
        // card still opens orders/7.
        assertEquals("https://shop.example/orders/7", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }
}
