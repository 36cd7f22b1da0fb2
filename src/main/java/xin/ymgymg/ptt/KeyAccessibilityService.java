/*
 * Receives key events through the accessibility service and consumes volume-up or volume-down only
 * when PttEngine should handle them, returning handleKeyEvent's result for DOWN and UP. Volume-up
 * goes straight to the engine while AckManager.shouldNotify(false) holds and the service is
 * running. Otherwise either volume key is routed only when volume_ptt is on, a token is stored, a
 * target conversation exists and PttService is running. Every other case returns false, so the
 * system handles the key.
 */
package xin.ymgymg.ptt;

import app.ui.AckManager;
import app.ui.HeadsetAudio;
import app.ui.PttEngine;
import app.ui.Target;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

/**
 * 无障碍服务:捕获音量键,交给 PttEngine。
 * 其它键一律放行(return false),不影响系统。
 */
public final class KeyAccessibilityService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // 不处理屏幕事件,只关心按键
    }

    @Override
    public void onInterrupt() { }

    @Override
    public void onServiceConnected() {
        connected = true;
        Log.i("PTT", "accessibility connected");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if ((code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // This path skips the volume_ptt setting and the target lookup; actions other than
            // DOWN and UP go to the system.
            if (code == KeyEvent.KEYCODE_VOLUME_UP && AckManager.shouldNotify(false)
                    && PttService.running) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN)
                    return PttEngine.handleKeyEvent(code, "accessibility", true);
                if (action == KeyEvent.ACTION_UP)
                    return PttEngine.handleKeyEvent(code, "accessibility", false);
                return false;
            }
            // volume_ptt defaults to off, and a stored token is also required.
            if (HeadsetAudio.prefs.getBoolean("volume_ptt", false)
                    && HeadsetAudio.prefs.getString("token", null) != null) {
                // 依次取 talkConv、findActiveSession()、targetConv;都为空时不拦按键
                Target target = PttEngine.talkConv;
                if (target == null) {
                    target = PttEngine.findActiveSession();
                    if (target == null) target = PttEngine.targetConv;
                }
                if (target != null) {
                    if (PttService.running) {
                        // 服务在运行时才拦截音量键,否则交给系统
                        int action = event.getAction();
                        if (action == KeyEvent.ACTION_DOWN) {
                            // PTT 键长按自动重复的 DOWN(repeat>0)直接吞掉,防反复触发
                            if (event.getRepeatCount() != 0 && (code == HeadsetAudio.prefs.getInt("ptt_key", 25))) return true;
                            // A true result consumes the event and the system volume stays
                            // unchanged; false hands the key back to the system.
                            return PttEngine.handleKeyEvent(code, "accessibility", true);
                        }
                        if (action == KeyEvent.ACTION_UP)
                            return PttEngine.handleKeyEvent(code, "accessibility", false);
                    }
                }
            }
        }
        return false; // 全部放行,不影响系统音量
    }

    /** 无障碍服务是否已连接(onServiceConnected 置 true,onUnbind 置 false) */
    public static volatile boolean connected;
}
