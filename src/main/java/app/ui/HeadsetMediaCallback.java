/*
 * Turns headset button presses into either headset-test feedback or push-to-talk events. Every
 * path first checks HeadsetTestActivity.isResumed. While the test screen is resumed, events update
 * its result text and hold timing through static fields on HeadsetTestActivity. Otherwise, if the
 * headset_ptt preference (default true) is on, key down and key up are posted to PttEngine. onPlay
 * and onPause take a separate route through handleCommand.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.HeadsetTestActivity;
import xin.ymgymg.ptt.R;

public final class HeadsetMediaCallback extends MediaSession.Callback {

    /**
     * Handles play and pause commands that arrive without a key event; str is used only in log
     * text.
     */
    public static void handleCommand(String str) {
        if (HeadsetTestActivity.isResumed) {
            AppLog.instance.log("headset test", str.concat(" command"));
            HeadsetTestActivity headsetTestActivity = (HeadsetTestActivity) HeadsetTestActivity.activityRef.get();
            // A cleared activity reference ends the call. Otherwise the hold result is reported
            // with 0 and false, even when the activity is no longer alive to update its text.
            if (headsetTestActivity != null) {
                if (ViewHelpers.isActivityAlive(headsetTestActivity)) {
                    TextView textView = headsetTestActivity.waitingText;
                    if (textView == null) {
                        x1.e_2.h("keyResult");
                        throw null;
                    }
                    textView.setText(NetworkUtil.formatTemplate("hs.key_ok", new k1.a_2("key", NetworkUtil.localize("hs.k_cmd"))));
                    TextView textView2 = headsetTestActivity.waitingText;
                    if (textView2 == null) {
                        x1.e_2.h("keyResult");
                        throw null;
                    }
                    textView2.setTextColor(x.b_2.a(headsetTestActivity, R.color.success));
                    headsetTestActivity.refreshStatus();
                }
                HeadsetTestActivity.handleHoldResult(headsetTestActivity, 0L, false);
                return;
            }
            return;
        }
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        if (sharedPreferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        if (!sharedPreferences.getBoolean("headset_ptt", true)) {
            AppLog.instance.log("headset", "ignored (headset talk off) " + str + " command");
            return;
        }
        // A command posts a single TimedRunnable built with 3 and the current uptime to the engine
        // handler. This differs from the key path below, which sends separate down and up calls to
        // postKeepAlive.
        Context context = PttEngine.appContext;
        long uptimeMillis = SystemClock.uptimeMillis();
        PttEngine.engineHandler.post(new TimedRunnable(3, uptimeMillis));
    }

    @Override // android.media.session.MediaSession.Callback
    public final boolean onMediaButtonEvent(Intent intent) {
        x1.e_2.e("mediaButtonIntent", intent);
        Object extra;
        // From API 34 the extra is read through x.h_2.c with the KeyEvent class. Older versions
        // read the untyped extra and discard anything that is not a KeyEvent. Either way a missing
        // event returns false, meaning not handled.
        if (Build.VERSION.SDK_INT >= 34) {
            extra = x.h_2.c(intent, "android.intent.extra.KEY_EVENT", KeyEvent.class);
        } else {
            extra = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
            if (!KeyEvent.class.isInstance(extra)) {
                extra = null;
            }
        }
        KeyEvent keyEvent = (KeyEvent) extra;
        if (keyEvent == null) {
            return false;
        }
        if (HeadsetTestActivity.isResumed) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int action = keyEvent.getAction();
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action falls through and
            // returns true.
            if (action != 0) {
                if (action == 1) {
                    long j = HeadsetTestActivity.lastEventTime;
                    long j2 = -1;
                    // A hold time exists only when a down was recorded and eventCount holds the
                    // same key code; otherwise -1 is logged. For example, a down at 10000 ms and a
                    // matching up at 10350 ms gives 350.
                    if (j != 0 && HeadsetTestActivity.eventCount == keyEvent.getKeyCode()) {
                        j2 = elapsedRealtime - j;
                    }
                    // The stored down time is cleared on every up, so a second up without a new
                    // down reports -1.
                    HeadsetTestActivity.lastEventTime = 0L;
                    AppLog.instance.log("headset test", KeyEvent.keyCodeToString(keyEvent.getKeyCode()) + " released after " + j2 + " ms");
                    // Only keys in mediaKeyCodes report the hold time; an up from any other key is
                    // just logged and still returns true.
                    if (HeadsetTestActivity.mediaKeyCodes.contains(Integer.valueOf(keyEvent.getKeyCode()))) {
                        HeadsetTestActivity headsetTestActivity = (HeadsetTestActivity) HeadsetTestActivity.activityRef.get();
                        if (headsetTestActivity != null) {
                            HeadsetTestActivity.handleHoldResult(headsetTestActivity, j2, true);
                            return true;
                        }
                    }
                }
            } else if (keyEvent.getRepeatCount() == 0) {
                HeadsetTestActivity.lastEventTime = elapsedRealtime;
                HeadsetTestActivity.eventCount = keyEvent.getKeyCode();
                AppLog appLog = AppLog.instance;
                String keyCodeToString = KeyEvent.keyCodeToString(keyEvent.getKeyCode());
                x1.e_2.d("keyCodeToString(...)", keyCodeToString);
                appLog.log("headset test", keyCodeToString);
                HeadsetTestActivity headsetTestActivity2 = (HeadsetTestActivity) HeadsetTestActivity.activityRef.get();
                if (headsetTestActivity2 != null) {
                    int keyCode = keyEvent.getKeyCode();
                    if (ViewHelpers.isActivityAlive(headsetTestActivity2)) {
                        Integer valueOf = Integer.valueOf(keyCode);
                        boolean contains = HeadsetTestActivity.mediaKeyCodes.contains(valueOf);
                        TextView textView = headsetTestActivity2.waitingText;
                        if (textView == null) {
                            x1.e_2.h("keyResult");
                            throw null;
                        }
                        // Known media keys get a localized label, others show their raw key code name
                        String keyName;
                        if (keyCode == 79) {
                            keyName = NetworkUtil.localize("hs.k_hook");
                        } else if (keyCode == 85) {
                            keyName = NetworkUtil.localize("hs.k_play");
                        } else if (keyCode == 87) {
                            keyName = NetworkUtil.localize("hs.k_next");
                        } else if (keyCode == 88) {
                            keyName = NetworkUtil.localize("hs.k_prev");
                        } else if (keyCode == 126 || keyCode == 127) {
                            keyName = NetworkUtil.localize("hs.k_play");
                        } else {
                            String keyCodeName = KeyEvent.keyCodeToString(keyCode);
                            x1.e_2.d("keyCodeToString(...)", keyCodeName);
                            keyName = D1.h_2.O0(keyCodeName, "KEYCODE_");
                        }
                        // Keys in mediaKeyCodes get the key_ok text in the success colour; others
                        // get key_other in the warning colour.
                        textView.setText(NetworkUtil.formatTemplate(contains ? "hs.key_ok" : "hs.key_other", new k1.a_2("key", keyName)));
                        TextView textView2 = headsetTestActivity2.waitingText;
                        if (textView2 == null) {
                            x1.e_2.h("keyResult");
                            throw null;
                        }
                        textView2.setTextColor(x.b_2.a(headsetTestActivity2, contains ? R.color.success : R.color.warning));
                        headsetTestActivity2.refreshStatus();
                        return true;
                    }
                }
            }
        } else {
            int keyCode2 = keyEvent.getKeyCode();
            // Outside the test screen only these four codes reach the talk path; any other key is
            // logged on down and returns false.
            if (keyCode2 == 79 || keyCode2 == 85 || keyCode2 == 126 || keyCode2 == 127) {
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                if (sharedPreferences == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                if (!sharedPreferences.getBoolean("headset_ptt", true)) {
                    AppLog.instance.log("headset", "ignored (headset talk off) " + KeyEvent.keyCodeToString(keyEvent.getKeyCode()));
                    return false;
                }
                long eventTime = keyEvent.getEventTime();
                // A non-positive event time is replaced with the current uptime, so postKeepAlive
                // always receives a positive timestamp.
                Long valueOf2 = eventTime > 0 ? Long.valueOf(eventTime) : null;
                long longValue = valueOf2 != null ? valueOf2.longValue() : SystemClock.uptimeMillis();
                // The first down posts true and the up posts false. Repeated downs match neither
                // branch and fall through to return true.
                if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                    PttEngine.postKeepAlive(longValue, true);
                    return true;
                }
                if (keyEvent.getAction() == 1) {
                    PttEngine.postKeepAlive(longValue, false);
                    return true;
                }
            } else {
                if (keyEvent.getAction() == 0) {
                    AppLog.instance.log("headset", "other key " + KeyEvent.keyCodeToString(keyEvent.getKeyCode()));
                    return false;
                }
                return false;
            }
        }
        return true;
    }

    @Override // android.media.session.MediaSession.Callback
    public final void onPause() {
        handleCommand("pause");
    }

    @Override // android.media.session.MediaSession.Callback
    public final void onPlay() {
        handleCommand("play");
    }
}
