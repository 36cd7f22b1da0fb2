/*
 * Rebuilds a list of contact rows under the container after each edit of the search field,
 * matching the typed query against the activity's conversations. Each row shows the display name,
 * marked when the contact's type is 'a'. Taps go to ActionClickListener4 with the click handler,
 * the activity and the contact.
 */
package app.ui;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;
import app.text.TextUtils2;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.R;

public final class SearchWatcher implements TextWatcher {

    public final LinearLayout container;
    public final D1.g clickHandler;
    public final EditText input;
    public final MainActivity activity;

    public SearchWatcher(LinearLayout _container, EditText _input, MainActivity _activity, D1.g _clickHandler) {
        this.container = _container;
        this.input = _input;
        this.activity = _activity;
        this.clickHandler = _clickHandler;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int f0 = MainActivity.DEBUG_FLAG;
        LinearLayout results = this.container;
        // Old results are cleared first on every edit, so an empty query leaves the container
        // empty.
        results.removeAllViews();
        String query = TextUtils2.textOf(this.input);
        if (query.length() != 0) {
            ArrayList filtered = new ArrayList();
            ArrayList source = this.activity.conversations;
            int size = source.size();
            int i = 0;
            while (i < size) {
                Object contact = source.get(i);
                i++;
                // A contact matches if D0 accepts its display name or name with the flag true, or
                // its code with the flag false; an empty code is never tested.
                if (D1.h_2.D0(((Contact) contact).displayName(), query, true) || D1.h_2.D0(((Contact) contact).name, query, true) || (((Contact) contact).code.length() > 0 && D1.h_2.D0(((Contact) contact).code, query, false))) {
                    filtered.add(contact);
                }
            }
            // With no matches a single search.none message row is added, and the loop below then
            // adds nothing.
            if (filtered.isEmpty()) {
                TextView emptySearchText = ViewHelpers.createDefaultTextView(this.activity, NetworkUtil.formatTemplate("search.none"), 14.0f, 2131034868, 4);
                emptySearchText.setPadding(0, ViewHelpers.dpToPx(this.activity, 10), 0, ViewHelpers.dpToPx(this.activity, 10));
                ViewHelpers.addChildView(results, emptySearchText, null);
            }
            // Rows come from C0 applied to the filtered list and 30.
            for (Contact contact2 : (List<Contact>) l1.i_2.C0(filtered, 30)) {
                TextView contactText = ViewHelpers.createDefaultTextView(this.activity, "", 16.0f, 0, 12);
                SpannableStringBuilder builder = new SpannableStringBuilder(contact2.displayName());
                // AudioUtil.markAi edits the builder before setText, so the marker becomes part of
                // the row's text.
                if (contact2.type == 'a') {
                    AudioUtil.markAi(builder, false);
                }
                contactText.setText(builder);
                // Every row gets the same contact_name id, so ids here do not tell rows apart.
                contactText.setId(R.id.contact_name);
                contactText.setPadding(0, ViewHelpers.dpToPx(this.activity, 12), 0, ViewHelpers.dpToPx(this.activity, 12));
                contactText.setClickable(true);
                contactText.setBackground(this.activity.getSelectableBackground());
                contactText.setOnClickListener(new ActionClickListener4(this.clickHandler, this.activity, contact2, 1));
                ViewHelpers.addChildView(results, contactText, null);
            }
        }
    }
}
