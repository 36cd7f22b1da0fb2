/*
 * Keeps the push-to-talk engine alive as an Android foreground service. onCreate promotes the
 * service, builds a media session whose volume keys can be routed to a VolumeKeyProvider,
 * optionally starts a silent-playback thread, and registers a playback monitor and a screen
 * receiver; onDestroy undoes each of these. The static running and instance fields expose the live
 * service to other code and are cleared first on destroy. Of the TransportListener callbacks from
 * PttEngine, only onHangup does anything: it rebuilds the status notification from engine state.
 * goForeground tries foreground types in order and records in PttEngine.micReady whether the
 * microphone type was accepted.
 */
package xin.ymgymg.ptt;

import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;

import app.receiver.ScreenReceiver;

import app.tasks.TaskRunner;

import app.ui.AckBy;
import app.ui.AckManager;
import app.ui.ActionRunnable;
import app.ui.AppExecutors;
import app.ui.AppLog;
import app.ui.AudioPlaybackMonitor;
import app.ui.CancelFlag;
import app.ui.DebugFlags;
import app.ui.HeadsetAudio;
import app.ui.HeadsetMediaCallback;
import app.ui.LanguageManager;
import app.ui.MsgItem;
import app.ui.NetLog;
import app.ui.PttEngine;
import app.ui.Target;
import app.ui.TransportListener;
import app.ui.VolumeKeyProvider;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaMetadata;
import android.media.VolumeProvider;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

import w.c_2;
import w.g;
import w.h_2;
import w.t_2;
import w.u_2;

/**
 * Foreground service that keeps the engine running, shows the status notification and owns the media session
 * that can take over the volume keys.
 */
public final class PttService extends Service implements TransportListener {

    /**
     * Intent action sent by the notification's exit button; onStartCommand checks it before
     * anything else.
     */
    public static final String ACTION_STOP = "xin.ymgymg.ptt.STOP";

    /**
     * One id is shared by every foreground promotion and by onHangup's notify, so each rebuild
     * replaces the same notification instead of adding a new one.
     */
    private static final int NOTIF_ID = 7;

    /**
     * Set at the start of onCreate and cleared at the start of onDestroy; onHangup checks it so a
     * late callback cannot repost the notification after shutdown.
     */
    public static volatile boolean running;
    public static volatile PttService instance;

    public MediaSession _session;
    public VolumeKeyProvider _keyProvider;
    // Holder of the silent playback thread, only while "keep_silent" is on.
    public CancelFlag silentHolder;
    public AudioPlaybackMonitor playbackMonitor;
    // Whether the session currently routes the volume keys to _keyProvider.
    public boolean _keysTaken;
    public final ScreenReceiver screenReceiver = new ScreenReceiver(1, this);

    @Override public final IBinder onBind(Intent intent) { return null; }

    /**
     * Builds a state with position 0 and speed 1 that allows only play, pause and play/pause, so
     * those are the transport actions the session offers.
     */
    public static PlaybackState buildPlaybackState(int state) {
        return new PlaybackState.Builder()
                .setState(state, 0L, 1f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_PLAY)
                .build();
    }

