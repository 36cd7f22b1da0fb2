/*
 * Builds the headset test page in code and updates it as key and microphone results arrive.
 * onCreate creates every view and stores status, waitingText, holdResult, micResult and micBtn in
 * fields, so onMicResult, refreshStatus and showHoldResult need onCreate to have run first.
 * Hold-test outcomes come in through the static handleHoldResult, which classifies a press length,
 * optionally saves it with NetworkUtil.saveHoldState and cancels the holdTimeout task on
 * mainHandler. onResume publishes the page through the static activityRef and isResumed, onPause
 * clears that flag, and onDestroy drops any pending timeout and closes out an unfinished
 * microphone test.
 */
package xin.ymgymg.ptt;

import app.net.http.NetworkUtil;

import app.ui.AppExecutors;
import app.ui.HeadsetAudio;
import app.ui.HeadsetTestAction;
import app.ui.HeadsetTestTask;
import app.ui.LanguageManager;
import app.ui.PrefToggleListener;
import app.ui.PressType;
import app.ui.TaskRunner2;
import app.ui.ThunkCallable;
import app.ui.ViewHelpers;

import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Set;

import k1.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/**
 * 耳机测试页:显示耳机连接状态,测试耳机按键(短按/长按)和耳机麦克风,
 * 并提供耳机 PTT、耳机麦克风两个开关。
 * 长按测试结果以设备名记在 hs_holds 中。
 */
public final class HeadsetTestActivity extends AppCompatActivity {

    /**
     * Task removed from mainHandler when a pending hold test gets its result and again in
     * onDestroy, so any pending post of it is dropped at either point.
     */
    public final HeadsetTestTask holdTimeout = new HeadsetTestTask(this, 1);
    /**
     * Views created in onCreate; the result methods below write into them and assume they are set.
     */
    public TextView status, micResult, waitingText, holdResult;
    public Button micBtn;
    // 麦克风测试进行中;长按测试正在等待结果
    public boolean micTesting, holdPending;

    // 页面是否在前台
    public static volatile boolean isResumed;
    // 耳机媒体键:HEADSETHOOK、MEDIA_PLAY_PAUSE、MEDIA_PLAY、MEDIA_PAUSE
    public static final Set<Integer> mediaKeyCodes = SetsKt.setOf(
            new Integer[]{KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                    KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE});
    public static int eventCount;
    public static long lastEventTime;
    /**
     * Starts out holding nothing; onResume replaces it with the page that came to the front, and
     * because the reference is weak it does not keep a destroyed page alive.
     */
    public static WeakReference<HeadsetTestActivity> activityRef = new WeakReference<>(null);

    /** 按下时长 ≥400ms 算长按,否则算短按,负数表示没检测到按键;persist 为 true 时保存结果 */
    public static void handleHoldResult(HeadsetTestActivity activity, long pressMs, boolean persist) {
        // Worked cases: pressMs 450 gives HOLD, exactly 400 also gives HOLD, 120 gives TAP, and -1
        // gives null.
        PressType type = pressMs < 0 ? null : pressMs >= 400 ? PressType.HOLD : PressType.TAP;
        // Only a detected press is saved; a null type never reaches saveHoldState, whatever
        // persist is.
        if (persist && type != null) NetworkUtil.saveHoldState(activity, type);
        // With no test pending, only a HOLD changes the text; a TAP or a missed press may still be
        // saved when persist is set, but nothing is shown for it.
        if (!activity.holdPending) {
            if (type == PressType.HOLD) activity.showHoldResult(NetworkUtil.formatTemplate("hs.hold_ok"), true);
            return;
        }
        // Clearing the flag and the timeout ends this test, so any later result takes the
        // not-pending path above.
        activity.holdPending = false;
        AppExecutors.mainHandler.removeCallbacks(activity.holdTimeout);
        if (type == null)
            activity.showHoldResult(NetworkUtil.formatTemplate("hs.hold_none"), false);
        else switch (type) {
            case HOLD -> activity.showHoldResult(NetworkUtil.formatTemplate("hs.hold_ok"), true);
            case TAP -> activity.showHoldResult(NetworkUtil.formatTemplate("hs.hold_tap"), false);
        }
    }

