package app.ui;

import android.view.View;

import xin.ymgymg.ptt.MainActivity;

/**
 * Click listener that opens or downloads a file through {@link FileTransfer}.
 *
 * <p>The {@code targetId} and {@code label} are captured at creation time.
 */
public final class ActionClickListener6 implements android.view.View.OnClickListener {

    /** The parent panel; provides the activity reference. */
    public final FlowPanel owner;
    /** Target id of the file. */
    public final long targetId;
    /** File name or display label. */
    public final String label;

    public ActionClickListener6(
            FlowPanel flowPanel, long j, String str) {
        this.owner = flowPanel; this.targetId = j; this.label = str;
    }

    @Override
    public final void onClick(View view) {
        // The activity is read from the panel at click time, while targetId and label are fixed at
        // creation.
        MainActivity mainActivity = owner.activity;
        FileTransfer.openOrDownload(targetId, mainActivity, label);
    }
}
