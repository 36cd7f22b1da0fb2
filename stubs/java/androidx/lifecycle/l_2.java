package androidx.lifecycle;

/** R8's name of Lifecycle.Event (the two events the code sends). */
public enum l_2 {
    ON_PAUSE, ON_STOP
}
