/*
 * Confirm handler for a text-entry dialog. When the button is pressed it reads the EditText and
 * passes the team id, team name, NamedArray callback and both actions to BiometricConfirm. Empty
 * text shows the code dialog again; any other text is submitted.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.functional.Action;
import app.util.TextUtils2;

import java.util.concurrent.atomic.AtomicLong;

public class TextInputConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Action onFailure;
    public final Action onSuccess;
    public final String prefix;
    public final long teamId;
    public final NamedArray callback;
    public final String teamName;
    public final EditText input;

    /**
     * Every value except input is forwarded to BiometricConfirm unchanged.
     */
    public TextInputConfirmListener(EditText input, Activity activity, long teamId, String teamName, NamedArray callback, String prefix, Action onSuccess, Action onFailure) {
        this.input = input;
        this.activity = activity;
        this.teamId = teamId;
        this.teamName = teamName;
        this.callback = callback;
        this.prefix = prefix;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The text is read at click time, so edits made after construction are included.
        String text = TextUtils2.text(input);
        int length = text.length();
        AtomicLong atomicLong = BiometricConfirm.lastPromptTime;
        // Empty input reopens the code dialog; otherwise the entered text is submitted.
        if (length == 0) {
            // The reopened dialog gets the stored prefix and "" as its sixth argument.
            BiometricConfirm.showCodeDialog(activity, teamId, teamName, callback, prefix, "", (app.functional.Action) onSuccess, (app.functional.Action) onFailure);
            return;
        }
        // submitEnroll receives the typed text where the other path passes prefix, so prefix is
        // not used on this path.
        BiometricConfirm.submitEnroll(activity, teamId, teamName, callback, text, (app.functional.Action) onSuccess, (app.functional.Action) onFailure);
    }
}
