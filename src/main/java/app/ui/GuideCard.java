/*
 * Shows a card for the currently active autostart guide: a status line, the step text, an optional
 * search hint, open and done buttons, a gap summary with its button and an optional paired-step
 * button. The constructor builds the layout once, wires clicks to SettingsActionHandler codes 0 to
 * 4 plus a long-click on the open button, then calls refresh. refresh reads the guide, the toggle
 * state and the route summary from AutostartManager and updates text, colour and visibility of the
 * views. It keeps the gap list in gapSteps and the paired guide in selectedStep as public state.
 */
package app.ui;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.R;

public class GuideCard {
    public final Activity activity;
    public final DiagnosticsTask controller;
    /**
     * Starts as l1.q_2.a and is replaced by the current gap list on each refresh that finds an
     * active guide.
     */
    public Object gapSteps;
    public final Button openButton;
    public final Button withButton;
    public final TextView stepText;
    public final TextView statusText;
    public final TextView searchText;
    /**
     * Set to null on each refresh that finds an active guide and filled only when a paired guide
     * is matched.
     */
    public GuideSpec selectedStep;
    public final LinearLayout root;
    public final Button gapButton;
    public final TextView gapText;
    public final Button doneButton;

    public GuideCard(Activity activity, DiagnosticsTask diagnosticsTask) {
        this.activity = activity;
        this.controller = diagnosticsTask;
        // Handler code 0 goes to the root layout; codes 1 to 4 go to the open, done, gap and with
        // buttons.
        LinearLayout createVerticalLayout = ViewHelpers.createVerticalLayout(activity, 12, new SettingsActionHandler(this, 0));
        this.root = createVerticalLayout;
        TextView createDefaultTextView = ViewHelpers.createDefaultTextView(activity, "", 15.0f, 0, 8);
        this.statusText = createDefaultTextView;
        TextView createDefaultTextView2 = ViewHelpers.createDefaultTextView(activity, "", 14.0f, 0, 12);
        this.stepText = createDefaultTextView2;
        TextView createDefaultTextView3 = ViewHelpers.createDefaultTextView(activity, "", 13.0f, R.color.csub, 4);
        this.searchText = createDefaultTextView3;
        Button createButton = ViewHelpers.createButton(activity, "🚀 " + NetworkUtil.formatTemplate("auto.open"), true, new SettingsActionHandler(this, 1));
        this.openButton = createButton;
        Button createButton2 = ViewHelpers.createButton(activity, NetworkUtil.formatTemplate("auto.done"), false, new SettingsActionHandler(this, 2));
        this.doneButton = createButton2;
        TextView createDefaultTextView4 = ViewHelpers.createDefaultTextView(activity, "", 14.0f, R.color.cfg, 4);
        this.gapText = createDefaultTextView4;
        this.gapSteps = l1.q_2.a;
        Button createButton3 = ViewHelpers.createButton(activity, "", false, new SettingsActionHandler(this, 3));
        this.gapButton = createButton3;
        Button createButton4 = ViewHelpers.createButton(activity, "", false, new SettingsActionHandler(this, 4));
        this.withButton = createButton4;
        ViewHelpers.addChildView(createVerticalLayout, createDefaultTextView, null);
        ViewHelpers.addChildView(createVerticalLayout, createDefaultTextView2, null);
        ViewHelpers.setTopMargin(createDefaultTextView2, ViewHelpers.dpToPx(activity, 4));
        ViewHelpers.addChildView(createVerticalLayout, createDefaultTextView3, null);
        ViewHelpers.setTopMargin(createDefaultTextView3, ViewHelpers.dpToPx(activity, 2));
        // Open and done share one horizontal row, with an 8 dp left margin on done between them.
        LinearLayout createDefaultHorizontalLayout = ViewHelpers.createDefaultHorizontalLayout(activity, 0, null, 3);
        ViewHelpers.addChildView(createDefaultHorizontalLayout, createButton, ViewHelpers.createLayoutParams(0, 0, 2));
        LinearLayout.LayoutParams createLayoutParams = ViewHelpers.createLayoutParams(0, 0, 2);
        createLayoutParams.leftMargin = ViewHelpers.dpToPx(activity, 8);
        ViewHelpers.addChildView(createDefaultHorizontalLayout, createButton2, createLayoutParams);
        LinearLayout.LayoutParams createLayoutParams2 = ViewHelpers.createLayoutParams(0, 0, 7);
        createLayoutParams2.topMargin = ViewHelpers.dpToPx(activity, 8);
        ViewHelpers.addChildView(createVerticalLayout, createDefaultHorizontalLayout, createLayoutParams2);
        ViewHelpers.addChildView(createVerticalLayout, createDefaultTextView4, null);
        ViewHelpers.setTopMargin(createDefaultTextView4, ViewHelpers.dpToPx(activity, 10));
        LinearLayout.LayoutParams createLayoutParams3 = ViewHelpers.createLayoutParams(0, 0, 7);
        createLayoutParams3.topMargin = ViewHelpers.dpToPx(activity, 6);
        // The with button is added before the gap button, so it sits above it in the card.
        ViewHelpers.addChildView(createVerticalLayout, createButton4, createLayoutParams3);
        LinearLayout.LayoutParams createLayoutParams4 = ViewHelpers.createLayoutParams(0, 0, 7);
        createLayoutParams4.topMargin = ViewHelpers.dpToPx(activity, 6);
        ViewHelpers.addChildView(createVerticalLayout, createButton3, createLayoutParams4);
        createButton.setOnLongClickListener(new DevModeLongClick(this));
        // Runs once here so the card shows the current state before its first display.
        refresh();
    }

