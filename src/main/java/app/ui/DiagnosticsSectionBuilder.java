/*
 * Builds one section of the diagnostics settings screen into the LinearLayout given to invoke,
 * with kind choosing which section. Kind 0 builds volume-key PTT and headset options, kind 1
 * builds acknowledgement, autoplay and speech-for-others options, and any other kind builds speech
 * mode, voices, rate and feature entries. Each control is seeded from HeadsetAudio.sp, and most
 * listeners receive the shared DialogHolder so their own classes can act on changes. Every read of
 * HeadsetAudio.sp is checked first, so the preferences must be loaded before a section is built.
 * The last section also stores the voice container, and the bot card when a token exists, on the
 * activity.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import app.holder.DialogHolder;
import app.intrinsics.Checks;
import app.kt.Pair;
import app.kt.Unit;
import app.kt.collections.Lists;
import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.DiagnosticsActivity;

public final class DiagnosticsSectionBuilder implements Function1 {
    /**
     * Chooses the section. Any value other than 0 or 1 builds the speech and features section.
     */
    public final int kind;
    public final DiagnosticsActivity activity;
    /**
     * Passed to most change listeners built here. Some listeners, such as the mic checkbox and
     * speech-for-others buttons, don't get it.
     */
    public final DialogHolder holder;

    public DiagnosticsSectionBuilder(DiagnosticsActivity activity, DialogHolder holder, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object o) {
        Unit unit = Unit.INSTANCE;
        DialogHolder holder = this.holder;
        DiagnosticsActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    // Volume-key PTT and headset section
                    LinearLayout layout = (LinearLayout) o;
                    // Holds the key choice and the accessibility button. It is indented below the
                    // checkbox and shown only while volume PTT is on.
                    LinearLayout keyLayout = ViewUtils.createDefaultVerticalLayout(activity, 0, null, 3);
                    CheckBox box = new CheckBox(activity);
                    box.setText(NetworkUtil.formatPttKey("diag.volume_ptt"));
                    box.setChecked(HeadsetAudio.isVolumePtt());
                    // Style 1 is bold, which marks this checkbox as the section's main switch.
                    box.setTypeface(box.getTypeface(), 1);
                    ViewUtils.addChildView(layout, box, null);
                    RadioGroup group = new RadioGroup(activity);
                    // Orientation 0 is horizontal, so down and up sit side by side.
                    group.setOrientation(0);
                    RadioButton downButton = new RadioButton(activity);
                    downButton.setText(NetworkUtil.formatTemplate("diag.vol_down"));
                    // Fixed ids 101 and 102 are what the check call below selects between.
                    downButton.setId(101);
                    RadioButton upButton = new RadioButton(activity);
                    upButton.setText(NetworkUtil.formatTemplate("diag.vol_up"));
                    upButton.setId(102);
                    group.addView(downButton);
                    group.addView(upButton);
                    // Example: a missing ptt_key reads as 25 and checks the down button. Any other
                    // stored value, not only the up key, checks the up button.
                    SharedPreferences prefs = HeadsetAudio.sp;
                    if (prefs == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    // 25 is the volume-down key code
                    group.check(prefs.getInt("ptt_key", 25) != 25 ? 102 : 101);
                    // The listener is attached after the initial check so that seeding the
                    // selection doesn't report a change.
                    group.setOnCheckedChangeListener(new PttKeyChangeListener(box, holder));
                    ViewUtils.addChildView(keyLayout,
                            ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("diag.ptt_key"), 14.0F, 0, 8), null);
                    ViewUtils.addChildView(keyLayout, group, null);
                    Button a11yButton = ViewUtils.createButton(activity, NetworkUtil.formatTemplate("diag.a11y"), false,
                            new DiagnosticsCallback(activity, 21));
                    LinearLayout.LayoutParams params = ViewUtils.createLayoutParams(0, 0, 7);
                    params.topMargin = ViewUtils.dpToPx(activity, 4);
                    ViewUtils.addChildView(keyLayout, a11yButton, params);
                    // Visibility 0 shows and 8 hides the sub-options, mirroring the checkbox state
                    // when the section is built.
                    keyLayout.setVisibility(HeadsetAudio.isVolumePtt() ? 0 : 8);
                    LinearLayout.LayoutParams keyParams = ViewUtils.createLayoutParams(0, 0, 7);
                    // The 16 dp left margin indents the key options under the checkbox they depend
                    // on.
                    keyParams.leftMargin = ViewUtils.dpToPx(activity, 16);
                    ViewUtils.addChildView(layout, keyLayout, keyParams);
                    // Attached after setChecked above so that seeding doesn't fire it. It is given
                    // keyLayout along with the holder.
                    box.setOnCheckedChangeListener(new SettingsToggleListener(keyLayout, 0, holder));
                    TextView view = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("hs.section"), 15.0F, 0, 8);
                    ViewUtils.addChildView(layout, view, null);
                    ViewUtils.setTopMargin(view, ViewUtils.dpToPx(activity, 14));
                    CheckBox pttBox = new CheckBox(activity);
                    pttBox.setText(NetworkUtil.formatTemplate("hs.ptt"));
                    SharedPreferences prefs1 = HeadsetAudio.sp;
                    if (prefs1 == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    // A missing key reads as true, so headset PTT starts enabled until a value is
                    // saved.
                    pttBox.setChecked(prefs1.getBoolean("headset_ptt", true));
                    pttBox.setOnCheckedChangeListener(new PrefToggleListener2(holder, 0));
                    ViewUtils.addChildView(layout, pttBox, null);
                    CheckBox micBox = new CheckBox(activity);
                    micBox.setText(NetworkUtil.formatTemplate("hs.mic"));
                    SharedPreferences prefs2 = HeadsetAudio.sp;
                    if (prefs2 == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    micBox.setChecked(prefs2.getBoolean("headset_mic", true));
                    // Unlike the PTT checkbox, this listener gets no holder, only the selector 1.
                    micBox.setOnCheckedChangeListener(new PrefToggleListener(1));
                    ViewUtils.addChildView(layout, micBox, null);
                    // The label is a fixed symbol prefix joined to the translated test label.
                    Button testButton = ViewUtils.createButton(activity, "\ud83c\udfa7 ".concat(NetworkUtil.formatTemplate("hs.test")),
                            false, new DiagnosticsCallback(activity, 22));
                    LinearLayout.LayoutParams testParams = ViewUtils.createLayoutParams(0, 0, 7);
                    testParams.topMargin = ViewUtils.dpToPx(activity, 4);
                    ViewUtils.addChildView(layout, testButton, testParams);
                    return unit;
                }
            case 1:
                {
                    // Acknowledgement, autoplay and speech-for-others section
                    LinearLayout layout = (LinearLayout) o;
                    SharedPreferences prefs = HeadsetAudio.sp;
                    if (prefs == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    // The acknowledgement option appears only when a token is stored. A missing
                    // token reads as null and skips the whole block.
                    if (prefs.getString("token", null) != null) {
                        CheckBox box = new CheckBox(activity);
                        box.setId(31233);
                        box.setText(NetworkUtil.formatTemplate("ack.setting"));
                        SharedPreferences prefs1 = HeadsetAudio.sp;
                        if (prefs1 == null) {
                            Checks.throwUninitializedProperty("sp");
                            throw null;
                        }
                        // Defaults to on when no value is saved, and the checked state is set
                        // before the listener is attached.
                        box.setChecked(prefs1.getBoolean("ack_on", true));
                        box.setTypeface(box.getTypeface(), 1);
                        box.setOnCheckedChangeListener(new SettingsToggleListener(holder, activity));
                        ViewUtils.addChildView(layout, box, null);
                        TextView view = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("ack.setting_sub"),
                                13.0F, 2131034868, 4);
                        // The 32 dp left padding lines the explanation up under the checkbox text
                        // rather than its box.
                        view.setPadding(ViewUtils.dpToPx(activity, 32), 0, 0, 0);
                        ViewUtils.addChildView(layout, view, null);
                    }
                    CheckBox box = new CheckBox(activity);
                    box.setText(NetworkUtil.formatTemplate("settings.autoplay"));
                    SharedPreferences prefs1 = HeadsetAudio.sp;
                    if (prefs1 == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    // Autoplay also defaults to on when the key is absent.
                    box.setChecked(prefs1.getBoolean("autoplay", true));
                    box.setOnCheckedChangeListener(new PrefToggleListener2(holder, 1));
                    LinearLayout.LayoutParams params = ViewUtils.createLayoutParams(0, 0, 7);
                    params.topMargin = ViewUtils.dpToPx(activity, 8);
                    ViewUtils.addChildView(layout, box, params);
                    TextView view = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("tts.others"), 15.0F, 0, 8);
                    ViewUtils.addChildView(layout, view, null);
                    // The top margin is applied after adding, to set the heading apart from the
                    // autoplay option.
                    ViewUtils.setTopMargin(view, ViewUtils.dpToPx(activity, 12));
                    RadioGroup group = new RadioGroup(activity);
                    // Orientation 1 stacks the three modes vertically.
                    group.setOrientation(1);
                    // Each of the three modes gets its own radio button with a generated id, which
                    // RadioGroup needs to keep only one checked. Example: a stored "always" checks
                    // only the second button, while an unknown stored value leaves none checked.
                    for (Pair pair : (List<Pair>) Lists.listOf(new Pair[]{new Pair("screen_off", "tts.screen_off"),
                            new Pair("always", "tts.always"), new Pair("never", "tts.never")})) {
                        String mode = (String) pair.first;
                        String labelKey = (String) pair.second;
                        RadioButton button = new RadioButton(activity);
                        button.setId(View.generateViewId());
                        button.setText(NetworkUtil.formatTemplate(labelKey));
                        SharedPreferences prefs2 = HeadsetAudio.sp;
                        if (prefs2 == null) {
                            Checks.throwUninitializedProperty("sp");
                            throw null;
                        }
                        // Read again for each button. Both a missing key and a null value fall
                        // back to "screen_off".
                        String current = prefs2.getString("tts_others", "screen_off");
                        if (current == null) {
                            current = "screen_off";
                        }
                        button.setChecked(current.equals(mode));
                        // Only the mode string is handed over, so the listener saves based on
                        // which button was turned on.
                        button.setOnCheckedChangeListener(new ModeCheckedListener(0, mode));
                        group.addView(button);
                    }
                    ViewUtils.addChildView(layout, group, null);
                    return unit;
                }
            default:
                {
                    // Speech mode, voices, rate and feature entries section
                    LinearLayout layout = (LinearLayout) o;
                    ViewUtils.addChildView(layout,
                            ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("tts.setting"), 15.0F, 0, 8), null);
                    RadioGroup group = new RadioGroup(activity);
                    group.setOrientation(1);
                    // Same three modes as the speech-for-others group, but this group reads and
                    // reports "tts_mode", and its listener also gets the holder.
                    for (Pair pair : (List<Pair>) Lists.listOf(new Pair[]{new Pair("screen_off", "tts.screen_off"),
                            new Pair("always", "tts.always"), new Pair("never", "tts.never")})) {
                        String mode = (String) pair.first;
                        String labelKey = (String) pair.second;
                        RadioButton button = new RadioButton(activity);
                        button.setId(View.generateViewId());
                        button.setText(NetworkUtil.formatTemplate(labelKey));
                        SharedPreferences prefs = HeadsetAudio.sp;
                        if (prefs == null) {
                            Checks.throwUninitializedProperty("sp");
                            throw null;
                        }
                        String current = prefs.getString("tts_mode", "screen_off");
                        if (current == null) {
                            current = "screen_off";
                        }
                        button.setChecked(current.equals(mode));
                        button.setOnCheckedChangeListener(new SettingsToggleListener(mode, 1, holder));
                        group.addView(button);
                    }
                    ViewUtils.addChildView(layout, group, null);
                    TextView view = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("voice.title"), 15.0F, 0, 8);
                    ViewUtils.addChildView(layout, view, null);
                    ViewUtils.setTopMargin(view, ViewUtils.dpToPx(activity, 12));
                    TextView hintView = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("voice.hint"),
                            13.0F, 2131034868, 4);
                    ViewUtils.addChildView(layout, hintView, null);
                    ViewUtils.setTopMargin(hintView, ViewUtils.dpToPx(activity, 2));
                    // The empty voice container is stored on the activity as voiceBox so that
                    // voices can be filled in after the section is built.
                    ViewUtils.addChildView(layout, activity.voiceBox = ViewUtils.createDefaultVerticalLayout(activity, 0, null, 3), null);
                    TextView rateTitle = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("voice.rate"), 14.0F, 0, 8);
                    ViewUtils.addChildView(layout, rateTitle, null);
                    ViewUtils.setTopMargin(rateTitle, ViewUtils.dpToPx(activity, 10));
                    LinearLayout rateRow = ViewUtils.createDefaultHorizontalLayout(activity, 0, null, 3);
                    // One list is shared by every rate listener and the final update call. Views
                    // added later in the loop are still visible to earlier listeners because they
                    // hold the same list.
                    ArrayList list = new ArrayList<>();
                    Iterator iterator = TtsPlayer.rates.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        // index counts the rates already placed, so only the first view lacks a
                        // left gap. Example: three rates get margins of 0, 4 and 4 dp.
                        int next = index + 1;
                        Pair pair = (Pair) iterator.next();
                        // The rate value comes from pair.first as a Number, and the label key
                        // comes from pair.second.
                        float rate = ((Number) pair.first).floatValue();
                        String labelKey = (String) pair.second;
                        TextView rateView = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate(labelKey), 13.0F, 0, 12);
                        // Gravity 17 centres the label. The 42 dp minimum height keeps each option
                        // tall enough to tap.
                        rateView.setGravity(17);
                        rateView.setMinHeight(ViewUtils.dpToPx(activity, 42));
                        rateView.setPadding(ViewUtils.dpToPx(activity, 2), ViewUtils.dpToPx(activity, 4),
                                ViewUtils.dpToPx(activity, 2), ViewUtils.dpToPx(activity, 4));
                        rateView.setClickable(true);
                        rateView.setFocusable(true);
                        // Screen readers hear the rate heading, a separator and the option label,
                        // not just the bare option.
                        rateView.setContentDescription(NetworkUtil.formatTemplate("voice.rate") + "\uff1a" + NetworkUtil.formatTemplate(labelKey));
                        rateView.setOnClickListener(new RateClickListener(rate, holder, list, activity));
                        list.add(rateView);
                        LinearLayout.LayoutParams params = ViewUtils.createLayoutParams(0, 0, 2);
                        if (index > 0) {
                            params.leftMargin = ViewUtils.dpToPx(activity, 4);
                        }
                        ViewUtils.addChildView(rateRow, rateView, params);
                        index = next;
                    }
                    // Runs once the list holds every rate view, so the initial styling covers all
                    // of them.
                    DiagnosticsActivity.updateSpeedButtons(list, activity);
                    LinearLayout.LayoutParams params = ViewUtils.createLayoutParams(0, 0, 7);
                    params.topMargin = ViewUtils.dpToPx(activity, 4);
                    ViewUtils.addChildView(layout, rateRow, params);
                    SharedPreferences prefs = HeadsetAudio.sp;
                    if (prefs == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    // The bot card is built only with a stored token and is kept on the activity
                    // as botFaceBox.
                    if (prefs.getString("token", null) != null) {
                        LinearLayout card = activity.botFaceBox = 
ViewUtils.createCardLayout(activity, 12, new DiagnosticsAction(activity, 1));
                        LinearLayout.LayoutParams cardParams = ViewUtils.createLayoutParams(0, 0, 7);
                        cardParams.topMargin = ViewUtils.dpToPx(activity, 10);
                        ViewUtils.addChildView(layout, card, cardParams);
                    }
                    // Codes 2 to 6 of DiagnosticsAction open the separate feature entries below,
                    // and code 1 serves the bot card above.
                    Button memButton = ViewUtils.createButton(activity, NetworkUtil.formatTemplate("mem.title"), false,
                            new DiagnosticsAction(activity, 2));
                    LinearLayout.LayoutParams memParams = ViewUtils.createLayoutParams(0, 0, 7);
                    memParams.topMargin = ViewUtils.dpToPx(activity, 10);
                    ViewUtils.addChildView(layout, memButton, memParams);
                    Button agentsButton = ViewUtils.createButton(activity, NetworkUtil.formatTemplate("agents.title"), false,
                            new DiagnosticsAction(activity, 3));
                    LinearLayout.LayoutParams agentsParams = ViewUtils.createLayoutParams(0, 0, 7);
                    agentsParams.topMargin = ViewUtils.dpToPx(activity, 6);
                    ViewUtils.addChildView(layout, agentsButton, agentsParams);
                    SharedPreferences prefs1 = HeadsetAudio.sp;
                    if (prefs1 == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    if (prefs1.getString("token", null) != null) {
                        TypedValue value = new TypedValue();
                        // The theme's selectable background resource is resolved here so the call
                        // entry can be styled with it through RippleStyler.
                        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                        int resourceId = value.resourceId;
                        LinearLayout callEntry = ViewUtils.createDefaultVerticalLayout(activity, 0, new RippleStyler(activity, resourceId), 1);
                        ViewUtils.addChildView(callEntry,
                                ViewUtils.createDefaultTextView(activity, "\ud83d\udcde ".concat(NetworkUtil.formatTemplate("call.title")), 14.0F, 0, 12),
                                null);
                        TextView subView = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("call.entry_sub"),
                                12.0F, 2131034868, 4);
                        ViewUtils.addChildView(callEntry, subView, null);
                        ViewUtils.setTopMargin(subView, ViewUtils.dpToPx(activity, 2));
                        // The value is fetched off the UI thread and passed to a callback that
                        // holds callEntry. The entry itself is added to the layout right away, not
                        // when the result arrives.
                        AppExecutors.runAsync(new SettingsValueSupplier(13), new ViewCallback(activity, 4, callEntry));
                        LinearLayout.LayoutParams callParams = ViewUtils.createLayoutParams(0, 0, 7);
                        callParams.topMargin = ViewUtils.dpToPx(activity, 6);
                        ViewUtils.addChildView(layout, callEntry, callParams);
                    }
                    Button yappButton = ViewUtils.createButton(activity, NetworkUtil.formatTemplate("yapp.settings"), false,
                            new DiagnosticsAction(activity, 4));
                    LinearLayout.LayoutParams yappParams = ViewUtils.createLayoutParams(0, 0, 7);
                    yappParams.topMargin = ViewUtils.dpToPx(activity, 6);
                    ViewUtils.addChildView(layout, yappButton, yappParams);
                    Button confirmButton = ViewUtils.createButton(activity, NetworkUtil.formatTemplate("confirm.settings_btn"), false,
                            new DiagnosticsAction(activity, 5));
                    LinearLayout.LayoutParams confirmParams = ViewUtils.createLayoutParams(0, 0, 7);
                    confirmParams.topMargin = ViewUtils.dpToPx(activity, 6);
                    ViewUtils.addChildView(layout, confirmButton, confirmParams);
                    Button byokButton = ViewUtils.createButton(activity, NetworkUtil.formatTemplate("byok.title"), false,
                            new DiagnosticsAction(activity, 6));
                    LinearLayout.LayoutParams byokParams = ViewUtils.createLayoutParams(0, 0, 7);
                    byokParams.topMargin = ViewUtils.dpToPx(activity, 6);
                    ViewUtils.addChildView(layout, byokButton, byokParams);
                    SharedPreferences prefs2 = HeadsetAudio.sp;
                    if (prefs2 == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }
                    String empty = "";
                    // A null or empty notice adds nothing. Otherwise the notice is read again,
                    // with null falling back to empty, and shown after a symbol, the title and a
                    // separator.
                    String notice = prefs2.getString("ai_notice", "");
                    if ((notice == null ? "" : notice).length() > 0) {
                        String noticeTitle = NetworkUtil.formatTemplate("ai.notice_title");
                        SharedPreferences prefs3 = HeadsetAudio.sp;
                        if (prefs3 == null) {
                            Checks.throwUninitializedProperty("sp");
                            throw null;
                        }
                        String noticeText = prefs3.getString("ai_notice", "");
                        TextView noticeView = ViewUtils.createDefaultTextView(activity,
                                "\u2139\ufe0f " + noticeTitle + "\uff1a" + (noticeText != null ? noticeText : empty),
                                12.0F, 2131034868, 4);
                        ViewUtils.addChildView(layout, noticeView, null);
                        ViewUtils.setTopMargin(noticeView, ViewUtils.dpToPx(activity, 6));
                    }
                    return unit;
                }
        }
    }
}
