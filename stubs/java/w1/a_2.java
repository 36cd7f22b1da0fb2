package w1;

// Stands in for kotlin.jvm.functions.Function0 under its R8 name: a() = invoke(). It is the same type as
// app.functional.Action (see there), and a Function0, so it passes to kotlin-stdlib (lazy ...) as one.
public interface a_2 extends app.functional.Action {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
