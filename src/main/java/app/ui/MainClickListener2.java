/*
 * Handles clicks with a mode field: mode 0 toggles PttEngine's selected conversation, and any
 * other mode posts ActionRunnable(22) to the engine handler.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import xin.ymgymg.ptt.MainActivity;

public final class MainClickListener2 implements View.OnClickListener {
    public final int mode;

    public MainClickListener2(int i) {
        this.mode = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = MainActivity.REQUEST_CODE;
                Context context = PttEngine.appContext;
                Target target = PttEngine.targetConv;
                // With no target conversation, mode 0 does nothing.
                if (target != null) {
                    String str = target.conv;
                    // Tapping the current conversation again clears the selection
                    PttEngine.lastConvId = x1.e_2.a(PttEngine.lastConvId, str) ? null : str;
                    // State listeners are notified after each toggle, including when the selection
                    // is cleared.
                    PttEngine.notifyStateChanged();
                    return;
                }
                return;
            default:
                int i2 = MainActivity.REQUEST_CODE;
                PttEngine.engineHandler.post(new ActionRunnable(22));
                return;
        }
    }
}
