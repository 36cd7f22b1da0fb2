/*
 * Makes friends and groups through the app's own dialogs, while api calls as the second or third
 * phone set up or check the other side. plusMenu opens the ⊕ popup, picks an item by resource id,
 * types into the dialog's only EditText and confirms. Tests then poll the server or the
 * conversation list until the change shows. Group tests share makeGroup, groupSettings and
 * myGroup, which assume the account has exactly one group so index 0 is it. Device tests first
 * pair a hardware box through the /api/hw/pair calls.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home ⊕ menu and the new-friends dialog: friends and groups made through the app's own dialogs. */
public class FriendsTest extends AppSession {
    /** Opens ⊕, picks the item, types into the dialog's field and presses OK. */
    static void plusMenu(MainActivity main, int item, String text) throws Exception {
        // The item is looked up inside the latest popup window the shadow application tracked, so
        // the id must belong to that popup's content view.
        main.findViewById(2131230909).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // The dialog appears only after the item's handler runs, so the test waits for it; button1
        // is the dialog's positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
    }

    boolean listed(MainActivity main, String name) {
        // Matches the conversation's display name exactly, so a remark or rename changes what it
        // finds.
        return main.conversations.stream().anyMatch(c -> name.equals(c.name));
    }

    @Test
    public void addFriendByCodeSendsARequest() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone();
        // Gives the second phone a fixed code so the first phone can add it by typing that code.
        api(b, "/api/me/code", "{\"code\":\"87654321\"}");
        plusMenu(main, 2131231001, "87654321");
        // Polls until the second phone has at least one request, treating errors as not ready yet.
        waitFor(() -> { try { return api(b, "/api/friends/requests", null).getJSONArray("items").length() > 0; } catch (Exception e) { return false; } });
        assertTrue(api(b, "/api/friends/requests", null).toString().contains("User 0001"));
    }

    @Test
    public void acceptAFriendRequestFromTheNewFriendsDialog() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> app.ui.PttEngine.connected);
        String b = otherPhone();
        // The account's own code is read from the "me" JSON cached in prefs.
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        // With ask true the add becomes a request; it reaches the connected phone live and shows
        // bottomSheet, whose button1 accepts.
        api(b, "/api/friends/add", "{\"code\":\"" + myCode + "\",\"ask\":true}");
        waitFor(() -> main.bottomSheet != null && main.bottomSheet.isShowing());
        main.bottomSheet.findViewById(android.R.id.button1).performClick();
        waitFor(() -> listed(main, "User 0002"));
        assertTrue(listed(main, "User 0002"));
        // Accepting must make the friendship two-sided.
        assertTrue(api(b, "/api/contacts", null).toString().contains("User 0001"));
    }

    @Test
    public void createTwoGroupsAndCopyTheirCodes() throws Exception {
        MainActivity main = signIn();
        // Creates two groups in turn so each creation dialog and copied link is checked, not only
        // the first.
        for (String name : new String[] {"Hiking", "Choir"}) {
            plusMenu(main, 2131231003, name);
            // After creation a dialog shows the new group's code; the expected code is looked up
            // by name in the server's contacts.
            waitFor(() -> listed(main, name) && ShadowDialog.getLatestDialog().isShowing());
            String code = "";
            JSONArray groups = api(prefs.getString("token", null), "/api/contacts", null).getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) if (name.equals(groups.getJSONObject(i).getString("name"))) code = groups.getJSONObject(i).getString("code");
            Dialog created = ShadowDialog.getLatestDialog();
            assertTrue(created.isShowing());
            String shown = ((TextView) created.findViewById(android.R.id.message)).getText().toString();
            // The empty-code check keeps contains("") from passing without a code.
            assertTrue(shown, !code.isEmpty() && shown.contains(code));
            created.findViewById(android.R.id.button1).performClick();
            // The positive button copies the invite; idling the main looper runs posted work
            // before the clipboard is read.
            ShadowLooper.idleMainLooper();
            String clip = main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
            assertTrue(clip, clip.contains("/?join=" + code));
        }
    }

    @Test
    public void answerTwoRequestsToTalkWithMyBox() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = signIn();
        startService(main);
        waitFor(() -> app.ui.PttEngine.connected);
        String me = prefs.getString("token", null);
        // Pairing runs in three steps: the box asks for a pairing with no token, the phone
        // requests it by id and code, then approves, which returns the box's account and its code.
        JSONObject pair = api(null, "/api/hw/pair/new", "{\"model\":\"T1\",\"fw\":\"1.0\"}");
        api(me, "/api/hw/pair/request?id=" + pair.getString("id") + "&code=" + pair.getString("code"), null);
        String box = api(me, "/api/hw/pair/approve", "{\"id\":\"" + pair.getString("id") + "\",\"approve\":true}").getJSONObject("account").getString("code");
        String[] askers = {otherPhone(), otherPhone("13800000003")};
        // Both other phones ask to be friends with the box, so two requests queue up for its
        // owner.
        for (String asker : askers) api(asker, "/api/friends/add", "{\"code\":\"" + box + "\",\"ask\":true}");
        // Each request shows deviceRequestDialog in turn: the first is accepted with button1 and
        // the second refused with button2; the wait lets the next dialog appear.
        for (int button : new int[] {android.R.id.button1, android.R.id.button2}) {
            waitFor(() -> main.deviceRequestDialog != null && main.deviceRequestDialog.isShowing());
            main.deviceRequestDialog.findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The owner's pending list must end empty, the accepted asker sees the box in its contacts
        // and the refused one does not.
        assertTrue(server(() -> api(me, "/api/me/devices", null).toString().contains("\"requests\":[]")));
        assertTrue(api(askers[0], "/api/contacts", null).toString().contains("PTT T1"));
        assertFalse(api(askers[1], "/api/contacts", null).toString().contains("PTT T1"));
    }

    @Test
    public void joinAGroupByItsCode() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone();
        // The second phone creates the group; joining by its code through ⊕ must list it in the
        // app and in the server's contacts.
        String code = api(b, "/api/groups/create", "{\"name\":\"Choir\"}").getJSONObject("group").getString("code");
        plusMenu(main, 2131231002, code);
        waitFor(() -> listed(main, "Choir"));
        assertTrue(listed(main, "Choir"));
        assertTrue(api(prefs.getString("token", null), "/api/contacts", null).toString().contains("Choir"));
    }

    @Test
    public void addAGroupMemberAsFriend() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone();
        plusMenu(main, 2131231002, api(b, "/api/groups/create", "{\"name\":\"Choir\"}").getJSONObject("group").getString("code"));
        waitFor(() -> listed(main, "Choir"));
        // Opens the group chat by its conv key, then its members view, where picking the member,
        // then "Add as friend" and confirming sends a friend request.
        main.openConvByKey(main.conversations.stream().filter(c -> "Choir".equals(c.name)).findFirst().get().conv);
        opens(() -> main.findViewById(2131230825).performClick());
        TeamsTest.pick("User 0002");
        TeamsTest.pick("Add as friend");
        TeamsTest.latest().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> { try { return api(b, "/api/friends/requests", null).getJSONArray("items").length() > 0; } catch (Exception e) { return false; } });
        assertTrue(api(b, "/api/friends/requests", null).toString().contains("User 0001"));
    }

    @Test
    public void myQrCodeCarriesTheInviteKeySoAScanAddsAtOnce() throws Exception {
        MainActivity main = signIn();
        main.getRowLayouts().get(4).performClick();
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "My QR code"));
        // The QR is the first ImageView in the dialog that has a drawable; decoding can fail until
        // the image is ready, so errors count as not ready.
        ImageView qr = (ImageView) SettingsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null);
        waitFor(() -> { try { return QrCodeTest.decode(qr).contains("&k="); } catch (Exception e) { return false; } });
        Uri link = Uri.parse(QrCodeTest.decode(qr));
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        // The link must be exactly the server base with add set to the account code and k; k is
        // read back from the link because its value is not known in advance.
        assertEquals("http://127.0.0.1:" + server.port() + "/?add=" + myCode + "&k=" + link.getQueryParameter("k"), link.toString());
        // Adding with the link's k returns "added" at once instead of a pending request, and the
        // friend appears on the signed-in side too.
        JSONObject added = api(otherPhone(), "/api/friends/add", new JSONObject().put("code", myCode).put("ask", true).put("k", link.getQueryParameter("k")).toString());
        assertEquals("added", added.getString("status"));
        assertTrue(api(prefs.getString("token", null), "/api/contacts", null).toString().contains("User 0002"));
    }

    /** Creates a group through the ⊕ menu and returns it as the server lists it. */
    JSONObject makeGroup(MainActivity main) throws Exception {
        plusMenu(main, 2131231003, "Hiking");
        waitFor(() -> listed(main, "Hiking"));
        // Index 0 is the new group only while the account has no other group.
        return api(prefs.getString("token", null), "/api/contacts", null).getJSONArray("groups").getJSONObject(0);
    }

    /** Opens the group's chat and picks ⋯ ▸ Group settings ▸ item. */
    static void groupSettings(MainActivity main, JSONObject group, String item) throws Exception {
        // Idling after opening the chat lets its header appear so the ⋯ button can be tapped,
        // followed by two menu levels.
        main.openConvByKey(group.getString("conv"));
        ShadowLooper.idleMainLooper();
        assertTrue(TeamsTest.tap(main.getWindow().getDecorView(), "\u22ef"));
        TeamsTest.pick("Group settings");
        TeamsTest.pick(item);
    }

    JSONObject myGroup() throws Exception {
        // Re-fetched on every call so polling sees the server's latest name, team and member
        // count.
        return api(prefs.getString("token", null), "/api/contacts", null).getJSONArray("groups").getJSONObject(0);
    }

    @Test
    public void groupSettingsRenameCopyCodeAndMakeATeam() throws Exception {
        MainActivity main = signIn();
        JSONObject group = makeGroup(main);
        // The group JSON captured before the rename keeps a valid conv and code, so it is reused
        // for the later menu picks.
        groupSettings(main, group, "Rename");
        find(TeamsTest.latest().getWindow().getDecorView(), EditText.class).setText("Trail");
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> { try { return myGroup().getString("name").equals("Trail"); } catch (Exception e) { return false; } });
        assertEquals("Trail", myGroup().getString("name"));
        groupSettings(main, group, "Copy group code");
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("/?join=" + group.getString("code")));
        groupSettings(main, group, "Make it a team");
        TeamsTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming makes the group a team, shown on the server as a positive team value.
        assertTrue(server(() -> myGroup().optLong("team") > 0));
    }

    @Test
    public void groupSettingsAddADevice() throws Exception {
        MainActivity main = signIn();
        String token = prefs.getString("token", null);
        // Pairs two boxes in "own" mode so both are offered in the device picker; only T1 is
        // tapped, T2 must still be listed, and the member count must reach 2, the creator plus T1.
        for (String model : new String[] {"T1", "T2"}) {
            String box = api(null, "/api/hw/pair/new", "{\"model\":\"" + model + "\",\"fw\":\"1\"}").getString("id");
            api(token, "/api/hw/pair/approve", "{\"id\":\"" + box + "\",\"approve\":true,\"mode\":\"own\"}");
        }
        JSONObject group = makeGroup(main);
        groupSettings(main, group, "Add a device");
        View dialog = TeamsTest.latest().getWindow().getDecorView();
        assertTrue(TeamsTest.tap(dialog, "PTT T1 \u00b7 my device"));
        assertTrue(button(dialog, "PTT T2 \u00b7 my device") != null);
        waitFor(() -> { try { return myGroup().getInt("members") == 2; } catch (Exception e) { return false; } });
        assertEquals(2, myGroup().getInt("members"));
    }
}
