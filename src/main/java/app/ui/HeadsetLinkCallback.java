/*
 * Holds the context and the open generation that were current when the headset link was set up,
 * and hands both to HeadsetAudio.onHeadsetLost when the link drops.
 */
package app.ui;

import android.content.Context;

import kotlin.Unit;

/** Reports a lost headset link, with its reason, for the headset open of generation gen. */
public final class HeadsetLinkCallback implements AudioRouteController, DisconnectCallback {
    public final Context app;
    public final int gen;

    public HeadsetLinkCallback(Context app, int gen) {
        this.app = app;
        this.gen = gen;
    }

    @Override
    public final Object invoke(Object why) {
        // why must be a String or null; any other type makes the cast throw before the report is
        // made.
        HeadsetAudio.onHeadsetLost(this.gen, this.app, (String) why);
        return Unit.INSTANCE;
    }
}
