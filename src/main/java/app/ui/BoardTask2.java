/*
 * Runnable for BoardActivity's UI callbacks. Kind 0 closes the page only when the activity's
 * lastResult still equals its cached token and the message is a "g:" tag. Any other kind shows the
 * message as a toast.
 */
package app.ui;

import android.util.Log;
import android.widget.Toast;

import java.util.Objects;
import java.util.regex.Pattern;

import app.net.http.NetworkUtil;
import kotlin.text.StringsKt;
import xin.ymgymg.ptt.BoardActivity;

/**
 * BoardActivity 的两类 UI 回调：
 *   - kind=0：页面仍对应当前结果且消息形如 "g:<数字>" 时，写入 NetworkUtil.logTag 并关闭页面
 *   - 其他：Toast 显示消息的前 200 字
 */
public final class BoardTask2 implements Runnable {
    public final int kind;
    public final BoardActivity activity;
    public final String message;

    public BoardTask2(BoardActivity activity, String message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override public final void run() {
        switch (this.kind) {
            case 0:
                BoardActivity activity = this.activity;
                String str = this.message;
                // Objects.equals treats two nulls as equal, so a null lastResult with no cached
                // token also passes.
                if (Objects.equals(activity.lastResult, activity.readCachedToken())) {
                    // "g:" followed by 1 to 18 digits, for example "g:42". "g:" alone, letters, or
                    // 19 digits fail. Eighteen digits always fit in a long.
                    Pattern pattern = Pattern.compile("^g:\\d{1,18}$");
                    if (pattern.matcher(str).matches()) {
                        Log.i("PTT", "board: to a project group");
                        // Stored in NetworkUtil.logTag before finish(), so the value is in place
                        // when the page closes.
                        NetworkUtil.logTag = str;
                        activity.finish();
                        break;
                    }
                }
                break;
            default:
                // take(200) cuts longer messages to their first 200 characters, and 0 is
                // Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, StringsKt.take(this.message, 200), 0).show();
                return;
        }
    }
}
