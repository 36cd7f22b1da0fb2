/*
 * Builds a screen of background-keep-alive guide cards for this device and keeps it matched to the
 * device's current state. onCreate lays out the fixed parts and stores the summary and list views
 * in fields. Each onResume calls refreshList, which filters the guides through completedCache,
 * counts satisfied ones, writes the summary and rebuilds one card per guide. Card buttons hand the
 * guide and this activity to DispatchFunction or ActionHandler.
 */
package xin.ymgymg.ptt;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import e.g;

import java.util.ArrayList;
import java.util.Set;

import k1.a_2;
import k1.d_2;

import l1.j_2;

import app.broadcast.b_2;

import app.intrinsics.e_2;

import app.ui.ActionHandler;
import app.ui.AutostartManager;
import app.ui.AvatarCallback;
import app.ui.BgGuideHandler;
import core.CompletedIdsLoader;
import app.ui.DispatchFunction;
import app.ui.GuideHelper;
import app.ui.GuideSpec;
import app.ui.LanguageManager;
import app.ui.ViewHelpers;

import app.net.http.NetworkUtil;

/** 后台保活引导：按当前机型列出需开启的项，每项可跳到对应系统页，或手动标记完成。 */
public final class BgGuideActivity extends g {

    /**
     * Set by onCreate; refreshList clears and refills it, so refreshList must not run before
     * onCreate.
     */
    public LinearLayout listLayout;
    /**
     * Set by onCreate with empty text; refreshList writes the progress line and its colour into
     * it.
     */
    public TextView summaryView;
    /**
     * Its a() result is read as a Set of guide ids that limits which guides are listed; a null
     * result lists them all.
     */
    public final d_2 completedCache = new d_2(new CompletedIdsLoader(0, this));

    public BgGuideActivity() {
        super();
    }

