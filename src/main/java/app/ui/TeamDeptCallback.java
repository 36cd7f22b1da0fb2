/*
 * Serves as the callback for two department actions on a team screen, and the constructor's
 * parameter order decides which. Kind 1 takes a new name and sends a rename action for the
 * department. Kind 0 takes the Result of a task query. If the screen is still alive, it shows a
 * dialog listing the department's open and recent tasks, with an assign button when an assistant
 * is present. A failed result is reported through showError instead.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.alert.AlertParams;
import app.base.Failure;
import app.base.Pair;
import app.base.Result;
import app.base.Unit;
import app.collections.CollectionUtils;
import app.dialog.AlertBuilder;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.text.TextUtils2;

public class TeamDeptCallback implements Function1 {
    public final int kind;
    public final TeamActions api;
    /**
     * In kind 1 this value goes into the body as "id", and dept's own "id" goes in as "dept". In
     * kind 0 it is passed to the assign button's listener.
     */
    public final long deptId;
    public final JSONObject dept;

    public TeamDeptCallback(TeamActions api, long deptId, JSONObject dept) {
        this.kind = 1;
        this.api = api;
        this.deptId = deptId;
        this.dept = dept;
    }

    public TeamDeptCallback(TeamActions api, JSONObject dept, long deptId) {
        this.kind = 0;
        this.api = api;
        this.dept = dept;
        this.deptId = deptId;
    }

    @Override
    public final Object invoke(Object object0) {
        try {
            switch (this.kind) {
                case 0: {
                    Result result = (Result) object0;
                    Object value = result.value;
                    TeamActions api = this.api;
                    // A Failure skips the dialog, and its error is reported below.
                    if (!(value instanceof Failure)) {
                        JSONObject tasks = (JSONObject) value;
                        // No dialog is built when isAlive reports the context as no longer usable.
                        if (ViewHelpers.isAlive(api.context)) {
                            AlertBuilder builder = new AlertBuilder(api.context);
                            String title = TextUtils2.concat(this.dept.optString("name"), " \u00b7 ",
                                    NetworkUtil.formatTemplate("team.tasks"));
                            AlertParams params = (AlertParams) builder.params;
                            params.title = title;
                            String message;
                            // Without the "assistant" flag, the dialog shows only the no-assistant
                            // message and has no assign button.
                            if (tasks.optBoolean("assistant")) {
                                List open = TeamActions.optObjectList("open", tasks);
                                List recent = TeamActions.optObjectList("recent", tasks);
                                if (open.isEmpty() && recent.isEmpty()) {
                                    message = NetworkUtil.formatTemplate("team.tasks_none");
                                } else {
                                    // A single clock reading and a single formatter are shared by
                                    // every line, so all times are formatted against the same
                                    // instant.
                                    long now = System.currentTimeMillis();
                                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                                            Locale.getDefault());
                                    ArrayList sections = new ArrayList<>();
                                    // Every open task is listed under a header built with its
                                    // count: 3 open tasks give a header formatted with n=3,
                                    // followed by three lines. Recent tasks are cut to the first
                                    // 10.
                                    if (!open.isEmpty()) {
                                        Pair[] args = new Pair[1];
                                        Integer count = open.size();
                                        args[0] = new Pair("n", count);
                                        sections.add(NetworkUtil.formatTemplate("team.tasks_open", args) + "\n"
                                                + CollectionUtils.join(open, "\n", null,
                                                        new TaskLineFormatter(format, now, 0), 30));
                                    }
                                    if (!recent.isEmpty()) {
                                        sections.add(NetworkUtil.formatTemplate("team.tasks_recent") + "\n"
                                                + CollectionUtils.join(CollectionUtils.take(recent, 10), "\n", null,
                                                        new TaskLineFormatter(format, now, 1), 30));
                                    }
                                    // Sections are joined with a blank line, so when only one list
                                    // is non-empty there is no leading gap.
                                    message = CollectionUtils.join(sections, "\n\n", null, null, 62);
                                }
                            } else {
                                message = NetworkUtil.formatTemplate("team.tasks_no_assistant");
                            }
                            params.message = message;
                            builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.close"), null);
                            if (tasks.optBoolean("assistant")) {
                                builder.setPositiveButton(NetworkUtil.formatTemplate("team.assign_btn"),
                                        new ConfirmClickListener(api, this.deptId, 1));
                            }
                            builder.show();
                        }
                    }
                    // exceptionOrNull is non-null only for a Failure, so an error is reported only
                    // when the dialog was skipped because of it.
                    Throwable error = Result.exceptionOrNull(result.value);
                    if (error != null) {
                        api.showError(error);
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    // The argument must be a non-null String; a null fails the parameter check.
                    String name = (String) object0;
                    Checks.paramNotNull("n", name);
                    JSONObject jsonObject = new JSONObject();
                    long deptId = this.deptId;
                    // For deptId 5, a dept id of 9 and the name "Ops", the body is
                    // {"id":5,"action":"rename","dept":9,"name":"Ops"}.
                    JSONObject body = jsonObject.put("id", deptId).put("action", "rename")
                            .put("dept", this.dept.optLong("id")).put("name", name);
                    Checks.valueNotNull("put(...)", body);
                    TeamActions.sendTeamAction(this.api, "dept", body, deptId, null, 24);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
