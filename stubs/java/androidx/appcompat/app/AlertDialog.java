package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Stands in for appcompat's AlertDialog and its Builder, whose layouts and themes need appcompat's resources: the
 * framework's AlertDialog. The Builder keeps its AlertParams (e.b_2, under all its names) and applies them in create().
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /** The params; the deepest of their names, so each name's cast takes them. */
        public final e.b_2 P = new compat.DialogParams();
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positive, negative, neutral;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            P.d = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.f = message;
            return this;
        }

        public Builder setView(View view) {
            P.s = view;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            P.p = items;
            P.r = listener;
            return this;
        }

        /**
         * appcompat keeps button texts, listeners and cancelable in its AlertParams; this Builder
         * keeps them in its own fields, and create() reads them only from there.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutral = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            P.onCancel = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            P.onDismiss = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public compat.AppDialog create() {
            e.b_2 p = P;
            compat.AppDialog dialog = new compat.AppDialog(context);
            CharSequence title = p.title != null ? p.title : p.d;
            CharSequence message = p.message != null ? p.message : p.f;
            View view = p.view != null ? p.view : p.s;
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (p.p != null) {
                ListView list = new ListView(context);
                // Framework list layouts stand in for appcompat's, and create() reads no icon,
                // adapter or multi-choice settings from P, which appcompat's AlertParams.apply
                // would apply.
                list.setAdapter(new ArrayAdapter<>(context, p.t ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1, p.p));
                if (p.t) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    list.setItemChecked(p.u, true);
                }
                DialogInterface.OnClickListener onItem = p.r;
                list.setOnItemClickListener((parent, row, which, id) -> {
                    if (onItem != null) onItem.onClick(dialog, which);
                    if (!p.t) dialog.dismiss();
                });
                if (view != null) {
                    LinearLayout column = new LinearLayout(context);
                    column.setOrientation(LinearLayout.VERTICAL);
                    column.addView(list);
                    column.addView(view);
                    view = column;
                } else {
                    view = list;
                }
            }
            if (view != null) dialog.setView(view);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positive);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negative);
            if (neutralText != null) dialog.setButton(BUTTON_NEUTRAL, neutralText, neutral);
            // appcompat's create() also calls setCanceledOnTouchOutside(true) when cancelable and
            // sets P's key listener; this stub does neither.
            dialog.setCancelable(cancelable);
            if (p.onCancel != null) dialog.setOnCancelListener(p.onCancel);
            if (p.onDismiss != null) dialog.setOnDismissListener(p.onDismiss);
            return dialog;
        }

        public compat.AppDialog show() {
            compat.AppDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
