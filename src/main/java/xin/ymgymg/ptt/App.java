/*
 * Sets up process-wide state in onCreate by assigning static fields on helper classes before any
 * activity runs. Shared preferences are bound first because later steps read the language, target
 * conversation, voice choice and cached voice library from them. The persisted network log is
 * restored, then the bundled i18n.json and voices.json assets are parsed into language and voice
 * catalogs. After that it installs a crash handler, registers default-network callbacks, queues
 * delayed and background tasks, runs one-shot migrations of the voice preference, and registers
 * lifecycle callbacks. Failures reading assets or caches are logged or swallowed so that startup
 * continues.
 */
package xin.ymgymg.ptt;

import text.Charsets;
import text.StringUtils;

import prefs.TextUtils2;

import app.net.http.AudioUtil;

import app.ui.AckManager;
import app.ui.AppExecutors;
import app.ui.AppLifecycleCallbacks;
import app.ui.AppState;
import app.ui.AsrModelManager;
import app.ui.AutostartManager;
import app.ui.AvatarHelper;
import app.ui.CrashReporter;
import app.ui.EventRunnable;
import app.ui.IoUtils;
import app.ui.Language;
import app.ui.LanguageManager;
import app.ui.NetLog;
import app.ui.NetworkMonitor;
import app.ui.NetworkWatcher;
import app.ui.PttEngine;
import app.ui.PttFloorQueue;
import app.ui.SettingsValueSupplier;
import app.ui.StampedText;
import app.ui.Target;
import app.ui.TaskRunner;
import app.ui.TtsPlayer;
import app.ui.VoiceLibraryManager;
import app.ui.VoiceManager;
import app.ui.VoiceModel;
import app.ui.VoiceParams;
import app.ui.VoiceSetup;
import app.ui.VoiceTask;
import app.ui.ViewUtils;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import collections.CollectionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import io.FileUtils;
import io.LineCollector;

import app.intrinsics.Checks;

/** Application class: wires up the app-wide singletons when the process starts. */
public final class App extends Application {

    public int startCount;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Both fields refer to the same private "ptt" preferences, and every later read in this
        // method depends on them being set here first.
        AppState.prefs = AppState.sp = getSharedPreferences("ptt", MODE_PRIVATE);
        AutostartManager.INSTANCE.init(this);
        // Restore the network-diagnostics ring buffer from the persisted log file.
        synchronized (NetLog.instance) {
            // The log file is assigned before reading, so it stays set even when the read throws.
            File file = NetLog.logFile = new File(getFilesDir(), "net.log");
            try {
                List<String> lines = new ArrayList<>();
                FileUtils.forEachLine(file, Charsets.UTF_8, new LineCollector(lines, 0));
                List<String> nonBlank = new ArrayList<>();
                for (String line : lines) {
                    if (!StringUtils.isBlank(line)) {
                        nonBlank.add(line);
                    }
                }
                // At most the last 200 non-blank lines are kept, and addFirst reverses them, so
                // file lines a, b, c end up in the buffer as c, b, a, with the newest first.
                for (String line : (List<String>) CollectionUtils.takeLast(nonBlank, 200)) {
                    NetLog.logBuffer.addFirst(line);
                }
            } catch (Throwable ignored) { /* no or unreadable log file */ }
            // Runs whether or not the read succeeded, while the lock is still held.
            NetLog.flush();
        }
        // Logged after the restore, so this entry sits alongside the restored history rather than
        // being overwritten by it.
        NetLog.instance.log("app process started");

