package app.core;

// Stands in for kotlin.Result.Failure: one link of the Failure chain from k1.b_2 down to app.result.Failure.
public class FailedOutcome extends app.core.Failure {
    public FailedOutcome(Throwable exception) {
        super(exception);
    }
}
