/*
 * One DialogInterface.OnClickListener class serves several dialogs: kind selects the branch, and
 * holder is cast to the type that branch expects, so a kind paired with the wrong holder fails
 * with ClassCastException. Only the session picker and the photo chooser use which. Exceptions
 * from any branch reach the caller unchanged through rethrow.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import app.util.TextUtils2;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.TestAdActivity;

// 对话框点击处理：根据 `this.kind` 分派到不同的操作（如重试、切换开发会话、拍照或选图、关闭广告等）
public class IndexedListener implements DialogInterface.OnClickListener {
    public final Object holder;
    public final int kind;

    public IndexedListener(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Object payload = this.holder;
            switch (this.kind) {
                case 0:
                    ((app.functional.Action) payload).call();
                    return;
                case 1:
                    // In the FIRST state a press changes nothing; in any other state the "never"
                    // flag is stored in AutostartManager's preferences.
                    if (((RetryState) payload) != RetryState.FIRST) {
                        SharedPreferences prefs = AutostartManager.prefs;
                        if (prefs == null) {
                            x1.e_2.h("sp");
                            throw null;
                        }
                        prefs.edit().putBoolean("never", true).apply();
                        return;
                    }
                    return;
                // Kinds 2 and 3 do the same thing.
                case 2:
                    ((ApiRequestTask2) payload).call();
                    return;
                case 3:
                    ((ApiRequestTask2) payload).call();
                    return;
                case 4:
                    // which indexes the list shown in the dialog, and the first component of the
                    // chosen pair is the session id.
                    String idString = (String) ((k1.a_2) ((List) payload).get(which)).a;
                    x1.e_2.e("id", idString);
                    SharedPreferences prefs = HeadsetAudio.prefs;
                    if (prefs == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    TextUtils2.t(prefs, "dev_session", idString);
                    // Local log state is cleared and the sentinel reset before the encrypted
                    // history request for the chosen session goes out; listeners are notified
                    // last.
                    DevBridge.logs.clear();
                    DevBridge.sentinel = l1.q_2.a;
                    DevBridge.latestEntry = null;
                    JSONObject historyJson = new JSONObject().put("k", "history").put("session", idString);
                    x1.e_2.d("put(...)", historyJson);
                    DevBridge.sendEncrypted(historyJson);
                    DevBridge.notifyListeners();
                    return;
                case 5:
                    MainActivity camera = (MainActivity) payload;
                    // Item 0 is the camera: if the CAMERA check returns 0, Android's granted
                    // value, it takes a photo, otherwise it passes the permission name to
                    // galleryLauncher. Any other item launches permissionLauncher2 with a launcher
                    // from ViewHelpers.
                    if (which == 0) {
                        if (w.c_2.a(camera, "android.permission.CAMERA") == 0) {
                            camera.takePhoto();
                        } else {
                            camera.galleryLauncher.V("android.permission.CAMERA");
                        }
                    } else {
                        androidx.activity.result.i_2 resultLauncher = ViewHelpers.createResultLauncher();
                        camera.permissionLauncher2.V(resultLauncher);
                    }
                    return;
                // Any kind other than 0 to 5 lands here and ends the ad activity early.
                default:
                    Log.i("PTT", "ad: closed early");
                    ((TestAdActivity) payload).finish();
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
