package app.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.FeedbackActivity;

/**
 * The screens' activity results, by kind: 4 a phone row picked for a call contact, 6 a permission
 * answered on the settings screen, 8 the images picked for feedback.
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
                final Uri uri = data != null ? data.getData() : null;
                if (picked.getResultCode() != Activity.RESULT_OK || uri == null) {
                    return;
                }
                String name = "";
                String phone = "";
                try (Cursor cursor = this.activity.getContentResolver().query(uri, new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(0) != null ? cursor.getString(0) : "";
                        phone = cursor.getString(1) != null ? cursor.getString(1) : "";
                    }
                }
                // The form opens filled in with the picked name and number.
                ((CallContactsActivity) this.activity).showContactDialog(null, name, phone);
                return;
            }
            case 6:
                ((DiagnosticsActivity) this.activity).refreshStatus();
                return;
            default: {
                // The multiple-image picker hands back a list, empty when cancelled.
                final FeedbackActivity feedback = (FeedbackActivity) this.activity;
                for (final Object uri : (java.util.List) result) {
                    // At most four images, each once.
                    if (feedback.images.size() < 4 && !feedback.images.contains(uri)) {
                        feedback.images.add((Uri) uri);
                    }
                }
                feedback.renderImages();
            }
        }
    }
}
