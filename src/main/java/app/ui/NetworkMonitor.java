/*
 * Turns the current network and its capabilities into a LoginResult and keeps it in the shared
 * volatile state. update() finds the result from the internet, validated and captive-portal
 * capabilities, then applies the ignoredNetwork override. It stores the result and returns whether
 * it changed. Because update() is synchronized, two callbacks cannot interleave the
 * read-compare-write of state.
 */
package app.ui;

import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import java.util.Objects;

/** 网络状态判定：由 NetworkCapabilities 推出 LoginResult，状态变化时记录时刻。状态在 synchronized update() 内读写。 */
public final class NetworkMonitor {

    /**
     * 状态**实际变化**的时刻（SystemClock.elapsedRealtime()）。
     * volatile：写只发生在 update() 的 synchronized 里，读可在别的线程。
     */
    public static volatile long lastChangeMillis = 0L;

    /**
     * Set on every update() call, even when the state stays the same.
     */
    public static Network currentNetwork;
    /** 在这张网上，非 NONE 的状态一律按 OK 处理；它自己恢复 OK 后清除 */
    public static Network ignoredNetwork;

    /**
     * update() is an instance method, and this single instance is the object it synchronizes on.
     */
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    public static volatile LoginResult state = LoginResult.OK;

    /** 返回状态是否变化；quiet 为 true 时不更新 lastChangeMillis */
    public final synchronized boolean update(Network network, NetworkCapabilities caps, boolean quiet) {
        currentNetwork = network;
        // A missing network or missing capabilities always gives NONE.
        boolean present = network != null && caps != null;
        boolean internet = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean validated = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        boolean captivePortal = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        LoginResult next;
        // Captive portal is checked before validation. A network with internet and a portal gives
        // LOGIN even if it is not validated. Internet without validation gives NO_INTERNET.
        if (present && internet) {
            if (captivePortal) {
                next = LoginResult.LOGIN;
            } else if (!validated) {
                next = LoginResult.NO_INTERNET;
            } else {
                next = LoginResult.OK;
            }
        } else {
            next = LoginResult.NONE;
        }
        // When both are null, Objects.equals is also true, so the clear then does nothing.
        if (next == LoginResult.OK && Objects.equals(network, ignoredNetwork)) {
            ignoredNetwork = null;
        }
        // Example: the ignored network reports a captive portal. next starts as LOGIN and is
        // changed to OK here. It only stays ignored until a real OK on that network clears it
        // above.
        if (next != LoginResult.NONE && network != null && network.equals(ignoredNetwork)) {
            next = LoginResult.OK;
        }
        // An unchanged result returns false and leaves lastChangeMillis as it is.
        if (next == state) {
            return false;
        }
        state = next;
        // With quiet set, the new state is still stored and true is still returned; only the
        // timestamp is skipped.
        if (!quiet) {
            lastChangeMillis = SystemClock.elapsedRealtime();
        }
        return true;
    }
}
