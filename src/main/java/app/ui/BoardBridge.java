/*
 * Exposes methods to script in a WebView page through JavascriptInterface, so the board page can
 * drive its BoardActivity. Such calls arrive on a WebView background thread, so every UI-changing
 * request is handed to runOnUiThread as a small task and not run directly. listenStart and token
 * both compare the activity's lastResult with readCachedToken and go further only when the two
 * match. listenStart blocks its caller for up to two seconds while it waits for an answer posted
 * back from the UI thread.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.intrinsics.Checks;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import xin.ymgymg.ptt.BoardActivity;

public final class BoardBridge {
    public final BoardActivity activity;

    public BoardBridge(BoardActivity boardActivity) {
        this.activity = boardActivity;
    }

    @JavascriptInterface
    public final void chat(String conv) {
        Checks.checkNotNullParameter("conv", conv);
        BoardActivity boardActivity = this.activity;
        // BoardTask2 receives the text and a kind value; toast reuses the same class with kind 1.
        boardActivity.runOnUiThread(new BoardTask2(boardActivity, conv, 0));
    }

    @JavascriptInterface
    public final void close() {
        BoardActivity boardActivity = this.activity;
        // UiAction kinds 3, 4 and 2 are used by close, listenStop and talk respectively.
        boardActivity.runOnUiThread(new UiAction(boardActivity, 3));
    }

    @JavascriptInterface
    public final String listenStart() throws InterruptedException {
        // When lastResult differs from the cached token, the page gets "page" at once and the UI
        // thread is never involved.
        if (!Checks.areEqual(this.activity.lastResult, this.activity.readCachedToken())) {
            return "page";
        }
        // A capacity-one queue carries the single answer from the UI-thread task back to this
        // waiting thread.
        ArrayBlockingQueue arrayBlockingQueue = new ArrayBlockingQueue(1);
        BoardActivity boardActivity = this.activity;
        boardActivity.runOnUiThread(new BackgroundTask(arrayBlockingQueue, this, boardActivity));
        // Waits at most two seconds; on timeout poll gives null and the caller receives "mic".
        String answer = (String) arrayBlockingQueue.poll(2L, TimeUnit.SECONDS);
        return answer == null ? "mic" : answer;
    }

    @JavascriptInterface
    public final void listenStop() {
        BoardActivity boardActivity = this.activity;
        boardActivity.runOnUiThread(new UiAction(boardActivity, 4));
    }

    @JavascriptInterface
    public final void shown(String json) {
        Checks.checkNotNullParameter("json", json);
        Object parsed = null;
        try {
            parsed = new JSONObject(json);
        } catch (Throwable e) {
            parsed = new k1.b_2(e);
        }
        // A parse failure is wrapped rather than thrown, and the wrapped value maps to null here,
        // so malformed JSON is dropped without logging.
        JSONObject data = (JSONObject) (parsed instanceof k1.b_2 ? null : parsed);
        if (data == null) {
            return;
        }
        // optInt yields 0 for missing or non-numeric keys, so a partial object still logs.
        Log.i("PTT", "board shown mine=" + data.optInt("mine") + " sent=" + data.optInt("sent") + " need=" + data.optInt("need"));
    }

    @JavascriptInterface
    public final void talk() {
        BoardActivity boardActivity = this.activity;
        boardActivity.runOnUiThread(new UiAction(boardActivity, 2));
    }

    @JavascriptInterface
    public final void toast(String message) {
        Checks.checkNotNullParameter("s", message);
        BoardActivity boardActivity = this.activity;
        boardActivity.runOnUiThread(new BoardTask2(boardActivity, message, 1));
    }

    @JavascriptInterface
    public final String token() {
        // Hands out the stored token only when lastResult matches the cached token; otherwise, or
        // when no token is stored, the page gets an empty string.
        if (Checks.areEqual(this.activity.lastResult, this.activity.readCachedToken())) {
            SharedPreferences sharedPreferences = HeadsetAudio.prefs;
            // HeadsetAudio.prefs must be set before the page asks for the token; an unset value
            // ends in an exception and not an empty answer.
            if (sharedPreferences == null) {
                Checks.throwUninitialized("sp");
                throw null;
            }
            String token = sharedPreferences.getString("token", null);
            return token == null ? "" : token;
        }
        return "";
    }
}
