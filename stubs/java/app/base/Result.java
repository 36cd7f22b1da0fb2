package app.base;

// Stands in for kotlin.Result: one link of the Result chain from k1.c_2 down to app.result.Result, the box the app builds.
public class Result extends runtime.Result {
    public Result(Object value) {
        super(value);
    }
}
