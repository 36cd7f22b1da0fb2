/*
 * Builds and drives a slide-in side panel that lists FollowTheSun flow cards over a dimming scrim
 * inside the given parent. The constructor assembles the view tree once and leaves it hidden.
 * open() marks the panel expanded, sets the shared watch flag, rebuilds the content and slides the
 * panel in from the end edge; close() reverses this and notifies the listener. refresh() always
 * updates the summary badge and time line, but rebuilds the card list only while the panel is
 * expanded, reading FollowTheSun's static state, flags and count on each call. buildCard turns one
 * FlowCard into a bordered card with a status badge, a timeline of history, current and planned
 * entries, file chips and an optional hand-in button.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.functions.Function1;

import app.i18n.Localizer;
import xin.ymgymg.ptt.MainActivity;

public final class FlowPanel {
    public final MainActivity activity;
    /**
     * Its onPanelClosed is called at the end of each close() that passes the guard, while the
     * slide-out animation is still running.
     */
    public final Callback2 listener;
    public final Function1 dataSource;
    public final LinearLayout contentList;
    /**
     * Panel width in pixels, fixed at construction as the smaller of 86% of the display width
     * (truncated) and Views.dpToPx(activity, 400). On a 1080 px wide screen, 1080 × 0.86 = 928.8
     * truncates to 928, so the cap only wins when the converted 400 is smaller. The same value is
     * used as the off-screen translation in both slide animations.
     */
    public final int panelWidth;
    public final SwipeBackLayout panel;
    public final View scrim;
    /**
     * True between open() and close(). Both methods check it first, so repeated calls do nothing,
     * and refresh() only rebuilds the card list while it is true.
     */
    public boolean expanded;
    /**
     * Read by refresh() to pick the arrow on the finished-cards header and to decide whether
     * finished cards are listed. Nothing in this class assigns it, so it starts false.
     */
    public boolean doneExpanded;
    public final TextView summaryView;
    public final TextView statusView;

    public FlowPanel(final MainActivity activity, final FrameLayout parent, final Callback2 listener, final Function1 sendCallback) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.dataSource = sendCallback;
        final View scrim2 = new View((Context)activity);
        scrim2.setBackgroundColor(Color.parseColor("#660F172A"));
        // The scrim starts fully transparent and GONE. open() shows it and fades alpha to 1;
        // close() fades it back to 0.
        scrim2.setAlpha(0.0f);
        scrim2.setVisibility(View.GONE);
        scrim2.setOnClickListener(new ButtonClickListener(this, 0));
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip the scrim even
        // though it takes clicks.
        scrim2.setImportantForAccessibility(2);
        this.scrim = scrim2;
        this.panelWidth = Math.min((int)(activity.getResources().getDisplayMetrics().widthPixels * 0.86f), Views.dpToPx(activity, 400));
        final SwipeBackLayout panel = new SwipeBackLayout(activity, new BinaryEvent(7, this));
        panel.setOrientation(1);
        panel.setBackgroundColor(x.b_2.a(activity, 2131034871));
        panel.setElevation(Views.dpToPx(activity, 16));
        // 8 is GONE: the panel takes no space and is not drawn until open() sets it to VISIBLE
        // (0).
        panel.setVisibility(8);
        panel.setClickable(true);
        this.panel = panel;
        // Summary badge at the end of the header. refresh() sets its text, text colour and rounded
        // background on every call.
        final TextView summaryView = Views.createDefaultTextView(activity, "", 12.0f, 0, 8);
        summaryView.setPadding(Views.dpToPx(activity, 9), Views.dpToPx(activity, 2), Views.dpToPx(activity, 9), Views.dpToPx(activity, 2));
        this.summaryView = summaryView;
        // Time line under the header. refresh() rewrites its text on every call, whether the panel
        // is expanded or not.
        final TextView statusView = Views.createDefaultTextView(activity, "", 12.0f, 2131034868, 4);
        statusView.setPadding(Views.dpToPx(activity, 16), Views.dpToPx(activity, 7), Views.dpToPx(activity, 16), Views.dpToPx(activity, 7));
        this.statusView = statusView;
        // Holds the cards and hint texts. It sits inside the ScrollView added below and is emptied
        // and refilled by refresh().
        this.contentList = Views.createDefaultVerticalLayout(activity, 12, null, 2);
        final LinearLayout header = Views.createDefaultHorizontalLayout(activity, 6, null, 2);
        final TextView textView = new TextView((Context)activity);
        textView.setText((CharSequence)("\u2039 " + Localizer.get("flow.collapse")));
        textView.setTextColor(x.b_2.a(activity, 2131034137));
        textView.setTextSize(15.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(Views.dpToPx(activity, 10), Views.dpToPx(activity, 10), Views.dpToPx(activity, 10), Views.dpToPx(activity, 10));
        // The back control at the start of the header hands its click to ButtonClickListener with
        // index 1.
        textView.setOnClickListener(new ButtonClickListener(this, 1));
        Views.addChildView(header, textView, null);
        final TextView titleView = Views.createDefaultTextView(activity, Localizer.get("flow.title"), 17.0f, 0, 8);
        Views.addChildView(header, titleView, Views.createLayoutParams(0, 0, 2));
        Views.addChildView(header, summaryView, null);
        Views.addChildView(panel, header, null);
        final View separatorView = new View((Context)activity);
        separatorView.setBackgroundColor(x.b_2.a(activity, 2131034212));
        Views.addChildView(panel, separatorView, Views.createLayoutParams(0, 1, 5));
        statusView.setBackgroundColor(x.b_2.a(activity, 2131034147));
        Views.addChildView(panel, statusView, null);
        // Only this scroll view scrolls, so the header, separator and status line stay fixed at
        // the top of the panel.
        final ScrollView scrollView = new ScrollView((Context)activity);
        scrollView.addView(this.contentList);
        Views.addChildView(panel, scrollView, Views.createLayoutParams(0, 0, 1));
        // Order matters. The scrim is added first and the panel second, so inside the FrameLayout
        // the panel is drawn over the scrim. -1 is MATCH_PARENT.
        parent.addView(scrim2, new FrameLayout.LayoutParams(-1, -1));
        // The panel fills the parent's height at panelWidth and is pinned to the end edge by
        // gravity 8388613 (Gravity.END).
        parent.addView(panel, new FrameLayout.LayoutParams(this.panelWidth, -1, 8388613));
    }

    public final void open() {
        if (this.expanded) {
            return;
        }
        // Must be set before refresh(), which skips building the card list while the panel is
        // collapsed.
        this.expanded = true;
        // Shared flag that close() clears again. A StateUpdate carrying the same value is posted
        // to the app handler rather than run inline.
        AppGlobals.flowWatch = true;
        AppGlobals.handler.post(new StateUpdate(1, true));
        this.refresh();
        final Handler handler = MainThread.handler;
        final RefreshTask refreshTask = FollowTheSun.refreshTask;
        // removeCallbacks drops any pending post of this RefreshTask before it is reposted with no
        // delay, so this call does not leave a second copy waiting in the queue.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 0L);
        this.scrim.setVisibility(0);
        this.panel.setVisibility(0);
        // The panel starts shifted by its own width past the end edge, which puts it fully
        // off-screen before it slides to 0.
        this.panel.setTranslationX((float)this.panelWidth);
        // When the system has animators turned off, every duration becomes 0, so the panel and
        // scrim jump straight to their end state.
        final boolean areAnimatorsEnabled = ValueAnimator.areAnimatorsEnabled();
        this.panel.animate().translationX(0.0f).setDuration(areAnimatorsEnabled ? 380L : 0L).setInterpolator(new DecelerateInterpolator(1.6f)).start();
        this.scrim.animate().alpha(1.0f).setDuration(areAnimatorsEnabled ? 300L : 0L).start();
        Log.i("PTT", "flow panel open");
    }

    public final void close() {
        if (!this.expanded) {
            return;
        }
        this.expanded = false;
        AppGlobals.flowWatch = false;
        AppGlobals.handler.post(new StateUpdate(1, false));
        final boolean areAnimatorsEnabled = ValueAnimator.areAnimatorsEnabled();
        // Visibility is not changed here. Each animation gets a HideViewRunnable end action, which
        // runs only when that animation ends, so the views stay on screen while they move and
        // fade.
        this.panel.animate().translationX((float)this.panelWidth).setDuration(areAnimatorsEnabled ? 300L : 0L).setInterpolator(new AccelerateInterpolator()).withEndAction(new HideViewRunnable(this, 0)).start();
        this.scrim.animate().alpha(0.0f).setDuration(areAnimatorsEnabled ? 300L : 0L).withEndAction(new HideViewRunnable(this, 1)).start();
        Log.i("PTT", "flow panel closed");
        // Called right away, before the slide-out finishes.
        this.listener.onPanelClosed();
    }

    /**
     * Uses a single timestamp, now, for every time shown in this pass, so the header and all cards
     * format times against the same moment.
     */
    public final void refresh() {
        final long now = System.currentTimeMillis();
        final TextView summaryView = this.summaryView;
        summaryView.setText((CharSequence)Localizer.get("flow.open_n", new k1.a_2("n", FollowTheSun.activeCount)));
        this.summaryView.setTextColor(Color.parseColor("#1E3A8A"));
        this.summaryView.setBackground(Views.createRoundedDrawable(this.activity, Color.parseColor("#DBE5FF"), 11, null));
        final TextView statusView = this.statusView;
        final String format = Localizer.get("flow.bj_now", new k1.a_2("time", FollowTheSun.formatTimeRange(now, now)));
        final TimeZone default1 = TimeZone.getDefault();
        // Two HH:mm formatters with Locale.US: this one in the device's default zone, and the next
        // one in FollowTheSun.shanghaiZone.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        simpleDateFormat.setTimeZone(default1);
        String format2 = simpleDateFormat.format(new Date(now));
        final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.US);
        simpleDateFormat2.setTimeZone(FollowTheSun.shanghaiZone);
        // The local time is only shown when it differs from the reference zone.
        if (format2.equals(simpleDateFormat2.format(new Date(now)))) {
            format2 = null;
        }
        String string;
        if (format2 != null) {
            string = " \u00b7 " + Localizer.get("flow.local", new k1.a_2("time", format2));
        }
        else {
            string = null;
        }
        // A null from either branch becomes an empty suffix, so the status line then shows only
        // the reference-zone part.
        if (string == null) {
            string = "";
        }
        statusView.setText((CharSequence)(format + string));
        // A collapsed panel stops here: the badge and status line stay current, while the card
        // list keeps whatever it showed when last built.
        if (!this.expanded) {
            return;
        }
        // The list is rebuilt from scratch on every expanded refresh, so nothing from the previous
        // pass is kept.
        this.contentList.removeAllViews();
        // Treated as a List of FlowCard. The same reference feeds both the displayed cards and the
        // counts logged at the end.
        final Object cards = FollowTheSun.state;
        int n = 0;
        View view;
        // There are three cases. If not running, one hint is shown: flow.unavailable when ready,
        // otherwise an ellipsis. If running with no cards, flow.empty is shown. Otherwise the
        // cards are added directly and view stays null.
        if (!FollowTheSun.running) {
            view = this.makeHint(FollowTheSun.ready ? Localizer.get("flow.unavailable") : "\u2026");
        }
        else if (((List)cards).isEmpty()) {
            view = this.makeHint(Localizer.get("flow.empty"));
        }
        else {
            // While running with cards, the ready flag still puts the flow.unavailable hint above
            // the cards.
            if (FollowTheSun.ready) {
                Views.addChildView(this.contentList, this.makeHint(Localizer.get("flow.unavailable")), null);
            }
            // Active cards come first, in list order. Each has its top margin reset to 0 after it
            // is added.
            final List<FlowCard> collection = new ArrayList<>();
            for (final Object next : (Iterable)cards) {
                if (((FlowCard)next).active) {
                    collection.add((FlowCard)next);
                }
            }
            for (final FlowCard flowCard : collection) {
                final LinearLayout contentList = this.contentList;
                final LinearLayout card = this.buildCard(flowCard, now);
                Views.addChildView(contentList, card, null);
                Views.setTopMargin(card, 0);
            }
            // Finished cards get a tappable header showing their count and an arrow: ˄ when
            // doneExpanded, ˅ when not. The cards themselves are added only when doneExpanded, and
            // the header is skipped entirely when there are no finished cards.
            final List<FlowCard> collection2 = new ArrayList<>();
            for (final Object next2 : (Iterable)cards) {
                if (!((FlowCard)next2).active) {
                    collection2.add((FlowCard)next2);
                }
            }
            if (!collection2.isEmpty()) {
                final LinearLayout contentList2 = this.contentList;
                final TextView textView = new TextView((Context)this.activity);
                textView.setText((CharSequence)(Localizer.get("flow.done_n", new k1.a_2("n", collection2.size())) + (this.doneExpanded ? "  \u02c4" : "  \u02c5")));
                textView.setTextColor(x.b_2.a(this.activity, 2131034868));
                textView.setTextSize(13.0f);
                textView.setPadding(Views.dpToPx(this.activity, 4), Views.dpToPx(this.activity, 8), Views.dpToPx(this.activity, 4), Views.dpToPx(this.activity, 12));
                textView.setOnClickListener(new ButtonClickListener(this, 2));
                Views.addChildView(contentList2, textView, null);
                if (this.doneExpanded) {
                    for (final FlowCard flowCard2 : collection2) {
                        final LinearLayout contentList3 = this.contentList;
                        final LinearLayout card2 = this.buildCard(flowCard2, now);
                        Views.addChildView(contentList3, card2, null);
                    }
                }
            }
            // The cards were already added directly, so there is nothing left for the shared add
            // below.
            view = null;
        }
        if (view != null) {
            Views.addChildView(this.contentList, view, null);
        }
        int n2;
        // The log counts cover the full list: 5 cards with 3 active logs 3 in progress and 2 done.
        // These counts are taken even in the not-running case.
        if (((Collection)cards).isEmpty()) {
            n2 = 0;
        }
        else {
            final Iterator iterator3 = ((Iterable)cards).iterator();
            n2 = 0;
            while (iterator3.hasNext()) {
                if (((FlowCard)iterator3.next()).active) {
                    ++n2;
                }
            }
        }
        if (!((Collection)cards).isEmpty()) {
            final Iterator iterator5 = ((Iterable)cards).iterator();
            while (iterator5.hasNext()) {
                if (!((FlowCard)iterator5.next()).active) {
                    ++n;
                }
            }
        }
        Log.i("PTT", "flow panel shows " + n2 + " in progress, " + n + " done");
    }

    /**
     * Creates the muted 14 sp hint text used for the loading, empty and unavailable messages in
     * refresh().
     */
    public final TextView makeHint(final String s) {
        final TextView defaultTextView = Views.createDefaultTextView(this.activity, s, 14.0f, 2131034868, 4);
        defaultTextView.setPadding(Views.dpToPx(this.activity, 4), Views.dpToPx(this.activity, 8), Views.dpToPx(this.activity, 4), Views.dpToPx(this.activity, 8));
        return defaultTextView;
    }

    /**
     * n is passed as the second argument to every FollowTheSun.formatTimeRange call here, so all
     * times on one card share a single reference moment.
     */
    public final LinearLayout buildCard(FlowCard card, final long n) {
        final MainActivity activity = this.activity;
        final LinearLayout defaultVerticalLayout = Views.createDefaultVerticalLayout(activity, 12, null, 2);
        final int background = x.b_2.a(activity, 2131034871);
        int n2;
        // A card with status bad passes the fixed #FCA5A5 as the last colour argument to
        // createRoundedDrawable. Every other status uses a colour resource instead.
        if (card.status.equals("bad")) {
            n2 = Color.parseColor("#FCA5A5");
        }
        else {
            n2 = x.b_2.a(activity, 2131034212);
        }
        defaultVerticalLayout.setBackground(Views.createRoundedDrawable(activity, background, 14, n2));
        final LinearLayout defaultHorizontalLayout = Views.createDefaultHorizontalLayout(activity, 0, null, 3);
        Views.addChildView(defaultHorizontalLayout, Views.createDefaultTextView(activity, card.title, 15.0f, 0, 8), Views.createLayoutParams(0, 0, 2));
        final String f2 = card.status;
        // hashCode narrows the status and equals confirms it. ok, bad, soon and wait each get
        // their own pair. Any other status, including one whose hash matches but whose text
        // differs, falls through to the grey default, with a as the badge background and b as its
        // text colour.
        final int hashCode = f2.hashCode();
        // Badge colours (background, text) per status.
        k1.a_2 pair;
        chooseColors: {
            if (hashCode != 3548) {
                if (hashCode != 97285) {
                    if (hashCode != 3536187) {
                        if (hashCode == 3641717 && f2.equals("wait")) {
                            pair = new k1.a_2("#DBE5FF", "#1E3A8A");
                            break chooseColors;
                        }
                    }
                    else if (f2.equals("soon")) {
                        pair = new k1.a_2("#FEF3C7", "#92400E");
                        break chooseColors;
                    }
                }
                else if (f2.equals("bad")) {
                    pair = new k1.a_2("#FEE2E2", "#991B1B");
                    break chooseColors;
                }
            }
            else if (f2.equals("ok")) {
                pair = new k1.a_2("#D1FAE5", "#065F46");
                break chooseColors;
            }
            pair = new k1.a_2("#E2E8F0", "#334155");
        }
        final TextView defaultTextView = Views.createDefaultTextView(activity, card.statusLabel, 12.0f, 0, 8);
        defaultTextView.setTextColor(Color.parseColor((String)pair.b));
        defaultTextView.setBackground(Views.createRoundedDrawable(activity, Color.parseColor((String)pair.a), 11, null));
        defaultTextView.setPadding(Views.dpToPx(activity, 9), Views.dpToPx(activity, 2), Views.dpToPx(activity, 9), Views.dpToPx(activity, 2));
        Views.addChildView(defaultHorizontalLayout, defaultTextView, null);
        Views.addChildView(defaultVerticalLayout, defaultHorizontalLayout, null);
        // Only role owner uses flow.to. Any other role uses flow.from. Both are filled with the
        // peer.
        final String key = card.role.equals("owner") ? "flow.to" : "flow.from";
        final String formatTemplate = Localizer.get(key, new k1.a_2("who", card.peer));
        final long e = card.dueAt;
        String u;
        // A due time of 0 or less counts as none and leaves an empty part.
        if (e > 0L) {
            u = Localizer.get("flow.due", new k1.a_2("time", FollowTheSun.formatTimeRange(e, n)));
        }
        else {
            u = "";
        }
        // Only non-empty parts are kept, then passed to l1.i_2.w0 together with the " · "
        // separator.
        final Iterable iterable = l1.j_2.j0(new String[] { formatTemplate, u });
        final ArrayList collection = new ArrayList();
        for (final Object next : iterable) {
            if (((String)next).length() > 0) {
                collection.add(next);
            }
        }
        final TextView defaultTextView2 = Views.createDefaultTextView(activity, l1.i_2.w0(collection, " \u00b7 ", null, null, 62), 12.5f, 2131034868, 4);
        Views.addChildView(defaultVerticalLayout, defaultTextView2, null);
        Views.setTopMargin(defaultTextView2, Views.dpToPx(activity, 3));
        // Timeline rows are built as (label, entry, kind) and read back in the loop below. History
        // entries come first, each labelled with its formatted time and its own kind. The current
        // entry follows with kind now, then the planned entries with kind plan.
        final List<k1.e_2> rows = new ArrayList<>();
        for (final Object next2 : card.history) {
            final FlowEntry entry = (FlowEntry)next2;
            rows.add(new k1.e_2(FollowTheSun.formatTimeRange(entry.time, n), entry, entry.kind));
        }
        final FlowEntry current = card.current;
        if (current != null) {
            rows.add(new k1.e_2(Localizer.get("flow.now"), current, "now"));
        }
        for (final FlowEntry flowEntry : (ArrayList<FlowEntry>)card.planned) {
            String formatTemplate4;
            // A planned entry with a time above 0 shows it through flow.planned; otherwise it gets
            // the flow.later label.
            if (flowEntry.time > 0L) {
                formatTemplate4 = Localizer.get("flow.planned", new k1.a_2("time", FollowTheSun.formatTimeRange(flowEntry.time, n)));
            }
            else {
                formatTemplate4 = Localizer.get("flow.later");
            }
            rows.add(new k1.e_2(formatTemplate4, flowEntry, "plan"));
        }
        final LinearLayout defaultVerticalLayout2 = Views.createDefaultVerticalLayout(activity, 0, null, 3);
        defaultVerticalLayout2.setPadding(0, Views.dpToPx(activity, 10), 0, 0);
        // Row index used to mark the last row. With two history entries, a current one and one
        // planned one there are 4 rows, and only the row where n4 == 3 passes true.
        int n4 = 0;
        for (final k1.e_2 next3 : rows) {
            final String a4 = (String)next3.a;
            final FlowEntry b3 = (FlowEntry)next3.b;
            final String c = (String)next3.c;
            final LinearLayout linearLayout = new LinearLayout((Context)activity);
            linearLayout.setOrientation(0);
            // The last row draws no connecting line below its dot.
            final StatusDotView statusDotView = new StatusDotView(c, activity, n4 == rows.size() - 1);
            // The dot column has a fixed width and matches the row's height (-1), so the dot view
            // spans the whole row, including the note and file chips below the text.
            linearLayout.addView(statusDotView, new LinearLayout.LayoutParams(Views.dpToPx(activity, 24), -1));
            final LinearLayout defaultVerticalLayout3 = Views.createDefaultVerticalLayout(activity, 0, null, 3);
            defaultVerticalLayout3.setPadding(Views.dpToPx(activity, 4), 0, 0, Views.dpToPx(activity, 12));
            // Planned rows use a different text colour resource from the history and now rows.
            final TextView defaultTextView3 = Views.createDefaultTextView(activity, "", 13.5f, c.equals("plan") ? 2131034868 : 2131034211, 4);
            final SpannableStringBuilder append = new SpannableStringBuilder(E1.B_2.m(a4, "  "));
            // Bold covers only the label's characters. 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the
            // entry text appended right after does not inherit the bold.
            append.setSpan(new StyleSpan(Typeface.BOLD), 0, a4.length(), 33);
            defaultTextView3.setText((CharSequence)append.append(b3.text));
            Views.addChildView(defaultVerticalLayout3, defaultTextView3, null);
            final String c2 = b3.note;
            // A note line is added only when the note is non-empty.
            if (c2.length() > 0) {
                final TextView defaultTextView4 = Views.createDefaultTextView(activity, c2, 12.0f, 2131034868, 4);
                Views.addChildView(defaultVerticalLayout3, defaultTextView4, null);
                Views.setTopMargin(defaultTextView4, Views.dpToPx(activity, 2));
            }
            // Each file is a pair: a numeric id (any Number, read as long) and a display name. The
            // chip stays on one line and ellipsizes in the middle, so the start and end of a long
            // name stay visible. A tap passes the id and name to FileClickListener.
            final Iterator files = b3.files.iterator();
            while (files.hasNext()) {
                final k1.a_2 pair2 = (k1.a_2)files.next();
                final long longValue = ((Number)pair2.a).longValue();
                final String s = (String)pair2.b;
                final TextView defaultTextView5 = Views.createDefaultTextView(activity, E1.B_2.u("\ud83d\udcce ", s), 13.0f, 0, 8);
                defaultTextView5.setTextColor(x.b_2.a(activity, 2131034137));
                defaultTextView5.setMaxLines(1);
                defaultTextView5.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                defaultTextView5.setBackground(Views.createRoundedDrawable(activity, Color.parseColor("#EEF2FF"), 8, null));
                defaultTextView5.setPadding(Views.dpToPx(activity, 8), Views.dpToPx(activity, 4), Views.dpToPx(activity, 8), Views.dpToPx(activity, 4));
                defaultTextView5.setContentDescription((CharSequence)Localizer.get("file.download_named", new k1.a_2("name", s)));
                defaultTextView5.setOnClickListener(new FileClickListener(this, longValue, s));
                final LinearLayout.LayoutParams layoutParams2 = Views.createLayoutParams(-2, 0, 6);
                layoutParams2.topMargin = Views.dpToPx(activity, 4);
                Views.addChildView(defaultVerticalLayout3, defaultTextView5, layoutParams2);
            }
            // Width 0 with weight 1 gives the text column all the width left beside the dot
            // column.
            linearLayout.addView(defaultVerticalLayout3, new LinearLayout.LayoutParams(0, -2, 1.0f));
            Views.addChildView(defaultVerticalLayout2, linearLayout, null);
            ++n4;
        }
        Views.addChildView(defaultVerticalLayout, defaultVerticalLayout2, null);
        // The hand-in button is added only when canHandIn is set. Its click passes this card to
        // ActionClickListener8 with index 7.
        if (card.canHandIn) {
            final TextView textView = new TextView((Context)activity);
            textView.setText((CharSequence)("\ud83d\udce4 " + Localizer.get("flow.hand_in")));
            textView.setTextSize(14.0f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // 17 is Gravity.CENTER, and -1 is opaque white text.
            textView.setGravity(17);
            textView.setTextColor(-1);
            textView.setBackground(Views.createRoundedDrawable(activity, x.b_2.a(activity, 2131034137), 10, null));
            textView.setMinHeight(Views.dpToPx(activity, 44));
            textView.setPadding(Views.dpToPx(activity, 12), Views.dpToPx(activity, 8), Views.dpToPx(activity, 12), Views.dpToPx(activity, 8));
            textView.setOnClickListener(new ActionClickListener8(this, 7, card));
            final LinearLayout.LayoutParams layoutParams3 = Views.createLayoutParams(0, 0, 7);
            layoutParams3.topMargin = Views.dpToPx(activity, 4);
            Views.addChildView(defaultVerticalLayout, textView, layoutParams3);
        }
        // The card is wrapped in an outer layout whose bottom padding provides the gap below each
        // card in the list.
        final LinearLayout defaultVerticalLayout4 = Views.createDefaultVerticalLayout(activity, 0, null, 3);
        Views.addChildView(defaultVerticalLayout4, defaultVerticalLayout, null);
        defaultVerticalLayout4.setPadding(0, 0, 0, Views.dpToPx(activity, 12));
        return defaultVerticalLayout4;
    }
}
