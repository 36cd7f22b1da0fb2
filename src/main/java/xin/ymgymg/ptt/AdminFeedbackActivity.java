/*
 * Shows admin feedback either as a filterable list or as one feedback thread. A missing "id" extra
 * leaves feedbackId at 0 and gives the list; a nonzero id gives a thread with a status line and a
 * reply box. onCreate builds the whole view tree once. onResume registers the activity as a
 * PttEngine state listener, publishes the open id and calls loadFeedback, which runs the request
 * through AppExecutors.runAsync with AdminFeedbackCallback. A ready transport triggers a debounced
 * reload. onPause reverses the listener registration, the published id and any queued reload.
 */
package xin.ymgymg.ptt;

import app.text.TextUtils2;

import app.net.http.NetworkUtil;

import app.ui.AckBy;
import app.ui.ActionClickListener8;
import app.ui.AdminFeedbackCallback;
import app.ui.AdminFeedbackTask;
import app.ui.AppExecutors;
import app.ui.BackgroundStyler2;
import app.ui.LanguageManager;
import app.ui.MsgItem;
import app.ui.PttEngine;
import app.ui.ServerEventTask;
import app.ui.TransportListener;
import app.ui.ViewUtils;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.activity.UiContext;

import app.listeners.ModeClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.lang.Pair;

import app.collections.Lists;

import app.broadcast.ColorCompat;

import app.intrinsics.Checks;

public final class AdminFeedbackActivity extends e.g implements TransportListener {
    /**
     * Holds -1 while no instance is resumed, 0 while the list is in front and otherwise the open
     * thread's id. It is volatile so that reads on other threads see the latest write.
     */
    public static volatile long lastOpenedId = -1;
    public static final int INITIAL_STATE;
    /**
     * Holds the bubbles. It is null until onCreate builds it, and addBubble fails with an
     * exception in that case.
     */
    public LinearLayout contentLayout;
    /**
     * replyInput and statusView are created only in the thread view, so they stay null while the
     * list is shown.
     */
    public EditText replyInput;
    public ScrollView scrollView;
    public TextView statusView;
    public TextView subtitleView;
    public TextView titleView;
    public long feedbackId;
    /**
     * The current filter key matches one of the button keys: "" for all, "open" or "closed". An
     * empty key adds no query to the request path.
     */
    public String statusFilter = "";
    public String draftText = "";
    /**
     * Pairs of a status key and its button, filled only in list mode. updateFilterButtons walks
     * them to highlight the button whose key equals statusFilter.
     */
    public final ArrayList filterButtons = new ArrayList();
    /**
     * onReady posts this task on the main handler and onPause removes it, so a reload queued
     * before pausing does not fire afterwards.
     */
    public final AdminFeedbackTask refreshTask = new AdminFeedbackTask(this, 0);

    static {
        INITIAL_STATE = 0;
    }

