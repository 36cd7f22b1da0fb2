/*
 * Builds one user feedback report and sends it to the server as a multipart POST, returning
 * whatever ApiClient.parseResponse makes of the reply. The five base form fields go into an
 * insertion-ordered map. When diagnostics are requested, one more field holds a JSON snapshot of
 * the device, app settings, permissions, health checks, exit history, crash files and logs.
 * Attached image URIs are decoded, downscaled and re-encoded as JPEG parts. Shared globals such as
 * AppState.prefs must be set before call() runs. Any throwable is passed to the caller unchecked.
 */
package app.ui;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.collections.EmptyLists;
import app.collections.EmptyMaps;
import app.collections.IterableOps;
import app.collections.ListOps;
import app.collections.MapOps;
import app.compat.PermissionCompat;
import app.encoding.ByteStrings;
import app.files.FileText;
import app.functional.Action;
import app.http.ByteArrayBody;
import app.http.ContentType;
import app.http.MultipartPayload;
import app.http.StringConcat;
import app.intrinsics.Checks;
import app.io.BinaryMessage;
import app.lang.NamedValue;
import app.lang.ResultFailure;
import app.net.http.CrashFiles;
import app.net.http.NetworkUtil;
import app.request.RequestBuilder;
import app.text.StringOps;
import app.text.StringPrefix;
import app.text.TextCharsets;
import app.util.HttpUtil;
import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.KeyAccessibilityService;
import xin.ymgymg.ptt.PttService;
import kotlin.collections.CollectionsKt;

/**
 * Holds the inputs of one submission; each call() builds and sends a fresh request from them and
 * keeps no state of its own between calls.
 */
public final class FeedbackSubmitter implements Action {
    public final String text;
    public final String contact;
    public final boolean includeDiagnostics;
    public final FeedbackActivity activity;
    /**
     * Raw list that call() iterates as Uri values, so any other element type ends in a
     * ClassCastException, which reaches the caller.
     */
    public final List attachments;

    public FeedbackSubmitter(String text, String contact, boolean includeDiagnostics, FeedbackActivity activity, List attachments) {
        this.text = text;
        this.contact = contact;
        this.includeDiagnostics = includeDiagnostics;
        this.activity = activity;
        this.attachments = attachments;
    }

