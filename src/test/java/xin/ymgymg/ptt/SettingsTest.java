/*
 * Drives the settings screen, DiagnosticsActivity, end to end against a local server. Each test
 * signs in or opens settings and taps through labels or buttons found by walking the view tree. It
 * then checks both what the screen shows and what the server stored, read back through api or
 * call. find does the walking, startingWith locates a button by the start of its label, and
 * openFrom turns the intent a tapped entry starts into a fully set-up activity. Many steps finish
 * off the main thread, so tests poll with waitFor before they assert.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import localserver.LocalServer;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ui.AdConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** The Me tab's settings row and the screens the settings open. */
public class SettingsTest extends AppSession {
    /**
     * Searches everything the activity shows by passing its window's decor view to the View
     * overload of text.
     */
    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    @Test
    public void settingsOpenFromTheMeTabWithTheirSections() throws Exception {
        MainActivity main = signIn();
        // The row at index 4 of the Me tab is the settings entry; after the click the view with
        // the pinned id must be showing.
        main.getRowLayouts().get(4).performClick();
        assertTrue(main.findViewById(2131230912).isShown());
        String text = text(settings(main));
        for (String section : new String[]{"Me", "Messages", "Talking", "Background", "Assistant", "Speech to text", "About"}) {
            // The failure message is the whole settings text, so a missing heading is easy to
            // spot.
            assertTrue(text, text.contains(section));
        }
    }

    /**
     * Depth-first, pre-order search: a view is tested before its children, and children are tried
     * in index order, so the first match in layout order wins. Returns null when nothing matches,
     * which includes a non-group view that fails the test.
     */
    static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches on a prefix, so a label that ends with a changing value, such as the current name,
     * still matches. When no button matches, the cast yields null and the caller's click then
     * throws.
     */
    static Button startingWith(Activity activity, String text) {
        return (Button) find(activity.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().toString().startsWith(text));
    }

    @Test
    public void changingMyNameReachesTheServerAndTheMePage() throws Exception {
        DiagnosticsActivity settings = openSettings();
        startingWith(settings, "Change name").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Ada");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving is asynchronous, so the stored me JSON is polled until the new name appears in
        // it.
        waitFor(() -> prefs.getString("me", "").contains("Ada"));
        String myCode = new JSONObject(prefs.getString("me", "{}")).getString("code");
        // A second account adds this user by their code. The friend record in the reply must carry
        // the new name, which shows the change reached the server and not just the local prefs.
        assertEquals("Ada", api(otherPhone(), "/api/friends/add", "{\"code\":\"" + myCode + "\"}").getJSONObject("friend").getString("name"));
        // The settings button label ends with the current name, which is why the lookup matches
        // only on its start.
        assertTrue(startingWith(settings, "Change name").getText().toString().endsWith("Ada"));
        // The main screen goes through pause and resume. Its Me page name view is then polled
        // until it shows the new name.
        screen.pause().resume();
        MainActivity main = screen.get();
        waitFor(() -> "Ada".contentEquals(main.meName.getText()));
        assertEquals("Ada", main.meName.getText().toString());
    }