    /**
     * Ends a microphone test by re-enabling the button and showing pass or fail text in one of two
     * colors, then rereads the connection state.
     */
    public void onMicResult(boolean ok) {
        // Cleared first, so onResume and onDestroy see that no test is running.
        micTesting = false;
        micBtn.setEnabled(true);
        micResult.setText(NetworkUtil.formatTemplate(ok ? "hs.mic_ok" : "hs.mic_fail"));
        micResult.setTextColor(ContextCompat.getColor(this,
                ok ? 2131034137 : 2131034893));
        refreshStatus();
    }

    /**
     * Checks findHeadsetDevice first and falls back to findBluetoothAudioDevice only when it finds
     * nothing. Either device counts as connected, and an empty product name is shown as Bluetooth.
     */
    public void refreshStatus() {
        AudioDeviceInfo btDev = HeadsetAudio.findHeadsetDevice(this);
        AudioDeviceInfo muDev = HeadsetAudio.findBluetoothAudioDevice(this);
        var dev = btDev != null
                ? new Pair<>(NetworkUtil.formatTemplate("hs.connected",
                    new Pair<>("name",
                        HeadsetAudio.productNameOf(btDev).length() == 0
                            ? "Bluetooth" : HeadsetAudio.productNameOf(btDev))), true)
                : muDev != null
                ? new Pair<>(NetworkUtil.formatTemplate("hs.music_only", new Pair<>("name",
                        HeadsetAudio.productNameOf(muDev).length() == 0
                            ? "Bluetooth" : HeadsetAudio.productNameOf(muDev))), true)
                : new Pair<>(NetworkUtil.formatTemplate("hs.none"), false);
        // dev carries the status text first and the connected flag second.
        String txt = dev.getFirst();
        boolean connected = dev.getSecond();
        status.setText(txt);
        // Only the fill color depends on connected; the remaining drawable arguments stay the same
        // for both states.
        status.setBackground(ViewHelpers.createRoundedDrawable(this,
                ContextCompat.getColor(this, connected ? 2131034140 : 2131034871), 12,
                ContextCompat.getColor(this, 2131034212)));
    }

