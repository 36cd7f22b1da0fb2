/*
 * Signs in through signIn() and drives the main screen: its tabs, back navigation, the live link
 * the service keeps, messages between two accounts, confirmations, voice recording and the
 * voice-model prompt. Because the app works on background threads and the main looper, each step
 * polls with waitFor before asserting. PttEngine's static fields expose the link's state.
 * openFriendConversation() supplies a second account's token and conversation key, which the tests
 * use through api() as the other side.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import app.ui.CallState2;
import app.ui.PttEngine;

import org.json.JSONObject;

/** Signing in with a phone number and its SMS code, against the local server, and the jobs that run on the live link. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppSession {
    @Test
    public void theSmsCodeSignsInAndOpensTheMainScreen() throws Exception {
        // Reuses LicencesActivityTest's tree walker to gather all the text on screen after
        // sign-in.
        String text = LicencesActivityTest.screenText(signIn());
        for (String tab : new String[] {"PTT", "Contacts", "Apps", "Discover", "Me", "Your assistant"}) assertTrue(text, text.contains(tab));
        // The regex matches any lower-case dotted word such as "tab.chats", so no key-like text
        // may show; (?s) lets .* run across newlines.
        assertFalse(text, text.matches("(?s).*\\b[a-z]+\\.[a-z_.]+\\b.*"));
    }

    @Test
    public void theFiveTabsShowTheirPages() throws Exception {
        MainActivity main = signIn();
        // tabs and shows are parallel arrays: each tab id pairs with a text that only its page
        // shows.
        int[] tabs = {R.id.tab_chats, R.id.tab_contacts, R.id.tab_apps, R.id.tab_discover, R.id.tab_me};
        String[] shows = {"Your assistant", "New friends", "Built-in apps", "Scan", "My code"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Copied into an effectively final local so the lambda can use it.
            String show = shows[i];
            waitFor(() -> visibleText(main).contains(show));
            assertTrue(visibleText(main), visibleText(main).contains(show));
        }
    }

    @Test
    public void backClosesTheOpenChatThenLeaves() throws Exception {
        MainActivity main = signIn();
        main.openConvByKey(main.conversations.get(0).conv);
        assertEquals(View.VISIBLE, main.convPanel.getVisibility());
        // The first back closes the chat panel and keeps the activity; the second has nothing to
        // close, so it finishes the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, main.convPanel.getVisibility());
        assertEquals(View.VISIBLE, main.listPanel.getVisibility());
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLiveLinkConnects() throws Exception {
        // Microphone permission is granted before the service starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        // Waits until the engine reports a connection and the screen has also dropped its
        // connecting status.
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

    @Test
    public void quitInTheNotificationLeavesNoKeepAliveAlarm() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        startService(signIn());
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // The keep-alive alarm is awaited together with the connection, so the check below sees it
        // scheduled.
        waitFor(() -> PttEngine.connected && !alarms.getScheduledAlarms().isEmpty());
        assertFalse(alarms.getScheduledAlarms().isEmpty());
        Notification shown = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(7);
        // The notification's Quit action is found by its title and its PendingIntent is sent.
        for (Notification.Action action : shown.actions) if ("Quit".contentEquals(action.title)) action.actionIntent.send();
        // The system hands the exit to the service, and destroys it once it has stopped itself.
        service.withIntent(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        service = null;
        // The alarms are checked only after destroy, and the field is cleared so the destroyed
        // service isn't used again.
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void textsGoBothWaysBetweenFriends() throws Exception {
        String[] other = new String[2];
        MainActivity main = openFriendConversation(other);
        // openFriendConversation fills other with the friend's token and the conversation key.
        String b = other[0], conv = other[1];
        main.textInput.setText("Hello from A");
        main.sendButton.performClick();
        // Reads the friend's side on the server to show that the text left the app.
        assertTrue(server(() -> api(b, "/api/history?conv=" + conv, null).toString().contains("Hello from A")));
        api(b, "/api/messages/text", "{\"to\":\"" + conv + "\",\"text\":\"Hello from B\"}");
        waitFor(() -> main.historyItems.stream().anyMatch(m -> "Hello from B".equals(m.text)));
        assertTrue(main.historyItems.stream().anyMatch(m -> "Hello from B".equals(m.text)));
    }

    @Test
    public void confirmingAMessageShowsOnItsRowAndReachesTheSender() throws Exception {
        String[] other = new String[2];
        MainActivity main = openFriendConversation(other);
        // With "ack" on for the sender, its message arrives asking for confirmation, and its row
        // shows a Confirm button.
        api(other[0], "/api/me/prefs", "{\"ack\":true}");
        api(other[0], "/api/messages/text", "{\"to\":\"" + other[1] + "\",\"text\":\"Gate 4 now\"}");
        waitFor(() -> visibleText(main).contains("\u2713 Confirm"));
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "\u2713 Confirm"));
        waitFor(() -> visibleText(main).contains("\u2713 You confirmed at"));
        assertFalse(visibleText(main), visibleText(main).contains("\u2713 Confirm"));
        // The sender's history then holds a "how" field, which appears only after the
        // confirmation.
        assertTrue(api(other[0], "/api/history?conv=" + other[1], null).toString().contains("\"how\""));
    }

    @Test
    public void holdingTheTalkButtonSendsAVoiceMessage() throws Exception {
        // The simulated microphone is set up before the screen opens.
        MessagesTest.speakingMicrophone();
        String[] other = new String[2];
        MainActivity main = openFriendConversation(other);
        // Holds the talk button for 2000 ms between a touch down and a touch up.
        MessagesTest.holdToTalk(2000, () -> MessagesTest.touch(main.pttButton, MotionEvent.ACTION_DOWN), () -> MessagesTest.touch(main.pttButton, MotionEvent.ACTION_UP));
        String history = "/api/history?conv=" + other[1];
        // Waits until the friend's history has an item; an exception while polling counts as not
        // yet.
        waitFor(() -> { try { return api(other[0], history, null).getJSONArray("items").length() > 0; } catch (Exception e) { return false; } });
        JSONObject voice = api(other[0], history, null).getJSONArray("items").getJSONObject(0);
        assertTrue(voice.toString(), voice.getLong("dur") > 0);
        // The recording must download with more than two bytes.
        assertTrue(call(other[0], "/api/audio/" + voice.getLong("id"), null).length > 2);
    }

    @Test
    public void voiceSetupOnMobileDataPausesWhenTheModelCantBeHad() throws Exception {
        // With HTTPS closed, the voice model can't be fetched, so after mobile data is accepted
        // the bar stops at Paused at 0%.
        closeHttps();
        MainActivity main = signIn();
        // The voice setup prompt is expected to be the latest dialog right after sign-in.
        androidx.appcompat.app.AlertDialog setup = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Button useData = setup.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Use mobile data", useData.getText().toString());
        useData.performClick();
        waitFor(() -> main.voiceBar.getText().toString().contains("Paused"));
        assertEquals("\ud83c\udf99 Paused at 0%", main.voiceBar.getText().toString());
    }
}
