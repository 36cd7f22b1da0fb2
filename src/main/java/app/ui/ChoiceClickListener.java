/*
 * Dialog click handler that takes the item at the clicked position from the stored list and calls
 * a() on the app.functional.Action held in that item's b member.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Dialog listener over items, where each element is a k1.a_2 whose second member is an app.functional.Action.
 */
public class ChoiceClickListener implements DialogInterface.OnClickListener {
    /**
     * Set at construction. Every case in onClick, including default, takes the same path, so this
     * value does not change what a click does.
     */
    public final int kind;
    public final ArrayList items;

    public ChoiceClickListener(ArrayList arrayList, int i) {
        this.kind = i;
        this.items = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the clicked position. A position outside items makes ArrayList.get throw
        // IndexOutOfBoundsException, and an element of another type fails the casts with
        // ClassCastException.
        ArrayList arrayList = this.items;
        switch (this.kind) {
            case 0:
                ((app.functional.Action) ((k1.a_2) arrayList.get(i)).b).a();
                return;
            case 1:
                ((app.functional.Action) ((k1.a_2) arrayList.get(i)).b).a();
                return;
            case 2:
                ((app.functional.Action) ((k1.a_2) arrayList.get(i)).b).a();
                return;
            case 3:
                ((app.functional.Action) ((k1.a_2) arrayList.get(i)).b).a();
                return;
            case 4:
                ((app.functional.Action) ((k1.a_2) arrayList.get(i)).b).a();
                return;
            case 5:
                ((app.functional.Action) ((k1.a_2) arrayList.get(i)).b).a();
                return;
            default:
                ((app.functional.Action) ((k1.a_2) arrayList.get(i)).b).a();
                return;
        }
    }
}
