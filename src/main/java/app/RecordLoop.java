/*
 * Only a constructor, which passes record, collector, maxMs and kind in order to BackgroundTask2.
 */
package app;

import app.ui.BackgroundTask2;

// The same merged runnable as BackgroundTask2 (2 is the studio's capture loop).
public final class RecordLoop extends BackgroundTask2 {
    public RecordLoop(Object record, Object collector, long maxMs, int kind) {
        super(record, collector, maxMs, kind);
    }
}
