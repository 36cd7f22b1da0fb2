package w;

import android.app.AppOpsManager;
import android.content.Context;

/** R8's name of AppOpsManagerCompat.Api23Impl: d = permissionToOp, a = getSystemService, c = noteProxyOpNoThrow. */
public final class d_2 {
    public static String d(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T a(Context context, Class<T> type) {
        return context.getSystemService(type);
    }

    public static int c(AppOpsManager appOps, String op, String packageName) {
        return appOps.noteProxyOpNoThrow(op, packageName);
    }
}
