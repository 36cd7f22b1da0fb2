/*
 * Runs a team assignment from a dialog choice. The clicked index, together with the record id,
 * session id, title and items, builds an AssignTeamTask run through AppExecutors.runAsync. Its
 * result goes to a TeamResultHandler2 of kind 0 that holds the owner and tag.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class SubmitClickListener implements DialogInterface.OnClickListener {

    public final String title;

    public final long recordId;

    public final long sessionId;

    public final ArrayList items;

    public final TeamActions owner;

    public final String tag;

    public SubmitClickListener(long recordId, long sessionId, String title, ArrayList items, TeamActions owner, String tag) {
        this.recordId = recordId;
        this.sessionId = sessionId;
        this.title = title;
        this.items = items;
        this.owner = owner;
        this.tag = tag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        ExecutorService executorService = AppExecutors.ioExecutor;
        long recordId = this.recordId;
        // The button index `which` is what ties the user's choice to the task.
        AppExecutors.runAsync(new AssignTeamTask(recordId, this.sessionId, this.title, this.items, which), new TeamResultHandler2(this.owner, this.tag, 0));
    }
}