        // Localize the UI from the bundled assets/i18n.json: the language list and
        // the per-language string tables.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getAssets().open("i18n.json"), Charsets.UTF_8), 8192)) {
            // Expects a "langs" array of objects with code, name and an optional dir, plus a
            // "strings" object that maps each language code to a key-to-text table. A missing
            // required key throws and jumps to the catch, which can leave languages set but
            // bundles unset.
            JSONObject root = new JSONObject(IoUtils.readText(reader));
            JSONArray langs = root.getJSONArray("langs");
            List<Language> languages = new ArrayList<>(langs.length());
            for (int li = 0; li < langs.length(); li++) {
                JSONObject lo = langs.getJSONObject(li);
                // The right-to-left flag is true only when dir is exactly "rtl"; an absent dir
                // gives optString's empty string and so false.
                languages.add(new Language(lo.getString("code"), lo.getString("name"),
                        Checks.areEqual(lo.optString("dir"), "rtl")));
            }
            LanguageManager.languages = languages;
            JSONObject stringsJson = root.getJSONObject("strings");
            // LinkedHashMap keeps the JSON key order for both the languages and their entries.
            Map<String, Map<String, String>> strings = new LinkedHashMap<>();
            Iterator<String> langKeys = stringsJson.keys();
            while (langKeys.hasNext()) {
                String lang = langKeys.next();
                JSONObject table = stringsJson.getJSONObject(lang);
                Map<String, String> entries = new LinkedHashMap<>();
                Iterator<String> keys = table.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    entries.put(key, table.getString(key));
                }
                strings.put(lang, entries);
            }
            LanguageManager.bundles = strings;
        } catch (Exception e) {
            Log.e("PTT", "i18n load failed", e);
        }
        String lang = AppState.prefs.getString("lang", "");
        // A language is still selected when the i18n load failed, and an unset preference falls
        // back to the empty string.
        LanguageManager.selectLanguage(lang != null ? lang : "");

        AsrModelManager.appContext = getApplicationContext();
        AsrModelManager.rootDir = new File(getFilesDir(), "asr");
        getFilesDir();
        AudioUtil.dir = new File(getFilesDir(), "crash");
        // The existing default handler is captured before the replacement is installed so that it
        // can be handed to CrashReporter instead of being dropped.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(previous));
        IoUtils.createNotificationChannels(this);
        PttEngine.appContext = getApplicationContext();
        PttFloorQueue.busyCheck = new SettingsValueSupplier(29);
        PttFloorQueue.timeoutListener = new TaskRunner(0);
        PttFloorQueue.idleListener = new TaskRunner(1);
        String targetConv = AppState.prefs.getString("target_conv", null);
        String targetName = AppState.prefs.getString("target_name", null);
        // The saved target is restored only when both the conversation and the name were stored.
        if (targetConv != null && targetName != null)
            PttEngine.targetConv = new Target(targetConv, targetName);
        // Seed the network state once, then follow the default network.
        ConnectivityManager cm = PttEngine.appContext.getSystemService(ConnectivityManager.class);
        // Throws if the system has no ConnectivityManager, which stops the rest of startup.
        Checks.checkNotNull(cm);
        try {
            Network active = cm.getActiveNetwork();
            // Seeds the network state synchronously so it is known before the callback first
            // fires; capabilities are only queried for a non-null network.
            NetworkMonitor.INSTANCE.update(active, active != null ? cm.getNetworkCapabilities(active) : null, true);
        } catch (Throwable ignored) { /* state arrives with the callback */ }
        cm.registerDefaultNetworkCallback(new NetworkWatcher(0));
        TtsPlayer.appContext = getApplicationContext();
        AckManager.appContext = getApplicationContext();
        getApplicationContext();
        VoiceManager.rootDir = new File(getFilesDir(), "voices");
        // Voice packs and voices come from the bundled assets/voices.json; the
        // system voice always leads the list.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                getAssets().open("voices.json"), Charsets.UTF_8), 8192)) {
            JSONObject d = new JSONObject(IoUtils.readText(r));
            // optString yields an empty id when "default" is absent.
            VoiceManager.selectedId = d.optString("default");
            JSONArray pa = d.getJSONArray("packs");
            List<VoiceModel> pks = new ArrayList<>(pa.length());
            for (int pi = 0; pi < pa.length(); pi++) {
                JSONObject po = pa.getJSONObject(pi);
                JSONArray fa = po.getJSONArray("files");
                String id = po.getString("id");
                String repo = po.getString("repo");
                String dir = po.getString("dir");
                String kind = po.getString("kind");
                // optInt gives 0 when "mb" is missing; "id", "repo", "dir" and "kind" are
                // required.
                int mb = po.optInt("mb");
                List<StampedText> fs = new ArrayList<>(fa.length());
                for (int fi = 0; fi < fa.length(); fi++) {
                    JSONObject fo = fa.getJSONObject(fi);
                    String name = fo.getString("name");
                    long size = fo.getLong("size");
                    String sh = fo.optString("sha256");
                    // An empty or missing sha256 is stored as null rather than as the empty
                    // string.
                    fs.add(new StampedText(size, name, sh.isEmpty() ? null : sh));
                }
                pks.add(new VoiceModel(id, repo, dir, kind, mb, fs, po, 0L));
            }
            VoiceManager.catalog = pks;
            JSONArray va = d.getJSONArray("voices");
            List<VoiceParams> systemVoice = ViewUtils.singletonListOf(new VoiceParams("system", null, 0, "voice.system", null));
            List<VoiceParams> vvs = new ArrayList<>();
            for (int vi = 0; vi < va.length(); vi++) {
                JSONObject vo = va.getJSONObject(vi);
                VoiceModel pk = null;
                // Matches against the catalog assigned just above; the first pack whose id equals
                // the voice's "pack" wins, and a voice naming an unknown pack is skipped silently.
                for (VoiceModel k : (List<VoiceModel>) VoiceManager.catalog) {
                    if (Checks.areEqual(k.modelId, vo.getString("pack"))) {
                        pk = k;
                        break;
                    }
                }
                VoiceParams vv = pk == null ? null : new VoiceParams(vo.getString("id"), pk, vo.optInt("sid"), vo.getString("name"), null);
                if (vv != null) vvs.add(vv);
            }
            // The system voice always comes first, followed by the parsed voices in file order.
            VoiceManager.voices = CollectionUtils.plus(systemVoice, vvs);
        } catch (Exception e) {
            Log.w("PTT", "voices.json", e);
        }
        VoiceTask bootReplay = new VoiceTask(11);
        VoiceManager.loadExecutor.execute(bootReplay);
        // One-shot migrations of the stored voice choice.
        if (!AppState.getPrefs().getBoolean("voice_fix_1", false)) {
            String voice = AppState.prefs.getString("voice", "");
            // Migration 1 resets a stored "system" choice to the empty default.
            if ((voice != null ? voice : "").equals("system")) {
                Log.i("PTT", "voice: the old choice of the phone's own voice goes back to the default");
                TextUtils2.putString(AppState.prefs, "voice", "");
            }
            AppState.getPrefs().edit().putBoolean("voice_fix_1", true).apply();
        }
        if (!AppState.getPrefs().getBoolean("voice_fix_2", false)) {
            String voice = AppState.prefs.getString("voice", "");
            if (!(voice != null ? voice : "").equals("system"))
                TextUtils2.putString(AppState.prefs, "voice", "");
            AppState.getPrefs().edit().putBoolean("voice_fix_2", true).apply();
        }
        // Voice library: seeded from the cached copy in prefs, then merged into the pack list.
        VoiceLibraryManager.appContext = getApplicationContext();
        // Uses the same "voices" directory as VoiceManager.rootDir.
        VoiceLibraryManager.rootDir = new File(getFilesDir(), "voices");
        try {
            String cached = AppState.prefs.getString("voice_lib", "");
            // The cached library is parsed only when non-empty, and corrupt JSON is ignored.
            if (cached != null && cached.length() > 0)
                VoiceLibraryManager.parseLibrary(new JSONObject(cached));
        } catch (Throwable ignored) { /* no or corrupt cache */ }
        // Called even when no cache was parsed, with whatever VoiceLibraryManager.packs holds at
        // this point.
        VoiceManager.setLibraries((List) VoiceLibraryManager.packs);
        try {
            ConnectivityManager cmv = VoiceLibraryManager.appContext.getSystemService(ConnectivityManager.class);
            if (cmv != null) cmv.registerDefaultNetworkCallback(new NetworkWatcher(1));
        } catch (Throwable e) {
            Log.w("PTT", "voice library: network callback", e);
        }
        Handler mainHandler = AppExecutors.mainHandler;
        // The delays are 8 seconds and 10,800,000 ms, which is 3 hours.
        mainHandler.postDelayed(new EventRunnable(26), 8000L);
        mainHandler.postDelayed(new EventRunnable(29), 10800000L);
        // Finished model downloads and prepared voice packs re-run the voice setup.
        VoiceSetup.appContext = getApplicationContext();
        TaskRunner setupRerun = new TaskRunner(15);
        // The same TaskRunner instance is registered with both listener lists, so either source
        // triggers the same rerun.
        AsrModelManager.listeners.add(setupRerun);
        VoiceManager.listeners.add(setupRerun);
        try {
            ConnectivityManager cms = VoiceSetup.appContext.getSystemService(ConnectivityManager.class);
            if (cms != null) cms.registerDefaultNetworkCallback(new NetworkWatcher(2));
        } catch (Throwable e) {
            Log.w("PTT", "voice setup: network callback", e);
        }
        // The task is queued on the main handler to run 5 seconds after startup.
        AppExecutors.mainHandler.postDelayed(new VoiceTask(5), 5000L);
        File avatarDir = new File(getCacheDir(), "avatars");
        // The result of mkdirs is ignored; a directory that already exists is fine.
        avatarDir.mkdirs();
        AvatarHelper.cacheDir = avatarDir;
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
        String server = AppState.prefs.getString("server", "https://ptt-test.example");
        // Checked because getString's result is nullable in type, even with a default supplied.
        Checks.checkNotNull(server);
        // Logs only the part of the server value after its last '/', not the full address.
        Log.i("PTT", "app start server=" + StringUtils.afterLast(server, '/') + " version=0.4.720-test");
    }
}
