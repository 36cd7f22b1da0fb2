package w;

import android.app.AppOpsManager;
import android.content.Context;

/** R8's name of AppOpsManagerCompat.Api29Impl: c = the AppOpsManager, a = checkOpNoThrow, b = getOpPackageName. */
public final class e_2 {
    public static AppOpsManager c(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int a(AppOpsManager appOps, String op, int uid, String packageName) {
        return appOps == null ? AppOpsManager.MODE_IGNORED : appOps.checkOpNoThrow(op, uid, packageName);
    }

    public static String b(Context context) {
        return context.getOpPackageName();
    }
}
