/*
 * A Handler whose role is set by the constructor. In mode 0 it runs on a given Looper and logs
 * under its tag any Exception a message throws, so the exception does not reach the looper. In
 * mode 1 it routes dialog button and dismiss messages, and needs target set to a WeakReference to
 * the DialogInterface before such messages arrive.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.net.http.AudioUtil;

public final class DialogHandler extends Handler {
    public final int mode;
    public Object target;

    public DialogHandler() {
        this.mode = 1;
    }

    public DialogHandler(Looper looper, String tag) {
        super(looper);
        this.mode = 0;
        this.target = tag;
    }

    @Override // android.os.Handler
    public void dispatchMessage(Message message) {
        switch (this.mode) {
            case 0:
                x1.e_2.e("msg", message);
                try {
                    super.dispatchMessage(message);
                    break;
                } catch (Exception e) {
                    AudioUtil.logException((String) this.target, e);
                    break;
                }
            default:
                super.dispatchMessage(message);
                break;
        }
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (this.mode != 1) {
            super.handleMessage(message);
            return;
        }
        int what = message.what;
        // -1, -2 and -3 are the DialogInterface button constants; if the reference has been
        // cleared, the listener receives a null dialog.
        if (what == -3 || what == -2 || what == -1) {
            ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
        } else if (what == 1) {
            ((DialogInterface) message.obj).dismiss();
        }
    }
}
