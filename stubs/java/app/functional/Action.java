package app.functional;

// Stands in for kotlin.jvm.functions.Function0 under an invented name, the one the code names (w1.a_2, its R8 name,
// extends it and has no callers). Implementations name the one method a, invoke, call, run, load, compute or provide;
// each default hands on to the next, round to a again, so a call by any name reaches the one that is implemented.
public interface Action extends kotlin.jvm.functions.Function0<Object> {
    /**
     * Unlike Function0, whose invoke is abstract, nothing here is abstract: an implementation that
     * overrides none of the seven compiles, and a call loops until StackOverflowError.
     */
    default Object a() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return call();
    }

    default Object call() {
        return run();
    }

    default Object run() {
        return load();
    }

    default Object load() {
        return compute();
    }

    default Object compute() {
        return provide();
    }

    default Object provide() {
        return a();
    }
}
