package w1;

// Stands in for kotlin.jvm.functions.Function0 under its R8 name: a() = invoke(). It extends app.functional.Action
// (see there), which gives it its members. The code names Function0 as app.functional.Action only, so every
// object passes every cast; this name is kept for the map of R8 names.
public interface a_2 extends app.functional.Action {
}
