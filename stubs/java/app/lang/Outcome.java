package app.lang;

// Stands in for kotlin.Result: one link of the Result chain from k1.c_2 down to app.result.Result, the box the app builds.
public class Outcome extends app.core.Outcome {
    public Outcome(Object value) {
        super(value);
    }
}
