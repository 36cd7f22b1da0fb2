package n;

/** R8's name in androidx.concurrent.futures (a guess: the Listener of AbstractResolvableFuture); only a parameter type. */
public final class c_2 {
}
