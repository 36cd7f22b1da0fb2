package app.util;

// Stands in for kotlin.Result.Failure: one link of the Failure chain from k1.b_2 down to app.result.Failure.
public class ResultFailure extends app.lang.ResultFailure {
    public ResultFailure(Throwable exception) {
        super(exception);
    }
}
