/*
 * Saves a contact from an edit form. It reads the text fields, splits the aliases text into a
 * deduplicated list, builds a JSON save request and sends it through AppExecutors as an
 * ApiRequest. The button is disabled before the request, and ActionLambda2 receives the activity,
 * the button and the dialog callback as the completion. An existing contact supplies its id; a
 * null contact sends the request without one.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.collections.CollectionUtils;
import app.dialogs.AlertDialog2;
import app.intrinsics.Checks;
import app.text.DialogHolder;
import app.text.StringUtils;
import app.widgets.TextUtils2;
import xin.ymgymg.ptt.CallContactsActivity;

public final class SaveContactClickListener implements View.OnClickListener {

    public final EditText nameField;
    /**
     * Null when the form is for a new entry; its id is sent only when positive.
     */
    public final ContactEntry contact;
    public final EditText aliasesField;
    public final EditText phoneField;
    public final EditText addressField;
    public final EditText callMeField;
    /**
     * Its selected value is cast to String and must be non-null, or the relation check fails.
     */
    public final DialogHolder relationSpinner;
    public final EditText noteField;
    public final Button saveButton;
    public final CallContactsActivity activity;
    public final AlertDialog2 callback;

    public SaveContactClickListener(EditText editText, ContactEntry contactEntry, EditText editText2, EditText editText3, EditText editText4, EditText editText5, DialogHolder holder, EditText editText6, Button button, CallContactsActivity activity, AlertDialog2 dialog) {
        this.nameField = editText;
        this.contact = contactEntry;
        this.aliasesField = editText2;
        this.phoneField = editText3;
        this.addressField = editText4;
        this.callMeField = editText5;
        this.relationSpinner = holder;
        this.noteField = editText6;
        this.saveButton = button;
        this.activity = activity;
        this.callback = dialog;
    }

    @Override
    public final void onClick(View view) {
        // JSONObject.put declares the checked JSONException, which onClick cannot declare. The
        // catch passes any throwable on through rethrow.
        try {
            int flags = CallContactsActivity.STABLE;
            String strTextOf = TextUtils2.textOf(this.nameField);
            List list = PhoneNormalizer.RELATIONS;
            ContactEntry contactEntry = this.contact;
            long id = contactEntry != null ? contactEntry.id : 0L;
            String string = this.aliasesField.getText().toString();
            Checks.checkNotNullParameter("text", string);
            Checks.checkNotNullParameter("name", strTextOf);
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            // Separators are ASCII and full-width commas and semicolons, the ideographic comma,
            // any whitespace and the ideographic space. A run of them counts as one split.
            Pattern patternCompile = Pattern.compile("[,\uff0c\u3001;\uff1b\\s\\u3000]+");
            Checks.checkNotNullExpressionValue("compile(...)", patternCompile);
            StringUtils.ensureState(0);
            Matcher matcher = patternCompile.matcher(string);
            List strings;
            // With no separator the whole text is a single alias. An empty text ends up here too
            // and is dropped later by the length check.
            if (!matcher.find()) {
                strings = ViewHelpers.singletonListOf(string.toString());
            } else {
                // 按分隔符切分别名
                ArrayList parts = new ArrayList(10);
                int start = 0;
                do {
                    // Collects the text between consecutive matches. A leading separator yields an
                    // empty first part, which is dropped later.
                    parts.add(string.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                // The tail after the last match is added separately, because the loop only adds
                // parts that end at a match.
                parts.add(string.subSequence(start, string.length()).toString());
                strings = parts;
            }
            for (String part : (List<String>) strings) {
                String string2 = StringUtils.trim(part).toString();
                // Keeps non-empty trimmed aliases that differ from the trimmed name; the
                // LinkedHashSet drops repeats and keeps first-seen order. Example: name "Bob" with
                // aliases "Bob, Bobby；Bobby" gives ["Bobby"].
                if (string2.length() > 0 && !string2.equals(StringUtils.trim(strTextOf).toString())) {
                    linkedHashSet.add(string2);
                }
            }
            JSONArray jSONArray = new JSONArray(CollectionUtils.toList(linkedHashSet));
            String string3 = this.phoneField.getText().toString();
            String string4 = this.addressField.getText().toString();
            String string5 = this.callMeField.getText().toString();
            String str = (String) this.relationSpinner.selected;
            String string6 = this.noteField.getText().toString();
            Checks.checkNotNullParameter("phone", string3);
            Checks.checkNotNullParameter("address", string4);
            Checks.checkNotNullParameter("callMe", string5);
            Checks.checkNotNullParameter("relation", str);
            Checks.checkNotNullParameter("note", string6);
            // Every free-text value is trimmed before it goes into the contact object; relation is
            // stored exactly as selected.
            JSONObject jSONObjectPut = new JSONObject().put("name", StringUtils.trim(strTextOf).toString()).put("aliases", jSONArray).put("phone", StringUtils.trim(string3).toString()).put("address", StringUtils.trim(string4).toString()).put("call_me", StringUtils.trim(string5).toString()).put("relation", str).put("note", StringUtils.trim(string6).toString());
            // Unsaved contacts have id 0, so the key is left out for them and sent only for an
            // existing positive id.
            if (id > 0) {
                jSONObjectPut.put("id", id);
            }
            JSONObject jSONObjectPut2 = new JSONObject().put("action", "save").put("contact", jSONObjectPut);
            Checks.checkNotNullExpressionValue("put(...)", jSONObjectPut2);
            Button button = this.saveButton;
            // Disabled before the async request so that a second tap cannot send a duplicate save.
            button.setEnabled(false);
            ExecutorService executor = AppExecutors.executor;
            AppExecutors.runAsync(new ApiRequest(jSONObjectPut2, 3), new ActionLambda2(this.activity, button, this.callback, 0));
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
