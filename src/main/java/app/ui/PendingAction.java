/*
 * Runs one deferred task, chosen by mode, and casts owner, payload and extra to whatever types
 * that mode expects. Mode 0 connects an app using an id from a JSON payload. Mode 1 downloads an
 * update APK, verifies it and returns the file. Mode 2 swaps a downloaded voice pack into place
 * and releases a waiting latch. Any other mode shows upload progress on a studio screen. Modes
 * other than 1 return Unit.INSTANCE. Any Throwable, checked or not, reaches the caller of run
 * unwrapped through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.SigningInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import base.Failure;
import base.Pair;
import base.Unit;
import builder.RequestBuilder;
import common.Ranges;
import app.net.http.NetworkUtil;
import connection.RealCall;
import app.functional.Action;
import http.ClientBuilder;
import http.HttpClient;
import http.Request;
import http.Response;
import http.ResponseBody;
import http.StringHelpers;
import app.intrinsics.Checks;
import app.intrinsics.IntHolder;
import app.intrinsics.LongHolder;
import io.FileUtils;
import text.Regex;
import text.StringMatch;
import text.StringTrim;
import util.Durations;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class PendingAction implements Action {
    /**
     * Selects the branch in run; the meaning and runtime type of owner, payload and extra depend
     * entirely on this value.
     */
    public final int mode;
    public final Object owner;
    public final Object extra;
    public final Object payload;

    /**
     * Parameters arrive as owner, payload, extra, mode, which is not the order the fields are
     * declared in; callers must pass the objects the chosen mode casts to.
     */
    public PendingAction(Object owner, Object payload, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object run() {
        try {
            switch (this.mode) {
                case 0:
                    {
                        int state = MainActivity.stateCode;
                        Regex pattern = AuthFlow.linkPattern;
                        // optString returns an empty string rather than throwing when "id" is
                        // absent, so a payload without an id still reaches connectApp.
                        String id = ((JSONObject) this.payload).optString("id");
                        AuthFlow.connectApp((MainActivity) this.owner, id, (String) this.extra, null, false, 112);
                        return Unit.INSTANCE;
                    }
                case 1:
                    {
                        Context ctx = (Context) this.owner;
                        // For mode 1, extra is the update path on the server and payload is the
                        // announced checksum text.
                        String updePath = (String) this.extra;
                        String expectedShas = (String) this.payload;
                        SharedPreferences prefs = HeadsetAudio.sp;
                        // The shared preferences must be set before an update runs; otherwise
                        // throwUninitialized reports "sp" and nothing is downloaded.
                        if (prefs == null) {
                            Checks.throwUninitialized("sp");
                            throw null;
                        }
                        String server = prefs.getString("server", "https://ptt-test.example");
                        // Trailing slashes are stripped from the server before joining, so a
                        // stored server ending in '/' still joins cleanly with the update path.
                        String downloadUrl = StringHelpers.joinPath(StringTrim.trimTrailing(server, '/'), updePath);
                        File updeDir = new File(ctx.getCacheDir(), "update");
                        updeDir.mkdirs();
                        // Earlier downloads are cleared first, so a stale APK left in the
                        // directory can never be verified or returned. Only entries directly
                        // inside the directory are deleted.
                        File[] listFiles = updeDir.listFiles();
                        if (listFiles != null) {
                            for (File old : listFiles) {
                                old.delete();
                            }
                        }
                        try {
                            // An APK in the external downloads location is removed too. Any
                            // failure there is swallowed, so this cleanup never blocks the
                            // download.
                            File legacy = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                            if (legacy != null) {
                                new File(legacy, "ptt-update.apk").delete();
                            }
                        } catch (Throwable ignored) {
                        }
                        File apk = new File(updeDir, "ptt-update.apk");
                        // The download gets its own client derived from the shared one, with a
                        // 60-second connect timeout and a call timeout parsed from 15 minutes, so
                        // a large APK is not cut off by the shared client's limits.
                        ClientBuilder clientBuilder = ApiClient.client.newBuilder();
                        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
                        clientBuilder.callTimeoutMillis = Durations.parse("timeout", 15L, TimeUnit.MINUTES);
                        HttpClient client = new HttpClient(clientBuilder);
                        Throwable error = null;
                        // The loop runs for attempts 1 and 2, giving two tries in all.
                        for (int attempt = 1; attempt < 3; attempt++) {
                            try {
                                RequestBuilder requestBuilder = new RequestBuilder();
                                requestBuilder.url(downloadUrl);
                                Request request = requestBuilder.build();
                                Response response = new RealCall(client, request, false).execute();
                                // each stream is closed on failure, with the failure kept as the cause
                                try {
                                    if (!response.isSuccessful()) {
                                        throw new IOException("HTTP " + response.code);
                                    }
                                    ResponseBody body = response.body;
                                    if (body == null) {
                                        throw new IOException("empty");
                                    }
                                    // When the length is not positive, both the progress updates
                                    // and the final length check are skipped.
                                    long total = body.contentLength();
                                    InputStream input = body.source().inputStream();
                                    long downloaded = 0L;
                                    try {
                                        FileOutputStream output = new FileOutputStream(apk);
                                        try {
                                            // The body is copied in 64 KiB chunks straight into
                                            // the APK file.
                                            byte[] chunk = new byte[65536];
                                            while (true) {
                                                int read = input.read(chunk);
                                                if (read < 0) {
                                                    break;
                                                }
                                                output.write(chunk, 0, read);
                                                downloaded += (long) read;
                                                if (total > 0L) {
                                                    // Example: 5,000,000 of 10,000,000 bytes gives 50.
                                                    // Because the value is clamped to 0..99, the loop
                                                    // never reports 100 itself.
                                                    int pct = Ranges.clampPercent((int) (100 * downloaded / total), 0, 99);
                                                    // Listeners are notified only when the percentage
                                                    // changes, not on every chunk.
                                                    if (pct != DownloadUpdate.downloadProgress) {
                                                        DownloadUpdate.downloadProgress = pct;
                                                        DownloadUpdate.notifyUpdateChanged();
                                                    }
                                                }
                                            }
                                        } catch (Throwable writeError) {
                                            AppUtils.closeFinally(output, writeError);
                                            throw writeError;
                                        }
                                        output.close();
                                    } catch (Throwable readError) {
                                        AppUtils.closeFinally(input, readError);
                                        throw readError;
                                    }
                                    input.close();
                                    // The check runs after both streams are closed. Example: 900
                                    // bytes read of 1000 announced throws "short (900 of 1000)",
                                    // which counts as a failed attempt.
                                    if (total > 0L && downloaded != total) {
                                        throw new IOException("short (" + downloaded + " of " + total + ")");
                                    }
                                } catch (Throwable responseError) {
                                    AppUtils.closeFinally(response, responseError);
                                    throw responseError;
                                }
                                response.close();
                            } catch (Exception e) {
                                error = e;
                                Log.w("PTT", "update download (try " + attempt + ")", e);
                                String message = e.getMessage();
                                // A message such as "HTTP 404" stops retrying at once, since the
                                // server answered with a client error. Other failures, including
                                // "HTTP 500" and a short read, go on to the next attempt.
                                if (message != null && StringMatch.startsWith(message, "HTTP 4", false)) {
                                    break;
                                }
                                continue;
                            }
                            Object shaResult;
                            try {
                                // Hashing failures do not throw here; the hash becomes an empty
                                // actualSha, which still has to pass the checksum comparison
                                // below.
                                shaResult = DownloadUpdate.fileSha256(apk);
                            } catch (Throwable t) {
                                shaResult = new Failure(t);
                            }
                            String actualSha = (String) (shaResult instanceof Failure ? "" : shaResult);
                            PackageManager packageManager = ctx.getPackageManager();
                            Object apkResult;
                            try {
                                // The archive is inspected by file path and the installed app by
                                // package name. A failure in either lookup leaves the matching
                                // info null instead of throwing.
                                apkResult = DownloadUpdate.packageInfo(packageManager, apk.getPath(), true);
                            } catch (Throwable t) {
                                apkResult = new Failure(t);
                            }
                            PackageInfo apkInfo = (PackageInfo) (apkResult instanceof Failure ? null : apkResult);
                            Object installedResult;
                            try {
                                installedResult = DownloadUpdate.packageInfo(packageManager, ctx.getPackageName(), false);
                            } catch (Throwable t) {
                                installedResult = new Failure(t);
                            }
                            PackageInfo installedInfo = (PackageInfo) (installedResult instanceof Failure ? null
                                    : installedResult);
                            // compare the APK's signers with those of the installed app
                            Boolean sameSigner;
                            if (apkInfo != null && installedInfo != null) {
                                SigningInfo signingInfo = apkInfo.signingInfo;
                                if (signingInfo != null && !DownloadUpdate.signerDigests(signingInfo).isEmpty()) {
                                    Regex checksumPattern = UpdateVerifier.checksumPattern;
                                    Set installedSigners = DownloadUpdate.signerDigests(installedInfo.signingInfo);
                                    Set apkSigners = DownloadUpdate.signerDigests(apkInfo.signingInfo);
                                    SigningInfo apkSigning = apkInfo.signingInfo;
                                    boolean multipleSigners = apkSigning != null && apkSigning.hasMultipleSigners();
                                    boolean matches = false;
                                    if (!installedSigners.isEmpty() && !apkSigners.isEmpty()) {
                                        // With several signers the two digest sets must be
                                        // identical; with one signer, sharing any digest with the
                                        // installed app is enough.
                                        if (multipleSigners) {
                                            matches = installedSigners.equals(apkSigners);
                                        } else {
                                            Iterator iterator = installedSigners.iterator();
                                            while (iterator.hasNext()) {
                                                if (apkSigners.contains((String) iterator.next())) {
                                                    matches = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    sameSigner = matches;
                                } else {
                                    // Unknown APK signers are reported as "signer_unknown" and
                                    // leave sameSigner null. Null does not block the install; only
                                    // FALSE does.
                                    DownloadUpdate.reportEvent(DownloadUpdate.INSTANCE, "signer_unknown", null, 0, 0, 14);
                                    sameSigner = null;
                                }
                            } else {
                                sameSigner = Boolean.FALSE;
                            }
                            Regex checksumPattern = UpdateVerifier.checksumPattern;
                            String packageName = ctx.getPackageName();
                            String apkPackage;
                            if (apkInfo != null) {
                                apkPackage = apkInfo.packageName;
                            } else {
                                apkPackage = null;
                            }
                            long apkVersion = apkInfo != null ? apkInfo.getLongVersionCode() : 0L;
                            String reason;
                            // The checks run in this order and the first failure wins. For
                            // example, a correct checksum with version code 1720 fails as "not
                            // newer (1720 <= 1720)". The version must be at least 1721.
                            if (!UpdateVerifier.checksumPattern.matches(expectedShas)) {
                                reason = "no checksum announced";
                            } else if (!actualSha.equals(expectedShas)) {
                                reason = "checksum mismatch";
                            } else if (apkPackage == null) {
                                reason = "not an APK";
                            } else if (!apkPackage.equals(packageName)) {
                                reason = StringHelpers.concat("different app (", apkPackage, ")");
                            } else if (apkVersion <= 1720L) {
                                reason = "not newer (" + apkVersion + " <= 1720)";
                            } else if (Checks.areEqual(sameSigner, Boolean.FALSE)) {
                                reason = "signed with a different key";
                            } else {
                                reason = null;
                            }
                            if (reason != null) {
                                // A rejected APK is deleted before AppException is thrown, so no
                                // unverified file stays in the cache.
                                apk.delete();
                                throw new AppException(reason);
                            }
                            // Reached only after a full download and every check has passed; the
                            // verified file is the result of run.
                            return apk;
                        }
                        // A generic IOException stands in if the loop ended without recording any
                        // error.
                        if (error == null) {
                            error = new IOException("download");
                        }
                        String message = error.getMessage();
                        String failure;
                        // Messages that begin with "HTTP" or "short" are kept as they are. Any
                        // other failure is reduced to the exception's simple class name, for
                        // example "SocketTimeoutException".
                        if (message == null || !StringMatch.startsWith(message, "HTTP", false)) {
                            String message1 = error.getMessage();
                            if (message1 == null || !StringMatch.startsWith(message1, "short", false)) {
                                failure = error.getClass().getSimpleName();
                            } else {
                                failure = error.getMessage();
                            }
                        } else {
                            failure = error.getMessage();
                        }
                        throw new IOException(failure);
                    }
                case 2:
                    {
                        // For mode 2, owner is the pack, payload is its freshly downloaded
                        // directory and extra is the latch a waiting thread blocks on.
                        VoicePack pack = (VoicePack) this.owner;
                        File downloadedDir = (File) this.payload;
                        CountDownLatch latch = (CountDownLatch) this.extra;
                        Object lock = PackPlayer.lock;
                        String packId = "lib:" + pack.id;
                        // A pack that is currently loaded is unloaded first, so its files are not
                        // in use while they are replaced.
                        if (Checks.areEqual(VoiceManager.loadedId, packId)) {
                            PackPlayer.unload();
                        }
                        Object packs = PackStore.packs;
                        // The old pack directory is deleted before the rename so the downloaded
                        // directory can take its path. The pack list is refreshed only after that.
                        FileUtils.deleteRecursively(PackStore.packDir(pack.id));
                        downloadedDir.renameTo(PackStore.packDir(pack.id));
                        PackPlayer.setPacks((List) PackStore.packs);
                        // Counting down last means the waiting thread resumes only once the new
                        // pack is in place and the list is updated.
                        latch.countDown();
                        return Unit.INSTANCE;
                    }
                default:
                    {
                        // Used for every mode other than 0, 1 and 2. The screen's uploadStatus
                        // view must be set, or throwUninitialized reports "uploadStatus".
                        TextView textView = ((VoiceStudioActivity) this.owner).uploadStatus;
                        if (textView == null) {
                            Checks.throwUninitialized("uploadStatus");
                            throw null;
                        }
                        Pair[] args = new Pair[2];
                        // The "studio.upload_progress" template gets the elapsed time, formatted
                        // from the long holder, as "done" and the count from the int holder as
                        // "n".
                        args[0] = new Pair("done", VoiceStudioActivity.formatDuration(((LongHolder) this.payload).value));
                        args[1] = new Pair("n", ((IntHolder) this.extra).value);
                        textView.setText(NetworkUtil.formatTemplate("studio.upload_progress", args));
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable thrown) {
            // Callers see the original exception, such as IOException or AppException,
            // without a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and has no effect at runtime, so it never fails. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Shortcut for the update download: mode is fixed at 1, extra takes the server path and
     * payload the announced checksum.
     */
    public PendingAction(Context owner, String extra, String payload) {
        this.mode = 1;
        this.owner = owner;
        this.extra = extra;
        this.payload = payload;
    }
}
