/*
 * Dialog button listener that calls VoiceSetup.done() whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class ConfirmExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VoiceSetup.done();
    }
}
