/*
 * Dialog click handler whose fields are reused untyped, with target, data, id and extra holding
 * different objects for each kind code. Kind 0 checks for a usable device lock before starting a
 * biometric-unlock request. Kind 1 handles the rename or delete choice for a department. Kind 2
 * builds and shows the action menu for a team. Menus are built as lists of label and task pairs;
 * the same list goes to ChoiceClickListener, and the labels are shown in its order.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import alert.AlertParams;
import app.functional.Action;
import app.net.http.NetworkUtil;
import dialog.AlertBuilder;
import kt.Pair;
import kt.text.StringNumbers;
import kt.text.StringUtils;
import kotlin.collections.CollectionsKt;

public class DialogClickListener4 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final long id;
    public final Object data;
    public final Object extra;

    /**
     * Builds a kind 2 listener: target is the TeamActions, data the team JSON, id the team id, and
     * extra the list passed on to the departments entry.
     */
    public DialogClickListener4(TeamActions teamActions, long id, JSONObject team, List list) {
        this.kind = 2;
        this.target = teamActions;
        this.id = id;
        this.data = team;
        this.extra = list;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object extraValue = this.extra;
        Object dataValue = this.data;
        Object targetValue = this.target;
        switch (this.kind) {
            case 0: {
                Activity activity = (Activity) targetValue;
                BiometricManager biometricManager = activity.getSystemService(BiometricManager.class);
                Action onUnavailable = (Action) dataValue;
                // If there is no BiometricManager, or canAuthenticate reports anything but 0, the
                // user is told no lock is set and the data action runs instead; from API 30 the
                // check goes through ActivityManagerUtils.
                if (biometricManager == null || (Build.VERSION.SDK_INT >= 30 ? ActivityManagerUtils.canAuthenticate(biometricManager) != 0
                        : biometricManager.canAuthenticate() != 0)) {
                    AtomicLong lastPromptTime = BiometricConfirm.lastPromptTime;
                    BiometricConfirm.toast(activity, NetworkUtil.formatTemplate("confirm.no_lock"));
                    onUnavailable.run();
                } else {
                    ExecutorService executor = AppExecutors.executor;
                    long requestId = this.id;
                    // Otherwise the request with the stored id runs on the app executor, and
                    // BiometricUnlock receives the activity, both actions and the id to continue
                    // with.
                    AppExecutors.runAsync(new ApiRequestTask2(3, requestId), new BiometricUnlock(activity, onUnavailable, requestId, (Action) extraValue, 1));
                }
                return;
            }
            case 1: {
                JSONObject team = (JSONObject) extraValue;
                TeamActions teamActions = (TeamActions) targetValue;
                String deptName = (String) dataValue;
                long deptId = this.id;
                // Item 0 is rename, with the current department name prefilled; any other item
                // leads to a delete confirmation that names the department.
                if (which == 0) {
                    String title = NetworkUtil.formatTemplate("team.dept_rename");
                    String hint = NetworkUtil.formatTemplate("team.dept_name_ph");
                    teamActions.promptText(title, hint, null, deptName, 20, new TeamDeptCallback(teamActions, deptId, team));
                    return;
                }
                teamActions.confirm(NetworkUtil.formatTemplate("team.dept_delete"), NetworkUtil.formatTemplate("team.dept_delete_confirm", new Pair("name", deptName)), new DeptTask(teamActions, deptId, team, 1));
                return;
            }
            default: {
                TeamActions teamActions = (TeamActions) targetValue;
                JSONObject team = (JSONObject) dataValue;
                String name = team.optString("name");
                String conv = team.optString("conv");
                String role = team.optString("role");
                ArrayList actions = new ArrayList();
                actions.add(new Pair(NetworkUtil.formatTemplate("team.open_channel"), new ActionTask2(teamActions, 8, conv)));
                // Group conversations are addressed as "g:<id>"
                Long groupIdValue = StringNumbers.toLongOrNull(StringUtils.removePrefix(conv, "g:"));
                long groupId;
                if (groupIdValue != null) {
                    groupId = groupIdValue;
                } else {
                    groupId = 0L;
                }
                // Example: conv "g:42" gives 42 and adds the add-device entry. A conv without that
                // prefix, or with a non-numeric remainder, parses to null and becomes 0, so the
                // entry is left out.
                if (groupId != 0L) {
                    actions.add(new Pair(NetworkUtil.formatTemplate("group.add_device"), new TeamActionTask(teamActions, groupId, name, 0)));
                }
                long teamId = this.id;
                // optString gives an empty string for a missing role, so any role other than
                // exactly "member", including no role, gets the six management entries.
                if (!Objects.equals(role, "member")) {
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.tasks"), new DeptTask(teamActions, teamId, team, 0)));
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.assign_btn"), new InviteTask(teamActions, teamId, 0)));
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.rename"), new TeamActionTask(teamActions, name, teamId)));
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.reset_invite"), new InviteTask(teamActions, teamId, 1)));
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.depts"), new DispatchTask(teamId, teamActions, this.extra, 3)));
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.log_title"), new TeamActionTask(teamActions, teamId, name, 2)));
                }
                // Exactly one of dissolve (for the owner) or leave (for everyone else) always ends
                // the list.
                if (Objects.equals(role, "owner")) {
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.dissolve"), new TeamActionTask2(teamActions, name, teamId, conv, 0)));
                } else {
                    actions.add(new Pair(NetworkUtil.formatTemplate("team.leave"), new TeamActionTask2(teamActions, name, teamId, conv, 1)));
                }
                AlertBuilder alertBuilder = new AlertBuilder(teamActions.context);
                ((AlertParams) alertBuilder.params).title = name;
                // Labels are copied out in list order, so a tapped index matches the pair at the
                // same position in actions, which ChoiceClickListener receives.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(actions, 10));
                Iterator it = actions.iterator();
                while (it.hasNext()) {
                    labels.add((String) ((Pair) it.next()).first);
                }
                alertBuilder.setItems((CharSequence[]) labels.toArray(new String[0]), new ChoiceClickListener(actions, 4));
                alertBuilder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
                alertBuilder.show();
                return;
            }
        }
    }

    /**
     * General constructor used for kinds 0 and 1; the caller decides which object goes in each
     * slot.
     */
    public DialogClickListener4(Object target, Object data, long id, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.id = id;
        this.extra = extra;
    }
}