    /**
     * Rebuilds the summary and every card from scratch, starting with removeAllViews, so repeated
     * calls never stack duplicate cards. Guide state is read live through GuideHelper, which is
     * why onResume can simply call it again.
     */
    public final void refreshList() {
        ViewGroup listLayout = this.listLayout;
        // A missing list container stops the method here, before any view is changed.
        if (listLayout == null) {
            e_2.h("list");
            throw null;
        }
        listLayout.removeAllViews();

        ArrayList guides = GuideHelper.filterGuides(this);

        // 集合为空（null）时显示全部项，否则只显示集合里有的项
        ArrayList guides2 = new ArrayList<>();
        int size = guides.size();
        for (int i = 0; i < size; i++) {
            Object element = guides.get(i);
            GuideSpec guide = (GuideSpec) element;
            boolean shown = true;
            // The id set is fetched again for every guide, and a guide is kept only if its id is
            // in the set.
            Set ids = (Set) completedCache.a();
            if (ids != null) {
                shown = ids.contains(guide.id);
            }
            if (shown) {
                guides2.add(element);
            }
        }

        // Counts satisfied guides among those shown, optional ones included; e.g. three shown
        // guides with two satisfied give doneCount = 2. The negative check can only fire if the
        // increment overflows, and the method then stops.
        int doneCount = 0;
        if (!guides2.isEmpty()) {
            int count = guides2.size();
            for (int i = 0; i < count; i++) {
                if (GuideHelper.isGuideSatisfied(this, (GuideSpec) guides2.get(i)) && ++doneCount < 0) {
                    j_2.m0();
                    throw null;
                }
            }
        }

        // 可选项不影响「全部完成」
        boolean allDone = true;
        // allDone stays true when no guides are shown, so an empty list gets the all-done text.
        // Example: required A satisfied and optional B not gives allDone true although doneCount
        // is 1 of 2.
        int count = guides2.size();
        for (int i = 0; i < count; i++) {
            GuideSpec guide = (GuideSpec) guides2.get(i);
            if (!guide.optional && !GuideHelper.isGuideSatisfied(this, guide)) {
                allDone = false;
                break;
            }
        }

        TextView textView = summaryView;
        if (textView == null) {
            e_2.h("summary");
            throw null;
        }
        // Either the fixed all-done text or the progress template filled with done and total, e.g.
        // done 2 and total 5.
        String progress = allDone ? NetworkUtil.formatTemplate("guide.all_done") : NetworkUtil.formatTemplate("guide.progress", new a_2[]{new a_2("done", Integer.valueOf(doneCount)), new a_2("total", Integer.valueOf(guides2.size()))});
        textView.setText(progress);
        TextView summaryView2 = this.summaryView;
        if (summaryView2 == null) {
            e_2.h("summary");
            throw null;
        }
        // The finished colour resource is the same one used below for done badges and checked
        // status text.
        summaryView2.setTextColor(b_2.a(this, allDone ? 2131034882 : 2131034211));

        // index counts cards from zero and number is the 1-based position; the index < 0 guard
        // only matters after overflow and stops the loop.
        int index = 0;
        for (int i = 0; i < count; i++) {
            GuideSpec guide = (GuideSpec) guides2.get(i);
            int number = index + 1;
            if (index < 0) {
                j_2.n0();
                throw null;
            }
            LinearLayout container = this.listLayout;
            if (container == null) {
                e_2.h("list");
                throw null;
            }
            // Satisfaction and auto-check state are re-read per card; auto-checked means
            // getGuideState returned a non-null value for this guide.
            boolean done = GuideHelper.isGuideSatisfied(this, guide);
            boolean autoChecked = GuideHelper.getGuideState(this, guide) != null;
            LinearLayout card = ViewHelpers.createVerticalLayout(this, 12, new AvatarCallback(this, done));
            LinearLayout header = ViewHelpers.createHorizontalLayout(this, 0, null, 3);
            // Done cards show a check mark instead of their position, e.g. the third card shows 3
            // until it is satisfied.
            String badge = done ? "\u2713" : String.valueOf(number);
            TextView rowCount = ViewHelpers.createTextView(this, badge, 15.0F, true, done ? 2131034882 : 2131034137);
            rowCount.setGravity(17);
            rowCount.setMinWidth(ViewHelpers.dpToPx(this, 26));
            ViewHelpers.addChildView(header, rowCount, null);
            TextView label = ViewHelpers.createDefaultTextView(this, guide.title, 15.0F, 0, 8);
            LinearLayout.LayoutParams labelParams = ViewHelpers.createLayoutParams(0, 0, 2);
            labelParams.leftMargin = ViewHelpers.dpToPx(this, 6);
            ViewHelpers.addChildView(header, label, labelParams);
            ViewHelpers.addChildView(card, header, null);
            TextView desc = ViewHelpers.createDefaultTextView(this, guide.description, 14.0F, 0, 12);
            ViewHelpers.addChildView(card, desc, null);
            ViewHelpers.setTopMargin(desc, ViewHelpers.dpToPx(this, 6));
            // Only guides with a search query get the italic hint, built from the guide.search
            // template with the query as q.
            String freeQuery = guide.searchQuery;
            if (freeQuery != null) {
                String search = NetworkUtil.formatTemplate("guide.search", new a_2("q", freeQuery));
                TextView searchView = ViewHelpers.createDefaultTextView(this, search, 13.0F, 2131034868, 4);
                searchView.setTypeface(searchView.getTypeface(), Typeface.ITALIC);
                ViewHelpers.addChildView(card, searchView, null);
                ViewHelpers.setTopMargin(searchView, ViewHelpers.dpToPx(this, 4));
            }
            LinearLayout row = ViewHelpers.createHorizontalLayout(this, 0, null, 3);
            java.util.List actions = guide.actions;
            // An open button appears only when the guide has actions; its click goes to
            // DispatchFunction with this guide and activity, and its flag argument is the inverse
            // of done.
            if (!actions.isEmpty()) {
                String text = NetworkUtil.formatTemplate("guide.open");
                ViewHelpers.addChildView(row, ViewHelpers.createButton(this, text, !done, new DispatchFunction(guide, 2, this)), ViewHelpers.createLayoutParams(0, 0, 2));
            }
            // Auto-checked guides show status text instead of a button, so they cannot be marked
            // by hand; text and colour follow done.
            if (autoChecked) {
                String text2 = done ? NetworkUtil.formatTemplate("guide.checked_ok") : NetworkUtil.formatTemplate("guide.auto");
                TextView badge2 = ViewHelpers.createDefaultTextView(this, text2, 13.0F, done ? 2131034882 : 2131034868, 4);
                LinearLayout.LayoutParams badgeParams = ViewHelpers.createLayoutParams(0, 0, 2);
                badgeParams.leftMargin = ViewHelpers.dpToPx(this, 10);
                ViewHelpers.addChildView(row, badge2, badgeParams);
            } else {
                // Manual guides get a button whose label switches between done and mark-done;
                // ActionHandler receives the guide, this activity and the current done flag.
                String text3 = done ? NetworkUtil.formatTemplate("guide.done_ok") : NetworkUtil.formatTemplate("guide.mark_done");
                Button confirmBtn = ViewHelpers.createButton(this, text3, false, new ActionHandler(0, guide, this, done));
                LinearLayout.LayoutParams confirmParams = ViewHelpers.createLayoutParams(0, 0, 2);
                // The extra left margin separates it from the open button and is skipped when that
                // button is absent.
                if (!actions.isEmpty()) {
                    confirmParams.leftMargin = ViewHelpers.dpToPx(this, 8);
                }
                ViewHelpers.addChildView(row, confirmBtn, confirmParams);
            }
            LinearLayout.LayoutParams rowParams = ViewHelpers.createLayoutParams(0, 0, 7);
            rowParams.topMargin = ViewHelpers.dpToPx(this, 10);
            ViewHelpers.addChildView(card, row, rowParams);
            LinearLayout.LayoutParams cardParams = ViewHelpers.createLayoutParams(0, 0, 7);
            cardParams.topMargin = ViewHelpers.dpToPx(this, 10);
            ViewHelpers.addChildView(container, card, cardParams);
            index = number;
        }
    }

