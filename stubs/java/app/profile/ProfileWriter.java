package app.profile;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stands in for androidx.profileinstaller.ProfileInstaller under an invented name (write = writeProfile,
 * DEFAULT = EMPTY_DIAGNOSTICS). profileinstaller is not on the class path and this build ships no
 * baseline profile, so there is nothing to write.
 */
public final class ProfileWriter {
    public static final Object DEFAULT = null;

    /**
     * Returns at once and calls nothing on diagnostics, unlike ProfileInstaller.writeProfile,
     * which reports its result there.
     */
    public static void write(Context context, Executor executor, Object diagnostics, boolean forceWriteProfile) {
    }
}
