/*
 * Shows either an index of open-source libraries or one library's licence text, chosen in onCreate
 * by the group and item indices in the launching intent. The licence groups come from
 * NetworkUtil.loadLicences, and if that throws the failure is logged and q_2.a is used in its
 * place. In the detail branch, the library's non-empty meta fields form the first row, and each
 * licence file from assets is read, split and packed into further rows for a RecyclerView through
 * LicencesAdapter. In the index branch, every group gets a heading and a list of clickable rows
 * inside a ScrollView, each row carrying its group and item position. addTitleBar supplies the
 * back button and heading for both branches.
 */
package xin.ymgymg.ptt;

import D1.a_2;
import D1.h_2;
import D1.p_2;

import app.net.http.NetworkUtil;

import app.ui.AppUtils;
import app.ui.ForegroundClickInit;
import app.ui.LanguageManager;
import app.ui.LicenceItem;
import app.ui.LicencesAdapter;
import app.ui.LicencesViewAction;
import app.ui.TitledItems;
import app.ui.ViewHelpers;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import e.g;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import l1.i_2;
import l1.j_2;
import l1.q_2;

import app.broadcast.b_2;

/**
 * Open-source licence screen. Without valid "group" / "item" extras it
 * lists the libraries by group; with them it shows that library's meta
 * fields and the licence files from assets/licences/ in a RecyclerView.
 */
public final class LicencesActivity extends g {

    /**
     * Intent extra keys read in onCreate; the group and then the item must both resolve for the
     * detail view to be built.
     */
    private static final String EXTRA_GROUP_INDEX = "group";
    private static final String EXTRA_ITEM_INDEX = "item";
    /**
     * Fallback for an absent extra, passed to the same lookups as a real index; -1 is never a
     * valid list position.
     */
    private static final int DEFAULT_INDEX = -1;

    /**
     * Soft limit on characters per RecyclerView row. A new row starts once adding the next segment
     * would pass it, but the "\n\n" separators are not counted, and a single longer segment still
     * becomes one row of its own.
     */
    private static final int ROW_HARD_CAP = 3000;

