/*
 * Handles the positive button of two confirm dialogs in MainActivity, with the constructor used
 * deciding which one. The contact dialog removes a friend or leaves a group through an API call
 * run on AppExecutors, and ActionHandler gets the outcome. The text dialog copies a message,
 * converting it first when the flag is set.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

import app.net.http.AudioUtil;
import xin.ymgymg.ptt.MainActivity;

// Click handler shared by two confirm dialogs; $id picks the branch in onClick().
public final class ConfirmClickListener3 implements DialogInterface.OnClickListener {
    public final int $id;
    public final MainActivity activity;
    /**
     * Means "is a group" for the contact dialog and "convert before copying" for the text dialog.
     */
    public final boolean flag;
    public final Object payload;

    public ConfirmClickListener3(String str, MainActivity mainActivity, boolean z) {
        this.$id = 1;
        this.activity = mainActivity;
        this.flag = z;
        this.payload = str;
    }

    public ConfirmClickListener3(boolean z, Contact contact, MainActivity mainActivity) {
        this.$id = 0;
        this.flag = z;
        this.payload = contact;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.$id) {
            case 0:
                MainActivity mainActivity = this.activity;
                // A true flag leaves the group and a false flag removes the friend; the same flag
                // goes to ActionHandler so it can handle the result.
                String path = this.flag ? "/api/groups/leave" : "/api/friends/remove";
                Contact contact = (Contact) this.payload;
                ExecutorService executorService = AppExecutors.ioExecutor;
                // The request runs through runAsync, and the ActionHandler callback gets the
                // activity, the contact and the flag.
                AppExecutors.runAsync(new GroupApiCall(path, contact), new ActionHandler(2, mainActivity, contact, this.flag));
                return;
            default:
                MainActivity activity2 = this.activity;
                String x = (String) this.payload;
                if (this.flag) {
                    // The text is converted by AudioUtil.convert only when the flag is set;
                    // otherwise it is copied as given.
                    x = AudioUtil.convert(x);
                }
                activity2.copyMessage(x);
                return;
        }
    }
}
