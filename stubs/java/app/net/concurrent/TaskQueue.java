package app.net.concurrent;

/** Stands in for okhttp3.internal.concurrent.TaskQueue (its name). */
public class TaskQueue {
    public final okhttp3.internal.concurrent.TaskQueue real;
    public final String name;

    public TaskQueue(okhttp3.internal.concurrent.TaskQueue real) {
        this.real = real;
        this.name = real.getName$okhttp();
    }
}
