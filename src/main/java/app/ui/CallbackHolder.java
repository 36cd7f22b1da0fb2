package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Small state holder: an enabled flag, a listener list, a dispatcher
 * callback and a type-specific payload.
 */
public final class CallbackHolder extends androidx.activity.OnBackPressedCallback {

    /** Whether this holder is enabled. */
    public boolean enabled;

    /** The dispatcher callback, if one was set. */
    public androidx.activity.u_2 callback;

    /** Registered listeners. */
    public final CopyOnWriteArrayList listeners;

    /** Type-specific payload; its meaning depends on {@link #type}. */
    public Object payload;

    /** Type discriminator: as passed in, or 3 for the fragment constructor. */
    public int type;

    /**
     * Enabled holder with a payload.
     *
     * @param ref payload to hold
     * @param i2  type discriminator; stored in {@link #type}
     */
    public CallbackHolder(
            e.g ref, int i2) {
        // A holder built with a payload starts enabled.
        this(true);
        this.type = i2;
        payload = ref;
    }

    /**
     * Base constructor: sets the enabled flag and creates an empty listener list.
     *
     * @param z whether this holder is enabled
     */
    public CallbackHolder(boolean z) {
        super(z);
        this.enabled = z;
        // A copy-on-write list lets listeners be iterated while others are added or removed,
        // without ConcurrentModificationException.
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Disabled holder of type 3 for the given fragment object.
     *
     * @param fragmentActivity the object to hold as payload
     */
    public CallbackHolder(
            androidx.fragment.app.F_2 fragmentActivity) {
        // Unlike the payload constructor, the fragment holder starts disabled.
        this(false);
        this.type = 3;
        this.payload = fragmentActivity;
    }

    /**
     * Back on the main screen closes the open chat, else leaves as Android's back does; on the splash ad it closes it;
     * on the test ad it asks as the close button does.
     */
    @Override
    public void handleOnBackPressed() {
        if (type == 0) {
            xin.ymgymg.ptt.MainActivity main = (xin.ymgymg.ptt.MainActivity) payload;
            if (main.convPanel.getVisibility() == android.view.View.VISIBLE) {
                main.closeConversation();
                return;
            }
            setEnabled(false);
            main.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        } else if (type == 1) ((xin.ymgymg.ptt.SplashAdActivity) payload).closeSplash("back");
        else if (type == 2) ((xin.ymgymg.ptt.TestAdActivity) payload).onCloseRequested();
    }
}
