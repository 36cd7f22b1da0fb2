/*
 * Runnable that, by mode, either reserves a duration for the event's msgId through PttEngine or
 * tells every TransportListener in PttEngine.stateListeners about the event. Modes 0, 1 and 2 all
 * do the reservation. Mode 3 reports a role change, and any other mode reports a state change.
 */
package app.ui;

import java.util.concurrent.CopyOnWriteArraySet;

import app.net.http.AudioUtil;

public final class ListenerNotifier implements Runnable {
    public final int mode;
    public final MsgItem event;

    public ListenerNotifier(MsgItem event, int mode) {
        this.mode = mode;
        this.event = event;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MsgItem event = this.event;
        switch (this.mode) {
            case 0:
                PttEngine.reserveDuration(event.msgId);
                return;
            case 1:
                PttEngine.reserveDuration(event.msgId);
                return;
            case 2:
                PttEngine.reserveDuration(event.msgId);
                return;
            case 3:
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // meanwhile don't break the loop. Each call is caught, so a failing listener is
                // logged and the rest still receive the event.
                for (TransportListener transportListener : (CopyOnWriteArraySet<TransportListener>) PttEngine.stateListeners) {
                    try {
                        transportListener.onRoleChanged(event);
                    } catch (Exception e) {
                        AudioUtil.logError("listener", e);
                    }
                }
                return;
            default:
                for (TransportListener transportListener2 : (CopyOnWriteArraySet<TransportListener>) PttEngine.stateListeners) {
                    try {
                        transportListener2.onStateChanged(event);
                    } catch (Exception e2) {
                        AudioUtil.logError("listener", e2);
                    }
                }
                return;
        }
    }
}
