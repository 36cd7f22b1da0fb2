/*
 * Robolectric tests that drive MainActivity against the local server and check what the server
 * then records. Each test first seeds server state through api calls made with tokens from
 * otherPhone (a team task, an approved site sign-in), then calls signIn, then works the UI with
 * row clicks, raw view ids and taps on visible text. Results are read back three ways: from view
 * text, from dialogs, toasts and started intents, and from the server with api, which shows the
 * change reached it. The fields server, prefs and screen come from AppSession, and the tests
 * reassign or drive them. Many steps are asynchronous, so assertions follow a waitFor on the same
 * condition.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.ui.AdminJsBridge;
import app.ui.ChatSession;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Work with the assistant and the team: the flow panel and its hand-in, departments, company apps and site sign-in, the locked studio and admin pages. */
public class WorkTest extends AppSession {

    /** Before this phone signs in, a second phone makes a team, this account joins it and is handed a task due in two hours. */
    JSONObject taskForMe() throws Exception {
        // me carries the number this account signs in with, so the task lands on the user the UI
        // later shows; b is a fresh second account that owns the team.
        String me = otherPhone("13800000001"), b = otherPhone();
        JSONObject team = api(b, "/api/teams/create", "{\"name\":\"Depot\"}").getJSONObject("team");
        api(me, "/api/teams/join", "{\"code\":\"" + team.getString("invite") + "\"}");
        // Index 1 is taken to be the member who joined after b created the team; the departments
        // test relies on the same order.
        long uid = api(me, "/api/teams/members?id=" + team.getLong("id"), null).getJSONArray("members").getJSONObject(1).getLong("id");
        // 2 × 3,600,000 ms = 7,200,000 ms, so the task is due two hours after now, in epoch
        // milliseconds.
        long due = System.currentTimeMillis() + 2 * 3600_000L;
        // put returns the same JSONObject, so the task comes back with b's token under "b"; a test
        // uses it later to read the owner's side of the flow.
        return api(b, "/api/teams/assign", "{\"id\":" + team.getLong("id") + ",\"uid\":" + uid + ",\"text\":\"Check the pumps\",\"due\":" + due + "}")
                .getJSONObject("task").put("b", b);
    }

    /**
     * The panel's whole text, which tests poll with waitFor until the expected line appears.
     */
    static String panelText(MainActivity main) {
        return text(main.flowPanel.panel);
    }

    @Test
    public void theTasksTileOpensTheAssistantWithItsTasks() throws Exception {
        taskForMe();
        MainActivity main = signIn();
        // Row 2 and the raw resource id are fixed positions in the layout; if the layout or the
        // generated ids change, these clicks miss.
        main.getRowLayouts().get(2).performClick();
        main.findViewById(2131230902).performClick();
        waitFor(() -> panelText(main).contains("Check the pumps"));
        // Takes the first conversation of type 'a'; get() throws if there is none, which fails the
        // test instead of passing silently.
        String assistant = main.conversations.stream().filter(c -> c.type == 'a').findFirst().get().conv;
        assertTrue(ChatSession.isOpen(assistant));
        assertTrue(main.flowPanel.expanded);
        String shown = panelText(main);
        // The panel text is the assertion message, so a failure shows what was actually rendered.
        assertTrue(shown, shown.contains("1 open tasks") && shown.contains("from User 0002") && shown.contains("\ud83d\udce4 Hand in"));
        // tap returns whether a view with that text was found and clicked, so a missing button
        // fails here rather than later.
        assertTrue(TeamsTest.tap(main.flowPanel.panel, "\u2039 Collapse"));
        assertFalse(main.flowPanel.expanded);
    }

