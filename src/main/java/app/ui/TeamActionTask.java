/*
 * Runs one team menu action, chosen by kind, for the team given by teamId and teamName. Kinds 0
 * and 1 open UI directly: an add-device dialog or a rename prompt. Kind 2 fetches the team log,
 * and kind 3 and the default branch send dissolve or leave requests. These network kinds only
 * start AppExecutors.runAsync with a result callback and return immediately. The three-argument
 * constructor builds kind 1.
 */
package app.ui;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.MainActivity;

public final class TeamActionTask implements app.functional.Action {
    public final int kind;
    public final TeamActions team;
    public final long teamId;
    public final String teamName;

    public TeamActionTask(TeamActions team, long teamId, String teamName, int kind) {
        this.kind = kind;
        this.team = team;
        this.teamId = teamId;
        this.teamName = teamName;
    }

    public TeamActionTask(TeamActions team, String teamName, long teamId) {
        this.kind = 1;
        this.team = team;
        this.teamName = teamName;
        this.teamId = teamId;
    }

    @Override
    public final Object a() {
        try {
            switch (this.kind) {
                case 0: {
                    final TeamActions team = this.team;
                    final String teamName2 = this.teamName;
                    final k1.g unit = k1.g.a;
                    final long teamId = this.teamId;
                    MainActivity mainActivity;
                    // The add-device dialog lives on MainActivity. From any other context, kind 0
                    // does nothing and returns.
                    if (team.context instanceof MainActivity) {
                        mainActivity = (MainActivity) team.context;
                    }
                    else {
                        mainActivity = null;
                    }
                    if (mainActivity != null) {
                        x1.e_2.b(teamName2);
                        mainActivity.showAddDeviceDialog(teamId, teamName2);
                    }
                    return unit;
                }
                case 1: {
                    final String formatTemplate = NetworkUtil.formatTemplate("team.rename");
                    final String formatTemplate2 = NetworkUtil.formatTemplate("team.name_ph");
                    final long teamId2 = this.teamId;
                    x1.e_2.b(this.teamName);
                    // The current name and 20 are passed to promptInput. TeamMenuAction kind 2,
                    // bound to teamId, handles the prompt's result.
                    this.team.promptInput(formatTemplate, formatTemplate2, null, this.teamName, 20, new TeamMenuAction(this.team, teamId2, 2));
                    return k1.g.a;
                }
                case 2: {
                    final TeamActions team2 = this.team;
                    final String teamName3 = this.teamName;
                    final long teamId3 = this.teamId;
                    x1.e_2.b(teamName3);
                    team2.getClass();
                    final ExecutorService ioExecutor = AppExecutors.ioExecutor;
                    // ApiRequestTask2 kind 9 requests /api/teams/log?id= followed by teamId.
                    // TeamResultHandler2 kind 1 receives the outcome together with teamName.
                    AppExecutors.runAsync(new ApiRequestTask2(9, teamId3), new TeamResultHandler2(team2, teamName3, 1));
                    return k1.g.a;
                }
                case 3: {
                    final TeamActions team3 = this.team;
                    final long teamId4 = this.teamId;
                    final String teamName4 = this.teamName;
                    // Dissolving adds confirm true to the body, for example
                    // {"id":3,"confirm":true}, while leaving sends only the id.
                    final JSONObject jsonObject = new JSONObject().put("id", teamId4).put("confirm", true);
                    x1.e_2.d("put(...)", jsonObject);
                    final String dissolvedText = NetworkUtil.formatTemplate("team.dissolved");
                    team3.getClass();
                    final ApiRequestTask task = new ApiRequestTask("dissolve", jsonObject, 2);
                    // DialogCallback receives the team, the localized dissolved text, the name and
                    // 0, in the same shape as the leave branch.
                    final DialogCallback dialogCallback = new DialogCallback(team3, dissolvedText, teamName4, 0L);
                    AppExecutors.runAsync(task, dialogCallback);
                    return k1.g.a;
                }
                default: {
                    final TeamActions team4 = this.team;
                    final long teamId5 = this.teamId;
                    final String teamName5 = this.teamName;
                    final JSONObject jsonObject2 = new JSONObject().put("id", teamId5);
                    x1.e_2.d("put(...)", jsonObject2);
                    final String leftText = NetworkUtil.formatTemplate("team.left");
                    team4.getClass();
                    final ApiRequestTask task2 = new ApiRequestTask("leave", jsonObject2, 2);
                    final DialogCallback dialogCallback2 = new DialogCallback(team4, leftText, teamName5, 0L);
                    AppExecutors.runAsync(task2, dialogCallback2);
                    return k1.g.a;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns. A JSONException from put leaves a() through it unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
