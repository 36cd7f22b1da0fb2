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

import app.ui.MainActions;

/** Work teams (create, manage, rename, tasks, leave) and the voice studio's consent. */
public class TeamsTest extends AppSession {

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void createWorkTeam() throws Exception {
        MainActivity main = signIn();
        new MainActions(main, 21).a();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Night shift");
        find(dialog.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        waitFor(() -> studio.consentCard.getVisibility() == View.VISIBLE);
        find(studio.consentCard, android.widget.Button.class).performClick();
        waitFor(() -> studio.studioPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, studio.studioPanel.getVisibility());
        JSONObject state = api(prefs.getString("token", null), "/api/voice/studio", null);
        assertTrue(state.getJSONObject("project").getBoolean("consent"));
    }
}
