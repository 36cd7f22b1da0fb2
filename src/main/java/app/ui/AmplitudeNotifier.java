/*
 * Hands the stored level to onVolume of every listener in AppGlobals.listeners, in iteration
 * order; a listener that throws is logged under "listener" and skipped, so the remaining listeners
 * still get the value.
 */
package app.ui;

import java.util.Iterator;

import app.net.http.AudioUtil;

public final class AmplitudeNotifier implements Runnable {

    public final float level;

    public AmplitudeNotifier(float level) {
        this.level = level;
    }

    @Override // java.lang.Runnable
    public void run() {
        float level = this.level;
        Iterator it = AppGlobals.listeners.iterator();
        while (it.hasNext()) {
            TransportListener listener = (TransportListener) it.next();
            try {
                listener.onVolume(level);
            } catch (Exception e) {
                AudioUtil.logError("listener", e);
            }
        }
    }
}
