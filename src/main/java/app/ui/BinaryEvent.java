package app.ui;

// The same merged action as ThunkCallable (6 plays a binary audio frame from the socket, 11
// dismisses a dialog); also a w1.a_2, which PttEngine.postTask takes.
public final class BinaryEvent extends ThunkCallable implements w1.a_2 {
    public BinaryEvent(int kind, Object thunk) {
        super(kind, thunk);
    }

    @Override
    public final Object a() {
        return call();
    }
}
