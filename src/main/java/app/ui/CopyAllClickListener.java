/*
 * Built with the message text, the main screen and an auto-reply flag. On a click it hands the
 * text to MainActivity.copyMessage, passing it through AudioUtil.transform first when autoReply is
 * set.
 */
package app.ui;

import android.content.DialogInterface;

import app.net.http.AudioUtil;
import xin.ymgymg.ptt.MainActivity;

/** "Copy all" under a message's text: copies it, in its transformed form for an auto-reply message. */
public final class CopyAllClickListener implements DialogInterface.OnClickListener {
    public final String body;
    public final MainActivity host;
    public final boolean autoReply;

    public CopyAllClickListener(String body, MainActivity host, boolean autoReply) {
        this.body = body;
        this.host = host;
        this.autoReply = autoReply;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the dialog copies.
        this.host.copyMessage(this.autoReply ? AudioUtil.transform(this.body) : this.body);
    }
}
