/*
 * One ActivityResultCallback serves three launchers, chosen by kind, and each branch casts the
 * activity and the result to what its launcher yields. Kind 4 expects an ActivityResult, kind 6 a
 * Uri or null, and any other kind a List of Uris, so kind and launcher must match or a cast fails.
 * Work that reads content goes through AppExecutors.runAsync as a task followed by a callback.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.ActionTask2;
import app.ui.AppExecutors;
import app.ui.AvatarCallback;
import app.ui.AvatarTask;
import app.ui.CallContactsLambda;
import app.ui.DiagnosticsCallback2;

import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.FeedbackActivity;

/**
 * The screens' activity results, by kind: 4 a phone row picked for a call contact, 6 a photo
 * picked for an avatar on the settings screen, 8 the images picked for feedback.
 */
public final class ResultCallback implements ActivityResultCallback {
    public final int kind;
    public final Activity activity;

    public ResultCallback(final int kind, final Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(final Object result) {
        switch (this.kind) {
            case 4: {
                final ActivityResult picked = (ActivityResult) result;
                final Intent data = picked.getData();
                // A missing Intent and a missing Uri both count as nothing picked.
                final Uri uri = data != null ? data.getData() : null;
                // A cancelled pick returns a code other than RESULT_OK, and the branch then
                // returns without starting anything.
                if (picked.getResultCode() != Activity.RESULT_OK || uri == null) {
                    return;
                }
                // The row is read and its number normalised off the main thread; the form then opens filled in.
                AppExecutors.runAsync(new ActionTask2(this.activity, 2, uri), new CallContactsLambda((CallContactsActivity) this.activity, 7));
                return;
            }
            case 6: {
                // The photo picked for my picture, or for the assistant's when busy is set (none when cancelled).
                final DiagnosticsActivity settings = (DiagnosticsActivity) this.activity;
                if (result != null) {
                    // busy is read once per result and given to the task and both callbacks, so
                    // all three act on the same avatar.
                    AppExecutors.runAsync(new AvatarTask(settings, (Uri) result, settings.busy), new AvatarCallback(settings.busy, new DiagnosticsCallback2(settings, settings.busy, 1), 0));
                }
                return;
            }
            default: {
                // The multiple-image picker hands back a list, empty when cancelled.
                final FeedbackActivity feedback = (FeedbackActivity) this.activity;
                for (final Object uri : (java.util.List) result) {
                    // At most four images, each once.
                    if (feedback.images.size() < 4 && !feedback.images.contains(uri)) {
                        feedback.images.add((Uri) uri);
                    }
                }
                // The images are redrawn even when nothing was added, as after a cancelled pick.
                feedback.renderImages();
            }
        }
    }
}
