/*
 * Drives the app's self-update from announcement to install: startDownload checks the announced
 * path and hash and starts a background download, installApk gets install permission and hands the
 * APK to a background task, openInstaller falls back to the system view intent, and
 * handleInstallStatus reacts to installer broadcasts. All state is static and shared between these
 * steps: the current DownloadTask in session, the announcement in updateInfo, the download state
 * and the last downloaded APK. Failures end in retry dialogs built by showRetryDialog, and each
 * step is logged, sent to the crash reporter when it is a failure, and reported to the server when
 * a token is stored.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.ui.CrashReporter;
import app.net.http.NetworkUtil;
import app.util.TextUtils2;

/**
 * In-app self-update via the system package installer.
 *
 * <p>The announced download path and SHA-256 are checked before downloading.
 * Every step is reported through {@link #logStep}.
 */
public class AppUpdater {
    /**
     * Single updater instance; the static helpers pass it to logStep.
     */
    public static final AppUpdater instance = new AppUpdater();

    /**
     * Weak so the updater never keeps a finished activity alive; handleInstallStatus only uses it
     * while the activity is still alive.
     */
    public static WeakReference activityRef;
    public static boolean installStarted;
    /**
     * Time of the last update check in epoch milliseconds; 0 means no check has run yet, which
     * checkForUpdate treats as due.
     */
    public static long lastCheckTime;
    /**
     * Latest update announcement; its versionCode supplies the target version in saveUpdateState,
     * logStep and handleInstallStatus, or 0 when it is null.
     */
    public static volatile JSONObject updateInfo;
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
    /**
     * Busy flag for installApk: set before the install work is queued, and while it is true
     * further installApk calls return at once.
     */
    public static boolean permissionPending;

    public static File pendingInstallFile;
    /** Last downloaded APK; used when a session has no file of its own. */
    public static File downloadedApk;

    /**
     * Written from background work and read on the UI thread, hence volatile.
     */
    public static volatile int downloadProgress;
    /**
     * Current install attempt; taskId -1 marks a view-intent install with no installer session,
     * which installApk skips when abandoning.
     */
    public static volatile DownloadTask session;

    public static volatile DownloadState state = DownloadState.NONE;

    /**
     * Without install permission the file is parked in pendingInstallFile and the user is asked to
     * grant it; otherwise any earlier session is abandoned and the file goes to a background task.
     */
    public final void installApk(final Activity activity, final File file) {
        if (!activity.getPackageManager().canRequestPackageInstalls()) {
            pendingInstallFile = file;
            logStep(this, "need_permission", null, 0, 0, 14);
            if (ViewHelpers.isActivityAlive(activity)) {
                E.k_2 alertBuilder = new E.k_2(activity);
                ((e.b_2) alertBuilder.c).d = NetworkUtil.formatTemplate("update.allow_title");
                ((e.b_2) alertBuilder.c).f = NetworkUtil.formatTemplate("update.allow_body");
                // The positive button leads the user to grant the permission; the other button
                // only closes the dialog.
                alertBuilder.l(
                        NetworkUtil.formatTemplate("update.allow_go"), new DialogActionListener2(activity, 7));
                alertBuilder.j(NetworkUtil.formatTemplate("update.later"), null);
                alertBuilder.m();
            }
            return;
        }
        if (permissionPending) {
            return;
        }
        // Read once into a local because session is volatile and may change on another thread.
        final DownloadTask downloadTask = session;
        if (downloadTask != null) {
//              * Drop the previous installer session, if it has an id
            int taskId = downloadTask.taskId;
            Number number = taskId;
            // Negative ids, such as the -1 set by openInstaller, have no installer session to
            // abandon.
            if (taskId < 0) {
                number = null;
            }
            if (number != null) {
                final int intValue = number.intValue();
                // An abandon failure is ignored; the new attempt replaces session anyway.
                try {
                    activity.getPackageManager().getPackageInstaller().abandonSession(intValue);
                } catch (Throwable th) {
                }
            }
        }
        session = null;
        permissionPending = true;
        final Context applicationContext = activity.getApplicationContext();
        // The application context goes to the background task so it does not hold the activity;
        // the activity is kept for the result callback.
        AppExecutors.runAsync(
                new ActionTask2(applicationContext, 10, file),
                new DispatchFunction(activity, 15, file));
    }

