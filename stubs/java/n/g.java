package n;

/** R8's name in androidx.concurrent.futures (a guess: AbstractResolvableFuture itself of AbstractResolvableFuture); only a parameter type. */
public final class g {
}
