/*
 * Exercises team features from the main screen against a local server. These cover creating a team
 * from a popup, consenting in the voice studio, and managing a team through the members dialog
 * reached from a team chat's ⋯ menu. tap, pick and more drive the UI by label text and idle the
 * main looper after each click, so the next dialog is already showing when latest reads it.
 * Results are read back through api, with waitFor polling wherever the app's request finishes
 * later. Where a test needs another member, otherPhone supplies a second account.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** Work teams (create, manage, rename, tasks, leave) and the voice studio's consent. */
public class TeamsTest extends AppSession {

    /** Clicks the view around the first text that reads so. */
    static boolean tap(View view, String text) {
        // Needs a TextView whose whole text equals the label, not a prefix. It then walks up the
        // parents to the first view with a click listener, because labels often sit inside a
        // clickable row. Idling the looper lets the click's effects run before the method returns.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            // The walk stops at the top of the tree, where getParent no longer returns a View.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) { v.performClick(); ShadowLooper.idleMainLooper(); return true; }
            }
        }
        // A matching text with no clickable ancestor counts as not found. Children are then tried
        // in order, and the first successful click ends the search.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (tap(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @org.junit.Before
    public void allowMicrophone() {
        // Every test starts with RECORD_AUDIO granted, so screens that check it find it allowed.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void createWorkTeam() throws Exception {
        MainActivity main = signIn();
        // The symbol label opens a popup window, and Create group is tapped inside that popup's
        // content view.
        assertTrue(tap(main.getWindow().getDecorView(), "\u2295"));
        assertTrue(tap(org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), "Create group"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name goes into the first EditText and the dialog's CheckBox is ticked. The server
        // record is then expected to carry a positive team field.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Night shift");
        find(dialog.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the form is answered a new dialog replaces it. That dialog must be showing, and its
        // message must contain both the code and the invite the server stored.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog created = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(created.isShowing());
        JSONObject team = api(prefs.getString("token", null), "/api/contacts", null).getJSONArray("groups").getJSONObject(0);
        assertEquals("Night shift", team.getString("name"));
        assertTrue(team.optLong("team") > 0);
        String shown = ((android.widget.TextView) created.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains(team.getString("code")) && shown.contains(team.getString("invite")));
    }

    @Test
    public void voiceStudioConsent() throws Exception {
        signIn();
        VoiceStudioActivity studio = Robolectric.buildActivity(VoiceStudioActivity.class).setup().get();
        // The consent card becomes visible once the studio loads. Clicking its button must reveal
        // the studio panel and set consent on the server's project.
        waitFor(() -> studio.consentCard.getVisibility() == View.VISIBLE);
        find(studio.consentCard, android.widget.Button.class).performClick();
        waitFor(() -> studio.studioPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, studio.studioPanel.getVisibility());
        JSONObject state = api(prefs.getString("token", null), "/api/voice/studio", null);
        assertTrue(state.getJSONObject("project").getBoolean("consent"));
    }

    /** Makes a team through the API, opens its chat and picks ⋯ ▸ Manage team. */
    JSONObject manage(MainActivity main) throws Exception {
        // Waits for PttEngine.connected before creating the team over the API. It then reloads the
        // conversations and polls until the team's conv is in the list, and only after that opens
        // it by key.
        startService(main);
        waitFor(() -> app.ui.PttEngine.connected);
        JSONObject team = api(prefs.getString("token", null), "/api/teams/create", "{\"name\":\"Crew\"}").getJSONObject("team");
        main.loadConversations();
        waitFor(() -> main.conversations.stream().anyMatch(c -> team.optString("conv").equals(c.conv)));
        main.openConvByKey(team.getString("conv"));
        // Lets the chat open, so its ⋯ label exists before openManage taps it.
        ShadowLooper.idleMainLooper();
        openManage(main);
        return team;
    }

    /** ⋯ ▸ Manage team in the open team chat; waits for the members dialog. */
    static void openManage(MainActivity main) throws Exception {
        assertTrue(tap(main.getWindow().getDecorView(), "\u22ef"));
        opens(() -> pick("Manage team"));
    }

    /**
     * Every helper below acts on the newest dialog, so the order of clicks decides which dialog
     * they see.
     */
    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first ListView in the dialog; callers such as assignTaskWithDueTime allow for
     * none while a dialog is still being built.
     */
    static android.widget.ListView list(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
    }

    /**
     * Collects every adapter item's string form, one per line, for substring checks and failure
     * messages.
     */
    static String items(AlertDialog dialog) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list(dialog).getAdapter().getCount(); i++) out.append(list(dialog).getAdapter().getItem(i)).append('\n');
        return out.toString();
    }

    /**
     * Clicks the first item whose string form contains label, so User 0002 also matches the row
     * User 0002 · admin. It idles the looper so the next dialog is showing, and fails with the
     * full item list when nothing matches.
     */
    static void pick(String label) {
        AlertDialog dialog = latest();
        android.widget.ListView list = list(dialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(label)) {
                // The list's item-click listener gets a null view and the position as the id.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(label + " not in " + items(dialog));
    }

    /** "More" on the members dialog, then one of the team's actions. */
    static void more(String label) {
        // The members dialog's negative button is its More button; it opens the team's action
        // list, which pick then searches.
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        pick(label);
    }

    @Test
    public void seeMembersAndCode() throws Exception {
        MainActivity main = signIn();
        JSONObject team = manage(main);
        String shown = items(latest());
        // The list must show the team code and the owner marked as me, and hold exactly two items.
        assertTrue(shown, shown.contains(team.getString("code")) && shown.contains("(me) · owner"));
        assertEquals(2, list(latest()).getAdapter().getCount());
    }

    @Test
    public void renameTeam() throws Exception {
        MainActivity main = signIn();
        JSONObject team = manage(main);
        // Renaming goes through More, fills the first EditText and confirms.
        more("Rename team");
        find(latest().getWindow().getDecorView(), EditText.class).setText("Day crew");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String token = prefs.getString("token", null);
        // The contacts call is retried until it mentions the new name, with exceptions counting as
        // not yet.
        waitFor(() -> { try { return api(token, "/api/contacts", null).toString().contains("Day crew"); } catch (Exception e) { return false; } });
        assertEquals("Day crew", api(token, "/api/contacts", null).getJSONArray("groups").getJSONObject(0).getString("name"));
    }

    @Test
    public void dissolveTeam() throws Exception {
        MainActivity main = signIn();
        manage(main);
        // Dissolving is confirmed with the positive button and must leave this user with no
        // groups.
        more("Dissolve team");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String token = prefs.getString("token", null);
        waitFor(() -> { try { return api(token, "/api/contacts", null).getJSONArray("groups").length() == 0; } catch (Exception e) { return false; } });
        assertEquals(0, api(token, "/api/contacts", null).getJSONArray("groups").length());
    }

    @Test
    public void assignTaskWithDueTime() throws Exception {
        MainActivity main = signIn();
        JSONObject team = manage(main);
        // A second phone joins by invite, so there is exactly one other member to assign the task
        // to.
        String b = otherPhone();
        api(b, "/api/teams/join", "{\"code\":\"" + team.getString("invite") + "\"}");
        more("Assign a task");
        // Waits until the assignee list exists and holds just that one member.
        waitFor(() -> latest().isShowing() && list(latest()) != null && list(latest()).getAdapter().getCount() == 1);
        // Picks the member, enters the task text and confirms, then chooses the due-time option
        // from the next list.
        list(latest()).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        find(latest().getWindow().getDecorView(), EditText.class).setText("Check the pumps");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pick("Tomorrow 12:00");
        String token = prefs.getString("token", null);
        String tasks = "/api/teams/tasks?id=" + team.getLong("id");
        waitFor(() -> { try { return api(token, tasks, null).getJSONArray("open").length() == 1; } catch (Exception e) { return false; } });
        JSONObject task = api(token, tasks, null).getJSONArray("open").getJSONObject(0);
        assertEquals("Check the pumps", task.getString("text"));
        // The stored due time must equal what TeamActions.timeOfDayMillis(1, 12) computes for the
        // Tomorrow 12:00 option.
        assertEquals(app.ui.TeamActions.timeOfDayMillis(1, 12), task.getLong("due"));
        // Reopening the members dialog and choosing Tasks replaces it with a message dialog, which
        // must list the task and its assignee.
        openManage(main);
        more("Tasks");
        android.app.Dialog members = latest();
        waitFor(() -> latest() != members);
        String shown = ((android.widget.TextView) latest().findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains("Check the pumps") && shown.contains("User 0002"));
    }

    @Test
    public void leaveTeam() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone(), token = prefs.getString("token", null);
        // The other phone owns this team, and the signed-in user only joins it by invite.
        JSONObject team = api(b, "/api/teams/create", "{\"name\":\"Depot\"}").getJSONObject("team");
        api(token, "/api/teams/join", "{\"code\":\"" + team.getString("invite") + "\"}");
        main.loadConversations();
        waitFor(() -> main.conversations.stream().anyMatch(c -> team.optString("conv").equals(c.conv)));
        main.openConvByKey(team.getString("conv"));
        // Opens the members dialog straight through the session's manageTeam with the team id,
        // skipping the ⋯ menu.
        opens(() -> main.getSession().manageTeam(team.getLong("id")));
        more("Leave team");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving must close the chat panel and show the list, shrink the owner's member list to
        // one, and leave this user with no groups.
        waitFor(() -> main.convPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.listPanel.getVisibility());
        waitFor(() -> { try { return api(b, "/api/teams/members?id=" + team.getLong("id"), null).getJSONArray("members").length() == 1; } catch (Exception e) { return false; } });
        assertEquals(1, api(b, "/api/teams/members?id=" + team.getLong("id"), null).getJSONArray("members").length());
        assertEquals(0, api(token, "/api/contacts", null).getJSONArray("groups").length());
    }

    /** A second phone joins the team; the members dialog is opened afresh and their row picked. */
    String joinAndPick(MainActivity main, JSONObject team) throws Exception {
        String b = otherPhone();
        api(b, "/api/teams/join", "{\"code\":\"" + team.getString("invite") + "\"}");
        openManage(main);
        pick("User 0002");
        return b;
    }

    /**
     * Returns the members JSON as text; any failure yields an empty string, so the call can sit
     * inside waitFor.
     */
    String roles(String token, JSONObject team) {
        try { return api(token, "/api/teams/members?id=" + team.getLong("id"), null).getJSONArray("members").toString(); } catch (Exception e) { return ""; }
    }

    @Test
    public void makeAMemberAdminThenOwner() throws Exception {
        MainActivity main = signIn();
        JSONObject team = manage(main);
        String token = prefs.getString("token", null);
        joinAndPick(main, team);
        pick("Make admin");
        waitForToast("Saved");
        // Roles are checked in the raw JSON text, so this relies on the name field being followed
        // directly by the role field.
        assertTrue(roles(token, team).contains("User 0002\",\"role\":\"admin"));
        // The members dialog opens again with the new role.
        waitFor(() -> list(latest()) != null && items(latest()).contains("User 0002 \u00b7 admin"));
        pick("User 0002");
        pick("Make owner");
        // Handing over ownership asks for confirmation. Afterwards the former owner must be
        // demoted to admin.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> roles(token, team).contains("User 0002\",\"role\":\"owner"));
        // The full roles text is the failure message.
        assertTrue(roles(token, team), roles(token, team).contains("User 0001\",\"role\":\"admin"));
        assertTrue(roles(token, team).contains("User 0002\",\"role\":\"owner"));
    }

    @Test
    public void removeAMemberHandingTheirTaskOver() throws Exception {
        MainActivity main = signIn();
        JSONObject team = manage(main);
        String token = prefs.getString("token", null);
        joinAndPick(main, team);
        // The member at index 1, taken as the one who just joined, is given a task before being
        // removed.
        long other = api(token, "/api/teams/members?id=" + team.getLong("id"), null).getJSONArray("members").getJSONObject(1).getLong("id");
        api(token, "/api/teams/assign", "{\"id\":" + team.getLong("id") + ",\"uid\":" + other + ",\"text\":\"Lock up\"}");
        // Removal asks who takes over the member's tasks. Picking User 0001 hands them to this
        // user, which the assignee_name check confirms.
        pick("Remove from team");
        pick("User 0001");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !roles(token, team).contains("User 0002"));
        assertTrue(roles(token, team), !roles(token, team).contains("User 0002"));
        JSONObject task = api(token, "/api/teams/tasks?id=" + team.getLong("id"), null).getJSONArray("open").getJSONObject(0);
        assertEquals("User 0001", task.getString("assignee_name"));
    }

    @Test
    public void tasksAssignedWhileTheListIsOpenShowAtOnce() throws Exception {
        // Cleared first, so the wait below sees TimeUtil start running again after this sign-in
        // rather than a flag left set by an earlier test in the same JVM.
        app.ui.TimeUtil.running = false;
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> app.ui.PttEngine.connected && app.ui.TimeUtil.running);
        String b = otherPhone(), token = prefs.getString("token", null);
        JSONObject team = api(b, "/api/teams/create", "{\"name\":\"Yard\"}").getJSONObject("team");
        api(token, "/api/teams/join", "{\"code\":\"" + team.getString("invite") + "\"}");
        long me = new JSONObject(prefs.getString("me", "{}")).getLong("id");
        // The other phone assigns two tasks to this user while the app is running. The main screen
        // must show the count without a manual reload.
        for (String text : new String[]{"Sweep bay 2", "Count pallets"})
            api(b, "/api/teams/assign", "{\"id\":" + team.getLong("id") + ",\"uid\":" + me + ",\"text\":\"" + text + "\"}");
        // The leading newline anchors the match at the start of a line, so a text such as 12 open
        // does not count.
        waitFor(() -> visibleText(main).contains("\n2 open"));
        assertTrue(visibleText(main), visibleText(main).contains("\n2 open"));
        main.openConvByKey(api(token, "/api/contacts", null).getJSONObject("assistant").getString("conv"));
        // In the assistant chat, the banner with the open-task count is tapped, and both task
        // texts must then be visible.
        assertTrue(tap(main.getWindow().getDecorView(), "\ud83d\udccb  2 open tasks  \u203a"));
        waitFor(() -> visibleText(main).contains("Count pallets"));
        assertTrue(visibleText(main), visibleText(main).contains("Sweep bay 2") && visibleText(main).contains("Count pallets"));
    }
}