    /**
     * ok has three values: true and false select the two result colors, and null selects a third.
     */
    public void showHoldResult(String text, Boolean ok) {
        // Returns at once if the page is no longer alive, so a late caller cannot write into its
        // views.
        if (!ViewHelpers.isActivityAlive(this)) return;
        holdResult.setText(text);
        holdResult.setTextColor(ContextCompat.getColor(this, Boolean.TRUE.equals(ok)
                ? 2131034137 : Boolean.FALSE.equals(ok)
                ? 2131034893 : 2131034211));
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Language is applied before any formatTemplate text on the page is built.
        LanguageManager.apply(this);
        LinearLayout root = ViewHelpers.createVerticalLayout(this, 16, new HeadsetTestAction(this, 0));

        LinearLayout top = ViewHelpers.createDefaultHorizontalLayout(
                this, 0, null, 3);
        ViewHelpers.addChildView(top, ViewHelpers.createButton(this, "‹ " + NetworkUtil.formatTemplate("main.back"), false, new HeadsetTestAction(this, 2)), null);
        TextView title = ViewHelpers.createDefaultTextView(this,
                NetworkUtil.formatTemplate("hs.test_title"), 20, 0, 8);
        LinearLayout.LayoutParams tlp = ViewHelpers.createLayoutParams(0, 0, 2);
        tlp.leftMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(top, title, tlp);
        ViewHelpers.addChildView(root, top, null);

        // Starts empty and is filled by refreshStatus when onResume runs.
        status = ViewHelpers.createDefaultTextView(this, "", 16, 0, 8);
        status.setPadding(ViewHelpers.dpToPx(this, 14), ViewHelpers.dpToPx(this, 12),
                ViewHelpers.dpToPx(this, 14), ViewHelpers.dpToPx(this, 12));
        LinearLayout.LayoutParams slp = ViewHelpers.createLayoutParams(0, 0, 7);
        slp.topMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(root, status, slp);

        LinearLayout howto = ViewHelpers.createVerticalLayout(
                this, 14, new HeadsetTestAction(this, 3));
        ViewHelpers.addChildView(howto, ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("hs.howto"),
                15, 0, 12), null);
        TextView note = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("hs.hold_note"),
                13, 2131034868, 4);
        ViewHelpers.addChildView(howto, note, null);
        ViewHelpers.setTopMargin(note, ViewHelpers.dpToPx(this, 8));
        LinearLayout.LayoutParams hlp = ViewHelpers.createLayoutParams(0, 0, 7);
        hlp.topMargin = ViewHelpers.dpToPx(this, 10);
        ViewHelpers.addChildView(root, howto, hlp);

        LinearLayout p1 = ViewHelpers.createVerticalLayout(
                this, 14, new HeadsetTestAction(this, 1));
        ViewHelpers.addChildView(p1, ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("hs.step1"), 17, 0, 8), null);
        TextView wtext = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("hs.waiting"), 16, 0, 12);
        // Kept in waitingText so the key step's line can be changed after the page is built.
        wtext.setPadding(0, ViewHelpers.dpToPx(this, 8), 0, ViewHelpers.dpToPx(this, 4)); waitingText = wtext; ViewHelpers.addChildView(p1, wtext, null);
        TextView tip = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("hs.key_tip"), 13, 2131034868, 4);
        ViewHelpers.addChildView(p1, tip, null);
        ViewHelpers.setTopMargin(tip, ViewHelpers.dpToPx(this, 4));
        Button playBtn = ViewHelpers.createButton(this,
                NetworkUtil.formatTemplate("hs.play_sound"), false,
                new HeadsetTestAction(this, 4));
        LinearLayout.LayoutParams wlp2 = ViewHelpers.createLayoutParams(0, 0, 7);
        wlp2.topMargin = ViewHelpers.dpToPx(this, 8);
        ViewHelpers.addChildView(p1, playBtn, wlp2);
        LinearLayout.LayoutParams p1lp = ViewHelpers.createLayoutParams(0, 0, 7);
        p1lp.topMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(root, p1, p1lp);

        LinearLayout holdStep = ViewHelpers.createVerticalLayout(
                this, 14, new HeadsetTestAction(this, 1));
        ViewHelpers.addChildView(holdStep, ViewHelpers.createDefaultTextView(this,
                NetworkUtil.formatTemplate("hs.step_hold"), 17, 0, 8), null);
        // 当前设备已通过长按测试时直接显示结果
        Set<String> holds = HeadsetAudio.prefs.getStringSet("hs_holds", SetsKt.emptySet());
        // Shows hs.hold_ok at once if the product name of the current Bluetooth audio device is in
        // the hs_holds set. A null set is treated as empty, and otherwise the text starts empty.
        holdResult = ViewHelpers.createDefaultTextView(this,
                (holds != null ? CollectionsKt.toSet(holds) : SetsKt.<String>emptySet())
                        .contains(HeadsetAudio.productNameOf(
                                HeadsetAudio.findBluetoothAudioDevice(this)))
                    ? NetworkUtil.formatTemplate("hs.hold_ok") : "", 15, 0, 12);
        holdResult.setPadding(0, ViewHelpers.dpToPx(this, 6), 0, ViewHelpers.dpToPx(this, 4));
        ViewHelpers.addChildView(holdStep, holdResult, null);
        Button holdBtn = ViewHelpers.createButton(this,
                NetworkUtil.formatTemplate("hs.hold_start"), false,
                new HeadsetTestAction(this, 5));
        LinearLayout.LayoutParams hblp = ViewHelpers.createLayoutParams(0, 0, 7);
        hblp.topMargin = ViewHelpers.dpToPx(this, 6);
        ViewHelpers.addChildView(holdStep, holdBtn, hblp);
        LinearLayout.LayoutParams hsl = ViewHelpers.createLayoutParams(0, 0, 7);
        hsl.topMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(root, holdStep, hsl);

        LinearLayout mic2 = ViewHelpers.createVerticalLayout(
                this, 14, new HeadsetTestAction(this, 1));
        ViewHelpers.addChildView(mic2, ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("hs.step2"), 17, 0, 8), null);
        TextView mres = ViewHelpers.createDefaultTextView(this, "", 15, 0, 12);
        mres.setPadding(0, ViewHelpers.dpToPx(this, 6), 0, ViewHelpers.dpToPx(this, 4)); micResult = mres; ViewHelpers.addChildView(mic2, mres, null);
        Button mbtn = ViewHelpers.createButton(this,
                NetworkUtil.formatTemplate("hs.mic_start"), true,
                new HeadsetTestAction(this, 6));
        LinearLayout.LayoutParams mblp = ViewHelpers.createLayoutParams(0, 0, 7);
        // Kept in micBtn so onMicResult can enable it again when a test ends.
        mblp.topMargin = ViewHelpers.dpToPx(this, 6); micBtn = mbtn; ViewHelpers.addChildView(mic2, mbtn, mblp);
        LinearLayout.LayoutParams mlp2 = ViewHelpers.createLayoutParams(0, 0, 7);
        mlp2.topMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(root, mic2, mlp2);
        // 耳机 PTT 开关(headset_ptt)
        CheckBox pttG = new CheckBox(this);
        pttG.setText(NetworkUtil.formatTemplate("hs.ptt"));
        // Both switches default to on when their preference has never been written.
        pttG.setChecked(HeadsetAudio.prefs.getBoolean("headset_ptt", true));
        pttG.setTypeface(pttG.getTypeface(), Typeface.BOLD);
        pttG.setOnCheckedChangeListener(new PrefToggleListener(2));
        LinearLayout.LayoutParams plp = ViewHelpers.createLayoutParams(0, 0, 7);
        plp.topMargin = ViewHelpers.dpToPx(this, 14);
        ViewHelpers.addChildView(root, pttG, plp);
        // 耳机麦克风开关(headset_mic)
        CheckBox mg = new CheckBox(this);
        mg.setText(NetworkUtil.formatTemplate("hs.mic"));
        mg.setChecked(HeadsetAudio.prefs.getBoolean("headset_mic", true));
        mg.setOnCheckedChangeListener(new PrefToggleListener(3));
        ViewHelpers.addChildView(root, mg, null);
        // The root layout sits inside a ScrollView so that the whole page can scroll;
        // setupEdgeToEdge runs on that scroll view after setContentView.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        scroll.setBackgroundColor(ContextCompat.getColor(this, 2131034147));
        setContentView(scroll);
        ViewHelpers.setupEdgeToEdge(this, scroll);
    }

    @Override
    public void onDestroy() {
        // The hold timeout is removed before anything else, so it cannot run for a destroyed page.
        AppExecutors.mainHandler.removeCallbacks(holdTimeout);
        // 麦克风测试未结束就退出:清掉测试标记,并在主线程上收尾
        if (micTesting) {
            // headsetTestActive is cleared, and the follow-up work gets the application context,
            // which outlives this page.
            HeadsetAudio.headsetTestActive = false;
            var ctx = getApplicationContext();
            var work = new ThunkCallable(8, ctx);
            // Runs inline when already on the main thread and is otherwise posted to mainHandler,
            // so the work always runs on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) work.call();
            else AppExecutors.mainHandler.post(new TaskRunner2(0, work));
        }
        super.onDestroy();
    }

    @Override
    public void onPause() { isResumed = false; super.onPause(); }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this page to static callers and rereads the headset state each time the page
        // returns to the front.
        activityRef = new WeakReference<>(this); isResumed = true; refreshStatus();
        // 还没有麦克风测试结果且未连接耳机时,提示未检测到耳机
        if (!micTesting && micResult.getText().length() == 0
                && HeadsetAudio.findHeadsetDevice(this) == null)
            micResult.setText(NetworkUtil.formatTemplate("hs.mic_none"));
    }
}