    /**
     * Setup order matters: _keyProvider must exist before routeKeys runs, because routeKeys takes
     * the keys only when the provider is non-null.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        running = true;
        instance = this;
        // Promotion happens before the session and monitors are built; goForeground also sets
        // PttEngine.micReady, which the log line at the end of onCreate reports.
        goForeground();
        MediaSession session = new MediaSession(this, "ptt");
        AudioManager audio = getSystemService(AudioManager.class);
        // Fall back to 15 steps when the stream reports no maximum.
        int max = audio != null ? audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 15;
        if (max <= 0) max = 15;
        // With no AudioManager, the start volume is half the maximum, for example 15 / 2 = 7; the
        // result is passed through AudioUtil.clampVolume with bounds 0 and max.
        int cur = audio != null ? audio.getStreamVolume(AudioManager.STREAM_MUSIC) : max / 2;
        _keyProvider = new VolumeKeyProvider(
                VolumeProvider.VOLUME_CONTROL_RELATIVE, max, AudioUtil.clampVolume(cur, 0, max));
        // Reads the "volume_ptt" pref and AckManager to decide between remote key handling and
        // plain local media playback.
        routeKeys(session);
        session.setCallback(new HeadsetMediaCallback());
        session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PLAYING));
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, NetworkUtil.formatTemplate("notif.online"))
                .build());
        session.setActive(true);
        _session = session;
        // Registers for TransportListener callbacks; onDestroy removes this same instance.
        PttEngine.stateListeners.add(this);

        // Action 18 is posted to the engine handler, and onDestroy posts action 20 to the same
        // handler; action 6 runs on the io executor instead.
        PttEngine.engineHandler.post(new ActionRunnable(18));
        AppExecutors.ioExecutor.execute(new ActionRunnable(6));
        // Remove leftover "speak_" files from the voice folder, and the folder itself once it is empty.
        try {
            File dir = new File(getFilesDir(), "voice");
            // listFiles returns null when the folder is missing, which skips the loop; any other
            // failure is swallowed so cleanup cannot abort onCreate.
            File[] left = dir.listFiles();
            if (left != null) {
                for (File file : left) {
                    if (file.getName().startsWith("speak_")) file.delete();
                }
            }
            if (dir.isDirectory()) {
                String[] remaining = dir.list();
                if (remaining == null || remaining.length == 0) {
                    dir.delete();
                }
            }
        } catch (Throwable ignored) {
        }
        // The same "keep_silent" default comes from DebugFlags here and in onStartCommand, so both
        // places agree on the pref's meaning.
        if (HeadsetAudio.prefs.getBoolean("keep_silent", DebugFlags.defaultKeepSilent())) {
            CancelFlag holder = new CancelFlag();
            // The flag is raised just before the "ptt-silent" thread starts; onStartCommand and
            // onDestroy lower it again through silentHolder.
            if (!holder.cancelled) {
                holder.cancelled = true;
                new Thread(new TaskRunner(16, holder), "ptt-silent").start();
            }
            silentHolder = holder;
        }
        AudioPlaybackMonitor monitor = new AudioPlaybackMonitor(this);
        AudioManager monitorAudio = monitor.audioManager;
        if (monitorAudio != null) {
            try {
                // After registering the callback, the current active configurations are fed in at
                // once, so the monitor's state is right without waiting for the next playback
                // change.
                monitorAudio.registerAudioPlaybackCallback(monitor.ducker, AppExecutors.handler);
                List<AudioPlaybackConfiguration> active = monitorAudio.getActivePlaybackConfigurations();
                monitor.updatePlaybackState(active);
            } catch (Throwable e) {
                Log.w("PTT", "playback callback", e);
            }
        }
        // The monitor is stored even when registration failed, so onDestroy still removes its
        // pending restoreTask.
        playbackMonitor = monitor;
        try {
            IntentFilter ifl = new IntentFilter();
            ifl.addAction(Intent.ACTION_SCREEN_OFF);
            ifl.addAction(Intent.ACTION_SCREEN_ON);
            ifl.addAction(Intent.ACTION_USER_PRESENT);
            // Registration errors are ignored; onDestroy's unregister is wrapped the same way
            // because unregisterReceiver throws when the receiver was never registered.
            registerReceiver(screenReceiver, ifl);
        } catch (Throwable ignored) {
        }
        NetLog.instance.log("background service started (microphone " + (PttEngine.micReady ? "ready" : "needs one tap on the app") + ")");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, which falls through to the normal
        // path.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            // The notification exit is intentional: do not come back on a sticky restart.
            HeadsetAudio.prefs.edit().putBoolean("service_wanted", false).apply();
            NetLog.instance.log("exit tapped in the notification");
            // Removes the notification before stopping, and START_NOT_STICKY keeps the system from
            // recreating the service.
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Runs on every start, so a later start can retry the microphone type, for example once
        // the app has come to the foreground.
        goForeground();
        // Follow the "keep_silent" pref on every delivery: start the holder if wanted, stop it if not.
        if (HeadsetAudio.prefs.getBoolean("keep_silent", DebugFlags.defaultKeepSilent()) && silentHolder == null) {
            CancelFlag player = new CancelFlag();
            if (!player.cancelled) {
                player.cancelled = true;
                new Thread(new TaskRunner(16, player), "ptt-silent").start();
            }
            silentHolder = player;
        }
        if (!HeadsetAudio.prefs.getBoolean("keep_silent", DebugFlags.defaultKeepSilent()) && silentHolder != null) {
            // Lowers the flag the thread was started with and drops the holder, so a later
            // delivery with the pref back on starts a new thread.
            silentHolder.cancelled = false;
            silentHolder = null;
        }
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        // running and instance are cleared before any teardown, so callbacks arriving during
        // teardown see the service as gone.
        running = false;
        instance = null;
        PttEngine.stateListeners.remove(this);
        PttEngine.engineHandler.post(new ActionRunnable(20));
        try {
            unregisterReceiver(screenReceiver);
        } catch (Throwable ignored) {
        }
        AudioPlaybackMonitor monitor = playbackMonitor;
        if (monitor != null) {
            try {
                AudioManager monitorAudio = monitor.audioManager;
                if (monitorAudio != null) {
                    monitorAudio.unregisterAudioPlaybackCallback(monitor.ducker);
                }
            } catch (Throwable ignored) {
            }
            // Drops any queued restoreTask so it cannot run on the handler after the service is
            // gone.
            AppExecutors.handler.removeCallbacks(monitor.restoreTask);
        }
        playbackMonitor = null;
        NetLog.instance.log("background service stopped");
        // The flag is lowered but the field is kept; the instance is not reused after onDestroy.
        if (silentHolder != null) {
            silentHolder.cancelled = false;
        }
        if (_session != null) {
            // Releasing the session also ends its hold on the volume keys.
            _session.release();
        }
        _session = null;
        Log.i("PTT", "service destroyed");
        super.onDestroy();
    }

    @Override public final void onSpeakerStart(long id, String name, boolean flag) {}
    @Override public final void onPacket(long fromId, String fromName, AckBy ack) {}
    @Override public final void onDisconnect() {}
    @Override public final void onReady() {}
    @Override public final void onError(String text) {}
    @Override public final void onStateChanged(MsgItem item) {}
    @Override public final void onRoleChanged(MsgItem item) {}

    /**
     * The only listener callback with work; all the others are empty.
     */
    @Override public final void onHangup() {
        // Rebuild the persistent notification so it shows the current status.
        if (!running) return;
        getSystemService(NotificationManager.class).notify(NOTIF_ID, buildNotification());
    }

