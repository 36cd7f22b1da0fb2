/*
 * Carries a file's id and name plus the panel the file sits in; on a click,
 * FileTransfer.openOrDownload does all the work.
 */
package app.ui;

import android.view.View;

/** A file under a flow card: opens its downloaded copy, or downloads it first. */
public final class FileClickListener implements View.OnClickListener {
    public final FlowPanel panel;
    public final long fileId;
    public final String name;

    public FileClickListener(FlowPanel panel, long fileId, String name) {
        this.panel = panel;
        this.fileId = fileId;
        this.name = name;
    }

    @Override
    public final void onClick(View view) {
        // The panel's activity is read at click time, not stored at construction, so the call gets
        // whatever activity the panel holds when the file is tapped.
        FileTransfer.openOrDownload(this.fileId, this.panel.activity, this.name);
    }
}