    public final void startDownload(final Activity activity, final JSONObject jSONObject) {
        // Ignores a second start while a download runs.
        if (state == DownloadState.DOWNLOADING) {
            return;
        }
//        { Check the announced download path and checksum before downloading }
        final String optString = jSONObject.optString("url", "/download/ptt-demo.apk");
        // A missing url falls back to the fixed demo APK path; the hash is lowercased before the
        // check.
        final String lowerCase = jSONObject.optString("sha256").toLowerCase(Locale.ROOT);
        // Any one failing condition refuses the whole announcement: path pattern, a ".." in the
        // path, or the hash pattern.
        if (optString == null || !RegexPatterns.apkPathPattern.b(optString) || D1.h_2.D0(optString, "..", false) || !RegexPatterns.sha256Pattern.b(lowerCase)) {
            logStep(this, "refused", "announced: path=" + optString + " sha=" + D1.h_2.X0(lowerCase, 8), 0, 0, 12);
            showFailure(activity, "update.why_announce");
            return;
        }
        final Context applicationContext = activity.getApplicationContext();
        // State and progress are set and announced before the background work starts, so the UI
        // shows the download at once.
        state = DownloadState.DOWNLOADING;
        downloadProgress = 0;
        notifyUpdateChanged();
        logStep(this, "start", null, 0, 0, 14);
        AppExecutors.runAsync(
                new AppTask(applicationContext, optString, lowerCase),
                new DispatchFunction(applicationContext, 14, activity));
    }

    public final void openInstaller(final Activity activity, final File file) {
        try {
            // The file is shared through the app's FileProvider under the authority of the package
            // name plus ".files".
            Uri parse = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
            activity.startActivity(
                    new Intent("android.intent.action.VIEW")
                            .setDataAndType(parse, "application/vnd.android.package-archive")
                            .addFlags(268435457));
            // Recorded with id -1 so installApk will not try to abandon a session for this
            // view-intent install.
            session = new DownloadTask(-1, file);
            // Stores the from and to version and the time, which handleInstallStatus reads back if
            // the install fails.
            saveUpdateState();
            logStep(this, "installer_opened", "view", 0, 0, 12);
        } catch (Exception ex) {
            Log.w("PTT", "install", ex);
            logStep(this, "install_error", ex.getClass().getSimpleName(), 0, 0, 12);
            showFailure(activity, "update.why_install");
        }
    }

