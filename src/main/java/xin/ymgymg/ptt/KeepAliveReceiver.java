/*
 * Handles each keep-alive alarm broadcast, but only while a token is stored. If PttService is
 * running it posts an ActionRunnable to PttEngine.engineHandler. Otherwise, when service_wanted
 * allows, it tries to restart the service, and if that throws it shows a resume notification and
 * schedules the next alarm through KeepAliveAlarm.
 */
package xin.ymgymg.ptt;

import util.KeepAliveAlarm;

import app.ui.HeadsetAudio;
import app.ui.ActionRunnable;
import app.ui.NetLog;
import app.ui.PttEngine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Result;
import kotlin.Unit;

/**
 * 闹钟保活:服务在运行时向 PttEngine 的 Handler 投递任务;
 * 被系统关掉了且用户希望它运行,就把它拉起来。
 * 拉起被拒就显示提醒通知,并在 10 分钟后再设一次闹钟。
 */
public final class KeepAliveReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // 未保存 token(未登录)时不保活
        if (HeadsetAudio.prefs.getString("token", null) == null) return;
        if (PttService.running) {
            // A running service only needs the engine task; the restart path below is skipped.
            PttEngine.engineHandler.post(new ActionRunnable(10));
            return;
        }
        // service_wanted defaults to true, so a preference that was never written still allows a
        // restart.
        if (!HeadsetAudio.prefs.getBoolean("service_wanted", true)) return;
        NetLog.instance.log("alarm: background service was stopped by the system, restarting it");
        // result is Unit on success or a Result.Failure wrapping whatever startPttService threw,
        // so any Throwable counts as a refused restart.
        Object result;
        try {
            HeadsetAudio.startPttService(context, false);
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = new Result.Failure(e);
        }
        if (result instanceof Result.Failure) {
            NetLog.instance.log("restart refused by the system");
            // 起不来:提醒用户手动打开,稍后再由闹钟重试
            HeadsetAudio.showResumeNotification(context);
            // 600000 ms is the ten-minute wait before the next alarm.
            KeepAliveAlarm.schedule(600000L, context);
        }
    }
}