    @Override
    public final Object call() {
        try {
            String text = this.text;
            String str = this.contact;
            boolean z = this.includeDiagnostics;
            FeedbackActivity feedbackActivity = this.activity;
            List list = this.attachments;
            // The language is read from LanguageStore at call time, not when the submitter is
            // built.
            NamedValue[] pairArr = {new NamedValue("text", text), new NamedValue("contact", str), new NamedValue("platform", "android"), new NamedValue("app_version", "0.4.720-test"), new NamedValue("lang", LanguageStore.currentLanguage)};
            int mapCapacity = MapOps.mapCapacity(5);
            // A LinkedHashMap keeps insertion order, so the text parts go out as text, contact,
            // platform, app_version, lang and then, when present, diag.
            LinkedHashMap linkedHashMap = new LinkedHashMap<>(mapCapacity);
            MapOps.putAll(linkedHashMap, pairArr);
            // Each risky probe inside this block is wrapped and falls back to a default, but an
            // error outside those wrappers, such as a missing ActivityManager or PowerManager,
            // aborts the whole submission.
            if (z) {
                Context applicationContext = feedbackActivity.getApplicationContext();
                PowerManager powerManager = applicationContext.getSystemService(PowerManager.class);
                ActivityManager activityManager = applicationContext.getSystemService(ActivityManager.class);
                ConnectivityManager connectivityManager = applicationContext.getSystemService(ConnectivityManager.class);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // With no ConnectivityManager, or no active network, the capabilities are null and
                // the network is reported as "none".
                NetworkCapabilities networkCapabilities = connectivityManager != null ? connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()) : null;
                // Wifi is tested before cellular, so a network that reports both transports is
                // labelled "wifi".
                String str2 = networkCapabilities == null ? "none" : networkCapabilities.hasTransport(1) ? "wifi" : networkCapabilities.hasTransport(0) ? "cellular" : "other";
                // Free storage in MiB, -1 when it cannot be read
                Object storageFree;
                try {
                    // Integer division truncates, so 1572864 free bytes gives 1.
                    storageFree = new StatFs(applicationContext.getFilesDir().getPath()).getAvailableBytes() / 1048576L;
                } catch (Throwable th) {
                    storageFree = new ResultFailure(th);
                }
                // A failed StatFs read is reported as -1 rather than aborting the report.
                long longValue = ((Number) (storageFree instanceof ResultFailure ? Long.valueOf(-1L) : storageFree)).longValue();
                Object standbyBucket;
                try {
                    int appStandbyBucket = applicationContext.getSystemService(UsageStatsManager.class).getAppStandbyBucket();
                    standbyBucket = appStandbyBucket != 10 ? appStandbyBucket != 20 ? appStandbyBucket != 30 ? appStandbyBucket != 40 ? appStandbyBucket != 45 ? "other" : "restricted" : "rare" : "frequent" : "working_set" : "active";
                } catch (Throwable th) {
                    standbyBucket = new ResultFailure(th);
                }
                String standbyBucketName = (String) (standbyBucket instanceof ResultFailure ? "?" : standbyBucket);
                int i = Build.VERSION.SDK_INT;
                // Below SDK 33 the notification permission is treated as granted. From 33 on, a
                // check result of 0 (granted) is required.
                boolean z2 = i < 33 || PermissionCompat.check(applicationContext, "android.permission.POST_NOTIFICATIONS") == 0;
                boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(applicationContext.getPackageName());
                String str3 = Build.MANUFACTURER;
                String str4 = Build.MODEL;
                String str5 = Build.VERSION.RELEASE;
                // One-line human summary, for example "<maker> <model> · Android 14 (SDK 34) · App
                // <version> · connected · net=wifi".
                String summary = StringConcat.concat(new StringBuilder().append(str3).append(" ").append(str4).append(" · Android ").append(str5).append(" (SDK ").append(i).append(") · App 0.4.720-test · ").append(AppGlobals.connected ? "connected" : "NOT connected"), " · net=", str2);
                JSONObject put = new JSONObject().put("summary", summary);
                JSONObject put2 = new JSONObject().put("brand", Build.BRAND).put("manufacturer", str3).put("model", str4).put("device", Build.DEVICE).put("android", str5).put("sdk", i).put("rom", Build.DISPLAY);
                String[] strArr = Build.SUPPORTED_ABIS;
                String primaryAbi = strArr.length == 0 ? null : strArr[0];
                // Shifting right by 20 turns bytes into MiB, so 4294967296 total bytes is reported
                // as 4096.
                JSONObject put3 = put.put("device", put2.put("abi", primaryAbi == null ? "" : primaryAbi).put("ram_mb", memoryInfo.totalMem >> 20).put("ram_free_mb", memoryInfo.availMem >> 20).put("low_memory", memoryInfo.lowMemory).put("storage_free_mb", longValue).put("locale", Locale.getDefault().toLanguageTag()).put("timezone", TimeZone.getDefault().getID()));
                JSONObject jSONObject2 = new JSONObject().put("version", "0.4.720-test").put("version_code", 1720).put("server", AppState.getServerUrl()).put("lang", LanguageStore.currentLanguage);
                AsrEngine chooseModel = AsrService.chooseModel();
                JSONObject put4 = jSONObject2.put("asr_model", chooseModel != null ? chooseModel.id : "none");
                SharedPreferences sharedPreferences = AppState.prefs;
                // Reading prefs before they are set makes throwUninitialized throw. The following
                // throw null only satisfies the compiler and is never reached.
                if (sharedPreferences == null) {
                    Checks.throwUninitialized("sp");
                    throw null;
                }
                JSONObject put5 = put4.put("autoplay", sharedPreferences.getBoolean("autoplay", true)).put("volume_key_ptt", AppState.isVolumePtt());
                SharedPreferences sharedPreferences2 = AppState.prefs;
                if (sharedPreferences2 == null) {
                    Checks.throwUninitialized("sp");
                    throw null;
                }
                // The keep_alive_sound value comes from the "keep_silent" preference, defaulting
                // to DebugFlags. Uptime is elapsed time since the process started, in whole
                // minutes: 150000 ms gives 2.
                JSONObject put6 = put3.put("app", put5.put("keep_alive_sound", sharedPreferences2.getBoolean("keep_silent", DebugFlags.keepSilentDefault())).put("process_uptime_min", (SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()) / 60000));
                // A permission counts as granted only when the check returns 0.
                JSONObject jSONObject3 = new JSONObject().put("microphone", PermissionCompat.check(applicationContext, "android.permission.RECORD_AUDIO") == 0).put("notifications", z2).put("battery_unrestricted", isIgnoringBatteryOptimizations);
                JSONObject put7 = put6.put("permissions", jSONObject3.put("accessibility_key", KeyAccessibilityService.connected).put("background_restricted", activityManager.isBackgroundRestricted()).put("standby_bucket", standbyBucketName));
                JSONObject jSONObject4 = new JSONObject().put("server_connected", AppGlobals.connected);
                // Metered is reported false when there is no ConnectivityManager.
                JSONObject put8 = put7.put("checks", jSONObject4.put("service_running", PttService.running).put("mic_ready", AppGlobals.micReady).put("network", str2).put("metered", connectivityManager != null ? connectivityManager.isActiveNetworkMetered() : false).put("power_save", powerManager.isPowerSaveMode()).put("device_idle", powerManager.isDeviceIdleMode()).put("interactive", powerManager.isInteractive()));
                Object headset;
                try {
                    headset = AppState.buildAudioStatusJson(applicationContext);
                } catch (Throwable th) {
                    headset = new ResultFailure(th);
                }
                JSONObject emptyHeadset = new JSONObject();
                // If building the audio status throws, an empty object is stored instead, so the
                // key is always present.
                JSONObject put9 = put8.put("headset", headset instanceof ResultFailure ? emptyHeadset : headset);
                ConcurrentHashMap concurrentHashMap = AppGlobals.usageCounts;
                int size = concurrentHashMap.size();
                // Takes a snapshot of the live usage counters: an empty map uses the shared empty
                // map, one entry uses a singleton map, and anything larger is copied, so later
                // updates do not change the JSON.
                Map statsMap = size != 0 ? size != 1 ? new LinkedHashMap<>(concurrentHashMap) : MapOps.toSingletonMap(concurrentHashMap) : EmptyMaps.EMPTY;
                JSONObject put10 = put9.put("stats", new JSONObject(statsMap));
                JSONArray jSONArray = new JSONArray();
                // ApplicationExitInfo exists only from SDK 30, so older devices send an empty
                // exit_reasons array.
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        ActivityManager activityManager2 = applicationContext.getSystemService(ActivityManager.class);
                        Locale locale = Locale.US;
                        // Timestamps are formatted in the device's default time zone, with US
                        // locale digits.
                        DateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", locale);
                        Iterator exitReasons = ActivityManagerUtils.getExitReasons(activityManager2, applicationContext.getPackageName()).iterator();
                        // Counts ANR traces actually attached, which limits the report to one
                        // trace.
                        int i2 = 0;
                        while (exitReasons.hasNext()) {
                            ApplicationExitInfo applicationExitInfo = (ApplicationExitInfo) exitReasons.next();
                            String str6 = "other (often the system's battery manager)";
                            // Codes 7 and any unknown code render as "reason N". Code 13 keeps the
                            // initial "other" label. Code 2 includes the exit status as the signal
                            // number.
                            switch (applicationExitInfo.getReason()) {
                                case 1:
                                    str6 = "exit self";
                                    break;
                                case 2:
                                    str6 = "killed (signal " + applicationExitInfo.getStatus() + ")";
                                    break;
                                case 3:
                                    str6 = "low memory";
                                    break;
                                case 4:
                                    str6 = "crash";
                                    break;
                                case 5:
                                    str6 = "native crash";
                                    break;
                                case 6:
                                    str6 = "ANR";
                                    break;
                                case 7:
                                default:
                                    str6 = "reason " + applicationExitInfo.getReason();
                                    break;
                                case 8:
                                    str6 = "permission change";
                                    break;
                                case 9:
                                    str6 = "excessive resource usage";
                                    break;
                                case 10:
                                    str6 = "user / settings stopped it";
                                    break;
                                case 11:
                                    str6 = "force stopped";
                                    break;
                                case 12:
                                    str6 = "dependency died";
                                    break;
                                case 13:
                                    break;
                            }
                            String format = simpleDateFormat.format(new Date(applicationExitInfo.getTimestamp()));
                            int importance = applicationExitInfo.getImportance();
                            String description = applicationExitInfo.getDescription();
                            if (description == null) {
                                description = "";
                            }
                            // Each entry reads as time, label, importance and description joined
                            // by two spaces. The trim removes the trailing spaces left when the
                            // description is empty.
                            jSONArray.put(StringOps.trim(format + "  " + str6 + "  importance=" + importance + "  " + description).toString());
                            // Attach the trace of the first ANR only
                            if (applicationExitInfo.getReason() != 6 || i2 >= 1) {
                                continue;
                            }
                            Object trace;
                            try {
                                InputStream traceInputStream = applicationExitInfo.getTraceInputStream();
                                // A missing trace leaves the counter unchanged, so a later ANR in
                                // the list can still supply one.
                                if (traceInputStream == null) {
                                    trace = null;
                                } else {
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(traceInputStream, TextCharsets.DEFAULT), 8192);
                                    try {
                                        trace = IoUtils.readText(bufferedReader);
                                    } catch (Throwable readError) {
                                        IoUtils.closeFinally(bufferedReader, readError);
                                        throw readError;
                                    }
                                    // Closing the reader also closes the trace stream it wraps.
                                    bufferedReader.close();
                                }
                            } catch (Throwable traceError) {
                                trace = new ResultFailure(traceError);
                            }
                            if (trace instanceof ResultFailure) {
                                trace = null;
                            }
                            String str7 = (String) trace;
                            if (str7 != null) {
                                i2++;
                                // Looks for the first quoted main thread header, matched
                                // case-sensitively.
                                int indexOf = StringOps.indexOf(str7, "\"main\"", 0, false, 6);
                                if (indexOf != -1) {
                                    // Skips the six characters of the quoted name so the trace
                                    // starts just after the main thread header. Without a match,
                                    // the whole trace is kept.
                                    str7 = str7.substring(indexOf + 6, str7.length());
                                }
                                // Caps the trace at 5000 characters so one ANR cannot swell the
                                // report.
                                jSONArray.put("ANR trace:\n" + StringOps.take(str7, 5000));
                            }
                        }
                    } catch (Throwable th) {
                        // Exit history is best effort; keep what was collected so far
                    }
                }
                JSONObject put11 = put10.put("exit_reasons", jSONArray);
                Object autostart;
                try {
                    autostart = AutostartManager.INSTANCE.report(applicationContext);
                } catch (Throwable th) {
                    autostart = new ResultFailure(th);
                }
                JSONObject emptyAutostart = new JSONObject();
                JSONObject put12 = put11.put("autostart", autostart instanceof ResultFailure ? emptyAutostart : autostart);
                // Newest three crash reports
                Object crashReports;
                try {
                    File file = CrashFiles.dir;
                    // An unset crash directory throws inside this try, so the report gets an empty
                    // crash array rather than failing.
                    if (file == null) {
                        Checks.throwUninitialized("dir");
                        throw null;
                    }
                    File[] listFiles = file.listFiles();
                    // listFiles returns null when the path is not a readable directory, which also
                    // ends as an empty array.
                    if (listFiles == null) {
                        crashReports = null;
                    } else {
                        ArrayList arrayList = new ArrayList<>();
                        for (File file2 : listFiles) {
                            String name = file2.getName();
                            // The prefix match is case-sensitive.
                            if (StringPrefix.startsWith(name, "crash-", false)) {
                                arrayList.add(file2);
                            }
                        }
                        // Sorts the matches with SortComparator(4) and keeps at most the first
                        // three.
                        Iterable take = IterableOps.take(IterableOps.sortedWith(arrayList, new SortComparator(4)), 3);
                        ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(take, 10));
                        for (File file3 : (Iterable<File>) take) {
                            // Each file is cut to 6000 characters. One unreadable file fails the
                            // whole list, which then becomes empty.
                            arrayList2.add(StringOps.take(FileText.readText(file3), 6000));
                        }
                        crashReports = arrayList2;
                    }
                } catch (Throwable th) {
                    crashReports = new ResultFailure(th);
                }
                List list5 = (List) (crashReports instanceof ResultFailure ? null : crashReports);
                List emptyList = EmptyLists.EMPTY;
                // Both a null listing and a failure end as an empty JSON array.
                JSONObject put13 = put12.put("crash", new JSONArray(list5 == null ? emptyList : list5));
                // Newest five caught exceptions
                Object caughtReports;
                try {
                    File file4 = CrashFiles.dir;
                    if (file4 == null) {
                        Checks.throwUninitialized("dir");
                        throw null;
                    }
                    File[] listFiles2 = file4.listFiles();
                    if (listFiles2 != null) {
                        ArrayList arrayList3 = new ArrayList<>();
                        for (File file5 : listFiles2) {
                            String name2 = file5.getName();
                            if (StringPrefix.startsWith(name2, "caught-", false)) {
                                arrayList3.add(file5);
                            }
                        }
                        // Same steps as the crash files, but with SortComparator(5), up to five
                        // files of 3000 characters each.
                        Iterable take2 = IterableOps.take(IterableOps.sortedWith(arrayList3, new SortComparator(5)), 5);
                        ArrayList arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(take2, 10));
                        for (File file6 : (Iterable<File>) take2) {
                            arrayList4.add(StringOps.take(FileText.readText(file6), 3000));
                        }
                        caughtReports = arrayList4;
                    } else {
                        caughtReports = null;
                    }
                } catch (Throwable th) {
                    caughtReports = new ResultFailure(th);
                }
                List list6 = (List) (caughtReports instanceof ResultFailure ? null : caughtReports);
                JSONObject put14 = put13.put("caught", new JSONArray(list6 != null ? list6 : emptyList));
                String netLog;
                // Joins the buffer while holding ErrorReporter.lock, so the read is consistent
                // with any writer that takes the same lock.
                synchronized (ErrorReporter.lock) {
                    netLog = IterableOps.joinToString(ErrorReporter.logBuffer, "\n", null, null, 62);
                }
                // Keeps the first 200 lines of the network log.
                JSONObject put15 = put14.put("net_log", new JSONArray(IterableOps.take(StringOps.lines(netLog), 200)));
                // Keeps the first 60 lines of the key log dump.
                JSONObject put16 = put15.put("key_log", new JSONArray(IterableOps.take(StringOps.lines(AppLog.INSTANCE.dump()), 60)));
                // Fetches recent "W" entries with a limit of 1500, then keeps only the last 150 of
                // them.
                JSONObject put17 = put16.put("errors", new JSONArray(IterableOps.takeLast(LogStore.recent("W", 1500), 150)));
                JSONObject put18 = put17.put("log", new JSONArray(LogStore.recent(null, 300)));
                // The whole diagnostics tree travels as a single string form field named diag.
                linkedHashMap.put("diag", put18.toString());
            }
            // Screenshots: downsample to at most 1600px and encode as JPEG
            ArrayList arrayList5 = new ArrayList<>();
            // Each attachment is handled on its own. A failure drops only that image and the rest
            // are still sent.
            for (Uri uri : (Iterable<Uri>) list) {
                Object obj;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the width and height without allocating pixels.
                    options.inJustDecodeBounds = true;
                    InputStream openInputStream = feedbackActivity.getContentResolver().openInputStream(uri);
                    if (openInputStream != null) {
                        try {
                            BitmapFactory.decodeStream(openInputStream, null, options);
                        } catch (Throwable decodeError) {
                            IoUtils.closeFinally(openInputStream, decodeError);
                            throw decodeError;
                        }
                        openInputStream.close();
                    }
                    int i4 = 1;
                    // Picks a power-of-two sample size until the longest side is at most 3200. For
                    // 8000x6000: 8000, then 4000, then 2000, so the size is 4. If the bounds are
                    // unknown (-1), the loop is skipped and the size stays 1.
                    while (Math.max(options.outWidth, options.outHeight) / i4 > 3200) {
                        i4 *= 2;
                    }
                    // The first stream was consumed by the bounds pass, so the URI is opened again
                    // for the real decode.
                    InputStream openInputStream2 = feedbackActivity.getContentResolver().openInputStream(uri);
                    if (openInputStream2 != null) {
                        Bitmap decodeStream;
                        try {
                            BitmapFactory.Options options2 = new BitmapFactory.Options();
                            options2.inSampleSize = i4;
                            decodeStream = BitmapFactory.decodeStream(openInputStream2, null, options2);
                        } catch (Throwable decodeError) {
                            IoUtils.closeFinally(openInputStream2, decodeError);
                            throw decodeError;
                        }
                        openInputStream2.close();
                        if (decodeStream != null) {
                            // The scale factor never exceeds 1. A 2000x1500 bitmap gives 0.8 and
                            // becomes 1600x1200, while smaller images are left unscaled.
                            float min = Math.min(1.0f, 1600.0f / Math.max(decodeStream.getWidth(), decodeStream.getHeight()));
                            if (min < 1.0f) {
                                decodeStream = Bitmap.createScaledBitmap(decodeStream, (int) (decodeStream.getWidth() * min), (int) (decodeStream.getHeight() * min), true);
                            }
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // JPEG at quality 85, written into memory.
                            decodeStream.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
                            obj = byteArrayOutputStream.toByteArray();
                        } else {
                            obj = null;
                        }
                    } else {
                        obj = null;
                    }
                } catch (Throwable th) {
                    obj = new ResultFailure(th);
                }
                // Null results and failures are both dropped, so shot numbering counts only images
                // that encoded.
                byte[] bArr = (byte[]) (obj instanceof ResultFailure ? null : obj);
                if (bArr != null) {
                    arrayList5.add(bArr);
                }
            }
            // A random UUID serves as the multipart boundary, which makes a clash with part
            // content unlikely.
            String uuid = UUID.randomUUID().toString();
            BinaryMessage boundary = ByteStrings.encodeUtf8(uuid);
            ArrayList arrayList6 = new ArrayList<>();
            ContentType multipartType = MultipartPayload.DEFAULT_TYPE;
            // Guards that the default payload type really is a multipart type before any parts are
            // built.
            if (!multipartType.type.equals("multipart")) {
                throw new IllegalArgumentException(("multipart != " + multipartType).toString());
            }
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                String str8 = (String) entry.getKey();
                String str9 = (String) entry.getValue();
                // Each map entry becomes a plain form-data part with no file name.
                arrayList6.add(NetworkUtil.createFormDataPart(str8, null, NetworkUtil.toRequestBody(str9, null)));
            }
            ContentType parseMediaType = NetworkUtil.parseMediaType("image/jpeg");
            int imageCount = arrayList5.size();
            int i5 = 0;
            int position = 0;
            while (position < imageCount) {
                Object image = arrayList5.get(position);
                position++;
                int next = i5 + 1;
                // Guards the index against int overflow before it is used in a file name.
                if (i5 < 0) {
                    ListOps.throwIndexOverflow();
                    throw null;
                }
                byte[] bArr2 = (byte[]) image;
                // The file name is built from "shot", the image index and ".jpg", and all images
                // share the form name "image".
                String fileName = StringConcat.indexed("shot", ".jpg", i5);
                int length = bArr2.length;
                // Validates offset 0 and the full length against the array before it is wrapped as
                // a body.
                HttpUtil.checkOffsetAndCount(bArr2.length, 0, length);
                arrayList6.add(NetworkUtil.createFormDataPart("image", fileName, new ByteArrayBody(parseMediaType, length, bArr2)));
                i5 = next;
            }
            RequestBuilder requestBuilder = new RequestBuilder();
            SharedPreferences sharedPreferences3 = AppState.prefs;
            if (sharedPreferences3 == null) {
                Checks.throwUninitialized("sp");
                throw null;
            }
            // The server base comes from the "server" preference, with a built-in default.
            String string = sharedPreferences3.getString("server", "https://feedback.example");
            // Trailing slashes are trimmed, so a base ending in '/' does not produce a double
            // slash before /api/feedback.
            requestBuilder.url(StringOps.trimEnd(string, '/') + "/api/feedback");
            // The five base fields are always added, so this guard holds unless the map is
            // emptied.
            if (arrayList6.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            // The part list is handed over as an immutable copy.
            List parts = HttpUtil.toImmutableList(arrayList6);
            requestBuilder.method("POST", new MultipartPayload(boundary, multipartType, parts));
            // Sends the request through the shared client and returns the parsed response as the
            // Action result.
            return ApiClient.parseResponse(requestBuilder, ApiClient.client);
        } catch (Throwable th12) {
            // Every throwable, checked or not, reaches the caller as it is, without wrapping.
            throw rethrow(th12);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
