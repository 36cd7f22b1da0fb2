package androidx.lifecycle;

/** R8's name of ProcessLifecycleOwner: a = startedCounter, b = resumedCounter, c = pauseSent, d = stopSent, f = registry. */
public final class B_2 {
    public int a, b;
    public boolean c, d;
    public t_2 f;
}
