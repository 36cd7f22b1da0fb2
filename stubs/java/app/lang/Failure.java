package app.lang;

// Stands in for kotlin.Result.Failure: one link of the Failure chain from k1.b_2 down to app.result.Failure.
public class Failure extends app.core.OutcomeFailure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
