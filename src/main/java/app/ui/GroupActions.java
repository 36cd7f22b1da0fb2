/*
 * Runs one of several group actions on a Contact from MainActivity, with kind choosing the action.
 * Kinds 0 and 1 build dialogs with E.k_2 and show them only while the activity is alive, so a call
 * on a finishing activity does nothing. Kind 2 copies an invite, kind 3 opens the add-device
 * dialog and any other kind asks to leave or remove the group. Every kind returns the same k1.g.a
 * value.
 */
package app.ui;

import android.widget.EditText;
import android.widget.LinearLayout;

import app.i18n.Localizer;

import xin.ymgymg.ptt.MainActivity;

public final class GroupActions implements app.functional.Action {
    public final MainActivity activity;
    public final Contact item;
    public final int kind;

    public GroupActions(MainActivity activity, Contact attachment3, int i) {
        this.kind = i;
        this.activity = activity;
        this.item = attachment3;
    }

    @Override
    public final Object a() {
        k1.g unit = k1.g.a;
        Contact attachment3 = this.item;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = MainActivity.REQUEST_CODE;
                mainActivity.getClass();
                // If the activity is not alive, control goes to the break below with no dialog and
                // no error.
                if (ViewHelpers.isActivityAlive(mainActivity)) {
                    EditText editText = ViewHelpers.createHintEditText(mainActivity, Localizer.formatTemplate("group.name_ph"), false, 20);
                    editText.setText(attachment3.name);
                    // The cursor goes after the last character of the current name so the user can
                    // edit it in place.
                    editText.setSelection(editText.getText().length());
                    E.k_2 alertBuilder = new E.k_2(mainActivity);
                    String title = Localizer.formatTemplate("group.rename");
                    e.b_2 alertParams = (e.b_2) alertBuilder.c;
                    alertParams.d = title;
                    LinearLayout createDefaultVerticalLayout = ViewHelpers.createDefaultVerticalLayout(mainActivity, 20, null, 2);
                    ViewHelpers.addChildView(createDefaultVerticalLayout, editText, null);
                    alertParams.s = createDefaultVerticalLayout;
                    // The rename is applied only from OK through DialogClickListener3 kind 4;
                    // Cancel has no listener, so dismissing leaves the name unchanged.
                    alertBuilder.l(Localizer.formatTemplate("dlg.ok"), new DialogClickListener3(editText, attachment3, mainActivity, 4));
                    alertBuilder.j(Localizer.formatTemplate("dlg.cancel"), null);
                    alertBuilder.m();
                    break;
                }
                break;
            case 1:
                int i2 = MainActivity.REQUEST_CODE;
                mainActivity.getClass();
                if (ViewHelpers.isActivityAlive(mainActivity)) {
                    E.k_2 alertBuilder2 = new E.k_2(mainActivity);
                    String title2 = Localizer.formatTemplate("group.upgrade");
                    e.b_2 alertParams2 = (e.b_2) alertBuilder2.c;
                    alertParams2.d = title2;
                    k1.a_2[] pairArr = new k1.a_2[1];
                    // The confirm text uses displayName(), while the rename box above starts from
                    // the raw name field.
                    pairArr[0] = new k1.a_2("name", attachment3.displayName());
                    alertParams2.f = Localizer.formatTemplate("group.upgrade_confirm", pairArr);
                    // Only the upgrade button acts, through DialogAction2 with the contact and
                    // activity; Cancel has no listener and just closes the dialog.
                    alertBuilder2.l(Localizer.formatTemplate("group.upgrade"), new DialogAction2(attachment3, mainActivity));
                    alertBuilder2.j(Localizer.formatTemplate("dlg.cancel"), null);
                    alertBuilder2.m();
                    break;
                }
                break;
            case 2:
                int i3 = MainActivity.REQUEST_CODE;
                // Unlike kinds 0 and 1, kinds 2 onward call MainActivity without an
                // isActivityAlive check of their own.
                mainActivity.copyGroupInvite(attachment3.displayName(), attachment3.code);
                break;
            case 3:
                int i4 = MainActivity.REQUEST_CODE;
                mainActivity.showAddDeviceDialog(attachment3.contactId, attachment3.displayName());
                break;
            // Any kind above 3 lands here, so an unknown kind leads to confirmLeaveOrRemove
            // instead of doing nothing.
            default:
                int i5 = MainActivity.REQUEST_CODE;
                mainActivity.confirmLeaveOrRemove(attachment3);
                break;
        }
        return unit;
    }
}
