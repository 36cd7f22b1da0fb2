/*
 * Turns touches on a push-to-talk control into engine actions posted to PttEngine.engineHandler. A
 * press posts one ActionRunnable code; a release or cancel posts another.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import xin.ymgymg.ptt.MainActivity;

public final class PttTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int mode = MainActivity.FLAGS;
        // Every event returns true, because consuming ACTION_DOWN is what keeps UP and CANCEL
        // coming to this listener. CANCEL posts the same action as UP, so an interrupted gesture
        // is still released.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PttEngine.engineHandler.post(new ActionRunnable(17));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PttEngine.engineHandler.post(new ActionRunnable(14));
                return true;
            default:
                return true;
        }
    }
}
