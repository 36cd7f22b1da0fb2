/*
 * Drives links, scans, the contacts tab and the invite share through MainActivity against the
 * local server, using the server, prefs and screen fields this class inherits. A second account
 * made with otherPhone() plays the friend, the group owner or the site. tapped() resolves a
 * browsable https intent through the package manager and checks that MainActivity takes it.
 * confirm() waits for a new dialog and accepts it, and scan() opens the scanner from the plus menu
 * and feeds it a result. Each test sets server state with api(), acts on the screen, then checks
 * toasts, dialogs, open chats or server data.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ChatSession;

import com.google.zxing.client.android.Intents;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Friends and links: links opened from another app, scan results, the contacts tab, the invite to install. */
public class LinksTest extends AppSession {
    String base() {
        // This is the server the app is set to; scanned links built on it count as this server's
        // own.
        return "http://127.0.0.1:" + server.port();
    }

    String me() {
        // The token saved at sign-in, passed to api() to act as the signed-in user.
        return prefs.getString("token", null);
    }

    /** A link tapped in another app, on the host the app names: Android finds the activity that takes it. */
    static Intent tapped(String path) {
        // The host must be one the manifest's intent filter names; otherwise resolveActivity
        // returns null and reading activityInfo throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://server.example" + path)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), found.name);
        // Making the intent explicit lets buildActivity and newIntent take it without resolving it
        // again.
        return intent.setClassName(found.packageName, found.name);
    }

    /** Waits for a dialog other than before, checks its message and presses its positive button. */
    static void confirm(Dialog before, String message) throws Exception {
        // Comparing against the dialog shown before the step stops an older dialog that is still
        // showing from passing the wait; before may be null when no dialog has shown yet.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null message skips the text check, for dialogs whose wording this test does not fix.
        if (message != null) assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // android.R.id.button1 is the positive button of the platform's alert dialog layout.
        dialog.findViewById(android.R.id.button1).performClick();
        // Idling runs the work the click posted, so the waits that follow see its effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void linksFromAnotherAppAddAFriendJoinAGroupAndSignInToASite() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone();
        // Gives the second account a known friend code, so the link and the dialog text can be
        // predicted.
        api(b, "/api/me/code", "{\"code\":\"87654321\"}");
        // The invite's "k" goes into the link next to the code.
        String k = api(b, "/api/me/invite", "{}").getString("k");
        // Tapped while the app is closed: the invite waits for the contacts, then asks.
        screen.pause().stop().destroy();
        Dialog before = ShadowDialog.getLatestDialog();
        // A fresh activity built with the link as its launch intent stands for opening the app
        // from a link while it was closed.
        screen = Robolectric.buildActivity(MainActivity.class, tapped("/?add=87654321&k=" + k)).setup();
        confirm(before, "Add the friend with code 87654321?");
        waitForToast("User 0002 is now your friend");
        // Takes the first friend's conversation key from the server and waits until the app has
        // opened that chat.
        String conv = api(me(), "/api/contacts", null).getJSONArray("friends").getJSONObject(0).getString("conv");
        waitFor(() -> ChatSession.isOpen(conv));
        assertTrue(ChatSession.isOpen(conv));
        // Tapped while it runs (one task): the link comes as a new intent.
        String group = api(b, "/api/groups/create", "{\"name\":\"Choir\"}").getJSONObject("group").getString("code");
        before = ShadowDialog.getLatestDialog();
        // newIntent delivers the link to the running activity, as happens when the app runs as a
        // single task.
        screen.newIntent(tapped("/?join=" + group));
        confirm(before, "Join the group with code " + group + "?");
        waitForToast("You joined Choir");
        // Sent with no token: the site creates the login request, and its id is what the /l/ link
        // carries.
        String site = api(null, "/api/login/new", "{\"client\":{\"domain\":\"notes.example\"},\"browser\":\"Firefox\"}").getString("id");
        before = ShadowDialog.getLatestDialog();
        screen.newIntent(tapped("/l/" + site));
        confirm(before, null);
        waitForToast("Signed in to notes.example");
        assertTrue(api(me(), "/api/login/apps", null).toString().contains("\"id\":\"notes.example\""));
        // A device's code is for the scanner only.
        String box = api(null, "/api/hw/pair/new", "{\"model\":\"T1\",\"fw\":\"1\"}").getString("id");
        // Opened from outside, a /d/ link only asks for the scanner, while the same code through
        // scan() pairs the device.
        screen.newIntent(tapped("/d/" + box));
        waitForToast("Scan this code with the app");
    }

