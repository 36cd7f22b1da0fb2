package androidx.activity;

/** R8's name of ComponentActivity's ReportFullyDrawnExecutor; b = the pending Runnable. */
public final class j_2 {
    public Runnable b;
}
