/*
 * Holds the first-run voice and ASR setup state in static fields and in the shared preferences,
 * and derives its current state anew on each call from VoiceManager, AsrModelManager and the
 * network. advanceSetup starts at most one missing download, voice before ASR, each on its own
 * named thread, or posts a delayed VoiceTask to retry. done records permission to use metered
 * networks, advances the setup and runs the listeners. getStatusText turns the result of
 * findSetupState into a template filled with a percentage or a size in megabytes. appContext must
 * be set before getNetworkState is used, because it is dereferenced there without a check.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.fragment.app.NoWhenBranchMatchedException;

import app.functional.Action;
import app.identity.Pair;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;

import java.util.concurrent.CopyOnWriteArraySet;

// Tracks the voice/ASR download of the first run and reports its state for the
// status window.
public final class VoiceSetup {
    /**
     * Actions run by done. The copy-on-write set lets listeners be added or removed while that
     * loop iterates.
     */
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
    public static Context appContext;
    /**
     * advanceSetup subtracts this from the current time to decide whether the two-minute wait has
     * passed.
     */
    public static volatile long lastAttemptMillis;
    /**
     * Stops advanceSetup from posting a second delayed retry while one is already queued.
     */
    public static boolean retryScheduled;
    // while set, a new download attempt waits two minutes after lastAttemptMillis
    public static boolean timerRunning;
    public static String lastMessage = "";

    // Allows the download on metered networks, re-evaluates the setup and
    // notifies the listeners.
    public static void done() {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // advanceSetup just below already reads true.
        HeadsetAudio.sp.edit().putBoolean("voice_setup_mobile", true).apply();
        advanceSetup();
        for (Action listener : (CopyOnWriteArraySet<Action>) listeners) {
            try {
                listener.invoke();
            } catch (Exception e) {
                AudioUtil.logError("voice setup", e);
            }
        }
    }

    // Megabytes still to download for the voice and the ASR model.
    public static int getWaitingMegabytes() {
        VoiceModel v = VoiceManager.currentVoice();
        // When there is no current voice, the voice part counts as done and adds 0.
        boolean voiceDone = v != null ? VoiceManager.isDownloaded(v) : true;
        int mb = 0;
        VoiceModel pending;
        if (!voiceDone && (pending = VoiceManager.currentVoice()) != null) {
            // The voice's version value is the number counted as its megabytes.
            mb = pending.version;
        }
        int asrMb = 0;
        AsrEngine m = AsrModelManager.pickCurrentModel(AsrModelManager.candidates());
        // When there is no model, the ASR part counts as complete. For example, a voice of 40 with
        // ASR done gives 40.
        if (m != null ? !AsrModelManager.isModelComplete(m) : false) {
            AsrEngine current = AsrModelManager.pickCurrentModel(AsrModelManager.candidates());
            if (current != null) {
                asrMb = current.sizeMb;
            }
        }
        return mb + asrMb;
    }

    // A readable line describing what voice setup is busy with, for the status
    // window. Empty while hidden and not finished.
    public static String getStatusText() {
        switch (findSetupState()) {
            case WORKING:
                return NetworkUtil.formatTemplate("voicesetup.working",
                        new Pair[]{new Pair("pct", getProgressPercent())});
            case WAIT_WIFI:
                return NetworkUtil.formatTemplate("voicesetup.wait_wifi",
                        new Pair[]{new Pair("mb", getWaitingMegabytes())});
            case PAUSED:
                return NetworkUtil.formatTemplate("voicesetup.paused",
                        new Pair[]{new Pair("pct", getProgressPercent())});
            case HIDDEN: {
                VoiceModel vm = VoiceManager.currentVoice();
                boolean setupDone = true;
                // Uses the same completeness test as findSetupState. HIDDEN is reached either
                // without a token or with everything downloaded, and only the second case returns
                // the done text.
                if (vm != null ? VoiceManager.isDownloaded(vm) : true) {
                    AsrEngine m = AsrModelManager.pickCurrentModel(AsrModelManager.candidates());
                    if (m != null ? !AsrModelManager.isModelComplete(m) : false) {
                        setupDone = false;
                    }
                } else {
                    setupDone = false;
                }
                if (setupDone) {
                    return NetworkUtil.formatTemplate("voicesetup.done");
                }
                return "";
            }
            default:
                // No listed ServiceState reaches this; it only guards against values not handled
                // above.
                throw new NoWhenBranchMatchedException();
        }
    }

    // (hasNetwork, meteredNetwork) of the active connection.
    public static Pair getNetworkState() {
        final ConnectivityManager cm = appContext.getSystemService(ConnectivityManager.class);
        // Without a ConnectivityManager, the result is no network and metered, so no download
        // starts.
        if (cm == null) return new Pair(false, true);
        boolean hasNetwork = cm.getActiveNetwork() != null;
        boolean meteredNetwork = cm.isActiveNetworkMetered();
        return new Pair(hasNetwork, meteredNetwork);
    }

    // Overall download progress in percent, weighted by the sizes of the voice
    // and the ASR parts.
    public static int getProgressPercent() {
        VoiceModel vm = VoiceManager.currentVoice();
        AsrEngine m = AsrModelManager.pickCurrentModel(AsrModelManager.candidates());
        long voiceSize = 0L;
        if (vm != null) {
            // The voice size is the sum of the id fields of its language items. The ASR size is
            // the sum of the time fields of its segments.
            for (Object w : (Iterable) vm.language) {
                voiceSize += ((StampedText) w).id;
            }
        }
        long asrSize = 0L;
        if (m != null) {
            for (Object w : m.segments) {
                asrSize += ((TimestampedText) w).time;
            }
        }
        // Only the voice currently downloading gets generation percent of its size. Any other
        // unfinished voice counts 0, and a finished voice counts its full size. For example, with
        // voice 300, ASR 100, generation 50 and ASR not started, the result is (150 + 0) * 100 /
        // 400 = 37.
        long voiceAchieved = vm != null && !VoiceManager.isDownloaded(vm)
                ? (VoiceManager.activeVoice == vm ? VoiceManager.generation * voiceSize / 100 : 0L)
                : voiceSize;
        long asrAchieved;
        if (m != null && !AsrModelManager.isModelComplete(m)) {
            AsrEngine pending = AsrModelManager.pendingModel;
            // The ASR part works the same way: only the model that matches pendingModel by id gets
            // modelLoadGen percent.
            asrAchieved = Checks.areEqual(pending != null ? pending.id : null, m.id)
                    ? AsrModelManager.modelLoadGen * asrSize / 100 : 0L;
        } else {
            asrAchieved = asrSize;
        }
        long total = voiceSize + asrSize;
        // When there is nothing to measure, the result is 100; this also avoids dividing by zero.
        if (total <= 0L) return 100;
        // Clamping keeps the result between 0 and 100, even if a generation counter goes past its
        // range.
        return AudioUtil.clampInt((int) ((voiceAchieved + asrAchieved) * 100 / total), 0, 100);
    }

    // Hidden without a login token or once everything is downloaded.
    public static ServiceState findSetupState() {
        // Without a login token the setup stays hidden, however far the downloads have got.
        if (appContext == null || HeadsetAudio.sp.getString("token", null) == null)
            return ServiceState.HIDDEN;
        VoiceModel vm = VoiceManager.currentVoice();
        boolean setupDone = true;
        if (vm != null ? VoiceManager.isDownloaded(vm) : true) {
            AsrEngine m = AsrModelManager.pickCurrentModel(AsrModelManager.candidates());
            if (m != null ? !AsrModelManager.isModelComplete(m) : false) {
                setupDone = false;
            }
        } else {
            setupDone = false;
        }
        if (setupDone) return ServiceState.HIDDEN;
        // a download is running
        if (AsrModelManager.pendingModel != null || VoiceManager.activeVoice != null)
            return ServiceState.WORKING;
        Pair net = getNetworkState();
        boolean hasNetwork = (Boolean) net.first;
        boolean meteredNetwork = (Boolean) net.second;
        // On a metered network without the voice_setup_mobile permission, the state is WAIT_WIFI.
        if (hasNetwork && meteredNetwork
                && !HeadsetAudio.sp.getBoolean("voice_setup_mobile", false))
            return ServiceState.WAIT_WIFI;
        // With a network and no wait timer, the state is WORKING. If the timer is running or there
        // is no network, it is PAUSED.
        if (!timerRunning && hasNetwork)
            return ServiceState.WORKING;
        return ServiceState.PAUSED;
    }

    // Starts the next missing download (voice first, then ASR) or schedules a
    // retry.
    public static void advanceSetup() {
        // Uses the same gate as findSetupState: without a context or a token, nothing starts.
        if (appContext == null || HeadsetAudio.sp.getString("token", null) == null) return;
        Pair net = getNetworkState();
        boolean hasNetwork = (Boolean) net.first;
        boolean meteredNetwork = (Boolean) net.second;
        boolean busy = AsrModelManager.pendingModel != null || VoiceManager.activeVoice != null;
        // A null value means there is no wait to respect. A value of 90000 ms, under the 120000 ms
        // limit below, gives RETRY_LATER.
        Long sinceAttempt = timerRunning
                ? System.currentTimeMillis() - lastAttemptMillis
                : null;
        VoiceModel voice = VoiceManager.currentVoice();
        boolean voiceDone = voice != null ? VoiceManager.isDownloaded(voice) : true;
        AsrEngine current = AsrModelManager.pickCurrentModel(AsrModelManager.candidates());
        boolean asrDone = current != null ? AsrModelManager.isModelComplete(current) : true;
        boolean allowMetered = HeadsetAudio.sp.getBoolean("voice_setup_mobile", false);
        VoiceState step = VoiceState.NONE;
        // The step stays NONE when everything is complete or a download is already running.
        if ((!voiceDone || !asrDone) && !busy) {
            step = VoiceState.RETRY_LATER;
            if (hasNetwork && (sinceAttempt == null || sinceAttempt >= 120000L)) {
                // Waiting for Wi-Fi takes priority over choosing a part. Otherwise the voice comes
                // before ASR.
                step = meteredNetwork && !allowMetered
                        ? VoiceState.WAIT_WIFI
                        : !voiceDone ? VoiceState.VOICE : VoiceState.ASR;
            }
        }
        switch (step) {
            case RETRY_LATER -> {
                if (!retryScheduled) {
                    retryScheduled = true;
                    // 121000 ms is just over the 120000 ms wait, so the retry runs after that wait
                    // has passed.
                    AppExecutors.mainHandler.postDelayed(new VoiceTask(4), 121000L);
                }
            }
            case VOICE -> {
                VoiceModel vm = VoiceManager.currentVoice();
                if (vm != null) {
                    Log.i("PTT", "voice setup: the natural voice");
                    // only one voice download at a time
                    if (VoiceManager.activeVoice == null
                            && !VoiceManager.isDownloaded(vm)) {
                        // activeVoice is claimed and generation reset before the thread starts.
                        // From then on, findSetupState reports WORKING and the progress of this
                        // part starts at 0.
                        VoiceManager.activeVoice = vm;
                        VoiceManager.pendingVoice = null;
                        VoiceManager.generation = 0;
                        VoiceManager.postRefresh();
                        Thread t = new Thread(new VoicePackInstaller(vm, 0),
                                "ptt-voice-download");
                        t.start();
                    }
                }
            }
            case ASR -> {
                AsrEngine m = AsrModelManager.pickCurrentModel(AsrModelManager.candidates());
                if (m != null) {
                    Log.i("PTT", "voice setup: speech to text (" + m.id + ")");
                    // only one model download at a time
                    if (AsrModelManager.pendingModel == null
                            && !AsrModelManager.isModelComplete(m)) {
                        // The same claim for ASR: pendingModel is set and modelLoadGen reset
                        // before the download thread starts.
                        AsrModelManager.pendingModel = m;
                        AsrModelManager.currentModel = null;
                        AsrModelManager.modelLoadGen = 0;
                        AsrModelManager.notifyModelsChanged();
                        new Thread(new AsrTask(m, 0), "ptt-asr-download").start();
                    }
                }
            }
            // Nothing to start: either everything is done or busy, or the setup is waiting for
            // Wi-Fi.
            case NONE, WAIT_WIFI -> {
            }
            default -> throw new NoWhenBranchMatchedException();
        }
    }
}
