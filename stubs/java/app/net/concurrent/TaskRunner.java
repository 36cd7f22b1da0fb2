package app.net.concurrent;

import java.util.logging.Logger;

/** Stands in for okhttp3.internal.concurrent.TaskRunner's companion and logger. */
public final class TaskRunner {
    public static final okhttp3.internal.concurrent.TaskRunner.Companion Companion = okhttp3.internal.concurrent.TaskRunner.Companion;
    public static final Logger logger = Companion.getLogger();

    private TaskRunner() {
    }
}
