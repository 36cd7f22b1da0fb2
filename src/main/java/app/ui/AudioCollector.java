/*
 * Gathers audio chunks as short arrays and, in stop(), merges them into one array. stop() clears
 * the volatile running flag, waits for the thread and then builds the result while holding the
 * chunks list as its lock. The result array is sized from totalLength.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public final class AudioCollector {
    public final ArrayList chunks;
    public final VoiceStudioCallback2 owner;
    public Thread thread;
    public volatile boolean running;
    public int totalLength;

    public AudioCollector(VoiceStudioCallback2 owner) {
        this.owner = owner;
        this.chunks = new ArrayList();
    }

    public final short[] stop() {
        try {
            this.running = false;
            Thread thread = this.thread;
            if (thread != null) {
                // Waits at most 2000 ms. If the thread is still going after that, stop() carries
                // on and builds the result anyway.
                thread.join(2000L);
            }
            this.thread = null;
            short[] sArr;
            synchronized (this.chunks) {
                // The result is sized from totalLength, not from the chunk list. Each chunk is
                // handed over with offset i, which then grows by that chunk's length, so chunks of
                // 160 and 80 samples get offsets 0 and 160.
                sArr = new short[this.totalLength];
                Iterator it = this.chunks.iterator();
                int i = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    short[] sArr2 = (short[]) next;
                    l1.h_2.Y(sArr2, sArr, i);
                    i += sArr2.length;
                }
            }
            return sArr;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as InterruptedException from join) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
