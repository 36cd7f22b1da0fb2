/*
 * Handles the result of sending one item in a chain of uploads, as a (stored item, error text)
 * pair. When the item is null, it passes a formatted failure message, built from the source name
 * and error, to onError and then passes false to onSuccess. When the item is present, it calls
 * FileTransfer.uploadFile again with index + 1 and the same callbacks and data, so the chain moves
 * on to the next item.
 */
package app.ui;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.functional.ObjectCombiner;
import app.net.http.NetworkUtil;
import app.text.TextUtils2;

public final class SendCallback implements ObjectCombiner {

    public final Function1 onError;
    public final ContentRef source;
    public final Function1 onSuccess;
    /**
     * The position of the item that just finished; the next upload starts at index + 1.
     */
    public final int index;
    public final List items;
    public final String text;
    public final long time;
    public final Context context;

    public SendCallback(Function1 onError, ContentRef source, Function1 onSuccess, int index, List items, String text, long time, Context context) {
        this.onError = onError;
        this.source = source;
        this.onSuccess = onSuccess;
        this.index = index;
        this.items = items;
        this.text = text;
        this.time = time;
        this.context = context;
    }

    @Override // app.functional.ObjectCombiner
    public final Object combine(Object result, Object error) {
        MsgItem stored = (MsgItem) result;
        String err = (String) error;
        Function1 c1 = this.onError;
        Function1 c2 = this.onSuccess;
        // A null result means this step failed, whatever the error text says, and the rest of the
        // chain is not started.
        if (stored == null) {
            String name = this.source.name;
            if (err == null) {
                // A null error becomes "", so the message detail reads "name: " with nothing after
                // it.
                err = "";
            }
            c1.invoke(NetworkUtil.formatTemplate("msg.send_failed", new k1.a_2[]{new k1.a_2("err", TextUtils2.concat3(name, ": ", err))}));
            // onSuccess gets Boolean.FALSE on failure, so it is told both when the chain succeeds
            // and when it fails.
            c2.invoke(Boolean.FALSE);
        } else {
            // The same callbacks, text, time and context go to each step, and the final string
            // argument is always "".
            FileTransfer.uploadFile(this.items, c2, c1, this.text, this.time, this.context, this.index + 1, "");
        }
        return k1.g.a;
    }
}
