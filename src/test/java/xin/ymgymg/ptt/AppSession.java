/*
 * A base class for Robolectric tests that run against an in-process LocalServer. Before each test
 * the server starts and the ptt prefs point at it. After each test the screens and the service are
 * torn down, the engine is waited on until it disconnects, and the server stops. signIn drives
 * LoginActivity with the code the server issues, startService creates the service MainActivity
 * asked for, and openFriendConversation builds on both with a second account made through the raw
 * HTTP helpers. Every wait goes through waitFor, which advances the main looper as it sleeps.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import android.media.MediaFormat;
import android.os.SystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import app.ui.CallState2;
import app.ui.PttEngine;

import org.json.JSONObject;

/** The app as a test drives it: the local server in-process, the server pref set to it, a sign-in with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSession {
    LocalServer server;
    SharedPreferences prefs;
    /**
     * Set only by signIn, so it stays null in tests that never sign in, which stopServer checks.
     */
    ActivityController<MainActivity> screen;
    ServiceController<PttService> service;
    ActivityController<LoginActivity> loginScreen;
    /** Other screens a test opened with open(); closed after it. */
    final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The port is never fixed here; every URL reads it back through server.port().
        server = LocalServer.start(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ptt", 0);
        // commit writes synchronously, so the server pref is stored before any screen reads it.
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void stopServer() throws Exception {
        // The screens and the service go away, so the engine's listeners and link end with the test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        if (screen != null) screen.pause().stop().destroy();
        // A login screen that is already destroyed is left alone rather than driven through pause
        // and stop again.
        if (loginScreen != null && !loginScreen.get().isDestroyed()) loginScreen.pause().stop().destroy();
        if (service != null) service.destroy();
        // The server stops only after the engine reports it is disconnected, so the link does not
        // close against a server that is already gone. waitFor gives up after about 10 s without
        // failing.
        waitFor(() -> !PttEngine.connected);
        server.stop();
        // Undoes closeHttps, so the proxy settings do not carry over to the next test in the same
        // JVM.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume until it is visible, and the
        // controller is kept so that stopServer tears it down.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The controller of a screen open() opened, for a pause and resume. */
    ActivityController<?> controllerOf(android.app.Activity screen) {
        // findFirst().get() throws NoSuchElementException for a screen that open() did not open.
        return opened.stream().filter(c -> c.get() == screen).findFirst().get();
    }

    /** Me ▸ Settings: the entry opens the settings screen. */
    DiagnosticsActivity settings(MainActivity main) {
        // Index 4 of the row layouts is tapped first, so the settings entry is on screen for the
        // second click.
        main.getRowLayouts().get(4).performClick();
        main.findViewById(2131230912).performClick();
        // Robolectric only records the started intent, so the test takes it from the shadow and
        // opens it itself.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DiagnosticsActivity.class.getName(), next.getComponent().getClassName());
        return open(DiagnosticsActivity.class, next);
    }

    DiagnosticsActivity openSettings() throws Exception {
        return settings(signIn());
    }

    /** No network beyond this machine for the test: HTTPS, which the speech model's hosts take, goes to a closed local port. */
    static void closeHttps() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Any HTTPS request then fails at connect rather than leaving the machine, and stopServer
        // clears both properties.
        System.setProperty("https.proxyPort", "9");
    }

    interface Tap { void run() throws Exception; }

    /** Does the tap and waits for the dialog it opens. */
    @SuppressWarnings("unchecked")
    static <D extends android.app.Dialog> D opens(Tap tap) throws Exception {
        // The previous dialog is captured before the tap and compared by identity, so the wait
        // ends only when a different dialog appears.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return (D) ShadowDialog.getLatestDialog();
    }

    static void waitForToast(String text) throws Exception {
        // The toast is polled first and then asserted, so a timeout shows up as a readable
        // assertion failure.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the server to hold what the check looks for. */
    boolean server(Callable<Boolean> check) throws Exception {
        // An exception from the check counts as not done while waiting. The check is then called
        // once more, so its final answer, or its exception, is what the test sees.
        waitFor(() -> { try { return check.call(); } catch (Exception e) { return false; } });
        return check.call();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The clock moves on with the wait, so the engine thread's delayed steps come due.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The real sleep lets background threads, such as network calls and the engine, make
            // progress between looper steps.
            Thread.sleep(50);
        }
        // A final idle runs any main-thread tasks that the last check left due.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first search, parent before children, that returns the first view of the type; the
     * starting view itself counts.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof test in the loop condition makes a plain view skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static Button button(View view, String text) {
        // contentEquals compares the text whatever CharSequence type the button holds, such as a
        // SpannedString. The label must match exactly.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    MainActivity signIn() throws Exception {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        login.phoneInput.setText("13800000001");
        login.agreeBox.setChecked(true);
        login.sendButton.performClick();
        // The wait relies on the code field filling in after the send tap.
        waitFor(() -> login.codeInput.getText().length() > 0);
        button(login.getWindow().getDecorView(), "Sign in").performClick();
        waitFor(() -> prefs.getString("token", null) != null);
        // A timeout in the wait above is turned into a clear failure here.
        assertNotNull(prefs.getString("token", null));
        // MainActivity is built from the intent the login screen started, so it gets the same
        // extras.
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        // Waits until the conversation list holds at least one entry, so callers can use it
        // straight away.
        waitFor(() -> !main.conversations.isEmpty());
        return main;
    }

    static String visibleText(MainActivity main) {
        return text(main.getWindow().getDecorView());
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        visibleText(view, out);
        return out.toString();
    }

    static void visibleText(View view, StringBuilder out) {
        // A view that is not visible is skipped along with all its children, so only text the user
        // could read is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each TextView's text, buttons included, ends with a newline; a title and one button give
        // "Title\nOK\n".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleText(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The system creates the service MainActivity started; its engine opens the live link. */
    void startService(MainActivity main) {
        // getNextStartedService removes the intent it returns, so a second call would see the next
        // one.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        // The service is created and then given one start command with flags 0 and start id 1, as
        // after a startService.
        service = Robolectric.buildService(PttService.class, started).create().startCommand(0, 1);
    }

    /** One call to the local server's API as the account with this token (a second phone, driven by the test). */
    JSONObject api(String token, String path, String body) throws Exception {
        return new JSONObject(new String(call(token, path, body), StandardCharsets.UTF_8));
    }

    byte[] call(String token, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        // A null token sends no Authorization header, as for the sign-in calls in otherPhone.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // Setting a body makes HttpURLConnection send a POST with JSON content; without a body the
        // request stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        // getInputStream throws an IOException on an error status, so a failed API call fails the
        // test.
        try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
    }

    String otherPhone() throws Exception {
        return otherPhone("13800000002");
    }

    String otherPhone(String phone) throws Exception {
        // The second account signs in with the same two calls the app makes, using the dev_code
        // field the local server returns.
        String code = api(null, "/api/sms/send", "{\"phone\":\"" + phone + "\"}").getString("dev_code");
        return api(null, "/api/login", "{\"phone\":\"" + phone + "\",\"code\":\"" + code + "\"}").getString("token");
    }

    /** Signs in, starts the service, befriends a second phone (its token in b) and opens the friends' conversation. */
    MainActivity openFriendConversation(String[] b) throws Exception {
        // RECORD_AUDIO is granted up front through the shadow application, before any screen
        // starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> PttEngine.connected);
        b[0] = otherPhone();
        // The friend code comes from the "me" JSON stored at sign-in; with the "{}" default,
        // getString throws if it is missing.
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        // The second account adds this one by code, and the reply's friend.conv is the new
        // conversation's key.
        b[1] = api(b[0], "/api/friends/add", "{\"code\":\"" + myCode + "\"}").getJSONObject("friend").getString("conv");
        waitFor(() -> main.conversations.stream().anyMatch(c -> b[1].equals(c.conv)));
        // b carries both results back to the caller: b[0] is the other account's token and b[1]
        // the conversation key.
        main.openConvByKey(b[1]);
        return main;
    }
}
