package w1;

// Stands in for kotlin.jvm.functions.Function0 under its R8 name: a() = invoke(). It extends app.functional.Action
// (see there), which gives it its members, and is a Function0, so it passes to kotlin-stdlib (lazy ...) as one.
public interface a_2 extends app.functional.Action {
}
