package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.ui.BoardBridge;
import app.ui.ChatSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** What opens and closes a conversation on the main screen: the task board's chat and talk, and the back key. */
public class NavigationTest extends AppSession {
    /** Apps ▸ Board; the main screen pauses, the page loads as a WebView would, and the page's YuzaiApp is returned. */
    BoardBridge openBoard(MainActivity main) {
        main.getRowLayouts().get(2).performClick();
        main.findViewById(2131230900).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), next.getComponent().getClassName());
        screen.pause();
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, next).setup().get();
        ShadowWebView web = Shadows.shadowOf(board.webView);
        web.getWebViewClient().onPageFinished(board.webView, web.getLastLoadedUrl());
        return (BoardBridge) web.getJavascriptInterface("YuzaiApp");
    }

    @Test
    public void theBoardsChatAndTalkOpenTheirConversation() throws Exception {
        MainActivity main = signIn();
        FriendsTest.plusMenu(main, 2131231003, "Crew");
        waitFor(() -> main.conversations.stream().anyMatch(c -> "Crew".equals(c.name)));
        JSONObject contacts = api(prefs.getString("token", null), "/api/contacts", null);
        String group = contacts.getJSONArray("groups").getJSONObject(0).getString("conv");
        openBoard(main).talk();
        ShadowLooper.idleMainLooper();
        screen.resume();
        assertTrue(ChatSession.isOpen(contacts.getJSONObject("assistant").getString("conv")));
        openBoard(main).chat(group);
        ShadowLooper.idleMainLooper();
        screen.resume();
        assertTrue(ChatSession.isOpen(group));
    }

    @Test
    public void backClosesTheOpenChatThenLeaves() throws Exception {
        MainActivity main = signIn();
        main.openConvByKey(main.conversations.get(0).conv);
        assertEquals(View.VISIBLE, main.convPanel.getVisibility());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, main.convPanel.getVisibility());
        assertEquals(View.VISIBLE, main.listPanel.getVisibility());
        assertTrue(!main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
