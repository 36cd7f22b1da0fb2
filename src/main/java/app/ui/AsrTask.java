/*
 * Runs one of three speech-recognition model jobs, chosen by the action code. Action 0 downloads
 * every file of a model with progress across the whole set, checks that the model is complete,
 * saves its id under "asr_model" and then queues an action-1 task for the same model. Action 1
 * releases the recognizer and deletes the directories of every other listed model. Any other code
 * loads the recognizer as a warm-up. The jobs share state only through AsrModelManager's static
 * fields and its change notifications.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import app.intrinsics.Checks;
import app.intrinsics.LongHolder;
import app.io.FileUtils;

import java.util.List;

public final class AsrTask implements Runnable {
    public final int action;
    public final AsrEngine model;

    public AsrTask(AsrEngine model, int action) {
        this.action = action;
        this.model = model;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AsrEngine model = this.model;
                List list = AsrModelManager.MODELS;
                try {
                    AsrModelManager.modelDir(model).mkdirs();
                    long size = 0;
                    // The total is the sum of each file's time field and is the denominator for
                    // progress. For example, files of 300 and 700 give 1000.
                    for (TimestampedText file : (List<TimestampedText>) model.files) {
                        size += file.time;
                    }
                    // The holder carries the amount finished by earlier files, so each callback
                    // reports progress against the whole model. After a first file of 300 it holds
                    // 300 when the second file starts.
                    LongHolder longHolder = new LongHolder();
                    for (TimestampedText file2 : (List<TimestampedText>) model.files) {
                        ProgressCallback callback = new ProgressCallback(longHolder, size, 0);
                        AsrModelManager.downloadFile(model, file2, callback);
                        longHolder.value += file2.time;
                    }
                    // A download loop that ends without throwing can still leave files missing,
                    // and throwing here sends that case down the same failure path.
                    if (!AsrModelManager.isModelComplete(model)) {
                        throw new Exception("incomplete");
                    }
                    String str = model.id;
                    SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                    // The prefs must be initialized before this task runs, or the check throws.
                    if (sharedPreferences == null) {
                        Checks.throwUninitialized("sp");
                        throw null;
                    }
                    sharedPreferences.edit().putString("asr_model", str).apply();
                    // Other models are removed in a separate task, and only after the new id has
                    // been saved.
                    AsrModelManager.executor.execute(new AsrTask(model, 1));
                    NetLog.instance.log("speech model installed: " + model.id);
                } catch (Exception e) {
                    Log.w("PTT", "asr download", e);
                    e.getMessage();
                    AsrModelManager.currentModel = model;
                }
                // This is cleared on both success and failure, so listeners notified next see no
                // pending download.
                AsrModelManager.pendingModel = null;
                AsrModelManager.notifyModelsChanged();
                break;
            case 1:
                List list2 = AsrModelManager.MODELS;
                AsrModelManager.releaseRecognizer();
                // The kept model is matched by id. Its directory survives, and the directory of
                // every other model in MODELS is deleted.
                for (AsrEngine other : (List<AsrEngine>) AsrModelManager.MODELS) {
                    if (!other.id.equals(this.model.id)) {
                        FileUtils.deleteTree(AsrModelManager.modelDir(other));
                    }
                }
                AsrModelManager.notifyModelsChanged();
                break;
            default:
                AsrEngine model3 = this.model;
                List list3 = AsrModelManager.MODELS;
                try {
                    AsrModelManager.getRecognizer(model3);
                    AsrModelManager.lastDecodeTime = System.currentTimeMillis();
                    // After a successful load, EventRunnable(21) is posted 180000 ms (three
                    // minutes) later. lastDecodeTime has been set just before the post.
                    AppExecutors.mainHandler.postDelayed(new EventRunnable(21), 180000L);
                    break;
                } catch (Throwable e) {
                    Log.w("PTT", "asr warm-up failed", e);
                    // A failed warm-up releases the recognizer instead of leaving it in whatever
                    // state the load reached.
                    AsrModelManager.releaseRecognizer();
                    break;
                }
        }
    }
}
