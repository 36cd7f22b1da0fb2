package app;

import app.ui.StudioAllowClickListener;
import xin.ymgymg.ptt.VoiceStudioActivity;

// The same merged dialog listener as StudioAllowClickListener (0 disconnects the trainer).
public final class DisconnectListener extends StudioAllowClickListener {
    public DisconnectListener(VoiceStudioActivity activity, long id, String name, int mode) {
        super(activity, id, name, mode);
    }
}
