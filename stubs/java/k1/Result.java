package k1;

// Stands in for kotlin.Result under another name: one link of the Result chain (see k1/c_2.java). Result.Failure
// is one link of the Failure chain (see k1/b_2.java).
public class Result extends c_2 {
    public Result(Object value) {
        super(value);
    }

    public static class Failure extends k1.Failure {
        public Failure(Throwable exception) {
            super(exception);
        }
    }
}
