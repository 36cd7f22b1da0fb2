/*
 * Click handler that reads the text field and keeps only its digit characters. When exactly eight
 * remain, it submits them as {"code": digits} through MainActivity.submitDeviceCode, together with
 * the stored pattern, session id and token. Otherwise it shows a hint toast. Checked exceptions
 * from building the JSON are rethrown unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.text.TextPattern;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;

public final class DeviceCodeClickListener implements View.OnClickListener {
    public final EditText input;
    public final MainActivity activity;
    public final TextPattern pattern;
    public final long sessionId;
    public final String token;

    public DeviceCodeClickListener(long sessionId, TextPattern pattern, EditText input, String token, MainActivity activity) {
        this.input = input;
        this.activity = activity;
        this.pattern = pattern;
        this.sessionId = sessionId;
        this.token = token;
    }

    @Override
    public final void onClick(View view) {
        try {
            MainActivity mainActivity = this.activity;
            String text = this.input.getText().toString();
            StringBuilder sb = new StringBuilder();
            // Spaces and separators are dropped, so "1234 5678" and "1234-5678" both become
            // "12345678".
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isDigit(c)) {
                    sb.append(c);
                }
            }
            String digits = sb.toString();
            // Seven or nine digits are both rejected here; extra digits are never trimmed.
            if (digits.length() != 8) {
                mainActivity.showToast(NetworkUtil.formatTemplate("group.add_device_code"));
            } else {
                JSONObject request = new JSONObject().put("code", digits);
                Checks.checkValueNotNull("put(...)", request);
                MainActivity.submitDeviceCode(this.pattern, this.sessionId, mainActivity, this.token, request);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