    /**
     * Builds a horizontal bar with a localised back button and the given title, with a 12dp gap
     * before the title, and appends it to root. Both onCreate branches call it first, so the bar
     * sits above everything else.
     */
    public final void addTitleBar(final LinearLayout root, String title) {
        LinearLayout bar = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        Button back = ViewHelpers.createButton(this, "".concat(NetworkUtil.formatTemplate("main.back")), false,
                new LicencesViewAction(this, 3));
        ViewHelpers.addChildView(bar, back, null);
        TextView header = ViewHelpers.createDefaultTextView(this, title, 20f, 0, 8);
        LinearLayout.LayoutParams hp = ViewHelpers.createLayoutParams(0, 0, 2);
        hp.leftMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(bar, header, hp);
        ViewHelpers.addChildView(root, bar, null);
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        LanguageManager.applyLayoutDirection(this);
        List<TitledItems> groups;
        // A failure while loading is logged and replaced by q_2.a, so the screen is still built
        // and the activity does not crash.
        try {
            groups = NetworkUtil.loadLicences(this);
        } catch (Throwable t) {
            Log.w("", "licences: " + t);
            groups = (List<TitledItems>) (List<?>) q_2.a;
        }
        int gi = getIntent().getIntExtra(EXTRA_GROUP_INDEX, DEFAULT_INDEX);
        int ii = getIntent().getIntExtra(EXTRA_ITEM_INDEX, DEFAULT_INDEX);
        // The item is looked up only when its group resolved; a null at either step selects the
        // grouped index below.
        TitledItems targetGroup = (TitledItems) i_2.u0(groups, gi);
        LicenceItem item = (targetGroup != null) ? (LicenceItem) i_2.u0(targetGroup.items, ii) : null;
        if (item != null) {
            // full text ---------------------------------------------------------
            ArrayList<CharSequence> rows = new ArrayList<>();
            String title = item.name;
            // first row: the non-empty meta fields, one per line
            Iterable metaFields = j_2.j0(new String[]{item.author, item.licence, item.copyright, item.version, item.homepage});
            Collection nonEmpty = new ArrayList();
            for (Object field : metaFields) {
                if (((String) field).length() > 0) {
                    nonEmpty.add(field);
                }
            }
            String meta = i_2.w0((Iterable) nonEmpty, "\n", (CharSequence) null, (CharSequence) null, 62);
            rows.add(meta);
            // Each licence file adds its own rows after the meta row, following the order of
            // item.files.
            for (String file : item.files) {
                String text;
                try {
                    AssetManager assets = getAssets();
                    // Files are opened relative to the licences/ assets folder with an 8 KB read
                    // buffer.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("licences/" + file), a_2.a), 8192);
                    try {
                        text = AppUtils.readText(reader);
                    } catch (Throwable t) {
                        // close the reader, keeping the read failure as the cause
                        AppUtils.closeFinally(reader, t);
                        throw t;
                    }
                    // Closed here on success; on the failure path closeFinally closes the reader
                    // before the exception is rethrown.
                    reader.close();
                } catch (Throwable t) {
                    // Any open or read failure becomes the row text instead, naming the file and
                    // the exception message, so one bad file does not stop the files after it.
                    text = "" + file + ": " + t.getMessage() + ")";
                }

                // split into segments and pack consecutive ones into rows of
                // up to about ROW_HARD_CAP chars
                List<String> chunks = new ArrayList<>();
                StringBuilder chunk = new StringBuilder();
                String text0 = p_2.A0(text, "\r\n", "\n");
                // The normalised text is cut at each match of this pattern. The loop keeps the
                // piece before every match and then the remainder, so k matches give k+1 segments.
                Pattern compile = Pattern.compile("");
                Matcher matcher = compile.matcher(text0);
                List<String> segments;
                // With no match the whole text is a single segment.
                if (!matcher.find()) {
                    segments = ViewHelpers.listOf(text0);
                } else {
                    List<String> parts = new ArrayList<>(10);
                    int start = 0;
                    do {
                        parts.add(text0.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    parts.add(text0.subSequence(start, text0.length()).toString());
                    segments = parts;
                }
                for (String segment : segments) {
                    if (!h_2.K0(segment)) {
                        // Flush rule with 3,000 as the cap: with 2,900 chars buffered, a 200-char
                        // segment gives 3,100 > 3,000, so the buffer becomes a row and the segment
                        // starts a new one. With 1,000 buffered, a 500-char segment fits and is
                        // appended. The untrimmed segment length is the one compared.
                        if (chunk.length() > 0 && (chunk.length() + segment.length()) > ROW_HARD_CAP) {
                            chunks.add(chunk.toString());
                            chunk.setLength(0);
                        }
                        // Segments in the same row are separated by a blank line, but the first
                        // segment of a row gets no separator.
                        if (chunk.length() > 0) {
                            chunk.append("\n\n");
                        }
                        // drop trailing whitespace
                        int end = segment.length();
                        while (end > 0 && NetworkUtil.isWhitespace(segment.charAt(end - 1))) {
                            end--;
                        }
                        chunk.append(segment.subSequence(0, end).toString());
                    }
                }
                // The last partly filled buffer is emitted after the loop, unless h_2.K0 holds for
                // it.
                if (!h_2.K0(chunk)) {
                    chunks.add(chunk.toString());
                }

                rows.addAll(chunks);
            }
            LinearLayout root = ViewHelpers.createVerticalLayout(this, 16, new LicencesViewAction(this, 0));

            addTitleBar(root, title);
            RecyclerView rv = new RecyclerView(this, null);
            rv.setLayoutManager(new LinearLayoutManager(this));
            // The adapter receives the meta row followed by every file's rows, in the order built
            // above.
            rv.setAdapter(new LicencesAdapter(this, rows));
            rv.setClipToPadding(false);
            LinearLayout.LayoutParams lp = ViewHelpers.createLayoutParams(0, 0, 1);
            lp.topMargin = ViewHelpers.dpToPx(this, 10);
            ViewHelpers.addChildView(root, rv, lp);

            setContentView(root);
            ViewHelpers.setupEdgeToEdge(this, root);
            // Logs the title, the file list and the final row count.
            Log.i("", "licence shown: " + title + " (" + i_2.w0(item.files, (CharSequence) null, (CharSequence) null, (CharSequence) null, 63) + ", " + rows.size() + " rows)");
        } else {
            // grouped index ----------------------------------------------------
            LinearLayout root = ViewHelpers.createVerticalLayout(this, 16, new LicencesViewAction(this, 1));
            addTitleBar(root, NetworkUtil.formatTemplate("oss.title"));
            TextView p = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("oss.intro"), 14f, R.color.text_muted, 4);
            ViewHelpers.addChildView(root, p, null);
            ViewHelpers.setTopMargin(p, ViewHelpers.dpToPx(this, 10));

            // Resolves the theme's selectableItemBackground to a resource id, which is then passed
            // to each row's ForegroundClickInit.
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);
            int ripple = tv.resourceId;

            // Counts groups in iteration order, so each row gets the position of its group within
            // groups.
            int groupIndex = 0;
            for (TitledItems group : groups) {
                // The heading's template key is oss.group_ followed by the group's title.
                TextView gr = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("oss.group_" + group.title)
, 15f, 0, 8);
                ViewHelpers.addChildView(root, gr, null);
                ViewHelpers.setTopMargin(gr, ViewHelpers.dpToPx(this, 18));
                LinearLayout list = ViewHelpers.createDefaultVerticalLayout(this, 0, new LicencesViewAction(this, 2), 1);
                List<LicenceItem> items = group.items;
                for (int index = 0; index < items.size(); index++) {
                    LicenceItem li = items.get(index);
                    // A divider view goes before every row except the first, so a group of n rows
                    // gets n-1 dividers.
                    if (index > 0) {
                        View div = new View(this);
                        div.setBackgroundColor(b_2.a(this, R.color.divider));
                        ViewHelpers.addChildView(list, div, ViewHelpers.createLayoutParams(0, 1, 5));
                    }
                    // Each row's click setup receives the ripple id, its group position and its
                    // index within the group.
                    LinearLayout row = ViewHelpers.createVerticalLayout(this, 12, new ForegroundClickInit(ripple, this, groupIndex, index));
                    ViewHelpers.addChildView(row, ViewHelpers.createDefaultTextView(this, li.name, 15f, 0, 8), null);
                    Iterable rowFields = j_2.j0(new String[]{li.author, li.licence});
                    Collection rowNonEmpty = new ArrayList();
                    for (Object field : rowFields) {
                        if (((String) field).length() > 0) {
                            rowNonEmpty.add(field);
                        }
                    }
                    String meta = i_2.w0((Iterable) rowNonEmpty, "", (CharSequence) null, (CharSequence) null, 62);
                    TextView lm = ViewHelpers.createDefaultTextView(this, meta, 12f, R.color.text_muted, 4);
                    ViewHelpers.addChildView(row, lm, null);
                    ViewHelpers.setTopMargin(lm, ViewHelpers.dpToPx(this, 2));
                    TextView lc = ViewHelpers.createDefaultTextView(this, li.copyright, 12f, R.color.text_muted, 4);
                    ViewHelpers.addChildView(row, lc, null);
                    ViewHelpers.setTopMargin(lc, ViewHelpers.dpToPx(this, 1));
                    ViewHelpers.addChildView(list, row, null);
                }
                LinearLayout.LayoutParams llp = ViewHelpers.createLayoutParams(0, 0, 7);
                llp.topMargin = ViewHelpers.dpToPx(this, 6);
                ViewHelpers.addChildView(root, list, llp);
                groupIndex++;
            }

            // The whole index is wrapped in a ScrollView so the group lists stay reachable when
            // they are taller than the screen.
            ScrollView sv = new ScrollView(this);
            sv.addView(root);
            sv.setBackgroundColor(b_2.a(this, R.color.background));
            setContentView(sv);
            ViewHelpers.setupEdgeToEdge(this, sv);
            // Totals the items across all groups for the log line.
            int sum = 0; int size = groups.size();
            for (TitledItems g : groups) {
                sum += g.items.size();
            }
            Log.i("", "licences shown: " + sum + "" + size + " groups");
        }
    }

    // The class-initialisation read in the row listener names this.
    public static final int NO_ID = DEFAULT_INDEX;
}
