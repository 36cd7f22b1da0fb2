/*
 * Function1 callback whose work depends on mode. Modes 0 and 1 handle the outcome of an avatar
 * request: they update or clear AvatarHelper's version fields, post ActionRunnable(5) to the main
 * handler and then call the wrapped callback. Mode 2 paints a guide card's background, and any
 * other mode rewrites the text of a match so its digits are spelled out. The first constructor
 * always builds mode 2 around a BgGuideActivity; the second takes any mode and stores the
 * Function1 as target.
 */
package app.ui;

import android.util.Log;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xin.ymgymg.ptt.BgGuideActivity;
import xin.ymgymg.ptt.R;

public class AvatarCallback implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final Object target;
    /**
     * Read per mode: in modes 0 and 1 it selects the assistant instead of the user's own avatar,
     * in mode 2 the error border, and in other modes whether a match made only of digits, dots and
     * dashes is kept as is.
     */
    public final boolean flag;

    public AvatarCallback(BgGuideActivity bgGuideActivity, boolean flag) {
        this.mode = 2;
        this.target = bgGuideActivity;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                boolean assistant = this.flag;
                DiagnosticsCallback2 diagnosticsCallback2 = (DiagnosticsCallback2) this.target;
                k1.c_2 result = (k1.c_2) obj;
                Object value = result.a;
                // The success path runs only when the value is not a k1.b_2. The callback receives
                // null after a success, and below it receives the Throwable whenever k1.c_2.a
                // returns one for the result.
                if (!(value instanceof k1.b_2)) {
                    JSONObject response = (JSONObject) value;
                    if (assistant) {
                        AvatarHelper.assistantVersion = response.optLong("assistant_avatar");
                    } else {
                        AvatarHelper.updateVersions(response.optJSONObject("my_avatar"));
                    }
                    AppExecutors.mainHandler.post(new ActionRunnable(5));
                    diagnosticsCallback2.invoke(null);
                }
                Throwable exceptionOrNull = k1.c_2.a(result.a);
                if (exceptionOrNull != null) {
                    Log.w("PTT", "avatar upload failed: " + exceptionOrNull.getClass().getSimpleName() + " " + exceptionOrNull.getMessage());
                    diagnosticsCallback2.invoke(exceptionOrNull);
                }
                return k1.g.a;
            case 1:
                boolean assistantReset = this.flag;
                Function1 function1 = (Function1) this.target;
                k1.c_2 resetResult = (k1.c_2) obj;
                Object resetValue = resetResult.a;
                // On success, only the assistant version is zeroed when assistantReset is set;
                // otherwise all three fields for the user's own avatar are cleared.
                if (!(resetValue instanceof k1.b_2)) {
                    if (assistantReset) {
                        AvatarHelper.assistantVersion = 0L;
                    } else {
                        AvatarHelper.serverVersion = 0L;
                        AvatarHelper.pendingVersion = 0L;
                        AvatarHelper.rejectedJson = null;
                    }
                    AppExecutors.mainHandler.post(new ActionRunnable(5));
                    function1.invoke(null);
                }
                Throwable resetError = k1.c_2.a(resetResult.a);
                if (resetError != null) {
                    function1.invoke(resetError);
                }
                return k1.g.a;
            case 2:
                LinearLayout linearLayout = (LinearLayout) obj;
                BgGuideActivity bgGuideActivity = (BgGuideActivity) this.target;
                // Surface-coloured rounded drawable with 12 as its size argument; the border uses
                // the err colour when flag is set and the normal border colour otherwise.
                linearLayout.setBackground(ViewHelpers.createRoundedDrawable(bgGuideActivity, ViewHelpers.getThemeColor(bgGuideActivity, R.color.win_surface), 12, ViewHelpers.getThemeColor(bgGuideActivity, this.flag ? R.color.err : R.color.border)));
                return k1.g.a;
            default:
                D1.f match = (D1.f) obj;
                String text = match.a.group();
                // Without flag the check is skipped. With flag, the first character that is not a
                // digit, dot or dash breaks the loop, and the match is rewritten below.
                if (this.flag) {
                    int index = 0;
                    while (true) {
                        if (index >= text.length()) {
                            // Only digits, dots and dashes: keep the match unchanged.
                            return text;
                        }
                        char charAt = text.charAt(index);
                        if (!Character.isDigit(charAt) && charAt != '.' && charAt != '-') {
                            break;
                        }
                        index++;
                    }
                }
                String digits = D1.p_2.A0(D1.p_2.A0(text, "-", ""), ".", "");
                // The ActionLambda in target decides on the stripped string: if it returns true,
                // digits is returned through E1.B_2.v with a space as the first and last
                // arguments.
                if (((Boolean) ((ActionLambda) this.target).invoke(digits)).booleanValue()) {
                    return E1.B_2.v(" ", digits, " ");
                }
                // Otherwise spell the characters out one by one.
                int length = digits.length();
                List list;
                // The list holds one Character per char, so 123 yields three entries; the empty
                // and single-char cases take shortcuts instead of building an ArrayList.
                if (length == 0) {
                    list = l1.q_2.a;
                } else if (length == 1) {
                    list = ViewHelpers.singletonList(digits.charAt(0));
                } else {
                    ArrayList arrayList = new ArrayList(digits.length());
                    for (int i = 0; i < digits.length(); i++) {
                        arrayList.add(Character.valueOf(digits.charAt(i)));
                    }
                    list = arrayList;
                }
                return E1.B_2.v(" ", l1.i_2.w0(list, " ", null, null, 62), " ");
        }
    }

    public AvatarCallback(boolean flag, Function1 function1, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.target = function1;
    }
}
