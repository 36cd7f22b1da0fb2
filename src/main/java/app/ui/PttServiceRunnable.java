/*
 * Runs one PttService action chosen by kind. Kind 0 syncs the volume provider and returns. Every
 * other kind ends by calling onHangup; kind 1 first routes media keys through the service's
 * current MediaSession when one exists.
 */
package app.ui;

import android.media.session.MediaSession;

import xin.ymgymg.ptt.PttService;

public final class PttServiceRunnable implements Runnable {
    public final int kind;

    public final PttService service;

    public PttServiceRunnable(PttService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.service.syncVolumeProvider();
                return;
            case 1:
                PttService pttService2 = this.service;
                MediaSession mediaSession = pttService2._session;
                if (mediaSession != null) {
                    pttService2.routeKeys(mediaSession);
                }
                break;
        }
        this.service.onHangup();
    }
}