    @Test
    public void aTaskIsHandedInFromTheFlowPanel() throws Exception {
        JSONObject task = taskForMe();
        MainActivity main = signIn();
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "Your assistant"));
        waitFor(() -> main.flowBar.getText().toString().contains("1 open tasks"));
        // An exact match pins the bar's whole format, spacing and arrow included.
        assertEquals("\ud83d\udccb  1 open tasks  \u203a", main.flowBar.getText().toString());
        main.flowBar.performClick();
        waitFor(() -> panelText(main).contains("Check the pumps"));
        assertTrue(TeamsTest.tap(main.flowPanel.panel, "\ud83d\udce4 Hand in"));
        Uri report = Uri.parse("content://media/picked/report.pdf");
        // The content must be registered before the result is delivered, because the app reads
        // this uri as soon as receiveResult hands it over; the app then sees the bytes "pumps ok".
        Shadows.shadowOf(main.getContentResolver()).registerInputStreamSupplier(report, () -> new ByteArrayInputStream("pumps ok".getBytes(StandardCharsets.UTF_8)));
        // The Hand in tap started a picker for a result; replaying that same intent with RESULT_OK
        // and the report uri fakes the user choosing the file.
        Intent pick = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(report));
        waitForToast("Handed in");
        // This reads from b's side (the assigner), which proves the hand-in reached the server
        // with the file name and the handed_in flag.
        String owners = api(task.getString("b"), "/api/flows", null).toString();
        assertTrue(owners, owners.contains("User 0001: report.pdf") && owners.contains("\"handed_in\":true"));
        // Back on the screen later, the panel shows the handed-in file.
        screen.pause().resume();
        waitFor(() -> panelText(main).contains("\ud83d\udcce report.pdf"));
        assertTrue(panelText(main), panelText(main).contains("\ud83d\udcce report.pdf"));
        TeamsTest.tap(main.flowPanel.panel, "\u2039 Collapse");
    }

    /**
     * Any failure gives "" rather than throwing, so waitFor lambdas that call this keep polling
     * instead of aborting.
     */
    String team(String token, long id) {
        try { return api(token, "/api/teams/members?id=" + id, null).toString(); } catch (Exception e) { return ""; }
    }

    /** Team ▸ More ▸ Departments, then one entry of that list. */
    static void departments(String entry) throws Exception {
        TeamsTest.more("Departments");
        TeamsTest.pick(entry);
    }

    /** The team's text field dialog: type and OK; the members dialog comes back once saved. */
    static void type(String text) throws Exception {
        // The prompt is kept so the wait below can tell it apart from the dialog that replaces it.
        Dialog prompt = TeamsTest.latest();
        find(prompt.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait continues until a different dialog that has a list is on top; otherwise the
        // next pick could act on the closing prompt.
        waitFor(() -> TeamsTest.latest() != prompt && TeamsTest.list(TeamsTest.latest()) != null);
    }

    @Test
    public void departmentsAreMadeRenamedGivenAMemberAndDeleted() throws Exception {
        // This account creates the team, so it is the owner; the phone that joins next shows as
        // User 0002.
        String token = otherPhone("13800000001");
        JSONObject team = api(token, "/api/teams/create", "{\"name\":\"Crew\"}").getJSONObject("team");
        long id = team.getLong("id");
        api(otherPhone(), "/api/teams/join", "{\"code\":\"" + team.getString("invite") + "\"}");
        MainActivity main = signIn();
        main.openConvByKey(team.getString("conv"));
        TeamsTest.openManage(main);
        departments("\uff0b Add department");
        type("Pumps");
        // The API check shows the new department was saved on the server, not only shown in the
        // dialog.
        assertTrue(team(token, id), team(token, id).contains("\"name\":\"Pumps\""));
        departments("Pumps");
        TeamsTest.pick("Rename department");
        type("Pipes");
        // Picking the member, then Set department, then the department assigns User 0002 to Pipes;
        // the list entry then reads as name · role · department.
        TeamsTest.pick("User 0002");
        TeamsTest.pick("Set department");
        TeamsTest.pick("Pipes");
        waitFor(() -> TeamsTest.items(TeamsTest.latest()).contains("User 0002 \u00b7 member \u00b7 Pipes"));
        assertTrue(TeamsTest.items(TeamsTest.latest()), TeamsTest.items(TeamsTest.latest()).contains("User 0002 \u00b7 member \u00b7 Pipes"));
        departments("Pipes");
        TeamsTest.pick("Delete department");
        // Deleting asks for confirmation, and the positive button confirms it.
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> team(token, id).contains("\"depts\":[]"));
        assertTrue(team(token, id), team(token, id).contains("\"depts\":[]"));
        // After the delete, the member's dept reads 0, so deleting a department clears it from its
        // members.
        assertEquals(0, api(token, "/api/teams/members?id=" + id, null).getJSONArray("members").getJSONObject(1).getLong("dept"));
    }

    /** Before this phone signs in, it signs in to a site with the app (the site's side of the local server). */
    void companyApp(String domain) throws Exception {
        // A null token makes the request as the site; the id it returns is then approved by this
        // account's number, leaving an app signed in before the UI loads.
        String id = api(null, "/api/login/new", "{\"client\":{\"name\":\"Notes\",\"domain\":\"" + domain + "\"},\"browser\":\"Firefox\"}").getString("id");
        api(otherPhone("13800000001"), "/api/login/approve", "{\"id\":\"" + id + "\",\"approve\":true}");
    }

    @Test
    public void aCompanyAppOpensInTheBrowser() throws Exception {
        companyApp("notes.example");
        // The phone has a browser that opens https pages.
        ComponentName browserApp = new ComponentName("org.example.browser", "org.example.browser.Main");
        // The browser is registered with the package manager together with an https VIEW filter,
        // so the app finds an activity to resolve the site's link.
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browserApp);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_BROWSABLE);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        pm.addIntentFilterForActivity(browserApp, https);
        MainActivity main = signIn();
        main.getRowLayouts().get(2).performClick();
        waitFor(() -> visibleText(main).contains("Notes"));
        assertFalse(visibleText(main), visibleText(main).contains("No apps yet"));
        // Started activities left from earlier steps are drained, so the next one read is the one
        // started by tapping Notes.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "Notes"));
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent names the browser's package, so the app sends it to that resolved browser
        // instead of leaving the choice to the system.
        assertEquals("org.example.browser", browser.getPackage());
        assertEquals("notes.example", browser.getData().getHost());
    }

    @Test
    public void anAppShowsWhereToOpenItOnAComputer() throws Exception {
        companyApp("notes.example");
        MainActivity main = signIn();
        main.getRowLayouts().get(2).performClick();
        // opens returns the dialog that the click brings up.
        Dialog apps = opens(() -> main.findViewById(2131230898).performClick());
        String shown = text(apps.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Notes") && shown.contains("notes.example") && shown.contains("Open on this phone"));
        assertTrue(TeamsTest.tap(apps.getWindow().getDecorView(), "On a computer"));
        AlertDialog how = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://notes.example", ((TextView) how.findViewById(android.R.id.message)).getText().toString());
    }

    /** A site's sign-in page asks to sign in; its id is in the link and the QR code it shows. */
    String signInRequest() throws Exception {
        return api(null, "/api/login/new", "{\"client\":{\"name\":\"Notes\",\"domain\":\"notes.example\"},\"browser\":\"Firefox\"}").getString("id");
    }

    String state(String id) {
        // As in team(), a failure reads as "" so that callers comparing states simply see no
        // match.
        try { return api(null, "/api/login/result?id=" + id, null).getString("state"); } catch (Exception e) { return ""; }
    }

    /** The consent dialog names the site; its sign-in button is pressed. */
    static void consent(Dialog before, String shows) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = text(ask.getWindow().getDecorView());
        // The second line differs by route: the link path shows the warning about opening it
        // yourself, and the QR path shows the browser's name.
        assertTrue(shown, shown.contains("Sign in to Notes?") && shown.contains(shows));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aSiteIsSignedInToByLinkAndByQrCode() throws Exception {
        MainActivity main = signIn();
        // Codes have to point at this server's own origin; the last scan shows that another host
        // is refused.
        String site = "http://127.0.0.1:" + server.port();
        String byLink = signInRequest();
        // The dialog on top is recorded before the deep link arrives, so consent waits for the new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/l/" + byLink)));
        consent(before, "Only sign in if you opened this link yourself.");
        waitForToast("Signed in to Notes");
        assertEquals("approved", state(byLink));
        // Discover ▸ Scan: the scanner hands back the QR code of the site's page.
        String byQr = signInRequest();
        before = ShadowDialog.getLatestDialog();
        main.getRowLayouts().get(3).performClick();
        main.findViewById(2131230910).performClick();
        Intent scan = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner's text comes back in the SCAN_RESULT extra, in the same /l/<id> form as the
        // link.
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", site + "/l/" + byQr));
        consent(before, "Browser: Firefox");
        Dialog asked = ShadowDialog.getLatestDialog();
        // After the consent is pressed, the test waits for the next dialog, which confirms the
        // sign-in on the computer.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        assertEquals("approved", state(byQr));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are signed in to Notes on the computer.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // A code from another server is refused.
        main.findViewById(2131230910).performClick();
        scan = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://other.example/l/" + signInRequest()));
        // The toast is read straight after receiveResult with no wait, so the refusal has to be
        // shown without a server round trip.
        assertEquals("This code is for another server", ShadowToast.getTextOfLatestToast());
    }

    /** The phone has a screen lock; Discover ▸ the row, and the screen it opens once the lock is given (null if none). */
    static Intent behindTheLock(MainActivity main, int row, boolean unlock) throws Exception {
        // With the device marked secure, the app asks for the screen lock before opening these
        // rows.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // Earlier started activities are drained, so the value returned is only what this click
        // opened.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        main.getRowLayouts().get(3).performClick();
        assertTrue(main.findViewById(row).isShown());
        // Resetting clears prompts from earlier calls, so a current prompt can only come from this
        // click; if none appears, access was already granted.
        ShadowBiometricPrompt.reset();
        main.findViewById(row).performClick();
        if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
            if (unlock) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            else ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
            // Running the main looper delivers the prompt callback, so the activity is started
            // before it is read.
            ShadowLooper.idleMainLooper();
        }
        // This is null when nothing was started, for example when the prompt was cancelled.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theVoiceStudioOpensBehindTheScreenLockForAWeek() throws Exception {
        MainActivity main = signIn();
        assertEquals(null, behindTheLock(main, 2131230914, false));
        // Cancelling opens nothing; a successful unlock opens the studio.
        assertEquals(VoiceStudioActivity.class.getName(), behindTheLock(main, 2131230914, true).getComponent().getClassName());
        // Unlocked once, the studio opens without asking again.
        Intent again = behindTheLock(main, 2131230914, false);
        assertTrue(again != null && again.getComponent().getClassName().equals(VoiceStudioActivity.class.getName()));
    }

    @Test
    public void adminPagesOpenBehindTheLockAndGiveTheTokenOnlyToTheServersPage() throws Exception {
        server.stop();
        // The server is restarted with the number this account uses, and prefs are pointed at the
        // new port before signIn so the app talks to that instance; the URL is built from port(),
        // not from the 0 that was passed.
        server = LocalServer.start(0, "13800000001");
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
        MainActivity main = signIn();
        Intent pages = behindTheLock(main, 2131230895, true);
        assertEquals(AdminPagesActivity.class.getName(), pages.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent that came from
        // behind the lock.
        ActivityController<AdminPagesActivity> admin = Robolectric.buildActivity(AdminPagesActivity.class, pages).setup();
        try {
            ShadowWebView web = Shadows.shadowOf(admin.get().webView);
            assertEquals("http://127.0.0.1:" + server.port() + "/admin", web.getLastLoadedUrl());
            // The test invokes the WebViewClient callbacks itself to play the page lifecycle,
            // first a finished load of the server's admin page.
            web.getWebViewClient().onPageFinished(admin.get().webView, web.getLastLoadedUrl());
            AdminJsBridge bridge = (AdminJsBridge) web.getJavascriptInterface("YuzaiApp");
            // On the server's own admin page, the bridge hands out the same token the app stored
            // in prefs.
            assertEquals(prefs.getString("token", null), bridge.token());
            bridge.toast("Feedback closed");
            assertEquals("Feedback closed", ShadowToast.getTextOfLatestToast());
            // A page of another site gets no token.
            web.getWebViewClient().onPageStarted(admin.get().webView, "https://other.example/admin", null);
            assertEquals("", bridge.token());
            bridge.close();
            assertTrue(admin.get().isFinishing());
        } finally {
            // The teardown runs even when an assertion fails, so the activity does not leak into
            // later tests.
            admin.pause().stop().destroy();
        }
    }
}
