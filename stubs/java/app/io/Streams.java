package app.io;

import java.util.logging.Logger;

/** Stands in for okio's JvmOkio file facade (its logger). */
public final class Streams {
    public static final Logger logger = Logger.getLogger("okio.Okio");

    private Streams() {
    }
}
