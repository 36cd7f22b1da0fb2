/*
 * Routes a dialog button or list click to one of four actions chosen by kind, reading the untyped
 * target, host and id fields in whatever form that kind needs. Kind 0 hands the JSON target to an
 * ApiRequest with a ResponseHandler on the host activity. Kind 1 reads the URL text from an
 * EditText and sends it with id through ApiRequest2 and a UserActionCallback. Kind 2 turns a
 * department pick into a rename/delete dialog, or into an add prompt for the slot past the list
 * end. Any other kind prompts for assignment text for the picked member. A kind paired with the
 * wrong target or host type fails with ClassCastException only when clicked.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.compat.CompatActivity;
import app.compat.DialogParams;
import app.dialog.DialogBuilder;
import app.net.http.NetworkUtil;
import app.text.TextUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;

// One click handler for several dialogs; kind selects which one.
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0, 1 and 2 goes to the
     * member-assignment branch.
     */
    public final int kind;
    public final Object target;
    public final Object host;
    public final long id;

    /**
     * Shortcut for kind 1: target must be the EditText holding the URL, and host the MainActivity
     * that receives the result.
     */
    public DialogClickHandler(EditText target, long id, MainActivity host) {
        this.kind = 1;
        this.target = target;
        this.id = id;
        this.host = host;
    }

    /**
     * General form: the caller must pair kind with matching target and host types, because onClick
     * casts them without checks.
     */
    public DialogClickHandler(Object target, Object host, long id, int kind) {
        this.kind = kind;
        this.target = target;
        this.host = host;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0: {
                AppExecutors.runAsync(new ApiRequest((JSONObject) target, 4),
                        new ResponseHandler((Activity) host,
                                id, 0));
                break;
            }
            case 1: {
                // The text is read at click time rather than at construction, so edits made while
                // the dialog was open are sent.
                String url = TextUtils2.textOf(((EditText) target));
                AppExecutors.runAsync(new ApiRequest2(id, url, 2),
                        new UserActionCallback((MainActivity) host,
                                url, id));
                break;
            }
            case 2: {
                // An index equal to the list size falls one past the last department (3 for a list
                // of three). It opens the add prompt instead of calling get, which would throw.
                if (i == ((List) target).size()) {
                    final TeamActions va = (TeamActions) host;
                    final long teamId = id;
                    final String addDepartment = NetworkUtil.formatTemplate("team.dept_add");
                    va.promptText(addDepartment,
                            NetworkUtil.formatTemplate("team.dept_name_ph"),
                            NetworkUtil.formatTemplate("team.depts_hint"),
                            "",
                            20,
                            new TeamMenuAction(va, teamId, 3));
                    // This break stops the department lookup below from running with the
                    // out-of-range index.
                    break;
                }
                final TeamActions vb = (TeamActions) host;
                final long teamId = id;
                // Any other index picks a department object. Its name titles a second dialog that
                // offers rename and delete.
                final JSONObject dep = (JSONObject) ((List) target).get(i);
                final String deptName = dep.optString("name");
                CompatActivity localVm = vb.context;
                DialogBuilder builder = new DialogBuilder(localVm);
                ((DialogParams) builder.params).title = deptName;
                // The order of the items, rename then delete, fixes the index that
                // EnrollClickListener receives.
                builder.setItems((CharSequence[]) new String[]{
                                NetworkUtil.formatTemplate("team.dept_rename"),
                                NetworkUtil.formatTemplate("team.dept_delete")},
                        new EnrollClickListener(vb, deptName, teamId, dep, 1));
                builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
                builder.show();
                break;
            }
            default: {
                // a member was picked: ask for the assignment text
                final JSONObject m = (JSONObject) ((ArrayList) target).get(i);
                final String memberLabel = NameLookup.lookupLabel(m.optLong("id"), m.optString("name"));
                // The title joins the assign label and the member label with a middle dot, for
                // example "Assign · Anna".
                final String promptTitle = TextUtils2.joinText(
                        NetworkUtil.formatTemplate("team.assign_btn"), " \u00b7 ", memberLabel);
                final String customHint = NetworkUtil.formatTemplate("team.assign_text_ph");
                final TeamActions va = (TeamActions) host;
                final long teamId = id;
                final JSONObject member = m;
                final String teamDisplay = memberLabel;
                // Unlike the department prompt, no hint is passed (null), and 500 is passed where
                // that prompt passes 20.
                va.promptText(
                        promptTitle, customHint, null,
                        "",
                        500,
                        new DialogCallback(va, teamId, member,
                                teamDisplay));
                break;
            }
        }
    }
}
