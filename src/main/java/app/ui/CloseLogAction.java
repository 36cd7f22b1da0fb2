/*
 * Writes "closed " followed by the stored index to NetLog.instance, then returns k1.g.a.
 */
package app.ui;

import android.content.Context;

public class CloseLogAction implements app.functional.Action {
    public final int index;

    public CloseLogAction(int index) {
        this.index = index;
    }

    @Override
    public final Object a() {
        final Context appContext = AppGlobals.appContext;
        NetLog.instance.log("closed " + this.index);
        return k1.g.a;
    }
}
