/*
 * run passes MainActivity.fetchIfStale an age limit of 30000 ms, and the activity decides whether
 * its data is old enough to fetch again.
 */
package task;

import xin.ymgymg.ptt.MainActivity;

/** MainActivity's delayed work by kind; 5 is the poll posted 30 s after the screen resumes. */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActivityTask(final int kind, final MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The sign-in list under the conversation is fetched again once it is 30 s old.
        this.activity.fetchIfStale(30000L);
    }
}
