/*
 * Robolectric tests for screens beside the main one (call contacts, voice studio, dev bridge,
 * splash ad) and for work done by the background service, each starting from an AppSession sign-in
 * and checking results both in views and through the server's JSON API. Small static helpers grant
 * permissions, read the latest dialog's message, find views by content description, and feed
 * generated microphone samples to ShadowAudioRecord. Robolectric only records started activities
 * and services, so tests read those intents and build the components by hand, replacing the shared
 * screen and service fields. ShadowLooper is moved forward in time to fire the app's timers, such
 * as the studio's 30-second refresh and the splash countdown.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.AdConfig;
import app.ui.HeadsetAudio;
import app.ui.PttEngine;
import app.ui.TtsPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The screens beside the main one (call contacts, voice studio, dev bridge, splash ad) and the background's jobs. */
public class BackgroundTest extends AppSession {

    static void grant(String... permissions) {
        // Granted on the application's shadow, so permission checks made from any activity or
        // service then pass.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static String dialogMessage() {
        // Only dialogs that show a plain message have android.R.id.message; custom dialogs give
        // "".
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Me ▸ Settings. */
    @Test
    public void myIntroLineIsSavedAndAContactWhoAskedNotToBeCalledIsAllowedAgain() throws Exception {
        MainActivity main = signIn();
        String token = prefs.getString("token", null);
        // A contact is saved, then an opt-out for the same phone number is posted with no token,
        // so the contacts screen opens in the opted-out state.
        api(token, "/api/call/contacts", "{\"action\":\"save\",\"contact\":{\"name\":\"Li Lei\",\"phone\":\"13912345678\"}}");
        api(null, "/api/call/optout", "{\"phone\":\"13912345678\"}");
        DiagnosticsActivity settings = settings(main);
        assertTrue(TeamsTest.tap(settings.getWindow().getDecorView(), "\ud83d\udcde Phone calls by the assistant"));
        // The settings row only records an intent; open builds CallContactsActivity from it.
        CallContactsActivity calls = open(CallContactsActivity.class, Shadows.shadowOf(settings).getNextStartedActivity());
        View page = calls.getWindow().getDecorView();
        waitFor(() -> text(page).contains("This person asked not to be called"));
        calls.inputField.setText("Ada's assistant");
        button(page, "Save").performClick();
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The intro typed into inputField is stored as the list's "intro" field on the server.
        assertEquals("Ada's assistant", api(token, "/api/call/contacts", null).getString("intro"));
        button(page, "Allow calls again").performClick();
        waitFor(() -> !text(page).contains("This person asked not to be called"));
        assertFalse(text(page).contains("This person asked not to be called"));
        assertEquals("Calls allowed again", ShadowToast.getTextOfLatestToast());
        // "Allow calls again" clears the contact's optout flag on the server as well as its notice
        // on screen.
        assertFalse(api(token, "/api/call/contacts", null).getJSONArray("contacts").getJSONObject(0).getBoolean("optout"));
    }

    /** Signs in and opens the voice studio, consent given. */
    VoiceStudioActivity studio() throws Exception {
        // Recording permission comes first because take drives the studio's AudioRecord.
        grant(Manifest.permission.RECORD_AUDIO);
        signIn();
        VoiceStudioActivity studio = open(VoiceStudioActivity.class, null);
        waitFor(() -> studio.consentCard.getVisibility() == View.VISIBLE);
        button(studio.consentCard, "I agree").performClick();
        waitFor(() -> studio.studioPanel.getVisibility() == View.VISIBLE);
        return studio;
    }

    /** One take: Record, half a second of quiet, a steady voice for the seconds given, quiet again, Stop. */
    static void take(VoiceStudioActivity studio, int seconds) throws Exception {
        // A one-slot array, so the anonymous source below can advance the shared read position.
        int[] at = {0};
        // Counts are samples at 48000 per second: voice covers the spoken seconds, and all adds
        // half a second of quiet before and after. For seconds = 2, voice = 96000 and all =
        // 144000, with tone from sample 24000 through 119999.
        int voice = 48000 * seconds, all = voice + 48000;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                // Once every sample is handed out, reads return 0 after a 5 ms pause, so a reading
                // loop waits instead of spinning; an interrupt also returns 0.
                if (at[0] >= all) {
                    try { Thread.sleep(5); } catch (InterruptedException e) { return 0; }
                    return 0;
                }
                for (int i = 0; i < size; i++, at[0]++) {
                    int t = at[0] - 24000;
                    // A 200 Hz sine at amplitude 6000 inside the voice window, zero outside it:
                    // t·2π·200/48000 completes one cycle every 240 samples.
                    audio[offset + i] = (short) (t >= 0 && t < voice ? 6000 * Math.sin(t * 2 * Math.PI * 200 / 48000) : 0);
                }
                return size;
            }
        });
        studio.recordButton.performClick();
        // recorder stays null until Record starts; totalLength is read while holding the lock on
        // recorder.chunks, and Stop is pressed only after every sample has been taken in.
        waitFor(() -> { if (studio.recorder == null) return false; synchronized (studio.recorder.chunks) { return studio.recorder.totalLength >= all; } });
        studio.recordButton.performClick();
    }

    @Test
    public void aReadSentenceAndFreeTalkAreSavedAsClips() throws Exception {
        VoiceStudioActivity studio = studio();
        // The sentence is read before the take, because the screen moves on to the next sentence
        // after saving.
        String sentence = studio.sentenceView.getText().toString();
        take(studio, 2);
        waitFor(() -> "Saved. Next sentence coming\u2026".contentEquals(studio.resultView.getText()));
        assertEquals("Saved. Next sentence coming\u2026", studio.resultView.getText().toString());
        assertTrue(TeamsTest.tap(studio.getWindow().getDecorView(), "Talk freely"));
        take(studio, 3);
        waitFor(() -> "1 parts saved.".contentEquals(studio.resultView.getText()));
        assertEquals("1 parts saved.", studio.resultView.getText().toString());
        JSONArray recent = api(prefs.getString("token", null), "/api/voice/studio", null).getJSONArray("recent");
        // recent lists the newest clip first: the free-talk clip, then the read sentence.
        assertEquals(2, recent.length());
        assertEquals("free", recent.getJSONObject(0).getString("source"));
        assertEquals("read", recent.getJSONObject(1).getString("source"));
        assertEquals(sentence, recent.getJSONObject(1).getString("text"));
        String shown = text(studio.recentBox);
        // The shown lengths, 2 s and 3 s, match the voiced seconds, not the 3 s and 4 s of total
        // samples including the quiet.
        assertTrue(shown, shown.contains(sentence) && shown.contains("Reading \u00b7 2 s") && shown.contains("Free talk \u00b7 3 s"));
    }

    static View described(View view, String description) {
        // Matches on contentDescription; String.valueOf turns a missing description into "null",
        // which matches no label used here.
        return SettingsTest.find(view, v -> description.contentEquals(String.valueOf(v.getContentDescription())));
    }

    @Test
    public void aRecentClipPlaysAndIsDeleted() throws Exception {
        VoiceStudioActivity studio = studio();
        assertTrue(TeamsTest.tap(studio.getWindow().getDecorView(), "Talk freely"));
        take(studio, 2);
        waitFor(() -> "1 parts saved.".contentEquals(studio.resultView.getText()));
        // studioTrack is static and must still be null before Listen is pressed.
        assertNull(HeadsetAudio.studioTrack);
        described(studio.recentBox, "Listen").performClick();
        waitFor(() -> HeadsetAudio.studioTrack != null);
        // The clip plays back at the same 48000 Hz that take generated.
        assertEquals(48000, HeadsetAudio.studioTrack.getSampleRate());
        described(studio.recentBox, "Delete").performClick();
        // Delete asks for confirmation; the dialog's positive button carries it out.
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(studio.recentBox).contains("No recordings yet"));
        assertTrue(text(studio.recentBox), text(studio.recentBox).contains("No recordings yet"));
        assertEquals(0, api(prefs.getString("token", null), "/api/voice/studio", null).getInt("clips"));
    }

    @Test
    public void aTrainerIsAllowedThenDisconnected() throws Exception {
        VoiceStudioActivity studio = studio();
        String me = prefs.getString("token", null);
        // A second account asks for trainer access using this account's code, read from the stored
        // "me" JSON.
        api(otherPhone(), "/api/voice/trainer/request", "{\"code\":\"" + new JSONObject(prefs.getString("me", "{}")).getString("code") + "\"}");
        // The request's code is taken from the server so it can be matched against what the studio
        // shows.
        String code = api(me, "/api/voice/studio", null).getJSONArray("trainers").getJSONObject(0).getString("code");
        // The studio refreshes itself every 30 s while it is open.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // After the simulated 30 s, the refreshed list offers Allow for the pending request.
        waitFor(() -> button(studio.versionsBox, "Allow") != null);
        assertTrue(text(studio.versionsBox), text(studio.versionsBox).contains("User 0002 asks for access (code " + code + ")"));
        button(studio.versionsBox, "Allow").performClick();
        // The confirmation dialog repeats the request's code before access is granted.
        assertTrue(dialogMessage(), dialogMessage().contains(code));
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> button(studio.versionsBox, "Disconnect") != null);
        assertEquals("approved", api(me, "/api/voice/studio", null).getJSONArray("trainers").getJSONObject(0).getString("status"));
        button(studio.versionsBox, "Disconnect").performClick();
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(studio.versionsBox).contains("No trainers"));
        assertTrue(text(studio.versionsBox), text(studio.versionsBox).contains("No trainers"));
        assertEquals(0, api(me, "/api/voice/studio", null).getJSONArray("trainers").length());
    }

    @Test
    public void aVoiceVersionIsListedOnceFiveMinutesAreRecorded() throws Exception {
        VoiceStudioActivity studio = studio();
        assertTrue(text(studio.versionsBox), text(studio.versionsBox).contains("No voice versions yet"));
        // Five minutes of speech come in, as the phone uploads a long recording's clips.
        String meta = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"source\":\"upload\",\"speech_ms\":300000}".getBytes(StandardCharsets.UTF_8));
        // The body is "RIFF" plus 40 spaces, 44 characters in all; meta is base64url without
        // padding and carries speech_ms 300000, which is 5 min 0 s.
        call(prefs.getString("token", null), "/api/voice/clips?project=" + studio.getProjectId() + "&meta=" + meta, "RIFF" + " ".repeat(40));
        // Advancing the looper 30 s fires the studio's refresh, so the new totals are read back.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> text(studio.versionsBox).contains("Basic \u00b7 5 min 0 s \u00b7 waiting"));
        assertTrue(text(studio.versionsBox), text(studio.versionsBox).contains("Basic \u00b7 5 min 0 s \u00b7 waiting"));
        assertTrue(text(studio.tiersBox), text(studio.tiersBox).contains("\u2713 Basic: 5 min 0 s"));
    }

    /** The dev bridge's Mac: a P-256 key of its own, and the pairing text its QR code shows. */
    String macPairing() throws Exception {
        // A fresh P-256 key pair is made, and only its public point is encoded.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("EC");
        keys.initialize(new ECGenParameterSpec("secp256r1"));
        ECPublicKey key = (ECPublicKey) keys.generateKeyPair().getPublic();
        // The encoding is 0x04 followed by X and Y as 32-byte big-endian values, 65 bytes in all.
        ByteBuffer point = ByteBuffer.allocate(65).put((byte) 4);
        for (BigInteger n : new BigInteger[] {key.getW().getAffineX(), key.getW().getAffineY()}) {
            byte[] b = n.toByteArray();
            // toByteArray may add a leading sign byte or return fewer bytes. A 33-byte value skips
            // its first byte; a 31-byte value leaves one zero byte in front by moving the position
            // forward.
            point.position(point.position() + Math.max(0, 32 - b.length)).put(b, Math.max(0, b.length - 32), Math.min(32, b.length));
        }
        String pub = Base64.getEncoder().encodeToString(point.array());
        JSONObject mac = api(null, "/api/devbridge/new", new JSONObject().put("pub", pub).toString());
        // Pairing text is pipe-separated: a tag, "1", the server URL from prefs, the pairing id
        // and code, and the public key.
        return String.join("|", "yuzai-dev", "1", prefs.getString("server", ""), mac.getString("id"), mac.getString("code"), pub);
    }

    /** "Enter the code" with this pairing text; waits for the answer's dialog. */
    static void enterCode(DevActivity dev, String pairing) throws Exception {
        button(dev.pairBox, "Enter the code").performClick();
        androidx.appcompat.app.AlertDialog entry = TeamsTest.latest();
        find(entry.getWindow().getDecorView(), android.widget.EditText.class).setText(pairing);
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns once a dialog other than the entry dialog is the latest, meaning the app has
        // answered.
        waitFor(() -> ShadowDialog.getLatestDialog() != entry);
    }

    @Test
    public void theDevBridgePairsByItsCodeAndUnpairs() throws Exception {
        signIn();
        String pairing = macPairing();
        DevActivity dev = open(DevActivity.class, null);
        assertEquals("Not paired", dev.status.getText().toString());
        // Only the server part is swapped, so the app rejects the code as belonging to another
        // server.
        enterCode(dev, pairing.replace(prefs.getString("server", ""), "https://elsewhere.example"));
        assertEquals("This code is for another server", dialogMessage());
        enterCode(dev, pairing);
        waitFor(() -> dev.chatBox.getVisibility() == View.VISIBLE);
        assertTrue(dialogMessage(), dialogMessage().startsWith("Pairing code: "));
        assertEquals(View.GONE, dev.pairBox.getVisibility());
        // The ⋯ menu offers Unpair, which then asks for confirmation.
        button(dev.getWindow().getDecorView(), "\u22ef").performClick();
        TeamsTest.pick("Unpair");
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dev.pairBox.getVisibility() == View.VISIBLE);
        assertEquals("Not paired", dev.status.getText().toString());
        // The server let the pairing go: its code pairs no more.
        enterCode(dev, pairing);
        assertEquals(View.VISIBLE, dev.pairBox.getVisibility());
        assertEquals("no such pairing", dialogMessage());
    }

    @Test
    public void theSplashAdShowsOnALauncherStartThenKeepsItsGap() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        AdConfig.fetchedAt = 0;  // the ad config is fetched at most every 10 minutes, and an earlier test in this JVM may have fetched it
        signIn();
        // ads_cache appearing in prefs shows the ad config has been fetched for this start.
        waitFor(() -> prefs.getString("ads_cache", null) != null);
        assertTrue(AdConfig.splashOn);
        List<String> splashes = new ArrayList<>();
        // Two launcher starts in a row; only the first may show a splash, because the second falls
        // inside the ad's gap.
        for (int start = 0; start < 2; start++) {
            // The user leaves, then taps the launcher icon.
            screen.pause().stop().destroy();
            // A new MainActivity built from a MAIN/LAUNCHER intent stands for a tap on the
            // launcher icon.
            screen = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            // Every recorded start is drained; those with no component, or not aimed at
            // SplashAdActivity, are skipped.
            for (Intent next; (next = Shadows.shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null || !SplashAdActivity.class.getName().equals(next.getComponent().getClassName())) continue;
                SplashAdActivity ad = open(SplashAdActivity.class, next);
                splashes.add(text(ad.getWindow().getDecorView()));
                // Moving time one second past splashSeconds lets the ad's countdown finish the
                // activity.
                ShadowLooper.idleMainLooper(AdConfig.splashSeconds + 1, TimeUnit.SECONDS);
                assertTrue(ad.isFinishing());
            }
        }
        // Exactly one splash across both starts means the second start respected the gap.
        assertEquals(1, splashes.size());
        assertTrue(splashes.get(0), splashes.get(0).contains("This is a test ad."));
    }

    @Test
    public void aRebootOrAnUpdateBringsTheServiceBack() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        startService(signIn());
        waitFor(() -> PttEngine.connected);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // The phone restarts (or the app is replaced): the service and its link are gone.
            service.destroy();
            service = null;
            // cancelAll clears the status notification, so the title checked below must have been
            // posted again after the restart.
            nm.cancelAll();
            waitFor(() -> !PttEngine.connected);
            // The broadcast is handled on the main looper; the resulting service start is only
            // recorded, so the test builds PttService from that intent itself.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(action, PttService.class.getName(), started.getComponent().getClassName());
            // Flags 0 and start id 1, as for a first start of the service.
            service = Robolectric.buildService(PttService.class, started).create().startCommand(0, 1);
            waitFor(() -> PttEngine.connected);
            assertTrue(action, PttEngine.connected);
            // The status notification uses id 7.
            assertEquals("Online, ready to talk", Shadows.shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        }
    }

    @Test
    public void quitInTheNotificationStopsTheServiceAndARebootLeavesItStopped() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        startService(signIn());
        waitFor(() -> PttEngine.connected);
        Notification status = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(7);
        // Sending Quit's PendingIntent records a service start; that intent is then delivered by
        // hand with start id 2.
        for (Notification.Action action : status.actions) if ("Quit".contentEquals(action.title)) action.actionIntent.send();
        service.withIntent(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        // Quitting stops the service itself and ends foreground mode, removing its notification.
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(service.get()).isForegroundStopped() && Shadows.shadowOf(service.get()).getNotificationShouldRemoved());
        service.destroy();
        service = null;
        waitFor(() -> !PttEngine.connected);
        // service_wanted is saved as false, which is why the boot broadcast below starts nothing.
        assertFalse(prefs.getBoolean("service_wanted", true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void awayFromTheAppATextAndAFriendRequestComeAsNotifications() throws Exception {
        grant(Manifest.permission.POST_NOTIFICATIONS);
        String[] b = new String[2];
        // b is filled in by openFriendConversation: b[0] is used as the sender's token, b[1] as
        // the recipient passed in "to".
        openFriendConversation(b);
        // The user leaves the app: its screens go to the background, the service stays.
        loginScreen.pause().stop();
        screen.pause().stop();
        ShadowNotificationManager nm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        api(b[0], "/api/messages/text", "{\"to\":\"" + b[1] + "\",\"text\":\"Dinner at 7?\"}");
        // Text notifications use 2000 plus the low 16 bits of the key's hash; & 0xffff keeps the
        // value non-negative, so ids run from 2000 to 67535.
        int textId = 2000 + (b[1].hashCode() & 0xffff);
        waitFor(() -> nm.getNotification(textId) != null);
        Notification text = nm.getNotification(textId);
        assertEquals("Message from User 0002", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dinner at 7?", text.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(text.contentIntent).getSavedIntent().getComponent().getClassName());
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        // A third phone number signs in and sends a friend request with ask set, using this
        // account's code.
        api(otherPhone("13800000003"), "/api/friends/add", "{\"code\":\"" + myCode + "\",\"ask\":true}");
        waitFor(() -> nm.getAllNotifications().stream().anyMatch(n -> "Friend request".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        Notification request = nm.getAllNotifications().stream().filter(n -> "Friend request".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertTrue(request.extras.getString(Notification.EXTRA_TEXT), request.extras.getString(Notification.EXTRA_TEXT).contains("User 0003"));
        // Both screens were only paused and stopped above, so they are destroyed here before the
        // test ends.
        loginScreen.destroy();
        screen.destroy();
        screen = null;
    }

    /** The radio button of the assistant's read-aloud choice that reads so. */
    static RadioButton readAloud(DiagnosticsActivity settings, String label) {
        // The section's title is found by its text; the radio group is the view right after it in
        // the same parent.
        View title = SettingsTest.find(settings.getWindow().getDecorView(), v -> v instanceof TextView && "Read my assistant's replies aloud".contentEquals(((TextView) v).getText()));
        ViewGroup section = (ViewGroup) title.getParent();
        View group = section.getChildAt(section.indexOfChild(title) + 1);
        return (RadioButton) SettingsTest.find(group, v -> v instanceof RadioButton && label.contentEquals(((RadioButton) v).getText()));
    }

    static boolean said(String words) {
        // tts stays null until the player is first used; the shadow keeps the last text given to
        // synthesizeToFile.
        String said = TtsPlayer.tts == null ? null : Shadows.shadowOf(TtsPlayer.tts).getLastSynthesizeToFileText();
        // endsWith rather than equals, so spoken text that begins with something else before the
        // words still counts.
        return said != null && said.endsWith(words);
    }

    /** The assistant's linked app says this; whether the phone's speech engine is given it within a second. */
    boolean readOut(MainActivity main, String agent, String words) throws Exception {
        api(null, "/api/agent/post", new JSONObject().put("id", agent).put("text", words).toString());
        // The message must reach the conversation history before checking whether it was spoken.
        waitFor(() -> main.historyItems.stream().anyMatch(m -> words.equals(m.text)));
        // Up to 20 rounds, each of 50 ms looper time and 50 ms real sleep, give the speech path
        // about a second.
        for (int i = 0; i < 20 && !said(words); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // The phone's speech engine, started on first use, reports ready.
            if (TtsPlayer.tts != null && !TtsPlayer.ttsReady) Shadows.shadowOf(TtsPlayer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return said(words);
    }

    @Test
    public void theAssistantsRepliesAreReadAloudAsTheSettingSays() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> PttEngine.connected);
        String token = prefs.getString("token", null);
        // A linked app named Notes that may chat; its approved id is then used to post replies as
        // the assistant's source.
        String agent = api(null, "/api/login/new", "{\"client\":{\"name\":\"Notes\",\"domain\":\"notes.example\",\"chats\":true}}").getString("id");
        api(token, "/api/login/approve", "{\"id\":\"" + agent + "\",\"approve\":true}");
        main.openConvByKey(api(token, "/api/contacts", null).getJSONObject("assistant").getString("conv"));
        DiagnosticsActivity settings = settings(main);
        readAloud(settings, "Never").performClick();
        // With Never selected, the message arrives but is not spoken.
        assertFalse(readOut(main, agent, "Your parcel has arrived."));
        readAloud(settings, "Always").performClick();
        assertTrue(readOut(main, agent, "The meeting moved to 3 pm."));
        // While the screen is on and the app in front, "when the screen is off" keeps quiet.
        readAloud(settings, "When the screen is off").performClick();
        // The app is in front with the screen on, so this choice stays quiet.
        assertFalse(readOut(main, agent, "Lunch is ready."));
        // Marking the device as not interactive stands for the screen being off, so the same
        // setting now speaks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsInteractive(false);
        assertTrue(readOut(main, agent, "It will rain tonight."));
    }
}
