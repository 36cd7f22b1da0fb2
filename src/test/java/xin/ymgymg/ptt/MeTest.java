/*
 * Robolectric tests that drive the Me tab and the settings screen (DiagnosticsActivity) against
 * the local server, then check the result three ways: on screen, in the shared preferences and in
 * the server's own replies. Each test first signs in or opens the settings. It then works through
 * views and dialogs and idles the main looper so posted work has run. Last, it checks toasts,
 * started intents, prefs, or what api returns when called with the saved token. The static helpers
 * find a section, a label or the latest dialog and press its buttons. They are shared with other
 * test classes. The @After method resets the voice library, which lives in statics that would
 * otherwise carry into the next test.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import localserver.LocalServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.ui.OptionRow;

/** The Me tab's devices, the settings' sections (diagnostics, talk, messages, assistant, speech, developer) and the admin pages. */
public class MeTest extends AppSession {
    /**
     * Runs after every test. It resets both the parsed pack list and the manager's libraries, so a
     * test that serves its own voices starts from an empty library.
     */
    @After
    public void noVoiceLibrary() throws Exception {
        // The voice library lives in statics; the next test starts, as the app does, without one.
        app.ui.VoicePacks.parsePacks(new JSONObject("{\"items\":[]}"));
        app.ui.VoiceManager.setLibraries(new java.util.ArrayList<>());
    }

    /** Taps a section's title; its content opens. */
    static OptionRow section(DiagnosticsActivity settings, String key) {
        // Walks every section and keeps the last row whose label equals the key.
        OptionRow row = null;
        for (Object s : settings.sections) if (((OptionRow) s).label.equals(key)) row = (OptionRow) s;
        // The click goes to the title row, which is the valueView's grandparent, and only when the
        // content is closed. Calling this twice for the same section, as
        // myOwnAiKeyIsSavedAndRemoved does, therefore never clicks an open section again.
        if (row.content.getVisibility() != View.VISIBLE) ((View) row.valueView.getParent().getParent()).performClick();
        // The click's work is posted, so the looper must run before the visibility check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row.content.getVisibility());
        return row;
    }

