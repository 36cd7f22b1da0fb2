/*
 * Only a constructor, which passes owner, id and kind unchanged to ConfirmClickListener.
 */
package app;

import app.ui.ConfirmClickListener;

// The same merged dialog listener as ConfirmClickListener (2 deletes the clip), under the name VoiceStudioActivity uses.
public final class DeleteListener extends ConfirmClickListener {
    public DeleteListener(Object owner, long id, int kind) {
        super(owner, id, kind);
    }
}
