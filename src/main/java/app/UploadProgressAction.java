/*
 * Only a constructor, which passes owner, payload, extra and mode in order to PendingAction.
 */
package app;

import app.ui.PendingAction;

// The same merged action as PendingAction (3 shows the upload progress).
public final class UploadProgressAction extends PendingAction {
    public UploadProgressAction(Object owner, Object payload, Object extra, int mode) {
        super(owner, payload, extra, mode);
    }
}
