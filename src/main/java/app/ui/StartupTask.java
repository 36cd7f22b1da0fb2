/*
 * Mode 1 only creates a single-thread executor and runs a new StartupTask in mode 2 on it, so the
 * profile write leaves the caller's thread. On API 33 and higher, the locale branch uses the
 * enabled state of the AppLocalesMetadataHolderService component as a one-time marker. It copies
 * the stored locales into the platform only while that component is not enabled, and then enables
 * it. On every path, that branch finally sets CompatDelegate.localesSynced.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import app.compat.CompatDelegate;
import app.compat.CompatDelegateImpl;
import app.compat.LocaleListCalls;
import app.compat.LocaleManagerCalls;
import app.locale.LocaleListHolder;
import app.locale.PlatformLocaleList;
import app.profile.ProfileDiagnostics;
import app.profile.ProfileWriter;
import app.storage.LocaleStore;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Startup work selected by mode: 0 closes the headset after its timeout, 1 and 2
// write the profile on a background thread, otherwise the app locales are synced.
public final class StartupTask implements Runnable {
    public final int mode;
    public final Context context;

    public StartupTask(Context ctx, int mode) {
        this.mode = mode;
        this.context = ctx;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The stored timeout reference is cleared before the headset is closed.
                HeadsetAudio.openTimeout = null;
                HeadsetAudio.closeHeadset(context);
                break;
            case 1:
                // Core size 0, maximum 1 and keep-alive 0 ms allow at most one worker, which can
                // end once idle. The unbounded queue accepts the single task.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new StartupTask(context, 2));
                break;
            case 2:
                var collect = new ProfileDiagnostics();
                // The write runs with a fresh ProfileDiagnostics, the DEFAULT setting and false,
                // all passed unchanged.
                ProfileWriter.write(context, collect,
                        ProfileWriter.DEFAULT, false);
                break;
            default: {
                int sdk = Build.VERSION.SDK_INT;
                // Below API 33, only the localesSynced flag is set.
                if (sdk >= 33) {
                    final var service = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    final int componentEnabledSetting = context.getPackageManager().getComponentEnabledSetting(service);
                    if (componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        LocaleListHolder appLocales;
                        if (sdk >= 33) {
                            // the locale service of the first delegate that still has a context
                            Object localeManager = null;
                            // The delegates are weak references. Cleared ones and delegates
                            // without a context are skipped, and only the first usable one is
                            // asked for the locale service.
                            Iterator iterator = CompatDelegate.activeDelegates.iterator();
                            while (iterator.hasNext()) {
                                CompatDelegate delegate = (CompatDelegate) ((WeakReference) iterator.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context delegateContext = ((CompatDelegateImpl) delegate).context;
                                if (delegateContext == null) {
                                    continue;
                                }
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                            // If no usable delegate is found, EMPTY is used, which counts below as
                            // no app locales being set.
                            if (localeManager != null) {
                                LocaleList list = LocaleManagerCalls.getApplicationLocales(localeManager);
                                appLocales = new LocaleListHolder(new PlatformLocaleList(list));
                            } else {
                                appLocales = LocaleListHolder.EMPTY;
                            }
                        } else {
                            appLocales = CompatDelegate.requestedLocales;
                            if (appLocales == null) {
                                appLocales = LocaleListHolder.EMPTY;
                            }
                        }
                        // no app locales set yet: apply the ones stored by the app
                        if (appLocales.impl.list.isEmpty()) {
                            // The stored string is read as language tags and turned into a
                            // LocaleList.
                            final String legacyStorage = LocaleStore.read(context);
                            final Object service1 = context.getSystemService(Context.LOCALE_SERVICE);
                            // If the service is null, the apply is skipped, but the component is
                            // still enabled below, so there is no later retry.
                            if (service1 != null) {
                                LocaleManagerCalls.setApplicationLocales(service1, LocaleListCalls.forLanguageTags(legacyStorage));
                            }
                        }
                        // DONT_KILL_APP lets the process keep running while the component state
                        // changes.
                        context.getPackageManager().setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                }
                // Also reached below API 33 and when the component was already enabled.
                CompatDelegate.localesSynced = true;
                break;
            }
        }
    }
}
