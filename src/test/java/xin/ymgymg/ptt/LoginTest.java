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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import app.ui.CallState2;
import app.ui.PttEngine;

import org.json.JSONObject;

/** Signing in with a phone number and its SMS code, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    LocalServer server;
    SharedPreferences prefs;
    ActivityController<MainActivity> screen;
    ServiceController<PttService> service;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ptt", 0);
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void stopServer() throws Exception {
        // The screen and the service go away, so the engine's listeners and link end with the test.
        if (screen != null) screen.pause().stop().destroy();
        if (service != null) service.destroy();
        waitFor(() -> !PttEngine.connected);
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The clock moves on with the wait, so the engine thread's delayed steps come due.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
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
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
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
    void startService(MainActivity main) {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        service = Robolectric.buildService(PttService.class, started).create().startCommand(0, 1);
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
        return new JSONObject(new String(call(token, path, body), StandardCharsets.UTF_8));
    }

    byte[] call(String token, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
    }

    String otherPhone() throws Exception {
        String code = api(null, "/api/sms/send", "{\"phone\":\"13800000002\"}").getString("dev_code");
        return api(null, "/api/login", "{\"phone\":\"13800000002\",\"code\":\"" + code + "\"}").getString("token");
    }

    /** Signs in, starts the service, befriends a second phone (its token in b) and opens the friends' conversation. */
    MainActivity openFriendConversation(String[] b) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> PttEngine.connected);
        b[0] = otherPhone();
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        b[1] = api(b[0], "/api/friends/add", "{\"code\":\"" + myCode + "\"}").getJSONObject("friend").getString("conv");
        waitFor(() -> main.conversations.stream().anyMatch(c -> b[1].equals(c.conv)));
        main.openConvByKey(b[1]);
        return main;
    }

    @Test
    public void textsGoBothWaysBetweenFriends() throws Exception {
        String[] other = new String[2];
        MainActivity main = openFriendConversation(other);
        String b = other[0], conv = other[1];
        main.textInput.setText("Hello from A");
        main.sendButton.performClick();
        waitFor(() -> { try { return api(b, "/api/history?conv=" + conv, null).toString().contains("Hello from A"); } catch (Exception e) { return false; } });
        assertTrue(api(b, "/api/history?conv=" + conv, null).toString().contains("Hello from A"));
        api(b, "/api/messages/text", "{\"to\":\"" + conv + "\",\"text\":\"Hello from B\"}");
        waitFor(() -> main.historyItems.stream().anyMatch(m -> "Hello from B".equals(m.text)));
        assertTrue(main.historyItems.stream().anyMatch(m -> "Hello from B".equals(m.text)));
    }

    @Test
    public void holdingTheTalkButtonSendsAVoiceMessage() throws Exception {
        // The phone's Opus encoder: each 20 ms frame of (silent) PCM becomes a 3-byte silence packet.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_OPUS, new ShadowMediaCodec.CodecConfig(640 * 4, 64, (in, out) -> {
            if (in.hasRemaining()) out.put(new byte[] {(byte) 0xf8, (byte) 0xff, (byte) 0xfe});
            in.position(in.limit());
        }));
        // The phone's microphone: silence, at the pace it is spoken.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        String[] other = new String[2];
        MainActivity main = openFriendConversation(other);
        main.pttButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> PttEngine.talkState == CallState2.TALKING);
        long pressed = SystemClock.elapsedRealtime();
        waitFor(() -> SystemClock.elapsedRealtime() - pressed > 2000);
        main.pttButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String history = "/api/history?conv=" + other[1];
        waitFor(() -> { try { return api(other[0], history, null).getJSONArray("items").length() > 0; } catch (Exception e) { return false; } });
        JSONObject voice = api(other[0], history, null).getJSONArray("items").getJSONObject(0);
        assertTrue(voice.toString(), voice.getLong("dur") > 0);
        assertTrue(call(other[0], "/api/audio/" + voice.getLong("id"), null).length > 2);
    }
}
