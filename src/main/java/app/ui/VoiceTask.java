/*
 * Runs one voice job chosen by taskId. Code 0 and the default case notify listener sets, 1 to 3
 * refresh the voice library, 4 to 8 advance voice setup, 9 and 10 unload an idle TTS model on the
 * load executor, and 11 deletes pack folders the catalog no longer offers.
 */
package app.ui;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.net.http.AudioUtil;
import kotlin.collections.CollectionsKt;

public class VoiceTask implements Runnable {
    public final int taskId;

    public VoiceTask(int taskId) {
        this.taskId = taskId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                // Library listeners run before VoiceManager.onLibraryUpdated; each failure is
                // logged and does not stop the rest.
                for (app.functional.Action action : (CopyOnWriteArraySet<app.functional.Action>) VoiceLibraryManager.listeners) {
                    try {
                        action.a();
                    } catch (Exception e) {
                        AudioUtil.logError("voice library", e);
                    }
                }
                VoiceManager.onLibraryUpdated();
                return;
            case 1:
                // With lastFetchTime still 0 a forced refresh runs; otherwise only a stale library
                // is refreshed.
                if (VoiceLibraryManager.lastFetchTime == 0) {
                    VoiceLibraryManager.refresh(true);
                    return;
                } else {
                    VoiceLibraryManager.refreshIfStale();
                    return;
                }
            case 2:
                VoiceLibraryManager.refreshIfStale();
                return;
            case 3:
                VoiceLibraryManager.refresh(false);
                return;
            case 4:
                // The retry flag is cleared first, so it already reads false while advanceSetup
                // runs.
                VoiceSetup.retryScheduled = false;
                VoiceSetup.advanceSetup();
                return;
            case 5:
                VoiceSetup.advanceSetup();
                return;
            case 6:
                // Setup advances only when no ASR model is pending and no voice is active; the
                // status check below runs either way.
                if (AsrModelManager.pendingModel == null && VoiceManager.activeVoice == null) {
                    VoiceSetup.advanceSetup();
                }
                String statusText = VoiceSetup.getStatusText();
                // Listeners hear only about changed text: the same status twice in a row notifies
                // them once.
                if (!statusText.equals(VoiceSetup.lastMessage)) {
                    VoiceSetup.lastMessage = statusText;
                    for (app.functional.Action action2 : (CopyOnWriteArraySet<app.functional.Action>) VoiceSetup.listeners) {
                        try {
                            action2.a();
                        } catch (Exception e2) {
                            AudioUtil.logError("voice setup", e2);
                        }
                    }
                    return;
                }
                return;
            case 7:
                VoiceSetup.advanceSetup();
                return;
            case 8:
                VoiceSetup.advanceSetup();
                return;
            case 9:
                // Case 10 runs on VoiceManager.loadExecutor rather than on the thread that ran
                // this task.
                VoiceManager.loadExecutor.execute(new VoiceTask(10));
                return;
            case 10:
                // Unloads after 290000 ms (4 min 50 s) without use, measured on the wall clock.
                // Example: lastUsed 300 s ago unloads; 200 s ago keeps the model.
                if (VoiceManager.tts != null && System.currentTimeMillis() - VoiceManager.lastUsed >= 290000) {
                    VoiceManager.unloadTts();
                    Log.i("PTT", "voice model unloaded");
                    return;
                }
                return;
            case 11:
                Iterable packs = (Iterable) VoiceManager.catalog;
                ArrayList packIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(packs, 10));
                Iterator packIterator = packs.iterator();
                while (packIterator.hasNext()) {
                    packIds.add(((VoiceModel) packIterator.next()).dirName);
                }
                Set offered = l1.i_2.H0(packIds);
                // With an empty catalog every folder would count as stale, so nothing is deleted.
                if (offered.isEmpty()) {
                    return;
                }
                File rootDir = VoiceManager.rootDir;
                if (rootDir == null) {
                    x1.e_2.h("root");
                    throw null;
                }
                // listFiles returns null when the folder cannot be listed; then no cleanup
                // happens.
                File[] listFiles = rootDir.listFiles();
                if (listFiles == null) {
                    return;
                }
                ArrayList staleDirs = new ArrayList();
                for (File file : listFiles) {
                    // Only folders whose names are missing from the catalog qualify; plain files
                    // are left alone.
                    if (file.isDirectory() && !offered.contains(file.getName())) {
                        String name = file.getName();
                        x1.e_2.d("getName(...)", name);
                        // Shared library folders are never removed.
                        if (!D1.p_2.C0(name, "lib-", false)) {
                            staleDirs.add(file);
                        }
                    }
                }
                // Folders are collected first and deleted in a second pass, with one log line
                // each.
                Iterator it = staleDirs.iterator();
                while (it.hasNext()) {
                    File staleDir = (File) it.next();
                    Log.i("PTT", "voice: removing the pack no longer offered: " + staleDir.getName());
                    u1.j_2.i0(staleDir);
                }
                return;
            default:
                // Any taskId without its own case notifies VoiceManager listeners, logging each
                // failure under "voices".
                for (app.functional.Action action3 : (CopyOnWriteArraySet<app.functional.Action>) VoiceManager.listeners) {
                    try {
                        action3.a();
                    } catch (Exception e3) {
                        AudioUtil.logError("voices", e3);
                    }
                }
                return;
        }
    }
}
