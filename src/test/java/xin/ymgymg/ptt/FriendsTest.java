package xin.ymgymg.ptt;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The home ⊕ menu and the new-friends dialog: friends and groups made through the app's own dialogs. */
public class FriendsTest extends AppSession {
    /** Opens ⊕, picks the item, types into the dialog's field and presses OK. */
    static void plusMenu(MainActivity main, int item, String text) throws Exception {
        main.findViewById(2131230909).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
    }

    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    boolean listed(MainActivity main, String name) {
        return main.conversations.stream().anyMatch(c -> name.equals(c.name));
    }

    @Test
    public void addFriendByCodeSendsARequest() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone();
        api(b, "/api/me/code", "{\"code\":\"87654321\"}");
        plusMenu(main, 2131231001, "87654321");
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
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        api(b, "/api/friends/add", "{\"code\":\"" + myCode + "\",\"ask\":true}");
        waitFor(() -> main.bottomSheet != null && main.bottomSheet.isShowing());
        main.bottomSheet.findViewById(android.R.id.button1).performClick();
        waitFor(() -> listed(main, "User 0002"));
        assertTrue(listed(main, "User 0002"));
        assertTrue(api(b, "/api/contacts", null).toString().contains("User 0001"));
    }

    @Test
    public void createAGroupFromThePlusMenu() throws Exception {
        MainActivity main = signIn();
        plusMenu(main, 2131231003, "Hiking");
        waitFor(() -> listed(main, "Hiking"));
        assertTrue(listed(main, "Hiking"));
        assertTrue(api(prefs.getString("token", null), "/api/contacts", null).toString().contains("Hiking"));
    }

    @Test
    public void joinAGroupByItsCode() throws Exception {
        MainActivity main = signIn();
        String b = otherPhone();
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
        main.openConvByKey(main.conversations.stream().filter(c -> "Choir".equals(c.name)).findFirst().get().conv);
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(2131230825).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        TeamsTest.pick("User 0002");
        TeamsTest.pick("Add as friend");
        TeamsTest.latest().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> { try { return api(b, "/api/friends/requests", null).getJSONArray("items").length() > 0; } catch (Exception e) { return false; } });
        assertTrue(api(b, "/api/friends/requests", null).toString().contains("User 0001"));
    }
}