    /**
     * Builds the static layout once; the list stays empty until onResume calls refreshList, which
     * depends on summaryView and listLayout being assigned here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.applyLayoutDirection(this);

        LinearLayout root = ViewHelpers.createVerticalLayout(this, 16, new BgGuideHandler(this, 0));

        LinearLayout header = ViewHelpers.createHorizontalLayout(this, 0, null, 3);
        String backArrow = NetworkUtil.formatTemplate("main.back");
        ViewHelpers.addChildView(header, ViewHelpers.createButton(this, "\u2039 ".concat(backArrow), false, new BgGuideHandler(this, 1)), null);
        TextView h = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("guide.title"), 20.0F, 0, 8);
        LinearLayout.LayoutParams hParams = ViewHelpers.createLayoutParams(0, 0, 2);
        hParams.leftMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(header, h, hParams);
        ViewHelpers.addChildView(root, header, null);

        TextView device = ViewHelpers.createDefaultTextView(this, GuideHelper.getDeviceInfo(), 12.0F, 2131034868, 4);
        ViewHelpers.addChildView(root, device, null);
        ViewHelpers.setTopMargin(device, ViewHelpers.dpToPx(this, 6));
        // An empty brand from loadGuide falls back to Build.MANUFACTURER for the intro's brand
        // placeholder.
        String brand = (String) GuideHelper.loadGuide(this).b;
        String manufacturer = brand.length() == 0 ? Build.MANUFACTURER : brand;
        TextView intro = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("guide.intro", new a_2("brand", manufacturer)), 14.0F, 0, 12);
        ViewHelpers.addChildView(root, intro, null);
        ViewHelpers.setTopMargin(intro, ViewHelpers.dpToPx(this, 10));
        // 鸿蒙 NEXT 上只显示一条提示
        if (GuideHelper.isHarmony()) {
            String harmonyMsg = NetworkUtil.formatTemplate("guide.harmony_next");
            TextView harmonyHint = ViewHelpers.createDefaultTextView(this, harmonyMsg, 14.0F, 2131034893, 4);
            harmonyHint.setBackground(ViewHelpers.createRoundedDrawable(this, 452304395, 10, null));
            harmonyHint.setPadding(ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 10));
            LinearLayout.LayoutParams harmonyParams = ViewHelpers.createLayoutParams(0, 0, 7);
            harmonyParams.topMargin = ViewHelpers.dpToPx(this, 10);
            ViewHelpers.addChildView(root, harmonyHint, harmonyParams);
        }

        TextView summary = ViewHelpers.createDefaultTextView(this, "", 14.0F, 0, 8);
        summaryView = summary;
        ViewHelpers.addChildView(root, summary, null);
        ViewHelpers.setTopMargin(summary, ViewHelpers.dpToPx(this, 12));

        LinearLayout linearLayout = ViewHelpers.createVerticalStack(this, 0, null, 3);
        listLayout = linearLayout;
        ViewHelpers.addChildView(root, linearLayout, null);

        TextView test = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("guide.test"), 14.0F, 2131034868, 4);
        ViewHelpers.addChildView(root, test, null);
        ViewHelpers.setTopMargin(test, ViewHelpers.dpToPx(this, 16));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        scroll.setBackgroundColor(b_2.a(this, 2131034147));
        setContentView(scroll);
        ViewHelpers.setupEdgeToEdge(this, scroll);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AutostartManager.notifyResumed(this);
        // 从系统设置返回后重算各项状态
        refreshList();
    }

    // Request code of the guide; reading it first loads this class.
    public static final int REQUEST_CODE = 0;

    // Read by the handlers moved out of this class (DispatchFunction); reading it loads this class.
    public static final int DEFAULT_ID = 0;
}
