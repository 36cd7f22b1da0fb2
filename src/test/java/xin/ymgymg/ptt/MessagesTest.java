/*
 * Robolectric tests of a friend's chat in MainActivity. They cover read confirmation, talking by
 * touch, volume key, headset button and accessibility service, a friend's live talk, playback of
 * voice heard while away, pictures, files and the long-press menu. The friend's side is played
 * through api calls and uploads with the friend's token, or through Phone, a WebSocket client that
 * speaks the live-link frames. speakingMicrophone sets up a fake Opus encoder and audio source so
 * that holdToTalk produces real voice messages. Results are checked against the server's history
 * as the friend reads it, and against the chat's history items, bubbles and toasts. Many steps are
 * asynchronous, so waitFor and server(...) poll before each assert.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.media.MediaFormat;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.ui.CallState2;
import app.ui.HeadsetAudio;
import app.ui.MsgItem;
import app.ui.PttEngine;

/** Talk and messages in a friend's chat: confirmations, hardware keys, live talk, playing, pictures, files, message actions. */
public class MessagesTest extends AppSession {
    /** The bubble of the first history item that matches, once it is shown. */
    static View bubble(MainActivity main, Predicate<MsgItem> which) throws Exception {
        // Waits until an item matches, then takes the index of the first match.
        waitFor(() -> main.historyItems.stream().anyMatch(which));
        int at = 0;
        while (!which.test(main.historyItems.get(at))) at++;
        // RecyclerView binds only views near the screen, so the list is scrolled to the item and
        // the looper idled before asking for its view holder.
        main.historyList.scrollToPosition(at);
        ShadowLooper.idleMainLooper();
        return main.historyList.findViewHolderForAdapterPosition(at).itemView.findViewById(10);
    }

