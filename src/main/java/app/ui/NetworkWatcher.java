/*
 * Connectivity callback shared by three watchers, chosen by mode. Mode 0 tracks the app's current
 * network: it posts EventRunnable(12) when a network appears and feeds capability changes to
 * NetworkMonitor. It also clears that state when the tracked network is lost, and reports to
 * AppGlobals.onNetworkChanged whether anything changed. Mode 1 and the remaining modes only
 * schedule VoiceTask jobs on the main handler: delayed when a network becomes available,
 * immediately when capabilities change. They leave loss to the parent class.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;

import app.intrinsics.Checks;

import java.util.concurrent.CopyOnWriteArraySet;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final int mode;

    public NetworkWatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onAvailable(Network network) {
        int mode = this.mode;
        Checks.checkParameterNotNull("network", network);
        switch (mode) {
            case 0:
                AppGlobals.mainHandler.post(new EventRunnable(12));
                return;
            case 1:
                Handler handler = AppExecutors.mainHandler;
                Object packs = VoicePacks.packs;
                // A new network is acted on only after a delay: 4000 ms here for mode 1, and 3000
                // ms for the remaining modes below.
                handler.postDelayed(new VoiceTask(3), 4000L);
                return;
            default:
                Handler handler2 = AppExecutors.mainHandler;
                CopyOnWriteArraySet listeners = VoiceSetup.listeners;
                handler2.postDelayed(new VoiceTask(8), 3000L);
                return;
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
        int mode = this.mode;
        Checks.checkParameterNotNull("network", network);
        Checks.checkParameterNotNull("caps", caps);
        switch (mode) {
            case 0:
                Context context = AppGlobals.appContext;
                // update returns whether the monitored state changed, and onNetworkChanged
                // receives that flag.
                AppGlobals.onNetworkChanged(NetworkMonitor.INSTANCE.update(network, caps, false));
                return;
            case 1:
                Handler handler = AppExecutors.mainHandler;
                Object packs = VoicePacks.packs;
                handler.post(new VoiceTask(2));
                return;
            default:
                Handler handler2 = AppExecutors.mainHandler;
                CopyOnWriteArraySet listeners = VoiceSetup.listeners;
                handler2.post(new VoiceTask(7));
                return;
        }
    }

    @Override
    public void onLost(Network network) {
        switch (this.mode) {
            case 0:
                Checks.checkParameterNotNull("network", network);
                Context context = AppGlobals.appContext;
                NetworkMonitor networkMonitor = NetworkMonitor.INSTANCE;
                boolean changed = false;
                // The comparison and the clearing run under the monitor's lock, so another update
                // synchronized on it cannot slip between them.
                synchronized (networkMonitor) {
                    // Only losing the currently tracked network clears the state. Losing any other
                    // network reports no change.
                    if (network.equals(NetworkMonitor.currentNetwork)) {
                        changed = networkMonitor.update(null, null, false);
                    }
                }
                AppGlobals.onNetworkChanged(changed);
                return;
            default:
                super.onLost(network);
                return;
        }
    }
}
