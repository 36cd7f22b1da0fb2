/*
 * Static helpers for friend codes and friend-request wording. One checks a contact's code against
 * the 8-digit pattern, one groups an 8-character code for display, and one picks a localized
 * request text from the JSON body.
 */
package app.ui;

import org.json.JSONObject;

import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import core.Pair;
import strings.DialogHolder;
import texts.TextUtils2;

public abstract class FriendHelper {
    /**
     * Pattern for the 8-digit friend code, used by userIdOf.
     */
    public static final DialogHolder codePattern = new DialogHolder("\\d{8}");

    /**
     * Pattern for ids of 16 to 64 letters, digits, '_' or '-'.
     */
    public static final DialogHolder idPattern = new DialogHolder("[A-Za-z0-9_-]{16,64}");

    // 用户联系人（type 为 'u'）的 8 位码；拿不到时返回空串。
    public static String userIdOf(Contact contact) {
        if (contact == null || contact.type != 'u') {
            return "";
        }
        String code = contact.code;
        if (codePattern.matches(code)) {
            return code;
        }
        return "";
    }

    // 展示码分组：8 位码 → 前四 + 空格 + 后四；非 8 位原样返回。
    public static String formatCode(String code) {
        Checks.e("code", code);
        // Any other length is returned as is, including "" and an already grouped "1234 5678" (9
        // characters), so formatting twice is harmless.
        if (code.length() != 8) {
            return code;
        }
        String substring = code.substring(0, 4);
        Checks.d("substring(...)", substring);
        String substring2 = code.substring(4);
        Checks.d("substring(...)", substring2);
        return TextUtils2.joinWith(substring, " ", substring2);
    }

    // 好友申请说明：有 gname 用分组措辞，via 为 "code" 用展示码措辞，否则用普通措辞。
    public static String friendRequestText(String name, JSONObject body) {
        Checks.e("name", name);
        // optString returns "" for a missing key, so a body without gname falls through to the via
        // check, and gname takes precedence over via.
        String groupName = body.optString("gname");
        Checks.b(groupName);
        if (groupName.length() > 0) {
            return NetworkUtil.formatTemplate("friend.req_text", new Pair("name", name), new Pair("group", groupName));
        }
        if (Checks.a(body.optString("via"), "code")) {
            return NetworkUtil.formatTemplate("friend.req_text_code", new Pair("name", name));
        }
        return NetworkUtil.formatTemplate("friend.req_text_plain", new Pair("name", name));
    }
}
