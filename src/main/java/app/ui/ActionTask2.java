/*
 * Runs one of several jobs, picked by $id, through a single call() entry point. The jobs post
 * admin feedback replies, open admin tabs, read a picked contact, refresh the nickname row, upload
 * images, describe and open content URIs, compress photos, forward team results, start or install
 * an app update, and delete voice packs. The meaning and type of target and arg depend entirely on
 * $id, so callers must pair each id with the objects its branch casts to. Every failure, checked
 * or not, leaves call() as the original throwable through sneakyThrow.
 */
package app.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.AdminPagesActivity;
import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.Updater$InstallReceiver;

import app.functional.Action;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import core.Failure;
import core.Pair;
import core.Unit;
import files.FileUtils;
import strings.PrefUtils;
import strings.StringUtils;
import texts.TextUtils2;
import kotlin.collections.CollectionsKt;

// Several background tasks in one class; $id picks the branch that call() runs.
public class ActionTask2 implements app.functional.Action {
    /**
     * Branch selector for call(); ids 0 to 10 have their own case and any other value runs the
     * voice-pack deletion branch.
     */
    public final int $id;
    /**
     * Branch-specific input; for example the reply text in case 0, a Uri in cases 2 and 7, or the
     * Long pack id to keep in the default branch.
     */
    public final Object arg;
    /**
     * Branch-specific owner object, such as the activity, context, Button, byte array or id set
     * that the selected branch casts and acts on.
     */
    public final Object target;

    /**
     * Note the argument order: the first parameter becomes target and the third becomes arg.
     */
    public ActionTask2(Object obj, int i, Object obj2) {
        this.$id = i;
        this.target = obj;
        this.arg = obj2;
    }

    /**
     * Image upload shortcut: fixes $id to 4, with the query string as arg and the JPEG bytes as
     * target.
     */
    public ActionTask2(String str, byte[] bArr) {
        this.$id = 4;
        this.arg = str;
        this.target = bArr;
    }

