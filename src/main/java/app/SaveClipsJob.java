/*
 * Only a constructor; the start count, start index, pieces, activity, id and fallback samples go
 * in that order to VoiceChunkTask.
 */
package app;

import app.ui.VoiceChunkTask;
import java.util.ArrayList;
import xin.ymgymg.ptt.VoiceStudioActivity;

// The same runnable as VoiceChunkTask: saves the split clips on its own thread.
public final class SaveClipsJob extends VoiceChunkTask {
    public SaveClipsJob(int startCount, int startIndex, ArrayList pieces, VoiceStudioActivity activity, long id, short[] fallback) {
        super(startCount, startIndex, pieces, activity, id, fallback);
    }
}
