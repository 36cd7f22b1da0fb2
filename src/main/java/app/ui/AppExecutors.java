/*
 * Holds one shared background thread pool and a handler bound to the main looper, both created
 * once when the class loads. runAsync wraps an Action and its callback in a BackgroundTask and
 * submits it to the pool. run and execute forward to runAsync with the same arguments.
 */
package app.ui;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

import app.functional.Action;
import app.intrinsics.Checks;

public abstract class AppExecutors {
    /**
     * The pool is fixed at four threads, so at most four tasks run at once and any further tasks
     * wait in its queue.
     */
    public static final ExecutorService ioExecutor = Executors.newFixedThreadPool(4);
    public static final DialogHandler mainHandler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        Checks.valueNotNull("getMainLooper(...)", mainLooper);
        mainHandler = new DialogHandler(mainLooper, "main");
    }

    public static DialogHandler getMainHandler() {
        return mainHandler;
    }

    public static void runAsync(Action action, Function1 callback) {
        // Kind 1 selects the BackgroundTask mode that takes an action together with a result
        // callback.
        BackgroundTask task = new BackgroundTask(action, 1, callback);
        ioExecutor.execute(task);
    }

    // The same pool and handler, and runAsync, under the other names their callers use.
    public static final ExecutorService executor = ioExecutor;
    public static final ExecutorService io = ioExecutor;
    public static final ExecutorService pool = ioExecutor;
    public static final DialogHandler handler = mainHandler;

    public static void run(Action action, Function1 callback) {
        runAsync(action, callback);
    }

    public static void execute(Action action, Function1 callback) {
        runAsync(action, callback);
    }
}
