package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import android.os.SystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.ui.MsgItem;
import app.ui.PttEngine;

import org.json.JSONObject;

/** Signing in with a phone number and its SMS code, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    LocalServer server;
    SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ptt", 0);
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    static Button button(View view, String text) {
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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText("13800000001");
        login.agreeBox.setChecked(true);
        login.sendButton.performClick();
        waitFor(() -> login.codeInput.getText().length() > 0);
        button(login.getWindow().getDecorView(), "Sign in").performClick();
        waitFor(() -> prefs.getString("token", null) != null);
        assertNotNull(prefs.getString("token", null));
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> !main.conversations.isEmpty());
        return main;
    }

    static String visibleText(MainActivity main) {
        StringBuilder out = new StringBuilder();
        visibleText(main.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void visibleText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleText(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theSmsCodeSignsInAndOpensTheMainScreen() throws Exception {
        String text = LicencesActivityTest.screenText(signIn());
        for (String tab : new String[] {"PTT", "Contacts", "Apps", "Discover", "Me", "Your assistant"}) assertTrue(text, text.contains(tab));
        assertFalse(text, text.matches("(?s).*\\b[a-z]+\\.[a-z_.]+\\b.*"));
    }

    @Test
    public void theFiveTabsShowTheirPages() throws Exception {
        MainActivity main = signIn();
        int[] tabs = {R.id.tab_chats, R.id.tab_contacts, R.id.tab_apps, R.id.tab_discover, R.id.tab_me};
        String[] shows = {"Your assistant", "New friends", "Built-in apps", "Scan", "My code"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            String show = shows[i];
            waitFor(() -> visibleText(main).contains(show));
            assertTrue(visibleText(main), visibleText(main).contains(show));
        }
    }

    /** The system creates the service MainActivity started; its engine opens the live link. */
    static void startService(MainActivity main) {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(PttService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theLiveLinkConnects() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> PttEngine.connected && !visibleText(main).contains("connecting"));
        assertTrue(prefs.getString("me", ""), prefs.getString("me", "").contains("\"id\""));
        assertFalse(visibleText(main), visibleText(main).contains("connecting"));
        // A minute of quiet, then the screen comes on: the engine pings and the server's pong arrives.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        long quietUntil = SystemClock.elapsedRealtime();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> PttEngine.lastHeartbeatSent >= quietUntil);
        assertTrue(PttEngine.lastHeartbeatSent >= quietUntil);
    }

    /** One call to the local server's API as the account with this token (a second phone, driven by the test). */
    JSONObject api(String token, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) { return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
    }

    String otherPhone() throws Exception {
        String code = api(null, "/api/sms/send", "{\"phone\":\"13800000002\"}").getString("dev_code");
        return api(null, "/api/login", "{\"phone\":\"13800000002\",\"code\":\"" + code + "\"}").getString("token");
    }

    @Test
    public void textsGoBothWaysBetweenFriends() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> PttEngine.connected);
        String b = otherPhone();
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        String conv = api(b, "/api/friends/add", "{\"code\":\"" + myCode + "\"}").getJSONObject("friend").getString("conv");
        waitFor(() -> main.conversations.stream().anyMatch(c -> conv.equals(c.conv)));
        main.openConvByKey(conv);
        main.textInput.setText("Hello from A");
        main.sendButton.performClick();
        waitFor(() -> { try { return api(b, "/api/history?conv=" + conv, null).toString().contains("Hello from A"); } catch (Exception e) { return false; } });
        assertTrue(api(b, "/api/history?conv=" + conv, null).toString().contains("Hello from A"));
        api(b, "/api/messages/text", "{\"to\":\"" + conv + "\",\"text\":\"Hello from B\"}");
        waitFor(() -> main.historyItems.stream().anyMatch(m -> "Hello from B".equals(m.text)));
        assertTrue(main.historyItems.stream().anyMatch(m -> "Hello from B".equals(m.text)));
    }
}
