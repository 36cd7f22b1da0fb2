/*
 * Handles the result of a team request for TeamActions, with kind choosing what a success shows:
 * an assigned toast, a log dialog or a join prompt. In every kind, when result.a is not a k1.b_2
 * it is taken as the JSONObject reply. Afterwards k1.c_2.a(result.a) is checked for a Throwable,
 * which goes to teamActions.showError. Dialogs are built only while teamActions.context is alive,
 * but errors are reported either way.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.i18n.Localizer;

public final class TeamResultHandler2 implements Function1 {
    public final TeamActions controller;
    public final String teamName;
    public final int kind;

    public TeamResultHandler2(TeamActions teamActions, String str, int i) {
        this.kind = i;
        this.controller = teamActions;
        this.teamName = str;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            k1.c_2 result = (k1.c_2) obj;
            String str = this.teamName;
            TeamActions teamActions = this.controller;
            k1.g unit = k1.g.a;

            switch (this.kind) {
                case 0: {
                    // The reply body is not read here; the toast names the team with the name
                    // given to this handler.
                    if (!(result.a instanceof k1.b_2)) {
                        JSONObject json = (JSONObject) result.a;
                        teamActions.toast(Localizer.formatTemplate("team.assigned", new k1.a_2("name", str)));
                    }
                    Throwable th = k1.c_2.a(result.a);
                    if (th != null) {
                        teamActions.showError(th);
                    }
                    return unit;
                }

                case 1: {
                    if (!(result.a instanceof k1.b_2)) {
                        JSONObject json = (JSONObject) result.a;
                        e.g dlgContext = teamActions.context;
                        if (ViewHelpers.isActivityAlive(dlgContext)) {
                            // Items are read from the reply's "items" key through
                            // TeamActions.optObjectList.
                            List items = TeamActions.optObjectList("items", json);
                            // One date format, pattern yyyy-MM-dd HH:mm in the default locale, is
                            // built per call and handed with teamActions to a DispatchFunction of
                            // kind 12, which l1.i_2.w0 receives along with the items and a
                            // blank-line separator.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                            // An empty list shows the team.log_empty text instead, so the dialog
                            // always has a body.
                            String body = items.isEmpty() ? Localizer.formatTemplate("team.log_empty")
                                    : l1.i_2.w0(items, "\n\n", null, new DispatchFunction(teamActions, 12, sdf), 30);
                            E.k_2 builder = new E.k_2(dlgContext);
                            // Title example: for team Alpha it reads Alpha · followed by the
                            // localized log title.
                            String title = str + " \u00b7 " + Localizer.formatTemplate("team.log_title");
                            e.b_2 params = (e.b_2) builder.c;
                            params.d = title;
                            String message = Localizer.formatTemplate("team.log_hint");
                            params.f = E1.B_2.o(message, "\n\n", body);
                            // Close has no listener, so the dialog simply dismisses.
                            builder.l(Localizer.formatTemplate("dlg.close"), null);
                            builder.m();
                        }
                    }
                    Throwable th = k1.c_2.a(result.a);
                    if (th != null) {
                        teamActions.showError(th);
                    }
                    return unit;
                }

                default: {
                    if (!(result.a instanceof k1.b_2)) {
                        JSONObject data = (JSONObject) result.a;
                        e.g ctx = teamActions.context;
                        if (ViewHelpers.isActivityAlive(ctx)) {
                            // getJSONObject throws JSONException when "team" is missing; it
                            // escapes through rethrow, so showError below is not reached for it.
                            JSONObject teamInfo = data.getJSONObject("team");
                            // optBoolean gives false when "joined" is absent, so a reply without
                            // it leads to the join prompt.
                            if (data.optBoolean("joined")) {
                                String already = Localizer.formatTemplate("team.already",
                                        new k1.a_2("name", teamInfo.optString("name")));
                                teamActions.toast(already);
                            } else {
                                E.k_2 builder = new E.k_2(ctx);
                                String title = Localizer.formatTemplate("team.join");
                                e.b_2 params = (e.b_2) builder.c;
                                params.d = title;
                                String name = teamInfo.optString("name");
                                List list = LanguageManager.languages;
                                String owner = LanguageManager.localizeUserName(teamInfo.optString("owner"));
                                // optInt gives 0 when "members" is missing, so the prompt then
                                // shows zero members.
                                Integer members = teamInfo.optInt("members");
                                String confirm = Localizer.formatTemplate("team.join_confirm",
                                        new k1.a_2("name", name),
                                        new k1.a_2("owner", owner),
                                        new k1.a_2("members", members));
                                params.f = confirm;
                                // Join passes this handler's teamName, not the name from the
                                // reply, to DialogActionListener kind 9.
                                builder.l(Localizer.formatTemplate("team.join_btn"),
                                        new DialogActionListener(teamActions, 9, str));
                                builder.j(Localizer.formatTemplate("dlg.cancel"), null);
                                builder.m();
                            }
                        }
                    }
                    Throwable th = k1.c_2.a(result.a);
                    if (th != null) {
                        teamActions.showError(th);
                    }
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
