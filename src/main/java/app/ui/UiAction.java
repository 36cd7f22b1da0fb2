/*
 * Runs one of several actions on a BoardActivity, chosen by the id it was created with, so one
 * class can be posted for different tasks. Id 1 gathers the queued audio chunks, merges them and
 * sends them for transcription.
 */
package app.ui;

import android.util.Log;

import app.intrinsics.Checks;
import app.collections.ArrayUtils;
import app.collections.CollectionUtils;
import app.net.http.NetworkUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import xin.ymgymg.ptt.BoardActivity;

public final class UiAction implements Runnable {
    public final int id;
    public final BoardActivity activity;

    public UiAction(BoardActivity boardActivity, int i) {
        this.id = i;
        this.activity = boardActivity;
    }

    @Override
    public final void run() {
        int i = this.id;
        BoardActivity boardActivity = this.activity;
        // Id 0 and any id not listed both stop listening.
        switch (i) {
            case 0:
                boardActivity.stopListening();
                return;
            case 1:
                ConcurrentLinkedQueue queue = boardActivity.pendingMessages;
                // Takes a snapshot of the queue and clears it, so the next batch starts empty.
                List convertToList = CollectionUtils.toList(queue);
                queue.clear();
                // Join all queued audio chunks into one sample buffer.
                Iterator iterator = convertToList.iterator();
                int offset = 0;
                int total = 0;
                while (iterator.hasNext()) {
                    total += ((short[]) iterator.next()).length;
                }
                // For example, chunks of 160 and 320 samples give a 480-sample buffer, with the
                // second chunk copied in at offset 160.
                short[] shortArray = new short[total];
                for (short[] chunk : (List<short[]>) convertToList) {
                    ArrayUtils.copyInto(chunk, shortArray, offset);
                    offset += chunk.length;
                }
                // The merged buffer goes to AsrService, and results are delivered through a
                // ChunkSink tied to this activity.
                AsrService.transcribe(shortArray, 16000, null, new ChunkSink(shortArray, 3, boardActivity));
                return;
            case 2:
                // Acts only when the last result equals the cached token: it turns on the network
                // debug flag and closes the activity; otherwise it does nothing.
                if (Checks.areEqual(boardActivity.lastResult, boardActivity.readCachedToken())) {
                    Log.i("PTT", "board: to the assistant");
                    NetworkUtil.debugEnabled = true;
                    boardActivity.finish();
                    return;
                }
                return;
            case 3:
                boardActivity.finish();
                return;
            default:
                boardActivity.stopListening();
                return;
        }
    }
}
