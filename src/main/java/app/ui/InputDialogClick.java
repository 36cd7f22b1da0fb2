/*
 * Positive-button handler for three text-input dialogs, chosen by mode. Mode 0 sends a reply to a
 * message through MainActivity, mode 1 sends a changed text as a server event, and any other mode
 * sends an eight-digit code the same way. Mode 0 rejects only empty text, showing an error. The
 * other two silently skip empty or unchanged text and dispatch the request through AppExecutors
 * with a callback built from the activity and the target.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import xin.ymgymg.ptt.MainActivity;

import app.common.TextUtils2;
import app.net.http.NetworkUtil;

public final class InputDialogClick implements DialogInterface.OnClickListener {
    public final int mode;
    public final EditText input;
    public final String original;
    public final Activity activity;
    public final Object target;

    public InputDialogClick(EditText input, String str, Activity activity, app.functional.Action action, int i) {
        this.mode = i;
        this.input = input;
        this.original = str;
        this.activity = activity;
        this.target = action;
    }

    /**
     * Always selects mode 0. target must be the MsgItem being replied to and activity a
     * MainActivity, since that case casts both.
     */
    public InputDialogClick(EditText input, MainActivity mainActivity, MsgItem msgItem, String str) {
        this.mode = 0;
        this.input = input;
        this.activity = mainActivity;
        this.target = msgItem;
        this.original = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                Object obj = this.target;
                Activity activity = this.activity;
                String str = this.original;
                EditText editText = this.input;
                int i2 = MainActivity.initMarker;
                String text = TextUtils2.textOf(editText);
                int max = text.length();
                // Empty text shows err.reply_needed and sends nothing. Otherwise the stored
                // original string and the typed text both go to sendReply.
                if (max == 0) {
                    ((MainActivity) activity).showError(NetworkUtil.formatTemplate("err.reply_needed"));
                    return;
                } else {
                    x1.e_2.b(str);
                    ((MainActivity) activity).sendReply((MsgItem) obj, str, text, null);
                    return;
                }
            case 1:
                EditText editText2 = this.input;
                Activity activity2 = this.activity;
                String str2 = this.original;
                ActionTask2 action = (ActionTask2) this.target;
                String text2 = TextUtils2.textOf(editText2);
                // An empty field or an unchanged value does nothing; only different, non-empty
                // text is sent, with DispatchFunction handling the result.
                if (text2.length() <= 0 || text2.equals(str2)) {
                    return;
                }
                ExecutorService ioExecutor = AppExecutors.ioExecutor;
                AppExecutors.runAsync(new ServerEventTask(text2, 16), new DispatchFunction(activity2, 13, action));
                return;
            default:
                EditText editText3 = this.input;
                Activity activity3 = this.activity;
                String str3 = this.original;
                ThunkCallable thunkCallable = (ThunkCallable) this.target;
                String text3 = TextUtils2.textOf(editText3);
                if (x1.e_2.a(text3, str3) || text3.length() == 0) {
                    return;
                }
                // matches requires the whole text to be exactly eight ASCII digits. So "1234567",
                // or "12345678" with a trailing space, shows the err.code_format toast and sends
                // nothing.
                if (!Pattern.compile("[0-9]{8}").matcher(text3).matches()) {
                    Toast.makeText(activity3, NetworkUtil.formatTemplate("err.code_format"), 1).show();
                    return;
                }
                ExecutorService executor = AppExecutors.ioExecutor;
                AppExecutors.runAsync(new ServerEventTask(text3, 15), new ResultCallback(activity3, text3, thunkCallable, 8));
                return;
        }
    }
}
