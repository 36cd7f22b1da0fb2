package app.intrinsics;

// Stands in for kotlin.jvm.internal.Intrinsics under its R8 name in this package (see x1/e_2.java).
public class e_2 extends x1.e_2 {
}
