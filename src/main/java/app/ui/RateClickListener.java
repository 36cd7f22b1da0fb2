/*
 * Subclass that passes the rate, engine holder, item list and activity straight to
 * TtsRateClickListener, with no behaviour of its own.
 */
package app.ui;

import holder.DialogHolder;
import java.util.ArrayList;
import xin.ymgymg.ptt.DiagnosticsActivity;

// The same click listener as TtsRateClickListener: picks a speech rate.
public final class RateClickListener extends TtsRateClickListener {
    public RateClickListener(float rate, DialogHolder engine, ArrayList items, DiagnosticsActivity activity) {
        super(rate, engine, items, activity);
    }
}
