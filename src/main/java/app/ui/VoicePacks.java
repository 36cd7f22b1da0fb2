/*
 * Keeps the list of downloadable voice packs and drives the download and install of the pack the
 * current voice selects. parsePacks replaces the shared packs list and defaultId from a server
 * JSON reply. refresh throttles fetches and otherwise calls refreshState. refreshState compares
 * the selected pack's .ready marker with its sha256 and, depending on the network, starts a worker
 * thread, waits for Wi-Fi or schedules a retry. downloadPack streams the archive to a file with
 * resume and progress, and installPack unpacks and checks it in a lib-<id>.new directory before
 * handing it to the load executor. State sits in static fields shared by the main thread, the I/O
 * executor and worker threads.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import app.tasks.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

public class VoicePacks {
    public static File rootDir;
    /**
     * Pack id from the last reply's "default" field, or 0 when the field is absent.
     */
    public static volatile long defaultId;
    /**
     * In this class only ever replaced as a whole by parsePacks, so each reader copies the
     * reference into a local and iterates a list that cannot change under it.
     */
    public static volatile Object packs = l1.q_2.a;
    /**
     * Non-null while a download is running; refreshState counts that as busy and starts no second
     * one.
     */
    public static volatile VoicePack downloading;
    public static volatile int downloadPercent;
    public static volatile boolean waitingForWifi;
    /**
     * Epoch time in ms before which refreshState will not download; it also stretches the retry
     * delay.
     */
    public static volatile long waitUntil;
    public static volatile long downloadedBytes;
    /**
     * Set before a fetch is posted; refresh starts no new fetch while it is true.
     */
    public static volatile boolean fetching;
    /**
     * Time of the last started fetch, for the ten-minute throttle in refresh.
     */
    public static long lastFetchTime;
    /**
     * Stops refreshState from stacking retries on the main handler; this class only ever sets it
     * to true.
     */
    public static boolean retryScheduled;
    public static Context appContext;
    /**
     * Copy-on-write, so listeners can be added or removed while another thread iterates the set.
     */
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
    public static final HashMap<Object, Object> cache = new HashMap<>();

    /**
     * Same resolution as getCurrentVoiceKey, but with an empty saved voice, so
     * IoUtils.resolveModelPath decides from defaultId, the known ids and the zone alone.
     */
    public static String defaultVoiceKey() {
        long defaultId = VoicePacks.defaultId;
        Object packs = VoicePacks.packs;
        ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable<?>) packs, 10));
        for (Object pack : (Iterable<?>) packs) {
            ids.add(((VoicePack) pack).id);
        }
        Set<?> idSet = l1.i_2.H0(ids);
        // An empty selectedId is passed on as "system".
        String zone = VoiceManager.selectedId;
        return IoUtils.resolveModelPath("", defaultId, idSet, zone.length() == 0 ? "system" : zone);
    }

    /**
     * Takes the saved "voice" preference ("" when absent) and passes it to
     * IoUtils.resolveModelPath together with defaultId, the set of known pack ids and the zone.
     * The result feeds refreshState and removeStalePacks.
     */
    public static String getCurrentVoiceKey() {
        SharedPreferences sharedPreferences = AppState.sp;
        if (sharedPreferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        String voice = "";
        String saved = sharedPreferences.getString("voice", "");
        if (saved != null) {
            voice = saved;
        }
        long defaultId = VoicePacks.defaultId;
        Object packs = VoicePacks.packs;
        ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable<?>) packs, 10));
        for (Object pack : (Iterable<?>) packs) {
            ids.add(((VoicePack) pack).id);
        }
        Set<?> idSet = l1.i_2.H0(ids);
        String zone = VoiceManager.selectedId;
        return IoUtils.resolveModelPath(voice, defaultId, idSet, zone.length() == 0 ? "system" : zone);
    }

    /**
     * Posts to the main handler, so downloadPack can call it from a worker thread.
     */
    public static void notifyChanged() {
        MainHandler.mainHandler.post(new NotifyRunnable(0));
    }

    /**
     * Does nothing without an app context or a saved token. For example, if pack 7 is selected,
     * has no .ready marker, the device is online and unmetered, waitUntil has passed and nothing
     * is downloading, the state becomes NOW. If the same device were metered, it would become
     * WAIT_WIFI. If it were offline, it would become LATER.
     */
    public static void refreshState() {
        PackDownload downloadState;
        if (appContext == null) {
            return;
        }
        SharedPreferences sharedPreferences = AppState.sp;
        if (sharedPreferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        if (sharedPreferences.getString("token", null) == null) {
            return;
        }
        String voice = getCurrentVoiceKey();
        Long packId;
        // packId stays null unless the voice key passes the "lib:" check and yields a positive id,
        // so keys that do not pick a library pack never lead to a download.
        if (!D1.p_2.C0(voice, "lib:", false) || (packId = D1.o_2.x0(D1.h_2.O0(voice, "lib:"))) == null
                || packId.longValue() <= 0L) {
            packId = null;
        }
        VoicePack voicePack = packId != null ? findPack(packId.longValue()) : null;
        Context context = appContext;
        if (context == null) {
            x1.e_2.h("app");
            throw null;
        }
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        k1.a_2 network;
        // Without a ConnectivityManager the device counts as offline and metered.
        if (connectivityManager == null) {
            network = new k1.a_2(Boolean.FALSE, Boolean.TRUE);
        } else {
            Boolean online = connectivityManager.getActiveNetwork() != null;
            Boolean metered = connectivityManager.isActiveNetworkMetered();
            network = new k1.a_2(online, metered);
        }
        boolean online = (Boolean) network.a;
        boolean metered = (Boolean) network.b;
        boolean hasPack = voicePack != null;
        String readyHash = voicePack != null ? readReadyMarker(voicePack.id) : null;
        String wantedHash = voicePack != null ? voicePack.sha256 : "";
        boolean busy = downloading != null;
        long waitLeft = waitUntil - System.currentTimeMillis();
        PackDownload waitWifiState = PackDownload.WAIT_WIFI;
        downloadState = PackDownload.NONE;
        // A download is considered only when the pack exists, its ready marker differs from the
        // wanted sha256 and no download is running. A missing marker reads as null, so it always
        // differs.
        if (hasPack && !x1.e_2.a(readyHash, wantedHash) && !busy) {
            if (online && waitLeft <= 0L) {
                downloadState = metered ? waitWifiState : PackDownload.NOW;
            } else {
                downloadState = PackDownload.LATER;
            }
        }
        boolean waiting = downloadState == waitWifiState;
        // Logs and notifies only when the Wi-Fi wait flag changes, not on every call.
        if (waiting != waitingForWifi) {
            waitingForWifi = waiting;
            if (waiting) {
                StringBuilder sb = new StringBuilder();
                sb.append("voice library: ");
                sb.append(voicePack != null ? Long.valueOf(voicePack.id) : null);
                sb.append(" waits for Wi-Fi");
                Log.i("PTT", sb.toString());
            }
            notifyChanged();
        }
        int ordinal = downloadState.ordinal();
        // The worker thread gets the pack. downloading, the byte count and the percentage are set
        // first, so a call made meanwhile sees busy and starts nothing.
        if (ordinal == 1) {
            downloading = voicePack;
            downloadedBytes = 0L;
            downloadPercent = 0;
            notifyChanged();
            Log.i("PTT", "voice library: downloading " + voicePack.id + " (" + voicePack.bytes + " bytes)");
            new Thread(new TaskRunner(22, voicePack), "ptt-voice-library").start();
            return;
        }
        // Only ordinal 3 schedules a retry, and only one retry is pending at a time.
        if (ordinal != 3 || retryScheduled) {
            return;
        }
        retryScheduled = true;
        Handler handler = MainHandler.mainHandler;
        EventRunnable eventRunnable = new EventRunnable(28);
        // The delay is at least two minutes plus one second. With waitUntil 30 s ahead it is
        // 120000 + 1000 ms; with it 5 minutes ahead it is 301000 ms.
        long delay = waitUntil - System.currentTimeMillis();
        if (delay < 120000L) {
            delay = 120000L;
        }
        handler.postDelayed(eventRunnable, delay + 1000);
    }

    /**
     * A fetch runs when forced or at least 600000 ms (ten minutes) after the last one. Otherwise
     * the cached list is kept and only refreshState runs.
     */
    public static void refresh(boolean force) {
        if (appContext == null) {
            return;
        }
        SharedPreferences sharedPreferences = AppState.sp;
        if (sharedPreferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        if (sharedPreferences.getString("token", null) == null || fetching) {
            return;
        }
        long now = System.currentTimeMillis();
        if (force || now - lastFetchTime >= 600000L) {
            // fetching and lastFetchTime are set before the task is posted, so a second call right
            // after cannot post a duplicate.
            fetching = true;
            lastFetchTime = now;
            MainHandler.ioExecutor.execute(new EventRunnable(25));
            return;
        }
        refreshState();
    }

    /**
     * Linear scan of the current list; returns the first pack with that id, or null.
     */
    public static VoicePack findPack(long id) {
        Object next;
        Iterator<?> it = ((Iterable<?>) packs).iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (((VoicePack) next).id == id) {
                break;
            }
        }
        return (VoicePack) next;
    }

    /**
     * Any failure reading lib-<id>/.ready, including a missing file, gives null, as does an empty
     * result. Callers can therefore treat null as "not installed".
     */
    public static String readReadyMarker(long id) {
        Object result;
        try {
            result = D1.h_2.Z0(u1.j_2.l0(new File(libDir(id), ".ready"))).toString();
        } catch (Throwable th) {
            result = new k1.b_2(th);
        }
        if (result instanceof k1.b_2) {
            result = null;
        }
        String marker = (String) result;
        if (marker == null || marker.length() <= 0) {
            return null;
        }
        return marker;
    }

    /**
     * Unpacks into a fresh lib-<id>.new directory. Across all entries together it writes at most
     * 209715200 bytes (200 MiB), counted while copying, so a small archive that expands hugely
     * stops early.
     */
    public static void installPack(VoicePack voicePack, File file) {
        try {
            File root = rootDir;
            if (root == null) {
                x1.e_2.h("root");
                throw null;
            }
            long id = voicePack.id;
            File packDir = new File(root, "lib-" + id + ".new");
            u1.j_2.i0(packDir);
            packDir.mkdirs();
            ZipFile zipFile = new ZipFile(file);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                long total = 0;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Each entry name must pass IoUtils.isSafeRelativePath before any file is
                    // created.
                    if (!IoUtils.isSafeRelativePath(entry.getName())) {
                        throw new Exception("bad name in pack: " + entry.getName());
                    }
                    File target = new File(packDir, entry.getName());
                    String canonicalPath = target.getCanonicalPath();
                    // entries must stay inside the pack directory
                    if (!D1.p_2.C0(canonicalPath, packDir.getCanonicalPath() + File.separator, false)) {
                        throw new Exception("bad name in pack: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        File parentFile = target.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        InputStream inputStream = zipFile.getInputStream(entry);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(target);
                            try {
                                // 64 KiB copy buffer; each stream is closed on both the success
                                // and the failure path.
                                byte[] buffer = new byte[65536];
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    total += (long) read;
                                    if (total > 209715200L) {
                                        throw new Exception("pack too big unpacked");
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                }
                            } catch (Throwable th) {
                                IoUtils.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            fileOutputStream.close();
                        } catch (Throwable th) {
                            IoUtils.closeFinally(inputStream, th);
                            throw th;
                        }
                        inputStream.close();
                    }
                }
            } catch (Throwable th) {
                IoUtils.closeFinally(zipFile, th);
                throw th;
            }
            zipFile.close();
            JSONObject meta = new JSONObject(u1.j_2.l0(new File(packDir, "meta.json")));
            // A "matcha" pack needs four paths in meta.json and any other kind needs three. Each
            // path must be non-empty, pass the safe-path check and name an existing file in the
            // unpacked directory.
            String[] pathKeys = x1.e_2.a(meta.optString("kind"), "matcha")
                    ? new String[]{"acoustic_model", "vocoder", "lexicon", "tokens"}
                    : new String[]{"model", "lexicon", "tokens"};
            int length = pathKeys.length;
            for (int i = 0; i < length; i++) {
                String path = meta.optString(pathKeys[i]);
                if (path.length() == 0 || !IoUtils.isSafeRelativePath(path) || !new File(packDir, path).isFile()) {
                    throw new Exception("pack without its " + pathKeys[i]);
                }
            }
            // The marker holds the expected sha256, which refreshState later compares with the
            // pack's.
            u1.j_2.m0(new File(packDir, ".ready"), voicePack.sha256);
            CountDownLatch countDownLatch = new CountDownLatch(1);
            VoiceManager.loadExecutor.execute(new Runner(1, new AppTask(voicePack, packDir, countDownLatch, 2)));
            // The result of await is not checked. Whether the task finished or 30 s ran out,
            // success is judged only by lib-<id>/.ready, not by the .new directory.
            countDownLatch.await(30L, TimeUnit.SECONDS);
            if (readReadyMarker(id) == null) {
                throw new Exception("cannot put the pack in place");
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, checked or not; the throw keyword only
            // satisfies Java's flow rules.
            throw sneakyThrow(t);
        }
    }

    /**
     * Works from the current length of the partial file. An equal length returns at once, and a
     * longer file is deleted. The request then asks only for the missing bytes.
     */
    public static void downloadPack(VoicePack voicePack, File file) {
        try {
            E1.u_2 builder = ApiClient.client.a();
            builder.a(60L, TimeUnit.SECONDS);
            // Allows up to 60 minutes for the whole transfer, since packs can be large.
            builder.v = F1.b_2.b("timeout", 60L, TimeUnit.MINUTES);
            E1.v_2 httpClient = new E1.v_2(builder);
            long length = file.isFile() ? file.length() : 0L;
            long size = voicePack.bytes;
            if (length == size) {
                return;
            }
            // The length variable keeps its old value after the delete, but no Range header is
            // sent because it is not below the pack size. A non-206 reply then resets it to 0.
            if (length > size) {
                file.delete();
            }
            E.f requestBuilder = new E.f();
            SharedPreferences sharedPreferences = AppState.sp;
            if (sharedPreferences == null) {
                x1.e_2.h("sp");
                throw null;
            }
            String server = sharedPreferences.getString("server", "https://server.example");
            requestBuilder.d(D1.h_2.a1(server, '/') + "/api/voices/" + voicePack.id + "/pack");
            SharedPreferences sharedPreferences2 = AppState.sp;
            if (sharedPreferences2 == null) {
                x1.e_2.h("sp");
                throw null;
            }
            String token = sharedPreferences2.getString("token", null);
            if (token != null) {
                requestBuilder.b("Authorization", "Bearer ".concat(token));
            }
            // resume a partial download
            if (1L <= length && length < voicePack.bytes) {
                requestBuilder.b("Range", "bytes=" + length + "-");
            }
            E1.x_2 request = requestBuilder.a();
            E1.A_2 response = new I1.j_2(httpClient, request, false).e();
            try {
                int code = response.d;
                // Retry-After is read as whole seconds, with 60 when it is missing or unparsable.
                // A value of "5" becomes 15000 ms and "900" becomes 600000 ms.
                if (code == 503) {
                    String retryAfter = E1.A_2.n(response, "Retry-After");
                    Long parsed = null;
                    if (retryAfter != null) {
                        parsed = D1.o_2.x0(D1.h_2.Z0(retryAfter).toString());
                    }
                    long seconds = parsed != null ? parsed.longValue() : 60L;
                    // keep the retry delay between 15 and 600 seconds
                    if (seconds < 15L) {
                        seconds = 15L;
                    } else if (seconds > 600L) {
                        seconds = 600L;
                    }
                    throw new ServerBusyException(seconds * 1000L);
                }
                if (code == 404) {
                    throw new NotInLibraryException();
                }
                if (!response.o()) {
                    throw new Exception("HTTP " + response.d);
                }
                // A non-empty hash header that differs from the expected lowercase sha256 deletes
                // the partial file, so the next attempt starts from zero.
                String sha = E1.A_2.n(response, "X-Content-Sha256");
                if (sha != null) {
                    String lowerSha = sha.toLowerCase(Locale.ROOT);
                    if (lowerSha.length() > 0 && !lowerSha.equals(voicePack.sha256)) {
                        file.delete();
                        throw new NotInLibraryException();
                    }
                }
                // Only a 206 reply appends to the existing file. Any other success overwrites it
                // and counts from zero, which covers a server that ignores the Range header.
                boolean partial = response.d == 206;
                if (!partial) {
                    length = 0L;
                }
                E1.D_2 responseBody = response.g;
                if (responseBody == null) {
                    throw new Exception("empty response");
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file, partial);
                try {
                    byte[] buffer = new byte[65536];
                    InputStream inputStream = responseBody.q().k();
                    long reported = 0L;
                    try {
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            length += (long) read;
                            // Progress is reported after more than 262144 bytes since the last
                            // report. For a 10000000-byte pack at 2621440 bytes, that gives 26
                            // percent; a size below 1 is treated as 1 to avoid dividing by zero.
                            if (length - reported > 262144L) {
                                long total = voicePack.bytes;
                                if (total < 1L) {
                                    total = 1L;
                                }
                                downloadPercent = app.net.http.AudioUtil.clamp((int) ((100 * length) / total), 0, 100);
                                notifyChanged();
                                reported = length;
                            }
                        }
                    } catch (Throwable th) {
                        IoUtils.closeFinally(inputStream, th);
                        throw th;
                    }
                    inputStream.close();
                } catch (Throwable th) {
                    IoUtils.closeFinally(fileOutputStream, th);
                    throw th;
                }
                fileOutputStream.close();
            } catch (Throwable th) {
                IoUtils.closeFinally(response, th);
                throw th;
            }
            response.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Without an "items" array it returns, leaving packs and defaultId as they were.
     */
    public static void parsePacks(JSONObject json) {
        VoicePack voicePack;
        JSONArray items = json.optJSONArray("items");
        if (items == null) {
            return;
        }
        A1.a_2 range = app.net.http.AudioUtil.rangeUntil(0, items.length());
        ArrayList<VoicePack> list = new ArrayList<>();
        Iterator<?> it = range.iterator();
        while (true) {
            A1.b_2 intIterator = (A1.b_2) it;
            if (!intIterator.c) {
                break;
            }
            JSONObject item = items.optJSONObject(intIterator.a());
            if (item == null) {
                voicePack = null;
            } else {
                JSONArray samples = item.optJSONArray("samples");
                long id = item.optLong("id");
                String name = item.optString("name");
                String kind = item.optString("kind");
                long bytes = item.optLong("bytes");
                // Lowercased here so downloadPack can compare it with the lowercased response
                // header.
                String sha256 = item.optString("sha256").toLowerCase(Locale.ROOT);
                A1.a_2 sampleRange = app.net.http.AudioUtil.rangeUntil(0, samples != null ? samples.length() : 0);
                ArrayList<Object> sampleList = new ArrayList<>();
                Iterator<?> it2 = sampleRange.iterator();
                while (true) {
                    A1.b_2 intIterator2 = (A1.b_2) it2;
                    if (!intIterator2.c) {
                        break;
                    }
                    int index = intIterator2.a();
                    JSONObject sample;
                    k1.a_2 pair;
                    // Samples that are not JSON objects are skipped, while the rest keep their "i"
                    // index and text.
                    if (samples != null && (sample = samples.optJSONObject(index)) != null) {
                        pair = new k1.a_2(sample.optInt("i"), sample.optString("text"));
                    } else {
                        pair = null;
                    }
                    if (pair != null) {
                        sampleList.add(pair);
                    }
                }
                voicePack = new VoicePack(id, name, kind, bytes, sha256, sampleList);
                // Items with an id of 0 or below, a sha256 that is not 64 characters long, or a
                // kind outside the two listed are dropped.
                if (id <= 0L || sha256.length() != 64 || !l1.h_2.g0(new String[]{"matcha", "vits"}).contains(kind)) {
                    voicePack = null;
                }
            }
            if (voicePack != null) {
                list.add(voicePack);
            }
        }
        // Swaps in the new list by one reference assignment, so readers see either the old list or
        // the new one, never a half-built one.
        packs = list;
        defaultId = json.optLong("default");
    }

    /**
     * Needs rootDir to be set; otherwise it throws instead of returning a path.
     */
    public static File libDir(long id) {
        File root = rootDir;
        if (root != null) {
            return new File(root, "lib-" + id);
        }
        x1.e_2.h("root");
        throw null;
    }

    /**
     * Finds ready lib-<id> directories under rootDir, which must be set. It leaves out the pack
     * the selected voice uses and hands the rest, with the current pack id, to the load executor.
     */
    public static void removeStalePacks() {
        File root = rootDir;
        if (root == null) {
            x1.e_2.h("root");
            throw null;
        }
        Iterable<?> readyIds = l1.s_2.a;
        File[] files = root.listFiles();
        if (files != null) {
            ArrayList<Long> list = new ArrayList<>();
            for (File dir : files) {
                Long id = null;
                if (dir.isDirectory()) {
                    String name = dir.getName();
                    if (D1.p_2.C0(name, "lib-", false)) {
                        String name2 = dir.getName();
                        id = D1.o_2.x0(D1.h_2.O0(name2, "lib-"));
                        // Directories whose name gives no id, or that have no readable marker, are
                        // not counted.
                        if (id == null || readReadyMarker(id.longValue()) == null) {
                            id = null;
                        }
                    }
                }
                if (id != null) {
                    list.add(id);
                }
            }
            readyIds = l1.i_2.H0(list);
        }
        String target = getCurrentVoiceKey();
        Long targetId = D1.p_2.C0(target, "lib:", false) ? D1.o_2.x0(D1.h_2.O0(target, "lib:")) : null;
        if (targetId == null || targetId.longValue() <= 0L) {
            targetId = null;
        }
        // every ready pack except the one the selected voice uses
        ArrayList<Object> stale = new ArrayList<>();
        for (Object obj : readyIds) {
            long value = ((Number) obj).longValue();
            if (targetId == null || value != targetId.longValue()) {
                stale.add(obj);
            }
        }
        Set<?> staleIds = l1.i_2.H0(stale);
        // Read again for the current id, which is null unless the key passes the "lib:" check and
        // yields a positive id.
        String voice = getCurrentVoiceKey();
        Long currentId = null;
        if (D1.p_2.C0(voice, "lib:", false)) {
            Long parsed = D1.o_2.x0(D1.h_2.O0(voice, "lib:"));
            if (parsed != null && parsed.longValue() > 0L) {
                currentId = parsed;
            }
        }
        // Runs on the same load executor that installPack uses.
        VoiceManager.loadExecutor.execute(new Runner(1, new ReplyTarget(staleIds, 11, currentId)));
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable leaves as it is. The RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    // Per pack id, how many samples have been played, so previews take the samples in turn.
    public static final HashMap<Object, Object> libPos = new HashMap<>();
}
