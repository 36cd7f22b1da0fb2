/*
 * Bundles twelve small one-argument functions in one Function1 class, with kind fixed at
 * construction picking the body that invoke runs. The bodies format an acknowledgement line, set
 * layout gravity, hex-format a byte, read a JSON name, translate a key and test lexicon
 * membership. Values 0 to 10 select their own case, and any other value runs the lexicon test.
 */
package app.ui;

import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.MainActivity;

public class ActionLambda implements Function1 {
    // Selects which lambda body invoke() runs
    public final int kind;

    public ActionLambda(int i) {
        this.kind = i;
    }

    /**
     * Ignores the activity and always selects the acknowledgement formatter.
     */
    public ActionLambda(MainActivity activity) {
        this.kind = 0;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                AckBy ack = (AckBy) obj;
                int i = MainActivity.DEFAULT_MODE;
                x1.e_2.e("a", ack);
                List list = LanguageManager.languages;
                Object labels = NameLookup.labelMap;
                // Builds "label · time", adding " · " and the translated ack.replied text only
                // when ack.how equals "reply"; the label comes from NameLookup and is passed
                // through localizeUserName once more here.
                return LanguageManager.localizeUserName(NameLookup.lookupLabel(ack.uid, ack.name)) + " · " + MainActivity.formatTime(ack.at) + (ack.how.equals("reply") ? " · " + NetworkUtil.translate("ack.replied") : "");
            case 1:
                LinearLayout linearLayout = (LinearLayout) obj;
                int i2 = MainActivity.DEFAULT_MODE;
                x1.e_2.e("$this$vbox", linearLayout);
                linearLayout.setGravity(1);
                return k1.g.a;
            case 2:
                LinearLayout linearLayout2 = (LinearLayout) obj;
                int i3 = MainActivity.DEFAULT_MODE;
                x1.e_2.e("$this$hbox", linearLayout2);
                linearLayout2.setGravity(8388629);
                return k1.g.a;
            case 3:
                // Formats the byte as two lowercase hex digits; Formatter adds 256 to negative
                // bytes, so 10 gives "0a" and -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            case 4:
                JSONObject it = (JSONObject) obj;
                x1.e_2.e("it", it);
                // optString gives an empty string, not null, when the object has no name.
                String optString = it.optString("name");
                x1.e_2.d("optString(...)", optString);
                return optString;
            case 5:
                x1.e_2.e("<this>", (LinearLayout) obj);
                return k1.g.a;
            case 6:
                x1.e_2.e("<this>", (LinearLayout) obj);
                return k1.g.a;
            case 7:
                String en = (String) obj;
                x1.e_2.e("it", en);
                return NetworkUtil.translate(en);
            case 8:
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            case 9:
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            case 10:
                k1.c_2 result = (k1.c_2) obj;
                AppUpdater updater = AppUpdater.instance;
                return k1.g.a;
            default:
                String word = (String) obj;
                x1.e_2.e("it", word);
                // Returns a Boolean, while the other text-taking cases return a String.
                return VoiceManager.lexiconWords.contains(word);
        }
    }
}
