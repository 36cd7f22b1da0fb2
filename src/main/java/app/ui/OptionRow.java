/*
 * Builds a diagnostics row: a header layout holding a tappable line with a label, a value text and
 * an arrow, followed by a content layout that starts hidden. The value comes from the provider
 * Action each time refresh runs. The value text is hidden whenever the provider yields empty text.
 */
package app.ui;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.http.NetworkUtil;
import app.text.TextUtils2;
import xin.ymgymg.ptt.DiagnosticsActivity;

public final class OptionRow {

    public final LinearLayout header;
    public final LinearLayout content;
    public final String label;
    public final app.functional.Action provider;
    public final TextView valueView;
    public final TextView arrowView;

    public OptionRow(DiagnosticsActivity activity, String _label, String prefix, String i18nKey, app.functional.Action _provider) {
        this.label = _label;
        this.provider = _provider;
        this.header = ViewHelpers.createVerticalLayout(activity, 14, new DiagnosticsCallback3(activity, 14));

        this.content = ViewHelpers.createDefaultVerticalLayout(activity, 0, null, 3);
        // Visibility 8 is View.GONE, so the content takes no space until something shows it.
        this.content.setVisibility(8);
        this.content.setPadding(0, ViewHelpers.dpToPx(activity, 6), 0, 0);

        this.valueView = ViewHelpers.createDefaultTextView(activity, "", 13.0f, 2131034868, 4);

        this.arrowView = ViewHelpers.createTextView(activity, "\u203a", 22.0f, true, 2131034868);

        LinearLayout row = ViewHelpers.createDefaultHorizontalLayout(activity, 0, null, 3);

        LinearLayout info = ViewHelpers.createDefaultVerticalLayout(activity, 0, null, 3);
        // The label reads prefix, a space, then the translated i18nKey template.
        TextView labelView = ViewHelpers.createDefaultTextView(activity, TextUtils2.join(prefix, " ", NetworkUtil.formatTemplate(i18nKey)), 16.0f, 0, 8);
        ViewHelpers.addChildView(info, labelView, null);
        ViewHelpers.addChildView(info, this.valueView, null);

        ViewHelpers.addChildView(row, info, ViewHelpers.createLayoutParams(0, 0, 2));
        LinearLayout.LayoutParams arrowParams = ViewHelpers.createLayoutParams(-2, 0, 6);
        arrowParams.leftMargin = ViewHelpers.dpToPx(activity, 8);
        ViewHelpers.addChildView(row, this.arrowView, arrowParams);

        row.setMinimumHeight(ViewHelpers.dpToPx(activity, 48));
        row.setOnClickListener(new ActionClickListener8(this, 5, activity));
        TypedValue typedValue = new TypedValue();
        // The theme's selectable background is applied only when the attribute resolves; otherwise
        // the row keeps its default background.
        if (activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
            row.setBackgroundResource(typedValue.resourceId);
        }
        ViewHelpers.addChildView(this.header, row, null);
        ViewHelpers.addChildView(this.header, this.content, null);
        // refresh runs last because it needs valueView and the provider to be set already.
        refresh();
    }

    public final void refresh() {
        // The provider must return a CharSequence, or this cast throws ClassCastException.
        CharSequence value = (CharSequence) this.provider.a();
        this.valueView.setText(value);
        CharSequence text = valueView.getText();
        x1.e_2.d("getText(...)", text);
        // Empty text sets GONE (8); anything else sets VISIBLE (0).
        valueView.setVisibility(text.length() == 0 ? 8 : 0);
    }
}