    public static String formatTime(long j) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(j);
        // Calendar fields 1 and 6 are YEAR and DAY_OF_YEAR, so only a time from today gets "HH:mm"
        // (e.g. 14:05). Any other day, even the same date last year, gets "MM-dd HH:mm" (e.g.
        // 03-09 14:05).
        Calendar calendar2 = Calendar.getInstance();
        // Same day: time only; otherwise include the date.
        String format = new SimpleDateFormat(calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6) ? "HH:mm" : "MM-dd HH:mm", Locale.getDefault()).format(new Date(j));
        Checks.checkNotNullExpressionValue("format(...)", format);
        return format;
    }

    /**
     * Builds one bubble. str is an 11sp header and str2 a 15sp selectable body, and the body is
     * left out when empty. z makes both texts white; otherwise they take two different resource
     * colors. z and z2 also go to BackgroundStyler2.
     */
    public final LinearLayout createBubble(boolean z, String str, String str2, boolean z2) {
        LinearLayout createDefaultVerticalLayout = ViewUtils.createVerticalLayout(this, 10, new BackgroundStyler2(this, z, z2, 0));
        int i = z ? android.R.color.white : 2131034211;
        TextView createDefaultTextView = ViewUtils.createDefaultTextView(this, str, 11.0f, !z ? 2131034868 : android.R.color.white, 4);
        ViewUtils.addChildView(createDefaultVerticalLayout, createDefaultTextView, null);
        if (str2.length() > 0) {
            TextView createDefaultTextView2 = ViewUtils.createDefaultTextView(this, str2, 15.0f, i, 4);
            createDefaultTextView2.setTextIsSelectable(true);
            ViewUtils.addChildView(createDefaultVerticalLayout, createDefaultTextView2, null);
        }
        return createDefaultVerticalLayout;
    }

    /**
     * A nonzero feedbackId requests that item by id and ignores the filter. In list mode,
     * statusFilter "open" gives /api/admin/feedback?status=open, while "" gives the bare path.
     */
    public final void loadFeedback() {
        String str;
        long j = this.feedbackId;
        if (j == 0) {
            str = TextUtils2.concat("/api/admin/feedback", this.statusFilter.length() > 0 ? TextUtils2.concat("?status=", this.statusFilter) : "");
        } else {
            str = TextUtils2.concatLong(j, "/api/admin/feedback?id=");
        }
        AppExecutors.runAsync(new ServerEventTask(str, 0), new AdminFeedbackCallback(this, 0));
    }

    /**
     * Restyles every filter button. The selected one gets one fill color, null as the last
     * argument and white text (-1). The others get another fill, an extra color argument and a
     * resource text color. Call it after changing statusFilter.
     */
    public final void updateFilterButtons() {
        Iterator it = this.filterButtons.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            String str = (String) pair.first;
            TextView textView = (TextView) pair.second;
            boolean z = Checks.areEqual(str, this.statusFilter);
            textView.setBackground(ViewUtils.createRoundedDrawable(this, ColorCompat.getColor(this, z ? 2131034137 : 2131034871), 18, z ? null : Integer.valueOf(ColorCompat.getColor(this, 2131034212))));
            textView.setTextColor(z ? -1 : ColorCompat.getColor(this, 2131034211));
        }
    }

    /**
     * Adds the bubble below the earlier ones with an 8dp top margin. The 48dp margin goes on the
     * left when z is true and on the right otherwise.
     */
    public final void addBubble(LinearLayout linearLayout, boolean z) {
        LinearLayout linearLayout2 = this.contentLayout;
        if (linearLayout2 != null) {
            LinearLayout.LayoutParams createLayoutParams = ViewUtils.createLayoutParams(0, 0, 7);
            createLayoutParams.topMargin = ViewUtils.dpToPx(this, 8);
            int dpToPx = ViewUtils.dpToPx(this, 48);
            if (z) {
                createLayoutParams.leftMargin = dpToPx;
            } else {
                createLayoutParams.rightMargin = dpToPx;
            }
            ViewUtils.addChildView(linearLayout2, linearLayout, createLayoutParams);
            return;
        }
        Checks.throwUninitializedPropertyAccessException("content");
        throw null;
    }

    /**
     * Of the transport callbacks, only onReady does work on this screen; onMemberUpdate only
     * null-checks its strings.
     */
    @Override // app.ui.TransportListener
    public final void onClose() {
    }

    @Override // app.ui.TransportListener
    public final void onError(String str) {
    }

    @Override // app.ui.TransportListener
    public final void onHangup() {
    }

    @Override // app.ui.TransportListener
    public final void onMemberUpdate(long j, String str, String str2) {
        Checks.checkNotNullParameter("conv", str);
        Checks.checkNotNullParameter("text", str2);
    }

    @Override // app.ui.TransportListener
    public final void onPacket(long j, String str, AckBy ackBy) {
    }

    @Override // app.ui.TransportListener
    public final void onReady() {
        Handler handler = AppExecutors.mainHandler;
        AdminFeedbackTask runnable = this.refreshTask;
        // Removing before posting debounces the reload: several ready events within 800ms lead to
        // one refresh run.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 800L);
    }

    @Override // app.ui.TransportListener
    public final void onRoleChanged(MsgItem msgItem) {
    }

    @Override // app.ui.TransportListener
    public final void onSpeakerStart(long j, String str, boolean z) {
    }

    @Override // app.ui.TransportListener
    public final void onStateChanged(MsgItem msgItem) {
    }

    @Override // app.ui.TransportListener
    public final void onDisconnect() {
    }

    @Override // app.ui.TransportListener
    public final void onVolume(float f) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int i = 0;
        super.onCreate(bundle);
        List list = LanguageManager.languages;
        LanguageManager.applyLayoutDirection(this);
        // The id read here fixes list or thread mode for this activity's whole life.
        this.feedbackId = getIntent().getLongExtra("id", 0L);
        LinearLayout createDefaultVerticalLayout = ViewUtils.createDefaultVerticalLayout(this, 0, new AdminFeedbackCallback(this, 1), 1);
        LinearLayout createHorizontalLayout = ViewUtils.createHorizontalLayout(this, 12, new AdminFeedbackCallback(this, 2));
        Button createButton = ViewUtils.createButton(this, "‹ ".concat(NetworkUtil.formatTemplate("main.back")), false, new AdminFeedbackCallback(this, 3));
        ViewUtils.addChildView(createHorizontalLayout, createButton, null);
        LinearLayout createDefaultVerticalLayout2 = ViewUtils.createDefaultVerticalLayout(this, 0, null, 3);
        createDefaultVerticalLayout2.setPadding(ViewUtils.dpToPx(this, 12), 0, 0, 0);
        TextView createDefaultTextView = ViewUtils.createDefaultTextView(this, NetworkUtil.formatTemplate("afb.title"), 18.0f, 0, 8);
        createDefaultTextView.setMaxLines(1);
        createDefaultTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView = createDefaultTextView;
        ViewUtils.addChildView(createDefaultVerticalLayout2, createDefaultTextView, null);
        TextView createDefaultTextView2 = ViewUtils.createDefaultTextView(this, "", 12.0f, 2131034868, 4);
        createDefaultTextView2.setVisibility(8);
        this.subtitleView = createDefaultTextView2;
        ViewUtils.addChildView(createDefaultVerticalLayout2, createDefaultTextView2, null);
        ViewUtils.addChildView(createHorizontalLayout, createDefaultVerticalLayout2, ViewUtils.createLayoutParams(0, 0, 2));
        ViewUtils.addChildView(createDefaultVerticalLayout, createHorizontalLayout, null);
        // The list view shows status filter buttons; the detail view does not.
        if (this.feedbackId == 0) {
            LinearLayout createDefaultHorizontalLayout = ViewUtils.createDefaultHorizontalLayout(this, 8, null, 2);
            // The "" key matches the initial statusFilter, so "all" starts highlighted when
            // updateFilterButtons runs below.
            for (Pair pair : (List<Pair>) Lists.listOf((Object[]) new Pair[]{new Pair("", "afb.filter_all"), new Pair("open", "afb.filter_open"), new Pair("closed", "afb.filter_closed")})) {
                String str = (String) pair.first;
                TextView createDefaultTextView3 = ViewUtils.createDefaultTextView(this, NetworkUtil.formatTemplate((String) pair.second), 14.0f, 0, 8);
                createDefaultTextView3.setGravity(17);
                createDefaultTextView3.setMinHeight(ViewUtils.dpToPx(this, 36));
                int dpToPx = ViewUtils.dpToPx(this, 14);
                createDefaultTextView3.setPadding(dpToPx, 0, dpToPx, 0);
                createDefaultTextView3.setOnClickListener(new ActionClickListener8(this, 1, str));
                this.filterButtons.add(new Pair(str, createDefaultTextView3));
                LinearLayout.LayoutParams createLayoutParams = ViewUtils.createLayoutParams(-2, 0, 6);
                createLayoutParams.rightMargin = ViewUtils.dpToPx(this, 6);
                ViewUtils.addChildView(createDefaultHorizontalLayout, createDefaultTextView3, createLayoutParams);
            }
            ViewUtils.addChildView(createDefaultVerticalLayout, createDefaultHorizontalLayout, null);
            updateFilterButtons();
        }
        // The thread view passes 12 instead of 0 to the content layout builder.
        if (this.feedbackId != 0) {
            i = 12;
        }
        this.contentLayout = ViewUtils.createDefaultVerticalLayout(this, i, null, 2);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = this.contentLayout;
        if (linearLayout != null) {
            scrollView.addView(linearLayout);
            // fillViewport stretches the content to the scroll view's height even when there are
            // few bubbles.
            scrollView.setFillViewport(true);
            this.scrollView = scrollView;
            ViewUtils.addChildView(createDefaultVerticalLayout, scrollView, ViewUtils.createLayoutParams(0, 0, 1));
            // The detail view gets a status line and a reply box.
            if (this.feedbackId != 0) {
                LinearLayout createVerticalLayout = ViewUtils.createVerticalLayout(this, 10, new AdminFeedbackCallback(this, 4));
                TextView createDefaultTextView4 = ViewUtils.createDefaultTextView(this, "", 13.0f, 2131034137, 4);
                createDefaultTextView4.setPadding(ViewUtils.dpToPx(this, 4), ViewUtils.dpToPx(this, 2), ViewUtils.dpToPx(this, 4), ViewUtils.dpToPx(this, 8));
                createDefaultTextView4.setOnClickListener(new ModeClickListener(3, this));
                this.statusView = createDefaultTextView4;
                ViewUtils.addChildView(createVerticalLayout, createDefaultTextView4, null);
                LinearLayout createDefaultHorizontalLayout2 = ViewUtils.createDefaultHorizontalLayout(this, 0, null, 3);
                EditText editText = new EditText(this);
                editText.setHint(NetworkUtil.formatTemplate("afb.reply_hint"));
                // The length filter caps a reply at 2000 characters, and the box grows to at most
                // 5 lines.
                editText.setInputType(147457);
                editText.setMaxLines(5);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
                editText.setTextSize(16.0f);
                this.replyInput = editText;
                ViewUtils.addChildView(createDefaultHorizontalLayout2, editText, ViewUtils.createLayoutParams(0, 0, 2));
                Button createButton2 = ViewUtils.createButton(this, NetworkUtil.formatTemplate("fb.send"), true, new AdminFeedbackCallback(this, 5));
                LinearLayout.LayoutParams createLayoutParams2 = ViewUtils.createLayoutParams(-2, 0, 6);
                createLayoutParams2.leftMargin = ViewUtils.dpToPx(this, 8);
                ViewUtils.addChildView(createDefaultHorizontalLayout2, createButton2, createLayoutParams2);
                ViewUtils.addChildView(createVerticalLayout, createDefaultHorizontalLayout2, null);
                ViewUtils.addChildView(createDefaultVerticalLayout, createVerticalLayout, null);
            }
            setContentView(createDefaultVerticalLayout);
            ViewUtils.setupEdgeToEdge(this, createDefaultVerticalLayout);
            return;
        }
        Checks.throwUninitializedPropertyAccessException("content");
        throw null;
    }

    @Override
    public final void onPause() {
        // All three steps run before super.onPause, so a paused screen gets no more transport
        // events and no queued refresh.
        lastOpenedId = -1L;
        PttEngine.stateListeners.remove(this);
        AppExecutors.mainHandler.removeCallbacks(this.refreshTask);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every return to the foreground republishes the id, listens again, cancels notification
        // 1950 and reloads the data.
        lastOpenedId = this.feedbackId;
        PttEngine.stateListeners.add(this);
        getSystemService(NotificationManager.class).cancel(1950);
        loadFeedback();
    }
}
