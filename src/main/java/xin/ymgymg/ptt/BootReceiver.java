/*
 * Reacts only to boot and own-package-update broadcasts. After a boot it records boot bookkeeping
 * in AutostartManager's preferences; then, for either action, it starts the service through
 * HeadsetAudio.kick when a token is stored and service_wanted is not false.
 */
package xin.ymgymg.ptt;

import app.ui.AutostartManager;
import app.ui.HeadsetAudio;
import app.ui.NetLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import k1.b_2;
import k1.g;

import app.intrinsics.e_2;

// 开机或应用更新后：已登录且用户希望服务运行时启动服务，启动失败则改发通知。
public final class BootReceiver extends BroadcastReceiver {

    public BootReceiver() {
        super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        e_2.e("context", context);
        e_2.e("intent", intent);
        if (e_2.a(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || e_2.a(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
            if (e_2.a(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
                // The preferences are initialised here if nothing has done so yet in this process.
                if (AutostartManager.prefs == null) {
                    AutostartManager.init(context);
                }
                long bootAt = AutostartManager.bootTime();
                // 进程刚启动且无障碍服务未连接：是这次开机广播拉起了应用
                boolean selfStarted;
                // Example: the process started 3 000 ms of elapsed realtime ago and neither
                // AutostartManager nor the accessibility service is up, so 3000 < 10000 marks the
                // app as started by this boot.
                if (!AutostartManager.initialized && !KeyAccessibilityService.connected && SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime() < 10000L) {
                    selfStarted = true;
                } else {
                    selfStarted = false;
                }
                SharedPreferences sharedPreferences = AutostartManager.prefs;
                if (sharedPreferences == null) {
                    e_2.h("sp");
                    throw null;
                }
                // boot_got is written on every boot broadcast; boot_started_us gets the same
                // bootTime value only when selfStarted holds.
                SharedPreferences.Editor editor = sharedPreferences.edit().putLong("boot_got", bootAt);
                if (selfStarted) {
                    editor.putLong("boot_started_us", bootAt);
                }
                editor.apply();
                Log.i("PTT", "autostart: phone restarted, ".concat(selfStarted ? "it started the app" : "the app was already running"));
            }
            SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
            if (sharedPreferences2 != null) {
                // Without a stored token, or with service_wanted set to false, the receiver stops
                // here and starts nothing.
                if (sharedPreferences2.getString("token", null) == null) {
                    return;
                }
                SharedPreferences sharedPreferences3 = HeadsetAudio.prefs;
                if (sharedPreferences3 != null) {
                    if (!sharedPreferences3.getBoolean("service_wanted", true)) {
                        return;
                    }
                    NetLog.instance.log(e_2.a(intent.getAction(), "android.intent.action.BOOT_COMPLETED") ? "phone restarted" : "app updated");
                    Object result;
                    // Any Throwable from kick is caught and wrapped in b_2, and only that outcome
                    // falls back to showResumeNotification.
                    try {
                        HeadsetAudio.kick(context, false);
                        result = g.a;
                    } catch (Throwable t) {
                        result = new b_2(t);
                    }
                    if (result instanceof b_2) {
                        HeadsetAudio.showResumeNotification(context);
                    }
                    return;
                }
                e_2.h("sp");
                throw null;
            }
            e_2.h("sp");
            throw null;
        }
    }

}
