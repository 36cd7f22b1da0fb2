/*
 * Handles a tap on one message row, branching on the kind of item. Images open in a fullscreen
 * dialog that loads the picture into an ImageView, and files are handed to FileTransfer to open or
 * download. When forceOpen is set, any other item is spoken through TtsPlayer. Remaining non-text
 * items are posted to the main-thread handler, and image, file and non-text items flagged onDevice
 * only show an expiry toast.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.MainActivity;

public final class ImageItemClickListener implements View.OnClickListener {
    public final MsgItem item;
    public final MainActivity activity;
    /**
     * When true, items that are neither image nor file go to speech, text included; when false,
     * text items do nothing.
     */
    public final boolean forceOpen;

    public ImageItemClickListener(MsgItem item, MainActivity activity, boolean forceOpen) {
        this.item = item;
        this.activity = activity;
        this.forceOpen = forceOpen;
    }

    @Override
    public final void onClick(View view) {
        MsgItem item = this.item;
        MainActivity activity = this.activity;
        boolean forceOpen = this.forceOpen;
        // Order matters: an image or file is handled by its own branch even when forceOpen is set.
        if (item.isImage()) {
            // An onDevice image is not loaded at all; the user only gets the img.expired toast.
            if (item.onDevice) {
                String message = NetworkUtil.t("img.expired");
                int marker = MainActivity.CLASS_MARKER;
                activity.showToast(message);
                return;
            }
            BitmapCache bitmapCache = BitmapLoader.cache;
            long msgId = item.msgId;
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setBackgroundColor(-16777216);
            TextView textView = new TextView(activity);
            textView.setText(NetworkUtil.t("img.loading"));
            textView.setTextColor(-3355444);
            textView.setTextSize(15.0f);
            // The loading label is added first and centred at its natural size.
            frameLayout.addView(textView, new FrameLayout.LayoutParams(-2, -2, 17));
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            imageView.setContentDescription(NetworkUtil.t("img.label"));
            // The ImageView fills the frame and is added after the label, so it draws on top.
            // While it has no bitmap, the label stays visible beneath it.
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            frameLayout.setOnClickListener(new DismissClickListener2(dialog, 3));
            // Taps on the backdrop and on the image both go to listeners bound to the same dialog.
            imageView.setOnClickListener(new DismissClickListener2(dialog, 4));
            dialog.setContentView(frameLayout);
            dialog.show();
            // Loading starts only after the dialog is shown; both ViewUpdateTask callbacks target
            // the loading label.
            BitmapLoader.loadThumbnail(imageView, msgId, false, new ViewUpdateTask(textView, 0), new ViewUpdateTask(textView, 1));
        } else if (item.isFile()) {
            if (item.onDevice) {
                String message = NetworkUtil.t("file.expired");
                int marker = MainActivity.CLASS_MARKER;
                activity.showToast(message);
                return;
            }
            Object fileTransfer = FileTransfer.class;
            FileTransfer.openOrDownload(item.msgId, activity, item.fileName);
        } else if (forceOpen) {
            List queue = TtsPlayer.rates;
            // If this item is the one being spoken, a refresh is posted instead of speaking it
            // again.
            if (TtsPlayer.speakingId == item.msgId) {
                TtsPlayer.postRefresh();
            } else {
                TtsPlayer.postSpeak(item, null);
            }
        } else if (!item.isText()) {
            if (item.onDevice) {
                String message = NetworkUtil.t("hist.expired");
                int marker = MainActivity.CLASS_MARKER;
                activity.showToast(message);
                return;
            }
            Context appContext = AppGlobals.appContext;
            // The item matching AppGlobals.talkId posts ActionRunnable(26), and any other item
            // posts an AckTask for itself. Both run later on the main handler, not inside this
            // click.
            if (AppGlobals.talkId == item.msgId) {
                AppGlobals.mainHandler.post(new ActionRunnable(26));
            } else {
                AppGlobals.mainHandler.post(new AckTask(item, true, 1));
            }
        }
    }
}