    /** The phone's Opus encoder (a 3-byte packet for each 20 ms frame) and a microphone that hears someone speak (0.2 s loud, 0.2 s quiet), at the pace it is spoken. */
    static void speakingMicrophone() {
        // Each input buffer that holds data becomes one fixed 3-byte packet, and the whole buffer
        // is marked read. Any amount of audio thus gives one packet per buffer the app feeds in.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_OPUS, new ShadowMediaCodec.CodecConfig(640 * 4, 64, (in, out) -> {
            if (in.hasRemaining()) out.put(new byte[] {(byte) 0xf8, (byte) 0xff, (byte) 0xfe});
            in.position(in.limit());
        }));
        HeadsetAudio.spareEncoder = null;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long heard;

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                try {
                    // size / 16 ms is the real duration of the samples at 16 samples per ms. For
                    // example, 320 samples wait 20 ms, so audio arrives at speaking pace.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                // heard counts every sample ever returned. Each block of 3200 samples (0.2 s)
                // alternates between amplitude 6000 and 60. The sign flips every 20 samples, which
                // makes a square wave with a 40-sample period.
                for (int i = 0; i < size; i++, heard++) audio[offset + i] = (short) ((heard / 3200 % 2 == 0 ? 6000 : 60) * (i % 40 < 20 ? 1 : -1));
                return size;
            }
        });
    }

    /** Holds the talk down for this long and lets go, through press and release (a key, a button). */
    static void holdToTalk(long ms, Runnable press, Runnable release) throws Exception {
        press.run();
        // Timing starts only once talk has begun, so the hold counts from TALKING and not from the
        // press.
        waitFor(() -> PttEngine.talkState == CallState2.TALKING);
        assertEquals(CallState2.TALKING, PttEngine.talkState);
        long pressed = SystemClock.elapsedRealtime();
        waitFor(() -> SystemClock.elapsedRealtime() - pressed > ms);
        release.run();
        // Waiting for IDLE keeps the next hold in the same test from starting while this talk is
        // still ending.
        waitFor(() -> PttEngine.talkState == CallState2.IDLE);
    }

    /** A finger on the view. */
    static void touch(View v, int action) {
        // A single event at (0, 0) with down and event time 0. Only the action varies between
        // press and release.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** The voice messages of the friends' chat on the server. */
    JSONArray voices(String[] b) throws Exception {
        JSONArray all = new JSONArray(history(b)), out = new JSONArray();
        // Voice messages have an empty kind. Texts, images, files and recalls carry a kind and are
        // left out.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("kind").isEmpty()) out.put(all.getJSONObject(i));
        return out;
    }

    @Test
    public void aTalkAsksForConfirmationAndTheFriendsConfirmationIsShown() throws Exception {
        speakingMicrophone();
        // Granted so that the confirmation request later shows as a notification.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        main.getAckToggle().performClick();
        waitFor(() -> main.getAckToggle().getText().toString().startsWith("\u2611"));
        // The toggle applies to the next message only. It is reset to the empty box once that
        // message is sent.
        assertEquals("\u2611 Ask for read confirmation", main.getAckToggle().getText().toString());
        assertTrue(visibleText(main), visibleText(main).contains("The next message asks for read confirmation"));
        // A 1 s hold on the talk button gives one voice message, which must carry ack.
        holdToTalk(1000, () -> touch(main.pttButton, MotionEvent.ACTION_DOWN), () -> touch(main.pttButton, MotionEvent.ACTION_UP));
        assertTrue(server(() -> voices(b).length() == 1));
        JSONObject voice = voices(b).getJSONObject(0);
        assertTrue(voice.toString(), voice.getBoolean("ack"));
        waitFor(() -> visibleText(main).contains("Waiting for confirmation"));
        assertTrue(visibleText(main), visibleText(main).contains("\u23f3 Waiting for confirmation"));
        assertEquals("\u2610 Ask for read confirmation", main.getAckToggle().getText().toString());
        // The friend confirms through the server with how "button". The toast and the row then
        // name the friend and the time.
        api(b[0], "/api/messages/ack", "{\"ids\":[" + voice.getLong("id") + "],\"how\":\"button\"}");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Confirmed"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Confirmed by User 0002 at "));
        assertTrue(visibleText(main), visibleText(main).contains("\u2713 Confirmed by User 0002 at "));
        // The friend asks in turn, with the screen off: a notification and a Confirm button, and the service takes the volume keys, so volume up answers.
        api(prefs.getString("token", null), "/api/me/prefs", "{\"ack\":true}");
        api(b[0], "/api/me/prefs", "{\"ack\":true}");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).turnScreenOn(false);
        api(b[0], "/api/messages/text", "{\"to\":\"" + b[1] + "\",\"text\":\"Got the keys?\"}");
        ShadowNotificationManager notes = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // Waits for both the notification and the service taking the volume keys, because the
        // volume answer below needs the keys taken.
        waitFor(() -> notes.getNotification(1960) != null && service.get()._keysTaken);
        assertEquals("User 0002 asks you to confirm a message", Shadows.shadowOf(notes.getNotification(1960)).getContentText().toString());
        assertTrue(visibleText(main), visibleText(main).contains("\u2713 Confirm\n"));
        assertTrue(service.get()._keysTaken);
        // A volume-up adjust followed by 0 acts as one press and release of volume up, which
        // answers the request.
        service.get()._keyProvider.onAdjustVolume(1);
        service.get()._keyProvider.onAdjustVolume(0);
        // The friend's history must then hold an acks entry with this user's id.
        String me = "\"acks\":[{\"uid\":" + new JSONObject(prefs.getString("me", "{}")).getLong("id");
        assertTrue(server(() -> history(b).contains(me)));
    }

    /** The headset's button, as the system hands it to the service's media session. */
    void headsetButton(int action) {
        // A headset-hook key event wrapped in a media-button intent, as the system delivers it.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        // Calls the media session's internal callback stub by reflection, with a caller package
        // and ids, so the session's callback receives the button as if from another app.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service.get()._session, "mCbStub"), "onMediaButtonFromController",
                ClassParameter.from(String.class, "com.android.bluetooth"), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1002), ClassParameter.from(Intent.class, press));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theVolumeKeyTheHeadsetButtonAndTheAccessibilityServiceTalk() throws Exception {
        speakingMicrophone();
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        // Written before the key events, because the volume keys talk only when volume_ptt is on.
        prefs.edit().putBoolean("volume_ptt", true).commit();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN), up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        holdToTalk(1000, () -> main.dispatchKeyEvent(down), () -> main.dispatchKeyEvent(up));
        assertTrue(server(() -> voices(b).length() == 1));
        // Held past the start sound (the headset talks once it has played).
        holdToTalk(3500, () -> headsetButton(KeyEvent.ACTION_DOWN), () -> headsetButton(KeyEvent.ACTION_UP));
        assertTrue(server(() -> voices(b).length() == 2));
        ServiceController<KeyAccessibilityService> keys = Robolectric.buildService(KeyAccessibilityService.class).create();
        try {
            // onKeyEvent must return true for both events, so the service consumes the keys it
            // talks with.
            holdToTalk(1000, () -> assertTrue(keys.get().onKeyEvent(down)), () -> assertTrue(keys.get().onKeyEvent(up)));
        } finally {
            keys.destroy();
        }
        // Each of the three ways leaves exactly one more voice message on the server.
        assertTrue(server(() -> voices(b).length() == 3));
    }

    /** The friend's phone on the live link: it talks as the app does (talk_start, Opus packets, talk_end). */
    static final class Phone extends WebSocketClient implements AutoCloseable {
        /**
         * Filled from the client's own thread in onMessage and drained by next, which waits up to
         * 10 s per frame.
         */
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();

        Phone(int port, String token) throws Exception {
            super(new java.net.URI("ws://127.0.0.1:" + port + "/ws?token=" + token));
            // Blocks until the link is open, so frames can be sent right after construction.
            assertTrue(connectBlocking(10, TimeUnit.SECONDS));
        }

        JSONObject next(String type) throws Exception {
            // Frames of other types are read and dropped until one of the wanted type arrives. If
            // none comes within 10 s of the last frame, it fails with the type's name.
            for (JSONObject f; (f = frames.poll(10, TimeUnit.SECONDS)) != null; ) if (type.equals(f.optString("t"))) return f;
            throw new AssertionError("no " + type);
        }

        /** Talks into the conversation for this many 20 ms frames. */
        void talk(String conv, int frames) throws Exception {
            // The message id is "m" plus the frame count, so two talks of the same length use the
            // same id.
            send(new JSONObject().put("t", "talk_start").put("to", conv).put("mid", "m" + frames).put("codec", "opus").toString());
            // Packets are sent only after the server accepts the talk, and talk_done ends the
            // exchange.
            next("talk_ok");
            packets(frames);
            send(new JSONObject().put("t", "talk_end").toString());
            next("talk_done");
        }

        /** Silent Opus packets, one each 20 ms. */
        void packets(int count) throws Exception {
            for (int i = 0; i < count; i++) {
                send(new byte[] {(byte) 0xf8, (byte) 0xff, (byte) 0xfe});
                // The 20 ms pause sends the packets at the pace of live speech.
                Thread.sleep(20);
            }
        }

        @Override public void onOpen(ServerHandshake hs) { }
        /**
         * Text that is not JSON is ignored, so next only ever sees parsed frames.
         */
        @Override public void onMessage(String text) { try { frames.add(new JSONObject(text)); } catch (Exception e) { /* not a frame */ } }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    @Test
    public void aFriendsLiveTalkIsShownWhileItLastsAndKeptInTheChat() throws Exception {
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        try (Phone friend = new Phone(server.port(), b[0])) {
            // The talk is started by hand rather than through talk(), so the indicator can be
            // checked while the talk is still open.
            friend.send(new JSONObject().put("t", "talk_start").put("to", b[1]).put("mid", "m1").put("codec", "opus").toString());
            friend.next("talk_ok");
            waitFor(() -> visibleText(main).contains("User 0002 is speaking"));
            assertTrue(visibleText(main), visibleText(main).contains("User 0002 is speaking"));
            // 50 packets make 1 s of talk, which the kept item must show as a duration above 0.
            friend.packets(50);
            friend.send(new JSONObject().put("t", "talk_end").toString());
            waitFor(() -> main.historyItems.stream().anyMatch(m -> m.hasNoKind() && m.durationMs > 0));
        }
        // The kept voice item carries the friend's display name.
        assertTrue(main.historyItems.stream().anyMatch(m -> m.hasNoKind() && m.durationMs > 0 && "User 0002".equals(m.name)));
        // The speaking indicator is gone once the talk is over.
        assertTrue(visibleText(main), !visibleText(main).contains("is speaking"));
    }

    /** The user leaves the app: the login screen (it finished itself after the sign-in) and the main screen go to the background. */
    void leaveTheApp(Instrumentation.ActivityMonitor login) {
        // The login activity finished itself after sign-in but is still resumed in Robolectric. It
        // is paused through the monitor that caught it, and then the monitor is removed.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(login.getLastActivity());
        ShadowInstrumentation.getInstrumentation().removeMonitor(login);
        // screen is the main activity's controller. Pausing it puts the app in the background.
        screen.pause();
    }

    /** The play glyph of the first voice message's row. */
    static String playGlyph(MainActivity main) throws Exception {
        // The play glyph is the child with id 11 in the bubble's parent row.
        return ((TextView) ((View) bubble(main, MsgItem::hasNoKind).getParent()).findViewById(11)).getText().toString();
    }

    @Test
    public void voiceHeardWhileAwayIsPlayedAllFromHomeAndAgainByATap() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Added before sign-in so the monitor catches the login activity that leaveTheApp pauses.
        Instrumentation.ActivityMonitor login = ShadowInstrumentation.getInstrumentation().addMonitor(LoginActivity.class.getName(), null, false);
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        // Back leaves the chat before the app goes to the background.
        main.getOnBackPressedDispatcher().onBackPressed();
        leaveTheApp(login);
        try (Phone friend = new Phone(server.port(), b[0])) {
            // Two talks of 20 frames (0.4 s each) while the app is away. Both are kept as pending
            // records and announced by notification.
            friend.talk(b[1], 20);
            friend.talk(b[1], 20);
        }
        waitFor(() -> PttEngine.pendingRecords.size() == 2);
        ShadowNotificationManager notes = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        assertTrue(notes.getAllNotifications().stream().anyMatch(n -> "Voice message from User 0002".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
        // Coming back shows the unheard row with the count of pending records.
        screen.resume();
        waitFor(() -> main.unheardRow.isShown());
        assertTrue(visibleText(main), visibleText(main).contains("Play all \u00b7 2 not heard"));
        main.unheardRow.performClick();
        // Play all has finished when the row is hidden and nothing is being recorded.
        waitFor(() -> !main.unheardRow.isShown() && PttEngine.recording == null);
        assertTrue(!main.unheardRow.isShown());
        main.openConvByKey(b[1]);
        bubble(main, MsgItem::hasNoKind).performClick();
        // The glyph shows the stop square while the message plays and the play triangle when it
        // ends. The lookup may fail while the list rebinds, which counts as not yet.
        waitFor(() -> { try { return "\u25a0".equals(playGlyph(main)); } catch (Exception e) { return false; } });
        assertEquals("\u25a0", playGlyph(main));
        waitFor(() -> { try { return "\u25b6".equals(playGlyph(main)); } catch (Exception e) { return false; } });
        assertEquals("\u25b6", playGlyph(main));
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 by 30 bitmap compressed at quality 90, giving a valid JPEG of small size.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The server's items of the friends' chat, as the friend reads them. */
    String history(String[] b) throws Exception {
        // Read with the friend's token (b[0]) and the conversation key b[1]. The test fills b in
        // openFriendConversation.
        return api(b[0], "/api/history?conv=" + b[1], null).getJSONArray("items").toString();
    }

    @Test
    public void picturesFromTheGalleryAndTheCameraAreSentWithTheirCaption() throws Exception {
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        Uri picked = Uri.parse("content://media/picked/7");
        // The picked URI serves a fresh JPEG stream on each open.
        Shadows.shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg()));
        // The caption is typed before the picture is chosen, and it is sent with the picture.
        main.textInput.setText("Sunset");
        main.imageButton.performClick();
        TeamsTest.pick("Choose from gallery");
        Intent pick = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(server(() -> history(b).contains("\"text\":\"Sunset\"")));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.textInput.setText("Harbour");
        // Waits until the image button is enabled again before the second send.
        waitFor(() -> main.imageButton.isEnabled());
        main.imageButton.performClick();
        TeamsTest.pick("Take a photo");
        Intent shot = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        File photo = new File(main.getCacheDir(), "shots/shot.jpg");
        // The photo is written to the cache file the camera was sent to before the result arrives.
        // The result carries no data, so the app reads that file.
        try (OutputStream out = new FileOutputStream(photo)) { out.write(jpeg()); }
        Shadows.shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(server(() -> history(b).contains("\"text\":\"Harbour\"")));
        // Two image items, one for each path.
        assertTrue(history(b), history(b).matches("(?s).*\"kind\":\"image\".*\"kind\":\"image\".*"));
    }

    /** Picks these content files in the system's document picker (📎). */
    void pickFiles(MainActivity main, int count) throws Exception {
        waitFor(() -> main.fileSendButton.isEnabled());
        main.fileSendButton.performClick();
        Intent pick = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        // Each URI serves "note i". The first builds the ClipData with an empty label and the rest
        // are added as items.
        for (int i = 1; i <= count; i++) {
            Uri uri = Uri.parse("content://docs/picked/note" + i + ".txt");
            byte[] text = ("note " + i).getBytes(StandardCharsets.UTF_8);
            Shadows.shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(text));
            if (clip == null) clip = ClipData.newRawUri("", uri); else clip.addItem(new ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
    }

    @Test
    public void twoFilesAreSentAndTenAreRefused() throws Exception {
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        pickFiles(main, 10);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Ten files are refused as a whole, with a toast naming the limit of 9.
        assertEquals("At most 9 files at a time", ShadowToast.getTextOfLatestToast());
        main.textInput.setText("Minutes");
        pickFiles(main, 2);
        assertTrue(server(() -> history(b).contains("note2.txt")));
        String sent = history(b);
        // note3.txt appears only in the refused batch of ten, so its absence shows that batch sent
        // nothing.
        assertTrue(sent, sent.contains("note1.txt") && sent.contains("\"text\":\"Minutes\"") && !sent.contains("note3.txt"));
    }

    /** A second phone's upload: the bytes as the request body. */
    void upload(String token, String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // setDoOutput makes HttpURLConnection send a POST. The raw bytes are the body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) { out.write(body); }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aPictureOpensInTheViewerAndAFileIsSavedAndOpened() throws Exception {
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        upload(b[0], "/api/messages/image?to=" + b[1], jpeg());
        // Tapping the image opens a viewer dialog. Its picture loads asynchronously, hence the
        // wait.
        bubble(main, MsgItem::isImage).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        ImageView picture = find(viewer.getWindow().getDecorView(), ImageView.class);
        waitFor(() -> picture.getDrawable() != null);
        assertTrue(viewer.isShowing() && picture.getDrawable() != null);
        viewer.dismiss();
        upload(b[0], "/api/messages/file?to=" + b[1] + "&name=plan.txt", "Meet at nine".getBytes(StandardCharsets.UTF_8));
        bubble(main, MsgItem::isFile).performClick();
        // Tapping the file saves it to Downloads, then starts a view intent typed text/plain. Its
        // content URI reads back the uploaded text.
        waitFor(() -> "Saved to Downloads: plan.txt".equals(ShadowToast.getTextOfLatestToast()));
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        try (InputStream in = main.getContentResolver().openInputStream(open.getData())) {
            assertEquals("Meet at nine", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Long-presses the bubble and picks the menu item. */
    static void longPress(View bubble, String item) {
        bubble.performLongClick();
        // The long press posts its menu, so the looper runs before the item is picked.
        ShadowLooper.idleMainLooper();
        TeamsTest.pick(item);
    }

    @Test
    public void copyReportRecallAndBlockFromTheLongPressMenu() throws Exception {
        String[] b = new String[2];
        MainActivity main = openFriendConversation(b);
        api(b[0], "/api/messages/text", "{\"to\":\"" + b[1] + "\",\"text\":\"Call me at six\"}");
        // The text comes from the friend, so its menu offers Copy, Report and Block.
        longPress(bubble(main, m -> "Call me at six".equals(m.text)), "Copy");
        assertEquals("Call me at six", main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        longPress(bubble(main, m -> "Call me at six".equals(m.text)), "Report");
        // Report opens a list of reasons, and the report is sent once a reason is picked.
        TeamsTest.pick("Harassment");
        waitForToast("Thanks, we got your report");
        main.textInput.setText("Oops");
        main.sendButton.performClick();
        // Recall is used on this user's own message. The server then keeps a recalled item, and
        // the chat shows a notice in its place.
        longPress(bubble(main, m -> "Oops".equals(m.text)), "Recall");
        assertTrue(server(() -> history(b).contains("\"kind\":\"recalled\"")));
        waitFor(() -> visibleText(main).contains("You recalled a message"));
        assertTrue(visibleText(main).contains("You recalled a message"));
        longPress(bubble(main, m -> "Call me at six".equals(m.text)), "Block");
        // Block asks for confirmation first. The friend then appears in the blocked list of this
        // user's contacts.
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String me = prefs.getString("token", null);
        assertTrue(server(() -> api(me, "/api/contacts", null).getJSONArray("blocked").toString().contains("User 0002")));
    }
}
