/*
 * Creates named threads for three uses selected by kind. Kind 0 gives a daemon "ptt-hs-sound"
 * thread, kind 1 a "ptt-asr" thread at priority 4, and any other value a "ptt-voice" thread at
 * priority 5.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, "ptt-hs-sound");
                // A daemon thread does not keep the JVM alive when only daemon threads remain.
                thread.setDaemon(true);
                return thread;
            case 1:
                Thread thread2 = new Thread(runnable, "ptt-asr");
                // Priority 4 is one step below Thread.NORM_PRIORITY, while 5 for voice equals it.
                thread2.setPriority(4);
                return thread2;
            default:
                Thread thread3 = new Thread(runnable, "ptt-voice");
                thread3.setPriority(5);
                return thread3;
        }
    }
}