    /** Handles a status broadcast of the package installer session. */
    public static final void handleInstallStatus(Context context, Intent intent) {
        AppUpdater updater = instance;
        // A missing status is read as 1, which takes the failure branch.
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
        String statusExtra = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
        String message = statusExtra == null ? "" : statusExtra;
        int sessionId = intent.getIntExtra("android.content.pm.extra.SESSION_ID", -1);
        Log.i("PTT", "update: session " + sessionId + " status " + status + " " + message);
        DownloadTask task = session;
        File fallbackFile = null;
        // A session that does not match the broadcast's id is ignored, so a stale broadcast cannot
        // overwrite the current task.
        if (task == null || task.taskId != sessionId) {
            task = null;
        }
        Reference ref = activityRef;
        Activity activity;
        if (ref == null || (activity = (Activity) ref.get()) == null || !ViewHelpers.isActivityAlive(activity)) {
            activity = null;
        }
        // Status -1 asks for user confirmation; 0 takes neither branch and does nothing here; any
        // other value is a failure.
        if (status != -1) {
            if (status != 0) {
//            { Installation failed: report it, remember the reason and tell the user }
                Pattern pattern = Pattern.compile("\\s+");
                String collapsed = pattern.matcher(message).replaceAll(" ");
                String detail = D1.h_2.X0(D1.h_2.Z0(status + " " + D1.h_2.Z0(collapsed).toString()).toString(), 80);
                // The target version comes from the stored update_to when it is positive,
                // otherwise from the announcement, otherwise 0.
                int updateTo = AppPrefs.prefs.getInt("update_to", 0);
                Integer target = updateTo;
                if (updateTo <= 0) {
                    target = null;
                }
                int targetCode;
                if (target != null) {
                    targetCode = target;
                } else {
                    JSONObject info = updateInfo;
                    Integer announced;
                    if (info != null) {
                        announced = info.optInt("versionCode");
                    } else {
                        announced = null;
                    }
                    targetCode = announced != null ? announced.intValue() : 0;
                }
                // Bit 4 only defaults the from code; the detail and target code are passed as
                // computed.
                logStep(updater, "install_failed", detail, 0, targetCode, 4);
                // Clears the recorded source version so the failed attempt is not counted as an
                // update.
                AppPrefs.prefs.edit().putInt("update_from", 0).apply();
                if (task == null) {
                    // Without a matching task a new one is made around the last downloaded APK, so
                    // the dialog still has a result to explain.
                    task = new DownloadTask(sessionId, downloadedApk);
                }
                Integer statusCode = status;
                // The dialog reads these back as the code and the reason text.
                task.result = new core.Pair(statusCode, message);
                session = task;
                // With no live activity the task stays in session with done unset, so a later
                // showNotInstalledDialog call can still explain it.
                if (activity != null) {
                    showNotInstalledDialog(activity);
                    return;
                }
            }
        } else {
//            { The installer needs the user's confirmation: open its page }
            try {
                // Android 14 and above take the confirmation intent through another call; older
                // versions read the extra directly.
                Intent confirm = (Intent) (Build.VERSION.SDK_INT >= 34 ? I.d_2.i(intent)
                        : intent.getParcelableExtra("android.intent.extra.INTENT"));
                if (confirm == null) {
                    throw new IllegalStateException("no confirm page");
                }
                (activity != null ? activity : context).startActivity(confirm.addFlags(268435456));
                logStep(updater, "installer_opened", "session", 0, 0, 12);
                return;
            } catch (Exception ex) {
                Log.w("PTT", "update confirm", ex);
                logStep(updater, "install_error", "confirm ".concat(ex.getClass().getSimpleName()), 0, 0, 12);
                try {
                    // The session can no longer be confirmed, so it is abandoned and cleared
                    // before falling back.
                    context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
                } catch (Throwable ignored) {
                }
                session = null;
                File apk;
                // Falls back to the task's own file, else to the last downloaded APK, and only
                // opens it when it still exists and an activity is alive.
                if (task == null || (apk = task.file) == null) {
                    apk = downloadedApk;
                }
                if (apk != null && apk.exists()) {
                    fallbackFile = apk;
                }
                if (activity != null && fallbackFile != null) {
                    updater.openInstaller(activity, fallbackFile);
                }
            }
        }
    }

    public static void notifyUpdateChanged() {
        AppExecutors.mainHandler.post(new EventRunnable(24));
    }

    /** Checks for an update; without {@code force} at most once per 30 minutes. */
    public static void checkForUpdate(Activity activity, boolean force) {
        // Example: a check at 10:00 and an unforced call at 10:20 is skipped, since 1200000 ms is
        // below 1800000 ms (30 minutes).
        long now = System.currentTimeMillis();
        if (!force) {
            long last = lastCheckTime;
            if (last != 0L && now - last < 1800000L) {
                return;
            }
        }
        // Set before the check runs, so a check that fails still blocks unforced checks for the
        // next 30 minutes.
        lastCheckTime = now;
        AppExecutors.runAsync(new TaskRunner(14), new UpdateCheckCallback(force, activity));
    }

    /**
     * The message is the text for key, a blank line, and the general hint; the retry button runs
     * the activity action.
     */
    public static void showFailure(Activity activity, String key) {
        showRetryDialog(activity, NetworkUtil.formatTemplate("update.failed_title"),
                TextUtils2.concat(NetworkUtil.formatTemplate(key), "\n\n", NetworkUtil.formatTemplate("update.failed_hint")),
                new ActivityAction(activity, 2));
    }

