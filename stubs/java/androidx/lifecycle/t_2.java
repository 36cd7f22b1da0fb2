package androidx.lifecycle;

/** R8's name of LifecycleRegistry: d = handleLifecycleEvent. */
public class t_2 extends LifecycleRegistry {
    public t_2(LifecycleOwner owner) {
        super(owner);
    }

    public final void d(l_2 event) {
        handleLifecycleEvent(Lifecycle.Event.valueOf(event.name()));
    }
}