    static TextView labelled(View root, String text) {
        // Matches the whole text, so "Never" finds the option labelled exactly that and not "Never
        // read aloud".
        return (TextView) SettingsTest.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static android.app.AlertDialog latest() {
        // The newest dialog shown, cast to the framework AlertDialog so its buttons can be reached
        // by DialogInterface constants.
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(android.app.Dialog dialog) {
        // All text in the dialog's window, including its message, custom views and buttons,
        // gathered by the inherited text(View).
        return text(dialog.getWindow().getDecorView());
    }

    static void click(android.app.AlertDialog dialog, int which) {
        // Presses the button and then idles the looper, so any dialog or toast the listener posts
        // already exists when the caller reads latest() or the toast.
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    String token() {
        // The session token that sign-in stores in the prefs. It is null before a sign-in, and api
        // treats a null token as an anonymous call, as the pairing request shows.
        return prefs.getString("token", null);
    }

    @Test
    public void aDeviceBoundByItsCodeGetsItsOwnAccount() throws Exception {
        MainActivity main = signIn();
        // The hardware side asks, with no token, for a pairing code for a T1 on firmware 2.1. The
        // reply's code and id are used below.
        JSONObject pair = api(null, "/api/hw/pair/new", "{\"model\":\"T1\",\"fw\":\"2.1\"}");
        main.getRowLayouts().get(4).performClick();
        android.app.AlertDialog devices = opens(() -> main.findViewById(2131230904).performClick());
        assertTrue(text(devices), text(devices).contains("You have no devices yet"));
        click(devices, DialogInterface.BUTTON_NEUTRAL);
        android.app.AlertDialog add = latest();
        EditText code = find(add.getWindow().getDecorView(), EditText.class);
        // "12 3" is refused with a toast and the add dialog stays open, so the same field is
        // reused for the real code.
        code.setText("12 3");
        click(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals("That code is not valid", ShadowToast.getTextOfLatestToast());
        code.setText(pair.getString("code"));
        android.app.AlertDialog confirm = opens(() -> click(add, DialogInterface.BUTTON_POSITIVE));
        assertTrue(text(confirm), text(confirm).contains("Firmware 2.1"));
        // Choosing "Its own account" renames the positive button to Bind and removes the text
        // about an earlier account, as the two asserts check.
        labelled(confirm.getWindow().getDecorView(), "Its own account").performClick();
        assertEquals("Bind", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(text(confirm), text(confirm).contains("earlier account"));
        String bound = text(opens(() -> click(confirm, DialogInterface.BUTTON_POSITIVE)));
        // Bound to its own account, the device is not in the user's devices. It appears as the
        // first entry of accounts instead.
        JSONObject mine = api(token(), "/api/me/devices", null);
        assertEquals(0, mine.getJSONArray("devices").length());
        JSONObject account = mine.getJSONArray("accounts").getJSONObject(0);
        // The bound dialog may show the account code with spaces in it, so spaces are removed
        // before looking for the code.
        assertTrue(bound, bound.contains("Device bound") && bound.replace(" ", "").contains(account.getString("code")));
        String listed = text(opens(() -> main.findViewById(2131230904).performClick()));
        // The new account starts with one friend and no groups.
        assertTrue(listed, listed.contains("PTT T1") && listed.contains("own account") && listed.contains("Friends: 1 \u00b7 Groups: none"));
        // The device's token comes from polling the pair status by id. The device then joins a
        // group the user creates, so the list must now name that group.
        String box = api(null, "/api/hw/pair/status?id=" + pair.getString("id"), null).getString("token");
        api(box, "/api/groups/join", "{\"code\":\"" + api(token(), "/api/groups/create", "{\"name\":\"Choir\"}").getJSONObject("group").getString("code") + "\"}");
        listed = text(opens(() -> main.findViewById(2131230904).performClick()));
        assertTrue(listed, listed.contains("Friends: 1 \u00b7 Groups: Choir"));
    }

    @Test
    public void diagnosticsShowWhatIsMissingAndTheirButtonsOpenTheFix() throws Exception {
        DiagnosticsActivity settings = openSettings();
        // The background section is the one open when the settings start.
        assertEquals(View.VISIBLE, settings.bgSection.content.getVisibility());
        String checks = settings.checks.getText().toString();
        // Nothing is granted in a fresh test, so both checks start with the cross mark.
        assertTrue(checks, checks.contains("\u274c Microphone permission") && checks.contains("\u274c No battery limits"));
        View page = settings.bgSection.content;
        // Pairs of button label and the intent action that button must start.
        // getNextStartedActivity consumes one intent per call, so each click is checked right
        // after it.
        String[][] fixes = {{"\ud83d\udcf6 Open network settings", "android.settings.panel.action.INTERNET_CONNECTIVITY"},
                {"Battery settings", "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"}, {"App settings", "android.settings.APPLICATION_DETAILS_SETTINGS"}};
        for (String[] fix : fixes) {
            button(page, fix[0]).performClick();
            Intent opened = Shadows.shadowOf(settings).getNextStartedActivity();
            assertEquals(fix[1], opened.getAction());
        }
        // The user allows both in the system's screens and comes back.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Shadows.shadowOf(settings.getSystemService(android.os.PowerManager.class)).setIgnoringBatteryOptimizations(settings.getPackageName(), true);
        // The checks are recomputed when the screen comes back, so a pause and resume stands for
        // returning from the system screens.
        controllerOf(settings).pause().resume();
        checks = settings.checks.getText().toString();
        assertTrue(checks, checks.contains("\u2705 Microphone permission") && checks.contains("\u2705 No battery limits"));
        CheckBox keepAlive = (CheckBox) labelled(page, "Keep running in the background");
        keepAlive.performClick();
        // Tapping the box stores keep_silent and starts PttService. The stored value must match
        // whatever state the click left the box in.
        assertTrue(prefs.contains("keep_silent"));
        assertEquals(keepAlive.isChecked(), prefs.getBoolean("keep_silent", false));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PttService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void talkSettingsChooseTheVolumeKeyAndTheHeadsetButton() throws Exception {
        DiagnosticsActivity settings = openSettings();
        OptionRow talk = section(settings, "talk");
        CheckBox volume = (CheckBox) labelled(talk.content, "Hold volume down to talk");
        // Ticking the box turns volume_ptt on. The "Volume up" choice then rewrites the box's own
        // label.
        volume.performClick();
        labelled(talk.content, "Volume up").performClick();
        assertEquals("Hold volume up to talk", volume.getText().toString());
        labelled(talk.content, "Headset button talks").performClick();
        assertEquals("Volume key: Volume up \u00b7 headset: Off", talk.valueView.getText().toString());
        assertTrue(prefs.getBoolean("volume_ptt", false));
        // 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. The default of 25
        // keeps the read from passing on an absent key.
        assertEquals(24, prefs.getInt("ptt_key", 25));
        // The default of true means this passes only if headset_ptt was written as false.
        assertFalse(prefs.getBoolean("headset_ptt", true));
        button(talk.content, "Accessibility service").performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", Shadows.shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void messageSettingsReachTheServerAndTheSummary() throws Exception {
        DiagnosticsActivity settings = openSettings();
        // The assistant's conversation key is "a:" followed by the user's id from the stored "me"
        // object.
        String assistant = "a:" + new JSONObject(prefs.getString("me", "{}")).getLong("id");
        api(token(), "/api/me/prefs", "{\"ack\":true}");  // as set on another phone
        // This probe sends a real text "hi" to the assistant, and so does each probe below. The
        // reply's ack shows whether the server now asks for confirmation.
        assertTrue(sentAsksForConfirmation(assistant));
        OptionRow msg = section(settings, "msg");
        labelled(msg.content, "Ask for read confirmation").performClick();
        labelled(msg.content, "Play voice messages automatically").performClick();
        // "Never" here sets tts_others, which is separate from the assistant's tts_mode in the ai
        // section.
        labelled(msg.content, "Never").performClick();
        assertEquals("Confirmation: Off \u00b7 auto-play: Off", msg.valueView.getText().toString());
        assertEquals("never", prefs.getString("tts_others", ""));
        // The section sends the change to the server in the background, so the probe is repeated
        // until it reports no ack. A failed probe counts as not yet.
        waitFor(() -> { try { return !sentAsksForConfirmation(assistant); } catch (Exception e) { return false; } });
        assertFalse(sentAsksForConfirmation(assistant));
    }

    boolean sentAsksForConfirmation(String conv) throws Exception {
        return api(token(), "/api/messages/text", "{\"to\":\"" + conv + "\",\"text\":\"hi\"}").getJSONObject("item").getBoolean("ack");
    }

    @Test
    public void assistantSpeechModeVoiceAndSpeed() throws Exception {
        // A server with this phone as admin, so that the voices call below is accepted.
        adminServer();
        DiagnosticsActivity settings = openSettings();
        // Uploads something that is not a voice pack under the name Aria and kind vits. Its size
        // shows as 0.0 MB and it has no sample.
        call(token(), "/api/voices?name=Aria&kind=vits", "not a voice pack");
        // Pause and resume make the settings fetch the voice library again. The library then
        // appears asynchronously, hence the wait.
        controllerOf(settings).pause().resume();
        OptionRow ai = section(settings, "ai");
        waitFor(() -> labelled(ai.content, "Voice library") != null);
        View aria = voiceRow(ai, "Aria");
        assertTrue(labelled(aria, "0.0 MB; waiting for Wi-Fi") != null);
        button(aria, "\u25b6 Listen").performClick();
        assertEquals("No sample for this voice", ShadowToast.getTextOfLatestToast());
        // The library's default waits for Wi-Fi; the phone's own voice is chosen instead.
        button(ai.content, "Use this model").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("system", prefs.getString("voice", ""));
        // Once the system voice is chosen, Aria's row offers its own "Use this model" again.
        assertTrue(button(voiceRow(ai, "Aria"), "Use this model") != null);
        labelled(ai.content, "Never").performClick();
        labelled(ai.content, "Fast").performClick();
        assertEquals("Never read aloud \u00b7 System voice \u00b7 Fast", ai.valueView.getText().toString());
        assertTrue(labelled(ai.content, "Fast").isSelected());
        assertFalse(labelled(ai.content, "Normal").isSelected());
        assertEquals("never", prefs.getString("tts_mode", ""));
        // "Fast" stores a rate of 1.3. The 0.001 tolerance allows for float storage.
        assertEquals(1.3f, prefs.getFloat("tts_rate", 0f), 0.001f);
    }

    static View voiceRow(OptionRow ai, String name) {
        // The first text view whose text starts with the name. Its grandparent is the whole row
        // that holds that voice's status and buttons.
        return (View) SettingsTest.find(ai.content, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(name)).getParent().getParent();
    }

    @Test
    public void assistantMemoryDeleteExportTurnOffAndClear() throws Exception {
        DiagnosticsActivity settings = openSettings();
        // Two facts are added through the server first, so the memory list opens with both.
        for (String fact : new String[]{"Likes green tea", "Works nights"}) api(token(), "/api/assistant/memory", "{\"action\":\"add\",\"fact\":\"" + fact + "\"}");
        OptionRow ai = section(settings, "ai");
        opens(() -> button(ai.content, "Assistant memory").performClick());
        TeamsTest.pick("Likes green tea");
        // Confirming the deletion reopens the memory list, and that new dialog is kept as memory.
        android.app.AlertDialog memory = opens(() -> click(latest(), DialogInterface.BUTTON_POSITIVE));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(TeamsTest.items((androidx.appcompat.app.AlertDialog) memory).contains("green tea"));
        TeamsTest.pick("Export");
        // Export starts a chooser, and the share intent travels in the chooser's EXTRA_INTENT.
        // Only the fact that was not deleted should be in it.
        Intent shared = Shadows.shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Works nights"));
        // A final copy of the dialog, because the lambda below cannot capture memory while memory
        // is being reassigned.
        android.app.AlertDialog list = memory;
        // The neutral button turns memory off and reopens the list with "off" in its title.
        memory = opens(() -> click(list, DialogInterface.BUTTON_NEUTRAL));
        assertEquals("Memory turned off", ShadowToast.getTextOfLatestToast());
        assertTrue(text(memory), text(memory).contains("Assistant memory \u00b7 off"));
        // The negative button asks to clear, and the following confirmation clears.
        click(memory, DialogInterface.BUTTON_NEGATIVE);
        opens(() -> click(latest(), DialogInterface.BUTTON_POSITIVE));
        assertEquals("Memory cleared", ShadowToast.getTextOfLatestToast());
        JSONObject kept = api(token(), "/api/assistant/memory", null);
        assertEquals(0, kept.getJSONArray("memories").length());
        // The server keeps no facts and personalize is false, matching both the clear and the
        // turn-off.
        assertFalse(kept.getBoolean("personalize"));
    }

    @Test
    public void myOwnAiKeyIsSavedAndRemoved() throws Exception {
        DiagnosticsActivity settings = openSettings();
        android.app.AlertDialog byok = opens(() -> button(section(settings, "ai").content, "Your own AI key").performClick());
        View form = byok.getWindow().getDecorView();
        // Picks the provider at index 3. The looper is then idled so the form can react to the
        // selection.
        find(form, android.widget.Spinner.class).setSelection(3);
        ShadowLooper.idleMainLooper();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        // add always returns true for an ArrayList, so the predicate is always false. It serves
        // only to collect every EditText the search visits, in visiting order. The first field
        // takes the model and the second the key.
        SettingsTest.find(form, v -> v instanceof EditText && !fields.add((EditText) v));
        fields.get(0).setText("moonshot-v1-8k");
        fields.get(1).setText("sk-test-1");
        click(byok, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Key saved");
        // The user's contacts listing shows "AI: kimi" while the key is saved, and not after it is
        // removed.
        assertTrue(api(token(), "/api/contacts", null).toString().contains("AI: kimi"));
        click(opens(() -> button(section(settings, "ai").content, "Your own AI key").performClick()), DialogInterface.BUTTON_NEUTRAL);
        waitForToast("Key removed");
        assertFalse(api(token(), "/api/contacts", null).toString().contains("AI: kimi"));
    }

    @Test
    public void confirmationSettingsListTheKeysAndAskForAScreenLock() throws Exception {
        DiagnosticsActivity settings = openSettings();
        // This phone has no screen lock.
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(settings.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        String other = otherPhone("13800000001");
        // A second account under the admin number first gets a nonce, then registers a key for the
        // device "Tablet X". That key must be listed as "Also on".
        String nonce = api(other, "/api/confirm-keys/start", "{}").getString("nonce");
        api(other, "/api/confirm-keys", "{\"nonce\":\"" + nonce + "\",\"pub\":\"AAAA\",\"chain\":[],\"device\":\"Tablet X\"}");
        android.app.AlertDialog keys = opens(() -> button(section(settings, "ai").content, "Confirmation").performClick());
        assertTrue(text(keys), text(keys).contains("Confirmation is off on this phone."));
        assertTrue(text(keys), text(keys).contains("Also on: Tablet X"));
        android.app.AlertDialog enroll = opens(() -> click(keys, DialogInterface.BUTTON_POSITIVE));
        assertTrue(text(enroll), text(enroll).contains("Confirm it is you"));
        // Enrolling without a screen lock stops at a toast and asks for no prompt.
        click(enroll, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Set a screen lock on this phone first.", ShadowToast.getTextOfLatestToast());
        // The prompt time is a static, so the test waits until it is back at 0.
        waitFor(() -> app.ui.DeviceTrust.lastPromptTime.get() == 0);
    }

    @Test
    public void theSpeechModelWaitsForWifiThenTriesOnMobileData() throws Exception {
        closeHttps();
        DiagnosticsActivity settings = openSettings();
        OptionRow asr = section(settings, "asr");
        // No speech model is installed at the start.
        assertEquals("No model", asr.valueView.getText().toString());
        StringBuilder shown = new StringBuilder();
        // Only visible text is gathered, so the wait message counts only while it is shown.
        visibleText(settings.asrBox, shown);
        assertTrue(shown.toString(), shown.toString().contains("Waiting for Wi-Fi"));
        button(settings.asrBox, "Use mobile data").performClick();
        // Rebuilt on every call, because the card's text changes as the download state moves.
        java.util.function.Supplier<String> card = () -> { StringBuilder out = new StringBuilder(); visibleText(settings.asrBox, out); return out.toString(); };
        waitFor(() -> card.get().contains("Paused"));
        assertTrue(card.get(), card.get().contains("Paused at 0%"));
        // After choosing mobile data, the button is gone, so button finds nothing.
        assertEquals(null, button(settings.asrBox, "Use mobile data"));
    }

    @Test
    public void developerToolsComeAfterSevenTapsWithTheNetLogAndLoopback() throws Exception {
        DiagnosticsActivity settings = openSettings();
        // The version line ends with the test build's version. Tapping it is what unlocks the
        // developer box.
        View version = SettingsTest.find(settings.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("App 0.4.720-test"));
        assertEquals(View.GONE, settings.devBox.getVisibility());
        // Exactly seven taps turn developer mode on, with a toast.
        for (int i = 0; i < 7; i++) version.performClick();
        assertEquals("Developer mode on", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.devBox.getVisibility());
        // The network log is filled from the app's start, so it already holds the start entry.
        assertTrue(settings.netLog.getText().toString(), settings.netLog.getText().toString().contains("app process started"));
        button(settings.devBox, "Loopback test").performClick();
        ShadowLooper.idleMainLooper();
        // The microphone is not granted in this test, so the loopback stops at a toast.
        assertEquals("Microphone permission needed", ShadowToast.getTextOfLatestToast());
    }

    /** The local server again, with this phone as its admin. */
    void adminServer() throws Exception {
        // The running server is stopped before a new one starts. The fields server and prefs
        // "server" are both replaced, so later api calls and the app reach the new one.
        server.stop();
        // Port 0 lets the system pick a free port. The number passed makes that phone the server's
        // admin.
        server = LocalServer.start(0, "13800000001");
        // commit, not apply, so the new address is written before the next line reads it.
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
    }

    @Test
    public void theAdminPagesShowTheOfflineBannerAndReloadFromIt() throws Exception {
        adminServer();
        MainActivity main = signIn();
        main.getRowLayouts().get(3).performClick();
        // The admin row shows only after the app has learned it is an admin, which happens
        // asynchronously.
        waitFor(() -> main.adminPagesRow.isShown());
        assertTrue(main.adminPagesRow.isShown());
        main.adminPagesRow.performClick();  // the phone has no screen lock, so no unlock is asked
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AdminPagesActivity.class.getName(), next.getComponent().getClassName());
        // The pages activity is built from the exact intent the row started, so its extras reach
        // it.
        ActivityController<AdminPagesActivity> pages = Robolectric.buildActivity(AdminPagesActivity.class, next).setup();
        try {
            AdminPagesActivity admin = pages.get();
            ShadowWebView web = Shadows.shadowOf(admin.webView);
            assertEquals("http://127.0.0.1:" + server.port() + "/admin", web.getLastLoadedUrl());
            // Feeds the client a refused connection for the main page, as a failed load of the
            // admin page would report.
            web.getWebViewClient().onReceivedError(admin.webView, mainFrame(web.getLastLoadedUrl()), new WebResourceError() {
                @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
            });
            assertTrue(admin.offlineBanner.isShown());
            assertEquals("Cannot reach the server. Check your connection.", admin.offlineBanner.getText().toString());
            admin.offlineBanner.performClick();
            // The banner's tap reloads the web view exactly once.
            assertEquals(1, web.getReloadInvocations());
            // A finished page load hides the banner again.
            web.getWebViewClient().onPageFinished(admin.webView, web.getLastLoadedUrl());
            assertFalse(admin.offlineBanner.isShown());
        } finally {
            // Runs even when an assert fails, so the activity and its web view are torn down.
            pages.pause().stop().destroy();
        }
    }

    static WebResourceRequest mainFrame(String url) {
        // A bare main-frame GET with no headers, gesture or redirect. It stands for the admin
        // page's own request when an error is reported.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
