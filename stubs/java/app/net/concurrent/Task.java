package app.net.concurrent;

/** Stands in for okhttp3.internal.concurrent.Task (its name). */
public class Task {
    public final okhttp3.internal.concurrent.Task real;
    public final String name;

    public Task(okhttp3.internal.concurrent.Task real) {
        this.real = real;
        this.name = real.getName();
    }
}
