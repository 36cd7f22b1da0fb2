/*
 * Forwards activity, text and kind to PairingCallback; all behaviour comes from the kind given.
 */
package app.ui;

import xin.ymgymg.ptt.MainActivity;

// The same merged callback as PairingCallback (0 ends a file send in the chat).
public final class SendErrorCallback extends PairingCallback {
    public SendErrorCallback(MainActivity activity, String text, int kind) {
        super(activity, text, kind);
    }
}
