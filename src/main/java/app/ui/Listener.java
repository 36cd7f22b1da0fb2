/*
 * Passes the voice studio activity, the id, the code and the mode unchanged to
 * StudioAllowClickListener, adding no behaviour of its own.
 */
package app.ui;

import xin.ymgymg.ptt.VoiceStudioActivity;

// The same dialog listener as StudioAllowClickListener (1 lets the trainer in once the admin is authenticated).
public final class Listener extends StudioAllowClickListener {
    public Listener(VoiceStudioActivity activity, long id, String code, int mode) {
        super(activity, id, code, mode);
    }
}
