/*
 * Routes a view click to one of twelve actions picked by mode: a full-screen image viewer,
 * feedback status filtering, opening a link, a contact dialog, an avatar preview, toggling a
 * diagnostics row, removing an attached image, handing card data to a panel, listing
 * acknowledgements, running a popup action, scrolling to a label, or switching the voice studio
 * mode. Each branch casts target and payload to the types it expects. The constructor stores the
 * three values unchecked, so a mode paired with the wrong target or payload fails with
 * ClassCastException only when the view is clicked.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.json.JSONObject;

import app.functional.Action;
import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class ActionClickListener8 implements View.OnClickListener {
    /**
     * Its type depends on mode: image bytes, a filter string, a URL, a ContactEntry, a preview
     * key, a DiagnosticsActivity, a Uri, a FlowCard, a MsgItem, an Action, a TextView or a mode
     * name.
     */
    public final Object payload;
    public final int mode;
    public final Object target;

    public ActionClickListener8(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Stays 0; only mode 10 uses it, as the x position to scroll to.
        int originX = 0;
        // Stays 1, meaning full size, unless the loop in mode 0 raises it.
        int sampleSize = 1;
        JSONObject me = null;
        switch (this.mode) {
            case 0:
                AdminFeedbackActivity adminFeedbackActivity = (AdminFeedbackActivity) this.target;
                Dialog dialog = new Dialog(adminFeedbackActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView imageView = new ImageView(adminFeedbackActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(-16777216);
                byte[] imageBytes = (byte[]) this.payload;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating a bitmap,
                // so the sample size can be picked before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                // Double the sample size until the longer side fits within 2400 px.
                int max = Math.max(options.outWidth, options.outHeight);
                // Integer division against powers of two: a 6000 x 4000 image gives 6000 > 2400,
                // then 3000 > 2400, then 1500, so sampleSize ends at 4; images up to 2400 px keep
                // 1.
                while (max / sampleSize > 2400) {
                    sampleSize *= 2;
                }
                byte[] decodeBytes = (byte[]) this.payload;
                int length = decodeBytes.length;
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                // The second decode applies the sample size, so each side of the returned bitmap
                // is divided by that factor.
                options2.inSampleSize = sampleSize;
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodeBytes, 0, length, options2));
                // Tapping anywhere on the image closes the viewer.
                imageView.setOnClickListener(new DismissClickListener2(dialog, 0));
                dialog.setContentView(imageView);
                dialog.show();
                return;
            case 1:
                ((AdminFeedbackActivity) this.target).statusFilter = (String) this.payload;
                ((AdminFeedbackActivity) this.target).updateFilterButtons();
                ((AdminFeedbackActivity) this.target).loadFeedback();
                return;
            case 2:
                String url = (String) this.payload;
                ViewHelpers.openUrlInBrowser((Activity) this.target, url);
                return;
            case 3:
                CallContactsActivity.openContactDialog((CallContactsActivity) this.target, (ContactEntry) this.payload);
                return;
            case 4:
                SharedPreferences sharedPreferences = HeadsetAudio.sp;
                // A missing or unparsable stored me profile leaves me null, which makes myId 0
                // below.
                String string = sharedPreferences.getString("me", null);
                if (string != null) {
                    Object parsed;
                    try {
                        parsed = new JSONObject(string);
                    } catch (Throwable e) {
                        parsed = new k1.b_2(e);
                    }
                    if (!(parsed instanceof k1.b_2)) {
                        me = (JSONObject) parsed;
                    }
                }
                long myId = 0;
                if (me != null) {
                    myId = me.optLong("id", 0L);
                }
                String previewKey = (String) this.payload;
                AvatarHelper.showPreview((DiagnosticsActivity) this.target, myId, previewKey, PartyKind.PERSON);
                return;
            case 5:
                OptionRow optionRow = (OptionRow) this.target;
                // 0 and 8 are View.VISIBLE and View.GONE: clicking a row whose content is shown
                // hides it and resets the arrow, while a hidden row is passed to selectSection
                // instead.
                if (optionRow.content.getVisibility() == 0) {
                    optionRow.content.setVisibility(8);
                    optionRow.arrowView.setText("\u203a");
                    return;
                } else {
                    ((DiagnosticsActivity) this.payload).selectSection(optionRow);
                    return;
                }
            case 6:
                FeedbackActivity feedbackActivity = (FeedbackActivity) this.target;
                // The Uri is removed from images first so that renderImages draws the list without
                // it.
                feedbackActivity.images.remove((Uri) this.payload);
                feedbackActivity.renderImages();
                return;
            case 7:
                ((FlowPanel) this.target).dataSource.invoke(((FlowCard) this.payload).data);
                return;
            case 8:
                MainActivity mainActivity = (MainActivity) this.target;
                MsgItem msgItem = (MsgItem) this.payload;
                // The message's acknowledgements are joined one per line, with
                // ActionLambda(mainActivity) passed to the join; the close button has no listener,
                // so it only dismisses the dialog.
                new AlertDialog.Builder(mainActivity).setTitle(NetworkUtil.formatTemplate("ack.list_title")).setMessage(l1.i_2.w0(msgItem.acks, "\n", null, new ActionLambda(mainActivity), 30)).setPositiveButton(NetworkUtil.formatTemplate("dlg.close"), null).show();
                return;
            case 9:
                ((PopupWindow) this.target).dismiss();
                ((Action) this.payload).invoke();
                return;
            case 10:
                NestedScrollView nestedScrollView = ((MainActivity) this.target).contactsScroll;
                int top = ((TextView) this.payload).getTop();
                // smoothScrollBy takes deltas, so the current scroll is subtracted: with the
                // label's top at 500 and scrollY at 200, the view scrolls down by 300, and x
                // returns to 0.
                nestedScrollView.smoothScrollBy(originX - nestedScrollView.getScrollX(), top - nestedScrollView.getScrollY());
                return;
            default:
                ((VoiceStudioActivity) this.target).setMode((String) this.payload);
                return;
        }
    }
}
