/*
 * Receives the outcome of one of two file-related operations, chosen by kind. Kind 0 gets a string
 * and, when it passes the D1.h_2.K0 check, posts a PressTimingTask to the main handler with the
 * stored id and file name. Kind 1 gets a download result: on success it records the Uri under the
 * id, reports it with a toast and opens the file; on failure it logs and toasts the error.
 */
package app.ui;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import app.net.http.NetworkUtil;

public final class DownloadCallback implements Function1 {
    public final int kind;
    public final long id;
    public final String fileName;
    public final Object context;

    public DownloadCallback(PressTiming pressTiming, long j, String str) {
        this.kind = 0;
        this.context = pressTiming;
        this.id = j;
        this.fileName = str;
    }

    public DownloadCallback(long j, Activity activity, String str) {
        this.kind = 1;
        this.id = j;
        this.context = activity;
        this.fileName = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                // A null string, or one for which D1.h_2.K0 returns true, is dropped without any
                // message.
                if (str != null && !D1.h_2.K0(str)) {
                    AppGlobals.handler.post(new PressTimingTask((PressTiming) this.context, this.id, str, this.fileName));
                }
                return k1.g.a;
            default:
                Object obj2 = ((k1.c_2) obj).a;
                long j = this.id;
                Activity activity = (Activity) this.context;
                if (!(obj2 instanceof k1.b_2)) {
                    Uri uri = (Uri) obj2;
                    // The Uri is stored under the download id in the shared
                    // FileTransfer.downloadedUris map, replacing any earlier entry for the same
                    // id.
                    FileTransfer.downloadedUris.put(Long.valueOf(j), uri);
                    // Toast duration 1 is Toast.LENGTH_LONG. The template's "name" placeholder
                    // takes the file name.
                    Toast.makeText(activity, NetworkUtil.formatTemplate("file.saved", new k1.a_2("name", this.fileName)), 1).show();
                    FileTransfer.openFile(activity, uri, this.fileName);
                }
                // The failure check is separate from the success branch above.
                Throwable error = k1.c_2.a(((k1.c_2) obj).a);
                if (error != null) {
                    Log.w("PTT", "file download id=" + j + " failed: " + error.getMessage());
                    String message = error.getMessage();
                    // A null message becomes an empty "err" value, so the failure toast still
                    // shows without an error detail.
                    if (message == null) {
                        message = "";
                    }
                    Toast.makeText(activity, NetworkUtil.formatTemplate("file.download_failed", new k1.a_2("err", message)), 1).show();
                }
                return k1.g.a;
        }
    }
}