    public final void refresh() {
        Activity activity = this.activity;
        GuideSpec findActiveGuide = AutostartManager.findActiveGuide(activity);
        LinearLayout linearLayout = this.root;
        // With no active guide the whole card is hidden (GONE) and none of its child views are
        // updated.
        if (findActiveGuide == null) {
            linearLayout.setVisibility(8);
        } else {
            linearLayout.setVisibility(0);
            ExitInfo toggleState = AutostartManager.getState(activity);
            int ordinal = toggleState.ordinal();
            boolean tentative = findActiveGuide.tentative;
            // Labels depend on ExitInfo ordinals 1, 2, 3, 4, 5 and 7. Reordering the enum
            // changes which text is shown. Any other ordinal shows "maybe" for a tentative guide
            // and "unknown" otherwise.
            this.statusText.setText(NetworkUtil.formatTemplate("auto.line", new k1.a_2("state", ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? ordinal != 5 ? ordinal != 7 ? tentative ? NetworkUtil.formatTemplate("auto.maybe") : "❓ " + NetworkUtil.formatTemplate("auto.unknown") : "⚠️ " + NetworkUtil.formatTemplate("auto.harmony") : "✅ " + NetworkUtil.formatTemplate("auto.on_user") : "❌ " + NetworkUtil.formatTemplate("auto.off_seen") : "✅ " + NetworkUtil.formatTemplate("auto.on_seen") : "❌ " + NetworkUtil.formatTemplate("auto.off") : "✅ " + NetworkUtil.formatTemplate("auto.on_checked"))));
            TextView textView = this.statusText;
            Activity activity2 = this.activity;
            // Colour defaults to cfg; any on state turns it cok, and a tentative guide whose state
            // is UNKNOWN turns it camber.
            int colorRes = R.color.cfg;
            if (AutostartManager.isOnState(toggleState)) {
                colorRes = R.color.cok;
            } else if (tentative && toggleState == ExitInfo.UNKNOWN) {
                colorRes = R.color.camber;
            }
            textView.setTextColor(x.b_2.a(activity2, colorRes));
            ExitInfo toggleState2 = ExitInfo.NOT_POSSIBLE;
            // Only this state swaps the open button's click listener; refresh does not set it back
            // for other states.
            if (toggleState == toggleState2) {
                this.openButton.setOnClickListener(new E0.a_2(6, this));
            }
            this.stepText.setText(findActiveGuide.text);
            String searchQuery = findActiveGuide.searchQuery;
            // The hint appears only when the guide has a search query, formatted into
            // "guide.search" as q; a null query hides the view.
            this.searchText.setText(searchQuery != null ? NetworkUtil.formatTemplate("guide.search", new k1.a_2("q", searchQuery)) : "");
            this.searchText.setVisibility(searchQuery == null ? 8 : 0);
            // Label is "auto.open_hm" for NOT_POSSIBLE, "auto.open_again" for any on state,
            // otherwise "auto.open".
            this.openButton.setText("🚀 " + NetworkUtil.formatTemplate(toggleState == toggleState2 ? "auto.open_hm" : AutostartManager.isOnState(toggleState) ? "auto.open_again" : "auto.open"));
            // Done is hidden for ON_CHECKED, OFF_CHECKED, ON_SEEN and NOT_POSSIBLE; in ON_USER it
            // is shown as undo.
            this.doneButton.setVisibility((toggleState == ExitInfo.ON_CHECKED || toggleState == ExitInfo.OFF_CHECKED || toggleState == ExitInfo.ON_SEEN || toggleState == toggleState2) ? 8 : 0);
            Button button = this.doneButton;
            button.setText(NetworkUtil.formatTemplate(toggleState == ExitInfo.ON_USER ? "auto.undo" : "auto.done"));
            // Only the others list of the route summary counts as gap steps.
            ArrayList list = RecordSelector.buildSummary(AutostartManager.buildRouteList(activity)).others;
            // No key when the list is empty; otherwise tentative is checked before the on state,
            // so a tentative guide with two others uses "auto.gap" even when the state is on.
            String gapKey = list.isEmpty() ? null : (findActiveGuide.tentative) ? "auto.gap" : AutostartManager.isOnState(toggleState) ? "auto.gap_on" : "auto.gap_also";
            this.gapSteps = (Object) list;
            this.gapText.setVisibility(gapKey != null ? 0 : 8);
            // The gap button copies the gap text's visibility, so both appear or vanish together.
            this.gapButton.setVisibility(this.gapText.getVisibility());
            if (gapKey != null) {
                TextView textView2 = this.gapText;
                // The formatted count is followed directly by the route descriptions; with three
                // others, n=3 goes into both the text and the button label.
                textView2.setText(NetworkUtil.formatTemplate(gapKey, new k1.a_2("n", (Object) Integer.valueOf(list.size()))) + AutostartManager.describeRoutes(activity, list));
                Button button2 = this.gapButton;
                button2.setText(NetworkUtil.formatTemplate("auto.gap_go", new k1.a_2("n", (Object) Integer.valueOf(list.size()))));
            }
            this.selectedStep = null;
            String pairedId = findActiveGuide.pairedStep;
            if (pairedId != null) {
                // A paired step is kept only while the state is on and its id is among the gap
                // steps; otherwise no with button appears.
                if (!AutostartManager.isOnState(toggleState) || !list.contains(pairedId)) {
                    pairedId = null;
                }
                if (pairedId != null) {
                    // Linear search for the first guide whose id equals pairedId; no match leaves
                    // selectedStep null.
                    Iterator it = ((Iterable) GuideHelper.loadGuide(activity).c).iterator();
                    GuideSpec match = null;
                    while (true) {
                        if (!it.hasNext()) {
                            match = null;
                            break;
                        }
                        GuideSpec candidate = (GuideSpec) it.next();
                        if (x1.e_2.a(candidate.id, pairedId)) {
                            match = candidate;
                            break;
                        }
                    }
                    this.selectedStep = match;
                }
            }
            // The with button is visible exactly when a paired guide was found, and its label
            // names that guide's label.
            this.withButton.setVisibility(this.selectedStep != null ? 0 : 8);
            GuideSpec selected = this.selectedStep;
            if (selected != null) {
                Button button3 = this.withButton;
                button3.setText(NetworkUtil.formatTemplate("auto.with_done", new k1.a_2("step", selected.label)));
                return;
            }
            return;
        }
    }
}
