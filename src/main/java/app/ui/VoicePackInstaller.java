/*
 * Runnable that manages voice packs. Kind 0 downloads every file of a pack into its voice
 * directory and reports cumulative progress. If the pack is complete, it queues a kind-1 run of
 * itself. On failure it marks the pack as pending. Either way it clears activeVoice and posts a
 * refresh. Any other kind unloads the TTS engine and then deletes the directories of all other
 * catalog packs.
 */
package app.ui;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;

/** kind 0：下载语音包的全部文件；其他：卸载引擎后删除除本包外所有语音包的目录。 */
public final class VoicePackInstaller implements Runnable {
    public final VoiceModel pack;
    public final int kind;

    public VoicePackInstaller(VoiceModel pack, int kind) {
        this.kind = kind;
        this.pack = pack;
    }

    @Override public final void run() {
        switch (this.kind) {
            case 0: {
                VoiceModel model = this.pack;
                try {
                    // The directory is created before any download. mkdirs' result is not checked.
                    VoiceManager.voiceDir(model).mkdirs();
                    // The total is the sum of each file entry's id field, and the same field is
                    // added to done after each file.
                    Iterator it = ((Iterable) model.language).iterator();
                    long total = 0;
                    while (it.hasNext()) {
                        total += ((StampedText) it.next()).id;
                    }
                    // 下载字节累计（跨文件），交给进度回调
                    final Ref.LongRef done = new Ref.LongRef();
                    // Example: two files with ids 100 and 300 give a total of 400. The second
                    // file's progress starts from done = 100.
                    for (Iterator files = ((List) model.language).iterator(); files.hasNext();) {
                        StampedText f = (StampedText) files.next();
                        // Each file's URL list comes from the pack title and the file's name.
                        AppUtils.downloadModelFile(VoiceManager.voiceDir(model), f, AppUtils.modelUrls(model.title, f.name), new ProgressCallback(done, total, 1));
                        // Updated only after downloadModelFile returns, so a file that throws does
                        // not count.
                        done.element += f.id;
                    }
                    // Even when every download returns normally, the pack must still pass
                    // isDownloaded, or it counts as a failure.
                    if (!VoiceManager.isDownloaded(model)) throw new Exception("incomplete");
                    // Removing the other packs runs later on the load executor, not on this
                    // thread.
                    VoiceManager.loadExecutor.execute(new VoicePackInstaller(model, 1));
                    NetLog.instance.log("voice pack installed: " + model.modelId);
                } catch (Exception e) {
                    // Any exception, including "incomplete", ends up here. Files already
                    // downloaded are left in place.
                    Log.w("PTT", "voice download", e);
                    e.getMessage();
                    // Set only on failure.
                    VoiceManager.pendingVoice = model;
                }
                // Runs after both success and failure.
                VoiceManager.activeVoice = null;
                VoiceManager.postRefresh();
                return;
            }
            default: {
                // The engine is unloaded before any directory is removed.
                VoiceManager.unloadTts();
                // Iterates the whole catalog. Only the entry that is the very same object as this
                // pack is kept, because the check compares references, not values.
                for (Iterator it = ((List) VoiceManager.catalog).iterator(); it.hasNext();) {
                    VoiceModel other = (VoiceModel) it.next();
                    // A different VoiceModel object for the same pack would still have its
                    // directory deleted.
                    if (other != this.pack) {
                        FilesKt.deleteRecursively(VoiceManager.voiceDir(other));
                    }
                }
                VoiceManager.postRefresh();
                return;
            }
        }
    }
}
