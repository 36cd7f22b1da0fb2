package app.core;

// Stands in for kotlin.Result.Failure: one link of the Failure chain from k1.b_2 down to app.result.Failure.
public class OutcomeFailure extends app.core.FailedOutcome {
    public OutcomeFailure(Throwable exception) {
        super(exception);
    }
}
