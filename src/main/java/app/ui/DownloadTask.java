/*
 * Holds one download's id and target file; done and result are volatile, so writes are visible
 * across threads.
 */
package app.ui;

import java.io.File;

import core.Pair;

public final class DownloadTask {
    public volatile boolean done;
    public final File file;
    public volatile Pair result;
    public final int taskId;

    public DownloadTask(int taskId, File file) {
        this.taskId = taskId;
        this.file = file;
    }
}
