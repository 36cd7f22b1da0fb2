package app.platform;

import android.os.Build;

/** kotlin-stdlib's JDK7PlatformImplementations.ReflectSdkVersion under another name: apiVersion = sdkVersion. */
public final class PlatformVersion {
    /**
     * Never null here, while kotlin-stdlib's gives null when SDK_INT can't be read.
     */
    public static final Integer apiVersion = Build.VERSION.SDK_INT;
}