    @Override public final void onVolume(float peak) {}

    @Override
    public final void onMemberUpdate(long id, String conv, String text) {}

    @Override public final void onClose() {}

    // Copies the music stream volume into the key provider.
    public final void syncVolumeProvider() {
        if (_keyProvider == null) return;
        AudioManager audio = getSystemService(AudioManager.class);
        if (audio == null) return;
        int cur = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes only when the values differ, clamped to the provider's own maximum, so an
        // unchanged volume causes no provider update.
        if (_keyProvider.getCurrentVolume() != cur) {
            _keyProvider.setCurrentVolume(AudioUtil.clampVolume(cur, 0, _keyProvider.getMaxVolume()));
        }
    }

    // Routes the volume keys to the remote provider when volume PTT is on or AckManager asks for it; otherwise gives them back to local playback.
    public final void routeKeys(MediaSession session) {
        // Precedence makes this (volume_ptt || shouldNotify) ? (_keyProvider != null) : false, so
        // the keys are taken only when a provider exists.
        boolean take = HeadsetAudio.prefs.getBoolean("volume_ptt", false) || AckManager.shouldNotify(false)
                ? _keyProvider != null : false;
        if (take) {
            syncVolumeProvider();
            session.setPlaybackToRemote(_keyProvider);
            _keysTaken = true;
            // Switching to paused and then to playing leaves the session in the playing state
            // after the move to remote playback.
            session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PAUSED));
            session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PLAYING));
            AppLog.instance.log("media_session", "takes the volume keys");
        } else {
            session.setPlaybackToLocal(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            // The release is logged only when the keys were actually held, so repeated local
            // routing logs nothing.
            if (_keysTaken) AppLog.instance.log("media_session", "gives the volume keys back");
            _keysTaken = false;
        }
    }

    public final Notification buildNotification() {
        // Request codes 0 and 1 keep the open and quit PendingIntents distinct.
        PendingIntent open = PendingIntent.getActivity(
                this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping exit delivers ACTION_STOP to onStartCommand on this same service.
        PendingIntent quit = PendingIntent.getService(
                this, 1, new Intent(this, PttService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE);
        Target pinned = PttEngine.loadPinnedConv();
        Target conv = PttEngine.targetConv;
        // First peer that is currently speaking, if any.
        String speaker = null;
        // Only the first value in the map's iteration order is used, so at most one speaker is
        // named.
        for (Object name : PttEngine.busyConvs.values()) {
            speaker = (String) name;
            break;
        }
        String body;
        // Body precedence: own talking, then a peer speaking, then connecting, then the pinned
        // conversation, then the current target, then a prompt to pick one. For example:
        // connected, not busy, nobody speaking, nothing pinned, a target set and volume_ptt on
        // gives "notif.hold_to" with the target's display name.
        if (PttEngine.isBusy()) body = NetworkUtil.formatTemplate("notif.talking");
        else if (speaker != null) body = NetworkUtil.formatTemplate("ptt.speaking",
                new k1.a_2[]{new k1.a_2("name", LanguageManager.displayName(speaker))});
        else if (!PttEngine.connected) body = NetworkUtil.formatTemplate("ptt.connecting_server");
        else if (pinned != null) {
            // With volume PTT on, formatPttKey builds the text; otherwise a plain template is
            // used.
            String name = HeadsetAudio.prefs.getBoolean("volume_ptt", false)
                    ? NetworkUtil.formatPttKey("notif.pinned",
                            new k1.a_2[]{new k1.a_2("name", LanguageManager.displayName(pinned.name))})
                    : NetworkUtil.formatTemplate("pin.banner_title",
                            new k1.a_2[]{new k1.a_2("name", LanguageManager.displayName(pinned.name))});
            body = name;
        } else if (conv != null) {
            String name = HeadsetAudio.prefs.getBoolean("volume_ptt", false)
                    ? NetworkUtil.formatPttKey("notif.hold_to",
                            new k1.a_2[]{new k1.a_2("name", LanguageManager.displayName(conv.name))})
                    : NetworkUtil.formatTemplate("notif.talk_to",
                            new k1.a_2[]{new k1.a_2("name", LanguageManager.displayName(conv.name))});
            body = name;
        } else body = NetworkUtil.formatTemplate("notif.pick");
        h_2 builder = new h_2(this, "ptt_service");
        builder.o.icon = R.drawable.notif_ptt;
        // The title depends only on PttEngine.connected, while the body carries the detailed
        // status.
        builder.e = h_2.b(PttEngine.connected ? NetworkUtil.formatTemplate("notif.online") : NetworkUtil.formatTemplate("notif.connecting"));
        builder.f = h_2.b(body);
        builder.c(Notification.FLAG_ONGOING_EVENT);
        builder.c(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.g = open;
        builder.b.add(new g(NetworkUtil.formatTemplate("notif.exit"), quit));
        builder.j = Notification.CATEGORY_SERVICE;
        builder.m = 1;
        return builder.a();
    }

    public final void goForeground() {
        boolean hasMic = c_2.a(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        // From Android 11 on, the microphone type is only asked for while the app is visible.
        boolean mic = hasMic && (PttEngine.inForeground || Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
        // Foreground types to try in order; the first one the system accepts wins.
        m1.c_2 candidates = new m1.c_2(10);
        if (mic) candidates.add(
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        candidates.add(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        // SPECIAL_USE is added only on API 34 and up, as the last type to try.
        if (Build.VERSION.SDK_INT >= 34)
            candidates.add(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        candidates.f();
        candidates.c = true;
        ListIterator iterator = (candidates.b <= 0 ? m1.c_2.d : candidates).listIterator(0);
        int attempt = 0;
        while (iterator.hasNext()) {
            int type = ((Number) iterator.next()).intValue();
            try {
                Notification notification = buildNotification();
                // Either promotion call throwing counts as a refusal and moves on to the next
                // type.
                if (Build.VERSION.SDK_INT >= 34)
                    u_2.a(this, NOTIF_ID, notification, type);
                else t_2.a(this, NOTIF_ID, notification, type);
                // The microphone is ready only when the first (microphone) type was accepted.
                PttEngine.micReady = mic && attempt == 0;
                // When the permission is granted but the microphone type was refused (attempt
                // above 0, or mic false because the app is in the background), the resume
                // notification is shown. For example, if the first type fails and media playback
                // succeeds, attempt is 1, so micReady is false.
                if (hasMic && !PttEngine.micReady) HeadsetAudio.showResumeNotification(this);
                return;
            } catch (Exception e) {
                Log.w("PTT", "startForeground(types=" + type + ") failed", e);
                attempt++;
            }
        }
        // Every typed promotion was refused: try a plain one, and give up if that fails too.
        try {
            // The plain call passes no type; if this also throws, the service stops itself instead
            // of running without a foreground notification.
            startForeground(NOTIF_ID, buildNotification());
            PttEngine.micReady = false;
        } catch (Exception e) {
            Log.e("PTT", "cannot start foreground", e);
            stopSelf();
        }
    }

}