    /** Explains a failed installation once per session, based on the installer's status and message. */
    public static void showNotInstalledDialog(Activity activity) {
        DownloadTask task = session;
        // The done flag makes the dialog show at most once per task, and only for a live activity.
        if (task != null && !task.done && ViewHelpers.isActivityAlive(activity)) {
            task.done = true;
            k1.a_2 failure = task.result;
            Integer code;
            if (failure != null) {
                code = (Integer) failure.a;
            } else {
                code = null;
            }
            k1.a_2 failureAgain = task.result;
            String reason;
            if (failureAgain != null) {
                reason = (String) failureAgain.b;
            } else {
                reason = null;
            }
            // Uppercased so the reason texts are compared in upper case whatever case the
            // installer used.
            String upper = (reason == null ? "" : reason).toUpperCase(Locale.ROOT);
            BlockState kind = BlockState.UNKNOWN;
            // Example: code 6 gives SPACE; code 3 gives BLOCKED; code 5 gives OTHER; code 1 with a
            // reason naming INSUFFICIENT_STORAGE gives SPACE; code 1 with no listed text, or no
            // result at all, stays UNKNOWN.
            if (code != null) {
                if (code.intValue() != 6 && !D1.h_2.D0(upper, "INSUFFICIENT_STORAGE", false)
                        && !D1.h_2.D0(upper, "NO SPACE", false)) {
                    if (code.intValue() != 2 && code.intValue() != 3 && code.intValue() != 8
                            && !D1.h_2.D0(upper, "VERIFICATION_FAILURE", false) && !D1.h_2.D0(upper, "USER_RESTRICTED", false)
                            && !D1.h_2.D0(upper, "ABORTED", false)) {
                        if (code.intValue() == 4 || code.intValue() == 5 || code.intValue() == 7) {
                            kind = BlockState.OTHER;
                        }
                    } else {
                        kind = BlockState.BLOCKED;
                    }
                } else {
                    kind = BlockState.SPACE;
                }
            }
            // Relies on the BlockState order BLOCKED, SPACE, OTHER, UNKNOWN; reordering the
            // enum changes which text is shown.
            int ordinal = kind.ordinal();
            String text;
            String first;
            String second;
            // BLOCKED, SPACE and OTHER each pair their own explanation with the web download text;
            // UNKNOWN lists the general explanation with all three tips.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            throw new androidx.fragment.app.p_2();
                        }
                        text = l1.i_2.w0(l1.j_2.j0(new String[]{"update.nf_unknown", "update.nf_tip_blocked",
                                "update.nf_tip_space", "update.nf_tip_web"}), "\n", null, new UpdateFunction(7), 30);
                    } else {
                        first = NetworkUtil.formatTemplate("update.nf_other");
                        second = NetworkUtil.formatTemplate("update.nf_web");
                        text = TextUtils2.concat(first, "\n\n", second);
                    }
                } else {
                    first = NetworkUtil.formatTemplate("update.nf_space");
                    second = NetworkUtil.formatTemplate("update.nf_web");
                    text = TextUtils2.concat(first, "\n\n", second);
                }
            } else {
                first = NetworkUtil.formatTemplate("update.nf_blocked");
                second = NetworkUtil.formatTemplate("update.nf_web");
                text = TextUtils2.concat(first, "\n\n", second);
            }
            Log.i("PTT", "update: not installed (" + kind + ")");
            // Retry is tied to this task and activity.
            showRetryDialog(activity, NetworkUtil.formatTemplate("update.nf_title"), text, new ActionTask2(task, 9, activity));
        }
    }

    /** Reads package info with signing certificates, from an installed package or an APK file. */
    public static PackageInfo getPackageInfo(PackageManager manager, String name, boolean archive)
            throws PackageManager.NameNotFoundException {
        // Android 13 and above need the PackageInfoFlags overloads; older versions take the plain
        // int flags.
        if (Build.VERSION.SDK_INT >= 33) {
            PackageManager.PackageInfoFlags flags = PackageManager.PackageInfoFlags.of(134217728);
            // With archive set, name is an APK file path rather than a package name.
            if (archive) {
                return manager.getPackageArchiveInfo(name, flags);
            }
            return manager.getPackageInfo(name, flags);
        }
        if (archive) {
            return manager.getPackageArchiveInfo(name, 134217728);
        }
        return manager.getPackageInfo(name, 134217728);
    }

    public static void showRetryDialog(Activity activity, String title, String message, app.functional.Action retry) {
        // Does nothing for a finishing or destroyed activity, so a dialog is never attached to a
        // dead window.
        if (!ViewHelpers.isActivityAlive(activity)) {
            return;
        }
        E.k_2 alertBuilder = new E.k_2(activity);
        e.b_2 params = (e.b_2) alertBuilder.c;
        params.d = title;
        params.f = message;
        alertBuilder.l(NetworkUtil.formatTemplate("update.retry"), new IndexedListener(0, retry));
        alertBuilder.k(NetworkUtil.formatTemplate("update.web"), new DialogActionListener2(activity, 6));
        alertBuilder.j(NetworkUtil.formatTemplate("update.later"), null);
        alertBuilder.m();
    }

    /**
     * Records the source version 1720, the announced target version (0 without an announcement)
     * and the current time as the start of an install.
     */
    public static void saveUpdateState() {
        AppPrefs.prefs.edit().putInt("update_from", 1720).apply();
        JSONObject info = updateInfo;
        int target = info != null ? info.optInt("versionCode") : 0;
        AppPrefs.prefs.edit().putInt("update_to", target).apply();
        long now = System.currentTimeMillis();
        AppPrefs.prefs.edit().putLong("update_at", now).apply();
    }

    /**
     * Logs an update step and, when signed in, reports it to the server.
     * Bits of {@code defaults} mark arguments that take their default value:
     * 2 = detail, 4 = from code, 8 = to code.
     */
    public static void logStep(AppUpdater updater, String step, String detail, int fromCode, int toCode, int defaults) {
        // Example: defaults 14 sets all three, so detail becomes empty, from becomes 1720 and to
        // comes from the announcement; 12 keeps the given detail and defaults both codes.
        try {
            if ((defaults & 2) != 0) {
                detail = "";
            }
            if ((defaults & 4) != 0) {
                fromCode = 1720;
            }
            if ((defaults & 8) != 0) {
                JSONObject info = updateInfo;
                if (info != null) {
                    toCode = info.optInt("versionCode");
                } else {
                    toCode = 0;
                }
            }
            Log.i("PTT", "update: " + step + " " + detail);
            // Only these failure steps are also sent to the crash reporter.
            if (l1.h_2.g0(new String[]{"download_failed", "refused", "install_error", "install_failed", "session_error",
                    "not_installed"}).contains(step)) {
                CrashReporter.report("update", new Exception("update " + step + ": " + detail + " (to " + toCode + ")"));
            }
            SharedPreferences prefs = AppPrefs.prefs;
            // Without a stored token nothing is sent to the server; the log and crash report have
            // already been made.
            if (prefs.getString("token", null) == null) {
                return;
            }
            JSONObject report = new JSONObject().put("step", step).put("detail", D1.h_2.X0(detail, 80)).put("from", fromCode)
                    .put("to", toCode).put("sdk", Build.VERSION.SDK_INT);
            String brand = Build.BRAND;
            JSONObject withBrand = report.put("brand", D1.h_2.X0(brand, 24));
            String model = Build.MODEL;
            JSONObject withModel = withBrand.put("model", D1.h_2.X0(model, 32));
            AppExecutors.runAsync(new ApiCall(withModel, 17), new UpdateFunction(10));
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as JSONException unchanged without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    /** SHA-256 of a file's content, formatted by the hex mapper. */
    public static String sha256Of(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        FileInputStream stream = new FileInputStream(file);
        try {
            // Reads in 64 KiB blocks until read returns -1, feeding each block's actual length
            // into the digest.
            byte[] buffer = new byte[65536];
            while (true) {
                int read = stream.read(buffer);
                if (read < 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } catch (Throwable thrown) {
            // On an error the stream is closed with the error attached and the original error is
            // rethrown.
            try {
                throw thrown;
            } finally {
                AppUtils.closeFinally(stream, thrown);
            }
        }
        // Reached only after the loop completes, so the stream is closed exactly once on either
        // path.
        stream.close();
        byte[] hash = digest.digest();
        return l1.h_2.d0(hash, new UpdateFunction(9));
    }

    /** SHA-256 digests of the signing certificates; empty when there is no signing info. */
    public static Set signerDigests(SigningInfo info) throws IOException, NoSuchAlgorithmException {
        // A package without signing info yields the empty result rather than an error.
        if (info == null) {
            return l1.s_2.a;
        }
        Signature[] signers;
        // With several signers the current content signers are used; with one signer its
        // certificate history is used, so rotated keys are also included.
        if (info.hasMultipleSigners()) {
            signers = info.getApkContentsSigners();
        } else {
            signers = info.getSigningCertificateHistory();
        }
        int index = 0;
        // A null array is treated as no signers.
        if (signers == null) {
            signers = new Signature[0];
        }
        ArrayList list = new ArrayList<>(signers.length);
        int length = signers.length;
        for (; index < length; index++) {
            Signature signature = signers[index];
            // Each certificate gets its own SHA-256 digest, formatted by the hex mapper.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            list.add(l1.h_2.d0(hash, new UpdateFunction(8)));
        }
        return l1.i_2.H0(list);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so any Throwable passes through as is;
        // returning RuntimeException lets callers write throw.
        throw (T) thrown;
    }
}
