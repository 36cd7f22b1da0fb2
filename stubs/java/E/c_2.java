package E;

/**
 * R8 merged two classes here: kotlin.Triple (a, b, c = first, second, third) and NotificationCompat.BigTextStyle
 * (c = mBigText; w.h_2.d makes the real style of it; its (int, boolean) are R8's, a merge id (guess)).
 */
public final class c_2 {
    public Object a, b, c;

    public c_2(Object first, Object second, Object third) {
        a = first;
        b = second;
        c = third;
    }

    public c_2(int kind, boolean unused) {
    }
}