    @Override // app.functional.Action
    public final Object call() {
        // A single try around the switch, so that any exception from any branch reaches
        // sneakyThrow unchanged.
        try {
            switch (this.$id) {
                case 0:
                    // Posts a "reply" action for the activity's feedbackId, with arg as the reply
                    // text, and returns whatever postJson returns.
                    return ApiClient.instance.postJson("/api/admin/feedback/action", new JSONObject().put("id", ((AdminFeedbackActivity) this.target).feedbackId).put("action", "reply").put("text", (String) this.arg));
                case 1:
                    Activity a = (Activity) this.target;
                    Checks.e("a", a);
                    String tab = (String) this.arg;
                    Checks.e("tab", tab);
                    a.startActivity(new Intent(a, AdminPagesActivity.class).putExtra("tab", tab));
                    return Unit.INSTANCE;
                case 2:
                    CallContactsActivity callContactsActivity = (CallContactsActivity) this.target;
                    Uri uri = (Uri) this.arg;
                    Pair result = null;
                    // Reads only the first row of the picked contact Uri; column 0 is the display
                    // name and column 1 is the phone number.
                    Cursor query = callContactsActivity.getContentResolver().query(uri, new String[]{"display_name", "data1"}, null, null, null);
                    if (query != null) {
                        try {
                            if (query.moveToFirst()) {
                                String string = query.getString(0);
                                if (string == null) {
                                    string = "";
                                }
                                // A null display name becomes "" before trimming, so name is never
                                // null.
                                String name = StringUtils.trimString(string).toString();
                                String phone = query.getString(1);
                                // A null number is normalized as "", so the Pair holds two
                                // non-null strings.
                                String normalizePhone = PhoneNormalizer.normalizePhone(phone != null ? phone : "");
                                result = new Pair(name, normalizePhone);
                            }
                        } catch (Throwable th) {
                            AppUtils.closeFinally(query, th);
                            throw th;
                        }
                        // The cursor is closed on the normal path here; on an exception the catch
                        // above closes it through closeFinally and rethrows.
                        query.close();
                    }
                    // Null when the query returned no cursor or the cursor had no rows.
                    return result;
                case 3:
                    DiagnosticsActivity diagnosticsActivity = (DiagnosticsActivity) this.arg;
                    String title = NetworkUtil.formatTemplate("nickname.edit");
                    // Reads the cached "me" JSON; if it is missing or fails to parse, me stays
                    // null and a null name is passed to localizeUserName.
                    String meJson = AppPrefs.sp.getString("me", null);
                    JSONObject me = null;
                    if (meJson != null) {
                        Object parsed;
                        try {
                            parsed = new JSONObject(meJson);
                        } catch (Throwable th) {
                            parsed = new Failure(th);
                        }
                        me = (JSONObject) (parsed instanceof Failure ? null : parsed);
                    }
                    ((Button) this.target).setText(TextUtils2.joinWith(title, " · ", LanguageManager.localizeUserName(me != null ? me.optString("name") : null)));
                    OptionRow optionRow = null;
                    // Finds the first section whose label is "me" and refreshes it; if there is
                    // none, only the button text changes.
                    Iterator it = diagnosticsActivity.sections.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (((OptionRow) next).label.equals("me")) {
                            optionRow = (OptionRow) next;
                            break;
                        }
                    }
                    if (optionRow != null) {
                        optionRow.refresh();
                    }
                    return Unit.INSTANCE;
                case 4:
                    ApiClient apiClient = ApiClient.instance;
                    // The arg string is appended unchanged after "?", so the caller must supply an
                    // already encoded query.
                    return ApiClient.postBytes("/api/messages/image?" + ((String) this.arg), (byte[]) this.target, "image/jpeg", false);
                case 5:
                    Context context = (Context) this.arg;
                    Iterable iterable = (List) this.target;
                    // Builds one ContentRef per Uri, in input order; an empty list yields an empty
                    // result.
                    ArrayList refs = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    Iterator uris = iterable.iterator();
                    while (uris.hasNext()) {
                        Uri fileUri = (Uri) uris.next();
                        // -1 marks an unknown size and stays when the column is missing, null or
                        // unreadable.
                        long size = -1L;
                        String label = "";
                        try {
                            Cursor cursor = context.getContentResolver().query(fileUri, new String[]{"_display_name", "_size"}, null, null, null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex("_display_name");
                                        String displayName = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                                        label = displayName == null ? "" : displayName;
                                        int index = cursor.getColumnIndex("_size");
                                        if (index >= 0 && !cursor.isNull(index)) {
                                            size = cursor.getLong(index);
                                        }
                                    }
                                } catch (Throwable th) {
                                    AppUtils.closeFinally(cursor, th);
                                    throw th;
                                }
                                cursor.close();
                            }
                        } catch (Throwable unused) {
                            // Keep whatever was read before the failure.
                        }
                        // Fallback label: the last path segment, cut at its last '/'; if that is
                        // still empty, the localized "file.label" text is used, so the label is
                        // never empty.
                        if (label.length() == 0) {
                            String lastPathSegment = fileUri.getLastPathSegment();
                            String substringAfterLastOr = lastPathSegment != null ? StringUtils.substringAfterLastOr(lastPathSegment, '/', lastPathSegment) : null;
                            label = substringAfterLastOr == null ? "" : substringAfterLastOr;
                            if (label.length() == 0) {
                                label = NetworkUtil.formatTemplate("file.label");
                            }
                        }
                        refs.add(new ContentRef(fileUri, label, size));
                    }
                    return refs;
                case 6:
                    // Returns an open stream that the caller must close; a null stream from the
                    // resolver becomes an IOException.
                    InputStream openInputStream = ((Context) this.target).getContentResolver().openInputStream(((ContentRef) this.arg).uri);
                    if (openInputStream != null) {
                        return openInputStream;
                    }
                    throw new IOException("can't read");
                case 7:
                    // Decodes the photo with 2560 passed to decodeBitmap, then hands the bitmap
                    // and the values 88, 78 and 65 to compressToLimit, returning its result.
                    return BitmapLoader.compressToLimit(BitmapLoader.decodeBitmap((MainActivity) this.target, (Uri) this.arg, 2560), new int[]{88, 78, 65});
                case 8:
                    ActionCallback actionCallback = ((TeamActions) this.target).onSuccess;
                    String value = (String) this.arg;
                    // Forwards the non-null value to the TeamActions onSuccess callback.
                    Checks.b(value);
                    actionCallback.invoke(value);
                    return Unit.INSTANCE;
                case 9:
                    DownloadTask downloadTask = (DownloadTask) this.target;
                    Activity ctx = (Activity) this.arg;
                    // Prefers the task's own file and falls back to AppUpdater.downloadedApk; a
                    // path that no longer exists counts as no file.
                    File apk = downloadTask.file;
                    if (apk == null) {
                        apk = AppUpdater.downloadedApk;
                    }
                    AppUpdater appUpdater = AppUpdater.instance;
                    if (apk == null || (apk = apk.exists() ? apk : null) == null) {
                        // With no usable APK, a new download starts only if update info is cached;
                        // otherwise the branch does nothing.
                        JSONObject updateInfo = AppUpdater.updateInfo;
                        if (updateInfo != null) {
                            appUpdater.startDownload(ctx, updateInfo);
                        }
                    } else {
                        appUpdater.installApk(ctx, apk);
                    }
                    return Unit.INSTANCE;
                case 10:
                    Context ctx2 = (Context) this.target;
                    File file = (File) this.arg;
                    Checks.b(ctx2);
                    PackageInstaller packageInstaller = ctx2.getPackageManager().getPackageInstaller();
                    Checks.d("getPackageInstaller(...)", packageInstaller);
                    // Sets the target package to this app and the expected size to the file length
                    // before the session is created.
                    PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
                    sessionParams.setAppPackageName(ctx2.getPackageName());
                    sessionParams.setSize(file.length());
                    int createSession = packageInstaller.createSession(sessionParams);
                    try {
                        // Records the session id and file in AppUpdater.session before writing,
                        // and clears it again in the catch below if any step fails.
                        AppUpdater.session = new DownloadTask(createSession, file);
                        PackageInstaller.Session session = packageInstaller.openSession(createSession);
                        try {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                // Streams the whole APK into a single session entry named
                                // "base.apk", copied with a 65536-byte buffer; fsync flushes it
                                // before the stream closes.
                                OutputStream openWrite = session.openWrite("base.apk", 0L, file.length());
                                try {
                                    Checks.b(openWrite);
                                    ViewHelpers.copyStream(fileInputStream, openWrite, 65536);
                                    session.fsync(openWrite);
                                } catch (Throwable th) {
                                    AppUtils.closeFinally(openWrite, th);
                                    throw th;
                                }
                                openWrite.close();
                            } catch (Throwable th) {
                                AppUtils.closeFinally(fileInputStream, th);
                                throw th;
                            }
                            fileInputStream.close();
                            int mutableFlag = Build.VERSION.SDK_INT >= 31 ? 33554432 : 0;
                            // The session id is the request code, so each install session gets its
                            // own broadcast to the install receiver; one more flag value is added
                            // only on API 31 and up.
                            PendingIntent broadcast = PendingIntent.getBroadcast(ctx2, createSession, new Intent(ctx2, Updater$InstallReceiver.class), mutableFlag | 134217728);
                            AppUpdater appUpdater2 = AppUpdater.instance;
                            // Update state is saved before commit, so it is already stored when
                            // the install result comes back.
                            AppUpdater.saveUpdateState();
                            session.commit(broadcast.getIntentSender());
                        } catch (Throwable th) {
                            AppUtils.closeFinally(session, th);
                            throw th;
                        }
                        session.close();
                        // Returns the session id once commit has been issued; the install result
                        // arrives later through the broadcast.
                        return createSession;
                    } catch (Exception e) {
                        // On failure the half-written session is abandoned, errors from the
                        // abandon itself are ignored, and the original exception is rethrown.
                        AppUpdater.session = null;
                        try {
                            packageInstaller.abandonSession(createSession);
                        } catch (Throwable unused) {
                        }
                        throw e;
                    }
                default:
                    // Default branch: target is the set of pack ids to delete, and arg is the Long
                    // id whose files are kept.
                    Iterator packIds = ((Set) this.target).iterator();
                    while (packIds.hasNext()) {
                        long longValue = ((Number) packIds.next()).longValue();
                        Object voiceManager = VoiceManager.class;
                        String packId = "lib:" + longValue;
                        // Unloads TTS first when the pack being deleted is the one loaded, under
                        // the id form "lib:<id>".
                        if (Checks.a(VoiceManager.loadedId, packId)) {
                            VoiceManager.unloadTts();
                        }
                        Object voiceLibraryManager = VoiceLibraryManager.instance;
                        // Deletes the pack's directory, then logs the deletion both to Logcat and
                        // to NetLog.
                        FileUtils.deleteFile(VoiceLibraryManager.libDir(longValue));
                        android.util.Log.i("PTT", "voice library: deleted the pack of " + longValue);
                        NetLog netLog = NetLog.instance;
                        StringBuilder sb = new StringBuilder("voice library: deleted pack ");
                        sb.append(longValue);
                        netLog.log(sb.toString());
                    }
                    // Second pass over the root directory: deletes files named "lib-…" that
                    // contain a dot, except those starting with "lib-<kept id>.". With kept id 7,
                    // "lib-7.bin" stays, "lib-3.bin" is deleted, and "lib-3" (no dot) stays.
                    File[] libFiles = VoiceLibraryManager.rootDir.listFiles();
                    if (libFiles != null) {
                        ArrayList staleFiles = new ArrayList();
                        for (File libFile : libFiles) {
                            String name = libFile.getName();
                            Checks.d("getName(...)", name);
                            if (PrefUtils.startsWith(name, "lib-", false)) {
                                String name2 = libFile.getName();
                                Checks.d("getName(...)", name2);
                                String keepPrefix = "lib-" + ((Long) this.arg) + ".";
                                if (name2.startsWith(keepPrefix, 0)) {
                                    continue;
                                } else {
                                    String name3 = libFile.getName();
                                    Checks.d("getName(...)", name3);
                                    if (StringUtils.containsChar(name3, '.')) {
                                        // Matches are collected first and deleted only after the
                                        // scan.
                                        staleFiles.add(libFile);
                                    }
                                }
                            }
                        }
                        Iterator staleIterator = staleFiles.iterator();
                        while (staleIterator.hasNext()) {
                            File staleFile = (File) staleIterator.next();
                            Checks.b(staleFile);
                            FileUtils.deleteFile(staleFile);
                        }
                    }
                    // Listeners are notified once, after both deletion passes.
                    VoiceLibraryManager.notifyChanged();
                    return Unit.INSTANCE;
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged; checked exceptions such as IOException
            // from case 6 reach the caller unwrapped.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
