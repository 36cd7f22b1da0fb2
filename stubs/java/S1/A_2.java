package S1;

/** Stands in for okio.Timeout (R8 name). */
public class A_2 extends okio.Timeout {
}
