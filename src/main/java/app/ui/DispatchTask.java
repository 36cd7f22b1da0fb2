/*
 * Carries out one of five deferred operations picked by kind, giving the generic context, id and
 * payload fields a different meaning per kind. Kinds 0 and 3 and the default branch start further
 * work or show a dialog, then return at once. Kinds 1 and 2 perform blocking network transfers and
 * return their result. Checked exceptions from I/O and JSON calls leave a() undeclared through
 * rethrow, so callers see them as thrown rather than wrapped.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.VoiceStudioActivity;
import kotlin.collections.CollectionsKt;

public class DispatchTask implements app.functional.Action {
    /**
     * An Activity for kinds 0 and 2, a query string for kind 1, a TeamActions for kind 3 and a
     * VoiceStudioActivity otherwise. The casts in a() throw ClassCastException if a caller
     * mismatches them.
     */
    public final Object context;
    public final long id;
    public final int kind;
    /**
     * An ApiRequestTask2 for kind 0, an ActionTask2 for kind 1, the file name for kind 2, an
     * Iterable of department JSONObjects for kind 3 and the approval code otherwise.
     */
    public final Object payload;

    /**
     * Shortcut for kind 0. The passed ApiRequestTask2 is handed on to the DialogCallback rather
     * than run here.
     */
    public DispatchTask(long id, Activity activity, ApiRequestTask2 apiRequestTask2) {
        this.kind = 0;
        this.id = id;
        this.context = activity;
        this.payload = apiRequestTask2;
    }

    public DispatchTask(long id, Object context, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.id = id;
        this.payload = payload;
    }

    @Override
    public final Object a() {
        JSONObject put;
        try {
            switch (this.kind) {
                case 0: {
                    final k1.g unit = k1.g.a;
                    final String formatTemplate = NetworkUtil.formatTemplate("confirm.test_text");
                    ExecutorService executorService = AppExecutors.ioExecutor;
                    // Kind 0 sends id and the localized test text in an ApiRequest2 with third
                    // argument 1. DialogCallback receives the activity, the stored task, id and
                    // the same text.
                    AppExecutors.runAsync(new ApiRequest2(this.id, formatTemplate, 1), new DialogCallback((Activity) this.context, (ApiRequestTask2) this.payload, this.id, formatTemplate, 0));
                    return unit;
                }
                case 1: {
                    final k1.g unit = k1.g.a;
                    final ApiClient instance = ApiClient.instance;
                    final StringBuilder sb = new StringBuilder("/api/messages/file?");
                    long fileId = this.id;
                    // context is appended after the question mark without escaping. For example,
                    // id=5 gives /api/messages/file?id=5.
                    sb.append((String) this.context);
                    final String path = sb.toString();
                    x1.e_2.e("path", path);
                    final ActionTask2 actionTask2 = (ActionTask2) this.payload;
                    // fileId travels in the request body together with the ActionTask2, not in the
                    // URL.
                    final BinaryBody body = new BinaryBody(fileId, actionTask2);
                    final E.f reqBuilder = new E.f();
                    final SharedPreferences sp = HeadsetAudio.sp;
                    // Without HeadsetAudio.sp the server address cannot be read, so x1.e_2.h is
                    // called and throw null raises a NullPointerException.
                    if (sp == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // The default address is used when no server preference is stored. The path is
                    // appended to what D1.h_2.a1 returns for the server and '/'.
                    final String server = sp.getString("server", "https://server.example");
                    x1.e_2.b(server);
                    reqBuilder.d(D1.h_2.a1(server, '/') + path);
                    reqBuilder.c("POST", body);
                    // The request is sent with the client taken from downloadClient, and
                    // parseResponse produces a()'s return value.
                    return ApiClient.parseResponse(reqBuilder, (E1.v_2) ApiClient.downloadClient.a());
                }
                case 2: {
                    // Stream the file into a pending Downloads entry; the entry is removed if saving fails.
                    final Activity activity = (Activity) this.context;
                    final ContentResolver contentResolver = activity.getContentResolver();
                    // Kind 2 writes into MediaStore.Downloads, which exists from Android 10 (API
                    // 29) onward.
                    final Uri external_CONTENT_URI = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                    final ContentValues contentValues = new ContentValues();
                    final String fileName = (String) this.payload;
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", FileTransfer.mimeTypeOf(fileName));
                    // is_pending set to 1 keeps the new entry hidden from other apps until the
                    // final update clears it, so a half-written file is not shown to them.
                    contentValues.put("is_pending", Integer.valueOf(1));
                    final Uri insert = contentResolver.insert(external_CONTENT_URI, contentValues);
                    if (insert == null) {
                        throw new IOException("no room in Downloads");
                    }
                    final OutputStream openOutputStream;
                    try {
                        openOutputStream = contentResolver.openOutputStream(insert);
                        if (openOutputStream == null) {
                            throw new IOException("can't write");
                        }
                    } catch (final Exception failure) {
                        // Each failure after insert deletes the row, so a failed save leaves no
                        // empty or partial entry in Downloads.
                        contentResolver.delete(insert, null, null);
                        throw failure;
                    }
                    final long bytes;
                    try {
                        // downloadTo streams /api/file/ plus id straight into the entry and
                        // returns the byte count, which is only logged.
                        bytes = ApiClient.downloadTo("/api/file/" + this.id, openOutputStream);
                    } catch (final Throwable downloadError) {
                        try {
                            // On a download error, closeFinally closes the stream with that error
                            // attached, and then the original error is rethrown.
                            AppUtils.closeFinally(openOutputStream, downloadError);
                            throw downloadError;
                        } catch (final Exception failure) {
                            contentResolver.delete(insert, null, null);
                            throw failure;
                        }
                    }
                    try {
                        // Closing before clearing is_pending flushes all bytes before the file
                        // becomes visible. The content URI of the saved file is the result.
                        openOutputStream.close();
                        final ContentValues doneValues = new ContentValues();
                        doneValues.put("is_pending", Integer.valueOf(0));
                        contentResolver.update(insert, doneValues, null, null);
                        Log.i("PTT", "file saved id=" + this.id + " bytes=" + bytes);
                        return insert;
                    } catch (final Exception failure) {
                        contentResolver.delete(insert, null, null);
                        throw failure;
                    }
                }
                case 3: {
                    final k1.g unit = k1.g.a;
                    final TeamActions team = (TeamActions) this.context;
                    team.getClass();
                    final Object payload = this.payload;
                    final Iterable<Object> iterable = (Iterable<Object>) payload;
                    // Kind 3 collects each department's name in payload order. l1.i_2.z0 combines
                    // these names with the add-department label to form the dialog items, and
                    // DialogClickHandler kind 2 receives the payload, team and id to act on a tap.
                    final ArrayList names = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault((Iterable<?>) iterable, 10));
                    final Iterator<Object> iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        names.add(((JSONObject) iterator.next()).optString("name"));
                    }
                    final ArrayList items = l1.i_2.z0(names, "\uff0b " + NetworkUtil.formatTemplate("team.dept_add"));
                    final E.k_2 alertBuilder = new E.k_2(team.context);
                    ((e.b_2) alertBuilder.c).d = NetworkUtil.formatTemplate("team.depts");
                    alertBuilder.i((CharSequence[]) items.toArray(new String[0]), new DialogClickHandler(payload, team, this.id, 2));
                    alertBuilder.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    alertBuilder.m();
                    return unit;
                }
                default: {
                    final k1.g unit = k1.g.a;
                    final Set companionSet = VoiceStudioActivity.SAMPLE_RATES;
                    // The default branch posts {"id": id, "code": payload} to the trainer approval
                    // endpoint. The reply goes to VoiceStudioCallback2 kind 10, which re-renders
                    // the project on success or shows the error as a toast.
                    put = new JSONObject().put("id", this.id).put("code", (String) this.payload);
                    x1.e_2.d("put(...)", put);
                    final VoiceStudioActivity voiceStudioActivity = (VoiceStudioActivity) this.context;
                    voiceStudioActivity.getClass();
                    AppExecutors.runAsync(new ApiRequestTask("/api/voice/trainer/approve", put, 3), new VoiceStudioCallback2(voiceStudioActivity, 10));
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (IOException, JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
