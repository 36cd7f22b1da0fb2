/*
 * Creates a fresh HTTP client builder each time it is invoked, sets its timeouts by kind and
 * returns the built object. All kinds share the 10 s connect timeout; only the read and call
 * limits differ.
 */
package app.ui;

import app.http.HttpClient;
import app.http.internal.Util;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function0;

/**
 * Builds one of ApiClient's helper clients when it is first needed: 4 the auxiliary client, 5 the
 * client for long uploads, 6 the download client.
 */
public final class LazyFactory implements Function0 {
    public final int kind;

    public LazyFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        HttpClient.Builder bu = new HttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Each value goes through Util.duration under the "timeout" name before it is stored on
        // the builder.
        bu.connectTimeout = Util.duration("timeout", 10L, unit);
        switch (this.kind) {
            case 4:
                bu.readTimeout = Util.duration("timeout", 30L, unit);
                // Kind 4 limits each read and the whole call to 30 s.
                bu.callTimeout(30L, unit);
                break;
            case 5:
                // Uploads and slow server work may take minutes.
                bu.readTimeout = Util.duration("timeout", 120L, unit);
                // A call may last 180 s in all, longer than any single 120 s read.
                bu.callTimeout(180L, unit);
                break;
            // Kind 6 and any kind not listed get no call timeout here, only the 60 s read limit.
            default:
                // A download may be large: only a stalled read ends it.
                bu.readTimeout = Util.duration("timeout", 60L, unit);
                break;
        }
        return new E1.v_2(bu);
    }
}
