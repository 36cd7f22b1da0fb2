/*
 * Holds a chat id, a text and a flag so AppGlobals.onKeyEvent can be run later with them, for
 * example from a Handler post.
 */
package app.ui;

public final class StatusUpdateTask implements Runnable {
    public final boolean enabled;

    public final String text;

    public final long chatId;

    /**
     * The parameters come in a different order (id, text, flag) from the field declarations.
     */
    public StatusUpdateTask(long j, String str, boolean z) {
        this.enabled = z;
        this.text = str;
        this.chatId = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppGlobals.onKeyEvent(this.chatId, this.text, this.enabled);
    }
}