    /** ⊕ ▸ Scan; the scanner hands back this text as its result. */
    static void scan(MainActivity main, String text) {
        main.findViewById(2131230909).performClick();
        Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(2131231004).performClick();
        ShadowActivity.IntentForResult asked;
        // Skips other activities started for a result until the scanner's; if none is queued,
        // asked is null and the loop throws NullPointerException.
        do asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
        while (!Intents.Scan.ACTION.equals(asked.intent.getAction()));
        // Clearing toasts first means the toasts checked afterwards come from this result only.
        ShadowToast.reset();
        // Delivers RESULT_OK with the text under the scanner's result extra, as the scanner would
        // hand it back.
        Shadows.shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scanAFriendCodeAndADeviceAndRefuseForeignCodes() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone();
        api(b, "/api/me/code", "{\"code\":\"87654321\"}");
        Dialog before = ShadowDialog.getLatestDialog();
        scan(main, "87654321");
        confirm(before, "Add the friend with code 87654321?");
        // Polls the other account's server-side requests, since the friend request lands there; an
        // exception while it isn't ready counts as not yet.
        waitFor(() -> { try { return api(b, "/api/friends/requests", null).getJSONArray("items").length() > 0; } catch (Exception e) { return false; } });
        assertTrue(api(b, "/api/friends/requests", null).toString().contains("User 0001"));
        String box = api(null, "/api/hw/pair/new", "{\"model\":\"T1\",\"fw\":\"1\"}").getString("id");
        before = ShadowDialog.getLatestDialog();
        // A device link on base() belongs to this server, so after confirming, the device shows
        // among the user's devices.
        scan(main, base() + "/d/" + box);
        confirm(before, null);
        assertTrue(server(() -> api(me(), "/api/me/devices", null).toString().contains("\"model\":\"T1\"")));
        // Refusals: plain text and an add link on another host get one message, while /l/ and /d/
        // links on another host each get their own.
        scan(main, "hello");
        waitForToast("This code is not for this app");
        scan(main, "https://other.example/?add=87654321");
        waitForToast("This code is not for this app");
        scan(main, "https://other.example/l/" + box);
        waitForToast("This code is for another server");
        scan(main, "https://other.example/d/" + box);
        waitForToast("This device belongs to another server");
    }

    @Test
    public void contactsTabListsFriendsByLetterAndOpensGroupsTeamsAndChats() throws Exception {
        // This account owns the code that the four friends add, and it creates the group and team;
        // the checks below expect the signed-in screen to list them.
        String mine = otherPhone("13800000001");
        api(mine, "/api/me/code", "{\"code\":\"11112222\"}");
        // The names start with lower case, upper case, Han characters and a digit, so sorting and
        // letter grouping are both exercised.
        String[] names = {"bob", "Amy", "\u5f20\u4f1f", "7 Dwarfs"};
        for (int i = 0; i < names.length; i++) {
            // Each friend gets its own number through the trailing index, 0 to 3.
            String friend = otherPhone("1380000001" + i);
            api(friend, "/api/me/name", new JSONObject().put("name", names[i]).toString());
            api(friend, "/api/friends/add", "{\"code\":\"11112222\"}");
        }
        String choir = api(mine, "/api/groups/create", "{\"name\":\"Choir\"}").getJSONObject("group").getString("conv");
        api(mine, "/api/teams/create", "{\"name\":\"Crew\"}");
        MainActivity main = signIn();
        main.getRowLayouts().get(1).performClick();
        StringBuilder shown = new StringBuilder(), letters = new StringBuilder();
        visibleText(main.contactsBox, shown);
        visibleText(main.getLetterBar(), letters);
        // Letters come A, B, Z, then # for names that don't start with a letter: "bob" falls under
        // B despite its lower case, the Han name under Z and "7 Dwarfs" under #.
        assertEquals("A\nB\nZ\n#\n", letters.toString());
        // endsWith, because the box shows other entries above the letter sections.
        assertTrue(shown.toString(), shown.toString().endsWith("A\nAmy\nB\nbob\nZ\n\u5f20\u4f1f\n#\n7 Dwarfs\n"));
        assertTrue(TeamsTest.tap(main.contactsBox, "Teams"));
        ListView teams = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, teams.getCount());
        assertEquals("Crew", teams.getItemAtPosition(0));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(TeamsTest.tap(main.contactsBox, "Groups"));
        ListView groups = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Choir", groups.getItemAtPosition(0));
        // performItemClick with a null view and id 0 still runs the list's click listener for
        // position 0.
        groups.performItemClick(null, 0, 0);
        assertTrue(ChatSession.isOpen(choir));
        // Closing the chat brings the list back, so the next tap finds the contacts box.
        main.closeConversation();
        assertTrue(TeamsTest.tap(main.contactsBox, "Amy"));
        assertTrue(ChatSession.isOpen(main.conversations.stream().filter(c -> "Amy".equals(c.name)).findFirst().get().conv));
    }

    @Test
    public void inviteFriendsSharesTheInstallLink() throws Exception {
        MainActivity main = signIn();
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        String text = "Add me on the app with my code " + myCode + ": " + base() + "/install?add=" + myCode;
        main.getRowLayouts().get(4).performClick();
        main.findViewById(2131230913).performClick();
        // The first share targets one chat app's package directly, and the test checks that
        // package and the text.
        Intent wechat = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals(text, wechat.getStringExtra(Intent.EXTRA_TEXT));
        // Without WeChat the system's chooser offers the same text.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo chooserApp = new ResolveInfo();
        chooserApp.activityInfo = new ActivityInfo();
        chooserApp.activityInfo.packageName = "android";
        chooserApp.activityInfo.name = "ChooserActivity";
        // Registering a resolver for ACTION_CHOOSER lets the chooser itself resolve instead of
        // throwing under the checks.
        Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooserApp);
        main.findViewById(2131230913).performClick();
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, so the text is read from inside
        // it.
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
