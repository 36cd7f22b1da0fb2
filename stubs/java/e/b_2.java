package e;

import android.content.DialogInterface;
import android.view.View;

/**
 * R8's name of appcompat's AlertController.AlertParams (the builder's P): d = mTitle, f = mMessage, s = mView, p = mItems,
 * r = mOnClickListener, t = mIsSingleChoice, u = mCheckedItem. The AlertParams and DialogParams names write title, message,
 * view, onCancel and onDismiss instead. Builder.create() applies them.
 */
public class b_2 {
    public CharSequence d, f;
    public View s;
    public CharSequence[] p;
    public DialogInterface.OnClickListener r;
    public boolean t;
    public int u;
    public CharSequence title, message;
    public View view;
    public DialogInterface.OnCancelListener onCancel;
    public DialogInterface.OnDismissListener onDismiss;
}
