package E1;

/**
 * Stands in for an OkHttp class (R8 package E1) that the code names only as the parameter of the
 * abstract ViewUtils.handleEvent, which nothing implements or calls.
 */
public abstract class k_2 {
}
