/*
 * Boots a local server and the app under Robolectric as if the launcher icon were tapped, then
 * reports the screen the app lands on. start() points the "server" pref at the server before
 * MainActivity is built, so the app's first requests already go to it. open() turns an intent the
 * screen started into a fully set-up activity. signIn() drives LoginActivity through the code flow
 * with LoginTest's polling and view helpers, then returns the opened main screen. The server is
 * stopped in a finally block, so a failing step still frees the port.
 */
package xin.ymgymg.ptt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (`mvn -B test -Dtest=Launch`, not one of the tests): the local server on 127.0.0.1 (-Dport, else a free one),
 * the `server` pref set to it, then a tap on the launcher icon: MainActivity from the launcher's intent, followed to the
 * screen it opens. Prints that screen's visible text and writes target/start.png. With -Dphone=NUMBER it signs in first
 * and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        // With no -Dport the value is 0, which lets the server pick a free port; server.port()
        // then reports the one it got.
        LocalServer server = LocalServer.start(Integer.getInteger("port", 0));
        try {
            App app = (App) RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.port();
            // commit() writes synchronously, so the pref is in place before MainActivity reads it
            // during create.
            app.getSharedPreferences("ptt", 0).edit().putString("server", url).commit();
            System.out.println("local server: " + url);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("launcher tap: " + launcher);
            // As Android does, an activity that finishes in onCreate goes no further (setup() would resume it too).
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).create();
            if (!main.get().isFinishing()) main.start().postCreate(null).resume().visible();
            Activity screen = main.get();
            // Only the first activity the launcher's screen started is followed; if it started
            // none, that screen itself is reported.
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = open(next);
            String phone = System.getProperty("phone");
            // Sign-in runs only when the launch ended on LoginActivity and a phone was given; any
            // other screen is reported as it is.
            if (phone != null && screen instanceof LoginActivity) screen = signIn((LoginActivity) screen, phone);
            View root = screen.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            LoginTest.visibleText(root, text);
            System.out.println("screen: " + screen.getClass().getSimpleName() + "\n" + text.toString().replaceAll("\n+", "\n"));
            // The bitmap takes the decor view's laid-out size, which the 360x640 dp xhdpi
            // qualifiers decide.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        } finally {
            server.stop();
        }
    }

    static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component whose class is an Activity; otherwise
        // asSubclass throws ClassCastException.
        Class<? extends Activity> kind = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible in one go, unlike the
        // launcher path, which stops after create when the activity finishes.
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    static Activity signIn(LoginActivity login, String phone) throws Exception {
        login.phoneInput.setText(phone);
        login.agreeBox.setChecked(true);
        login.sendButton.performClick();
        // Waits until the code field holds text; the method never types a code itself.
        LoginTest.waitFor(() -> login.codeInput.getText().length() > 0);
        LoginTest.button(login.getWindow().getDecorView(), "Sign in").performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        LoginTest.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Activity main = open(Shadows.shadowOf(login).getNextStartedActivity());
        // Returns only once the conversation list is non-empty, so the printed text and screenshot
        // show loaded content.
        LoginTest.waitFor(() -> !((MainActivity) main).conversations.isEmpty());
        return main;
    }
}
