package app.broadcast;

import app.text.TextUtils2;

import app.ui.ViewUtils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * A utility class for registering broadcast receivers and starting foreground services.
 */
public abstract class ReceiverCompat {

    /**
     * Registers a broadcast receiver.
     *
     * <p>If the non-exported flag is set and no permission is given, the receiver is
     * protected by the app's own dynamic receiver permission, which must be granted.
     *
     * @param context The context to register the receiver with.
     * @param receiver The receiver to register.
     * @param filter The intent filter to use.
     * @param permission An optional permission for the receiver.
     * @param schedulerHandler An optional handler to run the receiver on.
     * @param flags The registration flags.
     * @return The first sticky intent dispatched by this receiver, or null if none.
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler schedulerHandler, int flags) {

        // Non-exported receiver without a permission: use the app's dynamic receiver permission.
        if ((flags & 4) != 0 && permission == null) {

            // The permission name comes from the package name, e.g. package a.b gives
            // a.b.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
            String uiPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

            // If that permission isn't granted, throw an exception.
            if (ViewUtils.checkAppPermission(context, uiPermission) != 0) {
                // A nonzero check result means the permission is not granted, so registration
                // stops with an exception instead of going ahead.
                throw new RuntimeException(TextUtils2.concatAll(
                        "Permission ", uiPermission,
                        " is required by your application to receive broadcasts, please add it to your manifest"));
            }

            // This overload takes no flags, so on this path all flag bits are dropped.
            return context.registerReceiver(receiver, filter, uiPermission, schedulerHandler);
        }

        // Only bit 1 of flags is passed on; every other bit, including 4, is masked off here.
        return context.registerReceiver(receiver, filter, permission, schedulerHandler, flags & 1);
    }

    /**
     * Starts a foreground service.
     *
     * @param context The context to start the service from.
     * @param service The service Intent to start.
     * @return The name of the service component started, or null.
     */
    public static ComponentName startForegroundServiceCompat(Context context, Intent service) {
        // Passes straight through to the platform call; the started service must then call
        // startForeground itself.
        return context.startForegroundService(service);
    }
}
