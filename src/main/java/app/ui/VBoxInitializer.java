/*
 * Configures a LinearLayout built by a vbox helper, in one of two variants fixed by the
 * constructor used. Kind 0 makes a contact row on a CallContactsActivity clickable. Kind 1 sets up
 * a row on MainActivity from a RowItem. owner and arg hold different types for each kind, and the
 * casts in invoke rely on that pairing.
 */
package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.MainActivity;

public class VBoxInitializer implements Function1 {
    public final Object arg;
    public final int kind;
    public final Object owner;
    public final int value;

    public VBoxInitializer(int i, CallContactsActivity callContactsActivity, ContactEntry contactEntry) {
        this.kind = 0;
        this.value = i;
        this.owner = callContactsActivity;
        this.arg = contactEntry;
    }

    public VBoxInitializer(RowItem rowItem, MainActivity mainActivity, int i) {
        this.kind = 1;
        this.owner = rowItem;
        this.arg = mainActivity;
        this.value = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) obj;
                int i = CallContactsActivity.STABLE;
                x1.e_2.e("$this$vbox", linearLayout);
                linearLayout.setClickable(true);
                linearLayout.setFocusable(true);
                Context context = (CallContactsActivity) this.owner;
                int i2 = this.value;
                // A value of 0 means no foreground; any other value is loaded as a drawable
                // resource id.
                if (i2 != 0) {
                    linearLayout.setForeground(context.getDrawable(i2));
                }
                linearLayout.setOnClickListener(new ActionClickListener8(context, 3, (ContactEntry) this.arg));
                return k1.g.a;
            default:
                LinearLayout linearLayout2 = (LinearLayout) obj;
                int i3 = MainActivity.REQUEST_CODE;
                x1.e_2.e("$this$vbox", linearLayout2);
                RowItem rowItem = (RowItem) this.owner;
                // The row takes RowItem.id as its view id and gravity 17, which is Gravity.CENTER.
                // RowItem.description becomes its accessibility label.
                linearLayout2.setId(rowItem.id);
                linearLayout2.setGravity(17);
                linearLayout2.setClickable(true);
                MainActivity mainActivity = (MainActivity) this.arg;
                linearLayout2.setBackground(mainActivity.getSelectableBackground());
                linearLayout2.setContentDescription(rowItem.description);
                // The click listener gets the activity and the constructor's value, not the
                // RowItem.
                linearLayout2.setOnClickListener(new MainClickListener3(mainActivity, this.value));
                return k1.g.a;
        }
    }
}
