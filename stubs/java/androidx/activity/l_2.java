package androidx.activity;

/** R8's name of FullyDrawnReporter (a guess); a = its report Runnable, which the activity's own reporter runs. */
public final class l_2 {
    private final FullyDrawnReporter reporter;

    public l_2(FullyDrawnReporter reporter) {
        this.reporter = reporter;
    }

    public static void a(l_2 self) {
        self.reporter.fullyDrawnReported();
    }
}