    /** Clicks the settings entry that reads label; the screen it starts comes up. */
    <T extends Activity> T openFrom(DiagnosticsActivity settings, String label, Class<T> screen) {
        // tap needs the exact label text and clicks its nearest clickable ancestor. The started
        // intent must name the expected class and is then used to build that activity.
        assertTrue(label, TeamsTest.tap(settings.getWindow().getDecorView(), label));
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before any text is read.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void aboutOpensTheLicences() throws Exception {
        // The licences screen must list a bundled library by name.
        String text = text(openFrom(openSettings(), "\ud83d\udcdc Open source licences", LicencesActivity.class));
        assertTrue(text, text.contains("OkHttp"));
    }

    @Test
    public void theHeadsetTestOpens() throws Exception {
        String text = text(openFrom(openSettings(), "\ud83c\udfa7 Test the headset", HeadsetTestActivity.class));
        assertTrue(text, text.contains("Start the hold test"));
    }

    @Test
    public void theBackgroundGuideListsThisMakersSteps() throws Exception {
        // The guide's steps depend on the device maker, so the manufacturer is set before the
        // guide screen is built.
        ShadowBuild.setManufacturer("Xiaomi");
        app.ui.GuideHelper.lastLang = "";  // the guide is kept per language; an earlier test in this JVM read it as another maker
        String text = text(openFrom(openSettings(), "\ud83d\udee0 Background settings guide", BgGuideActivity.class));
        assertTrue(text, text.contains("Allow autostart"));
        assertTrue(text, text.contains("Security > Manage apps > Permissions > Autostart"));
    }

    @Test
    public void anUpdateWhoseFileFailsTheCheckIsRefusedAndReported() throws Exception {
        // A fresh server is started on port 0, so it takes any free port and begins without
        // earlier uploads. The app's stored server URL is rewritten to point at it before settings
        // open.
        server.stop();
        server = LocalServer.start(0, "13800000001");
        prefs.edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
        DiagnosticsActivity settings = openSettings();
        // The signed-in token is used both for the upload and for reading the update report.
        String admin = prefs.getString("token", null);
        // The uploaded release body is plain text, not an APK, so once downloaded it must fail the
        // app's file check.
        call(admin, "/api/app/upload?versionCode=1721&versionName=0.4.721&changes=Fixes", "not an APK");
        startingWith(settings, "Check for updates").performClick();
        // Returns an empty string until a dialog exists, so the polls below never dereference
        // null.
        java.util.function.Supplier<String> dialog = () -> ShadowDialog.getLatestDialog() == null ? "" : text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        waitFor(() -> dialog.get().contains("New version"));
        assertTrue(dialog.get(), dialog.get().contains("What's new") && dialog.get().contains("Fixes"));
        assertTrue(TeamsTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update now"));
        // After Update now, the latest dialog must move to the failure state and name the failed
        // check.
        waitFor(() -> dialog.get().contains("Update failed"));
        assertTrue(dialog.get(), dialog.get().contains("The downloaded file failed the check."));
        // The server's update report must record a step of refused, so the refusal was reported
        // back and not only shown.
        assertTrue(server(() -> api(admin, "/api/app/update-report", null).toString().contains("\"step\":\"refused\"")));
    }

    @Test
    public void theTestAdCountsDownAndItsClaimGivesAdFreeTime() throws Exception {
        MainActivity main = signIn();
        // Waits until the watch button is visible, clicks it, and confirms the dialog that follows
        // with its positive button.
        waitFor(() -> main.getWatchBtn().isShown());
        main.getWatchBtn().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work, so the activity start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        if (next.getComponent() == null) next = Shadows.shadowOf(main).getNextStartedActivity();  // the notification permission asked first

        assertEquals(TestAdActivity.class.getName(), next.getComponent().getClassName());
        TestAdActivity ad = Robolectric.buildActivity(TestAdActivity.class, next).setup().get();
        // The claim button starts hidden. Advancing the main looper's fake clock by testSeconds
        // plus one covers the whole countdown without waiting in real time.
        assertEquals(View.GONE, ad.claimButton.getVisibility());
        ShadowLooper.idleMainLooper(AdConfig.testSeconds + 1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, ad.claimButton.getVisibility());
        ad.claimButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast must mention 7, and the server's ad_free_until must lie after the current
        // time, showing the claim was granted on the server.
        assertTrue(toast, toast.contains("7"));
        String token = prefs.getString("token", null);
        assertTrue(api(token, "/api/ads", null).getLong("ad_free_until") > System.currentTimeMillis());
    }

    @Test
    public void myPictureAndTheAssistantsReachTheServer() throws Exception {
        DiagnosticsActivity settings = openSettings();
        // A made-up content Uri is backed by a 40 by 40 JPEG registered with the shadow content
        // resolver, so the picker result can be read without a real media store.
        Uri photo = Uri.parse("content://media/picked/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Shadows.shadowOf(settings.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Runs once for the user's own picture (false) and once for the assistant's (true). Toasts
        // are reset on each pass, so waitForToast cannot match the previous pass's toast.
        for (boolean assistant : new boolean[]{false, true}) {
            ShadowToast.reset();
            button(assistant ? settings.botFaceBox : settings.myFaceBox, "Change").performClick();
            // The picker intent that Change started is answered with RESULT_OK and the fake Uri,
            // as the system picker would answer it.
            Intent pick = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
            Shadows.shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
            waitForToast("Picture saved");
        }
        String token = prefs.getString("token", null);
        long myId = new JSONObject(prefs.getString("me", "{}")).getLong("id");
        // Both avatar endpoints must now return non-empty bodies.
        assertTrue(call(token, "/api/avatar/" + myId, null).length > 0);
        assertTrue(call(token, "/api/avatar/assistant", null).length > 0);
    }

    @Test
    public void agentsRevokedAndUnlinkedShowTranslatedToastsAndTheListFollows() throws Exception {
        DiagnosticsActivity settings = openSettings();
        String token = prefs.getString("token", null);
        for (String name : new String[]{"Notes", "Shop"}) {
            // Two agents are registered as login clients and approved by this user, so the agents
            // list starts with both.
            String id = api(null, "/api/login/new", "{\"client\":{\"name\":\"" + name + "\",\"domain\":\"" + name.toLowerCase() + ".example\",\"chats\":true}}").getString("id");
            api(token, "/api/login/approve", "{\"id\":\"" + id + "\",\"approve\":true}");
        }
        startingWith(settings, "Agents").performClick();
        // settings.dialog holds the agents dialog currently shown. It is replaced each time the
        // list reloads, and the identity checks below wait for exactly that.
        waitFor(() -> settings.dialog != null);
        AlertDialog list = settings.dialog;
        button(list.getWindow().getDecorView(), "Revoke access").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.dialog != list);
        assertEquals("Access revoked", ShadowToast.getTextOfLatestToast());
        AlertDialog after = settings.dialog;
        String shown = text(after.getWindow().getDecorView());
        // After the revoke, Notes is gone from the list entirely while Shop stays.
        assertTrue(shown, shown.contains("Shop") && !shown.contains("Notes"));
        // Unlinking keeps the agent listed but removes its Unlink button. The server then reports
        // the agent with linked false.
        button(after.getWindow().getDecorView(), "Unlink").performClick();
        waitFor(() -> settings.dialog != after);
        assertEquals("Agent unlinked", ShadowToast.getTextOfLatestToast());
        assertEquals(null, button(settings.dialog.getWindow().getDecorView(), "Unlink"));
        JSONArray agents = api(token, "/api/agents/mine", null).getJSONArray("agents");
        assertEquals(1, agents.length());
        assertEquals("Shop", agents.getJSONObject(0).getString("name"));
        assertEquals(false, agents.getJSONObject(0).getBoolean("linked"));
    }

    @Test
    public void thePhoneCallEntryOpensTheCallContacts() throws Exception {
        CallContactsActivity calls = openFrom(openSettings(), "\ud83d\udcde Phone calls by the assistant", CallContactsActivity.class);
        waitFor(() -> button(calls.getWindow().getDecorView(), "Pick from contacts") != null);
        assertTrue(text(calls), text(calls).contains("How the assistant introduces you"));
        // The summary line must show the calling window and zero usage for the month.
        assertTrue(text(calls), text(calls).contains("Calls go out 09:00-21:00; this month: 0 calls, 0 yuan"));
    }

    /** The phone's contacts: one phone row, as the system picker hands it back. */
    public static class PhoneRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, selection and order and returns one row, whose values fill whatever
         * columns were asked for in order. The query must therefore request exactly two columns,
         * name first and number second, or addRow rejects the row or the values land in the wrong
         * columns.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[]{"Li Lei", "+86 139-1234-5678"});
            return rows;
        }
        /**
         * The remaining operations write nothing and return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aPickedContactIsStoredWithItsNumberNormalised() throws Exception {
        // Registers the fake provider under the contacts authority, so the app's query on the
        // picked Data Uri reaches PhoneRows.
        Robolectric.setupContentProvider(PhoneRows.class, ContactsContract.AUTHORITY);
        CallContactsActivity calls = openFrom(openSettings(), "\ud83d\udcde Phone calls by the assistant", CallContactsActivity.class);
        waitFor(() -> button(calls.getWindow().getDecorView(), "Pick from contacts") != null);
        button(calls.getWindow().getDecorView(), "Pick from contacts").performClick();
        Intent pick = Shadows.shadowOf(calls).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivering the picked Uri as the picker's result brings up a form dialog, which is then
        // confirmed with its positive button.
        AlertDialog form = opens(() -> Shadows.shadowOf(calls).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1"))));
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String token = prefs.getString("token", null);
        // Polls until exactly one call contact is stored; an exception while the request is still
        // in flight counts as not yet.
        waitFor(() -> { try { return api(token, "/api/call/contacts", null).getJSONArray("contacts").length() == 1; } catch (Exception e) { return false; } });
        JSONObject stored = api(token, "/api/call/contacts", null).getJSONArray("contacts").getJSONObject(0);
        assertEquals("Li Lei", stored.getString("name"));
        // The stored number is normalised: the country prefix, spaces and dashes are stripped,
        // leaving eleven bare digits.
        assertEquals("13912345678", stored.getString("phone"));
    }
}
