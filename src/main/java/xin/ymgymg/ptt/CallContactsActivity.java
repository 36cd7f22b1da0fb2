package xin.ymgymg.ptt;

import app.util.PrefUtils;
import app.util.ResultCallback;

import app.dialog.AlertBuilder;

import app.net.http.NetworkUtil;

import app.ui.AppExecutors;
import app.ui.ApiException;
import app.ui.ContactEntry;
import app.ui.PhoneNormalizer;
import app.ui.LanguageManager;
import app.ui.ActionClickListener3;
import app.ui.CallContactsLambda;
import app.ui.CallContactsDialogListener;
import app.ui.ViewHelpers;
import app.ui.SettingsValueSupplier;

import app.util.DialogHolder;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.fragment.app.B_2;

import app.base.AlertDialog2;
import app.base.AlertParams;
import app.base.UiContext;

import java.util.ArrayList;
import java.util.List;

import app.collections.CollectionUtils;
import app.collections.EmptyLists;
import app.collections.Lists;

import app.broadcast.Colors;

import app.intrinsics.Checks;

/**
 * 呼叫联系人页：拉取列表，新增、编辑、删除联系人。
 */
public final class CallContactsActivity extends UiContext {
  public static final int STABLE;

  static {
    STABLE = 0;
  }

  public final c_2 resultLauncher = registerForResult(new ResultCallback(4, this), new B_2(7));
  public LinearLayout root;

  public String draftText = "";
  public EditText inputField;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LanguageManager.applyLayoutDirection(this);
    // root must exist before buildTitleBar, which adds the bar into it.
    this.root = ViewHelpers.createVerticalLayout(this, 16, new CallContactsLambda(this, 4));
    buildTitleBar();

    ScrollView scroll = new ScrollView(this);
    scroll.addView(this.root);
    scroll.setBackgroundColor(Colors.resolveColor(this, 2131034147));
    setContentView(scroll);
    ViewHelpers.setupEdgeToEdge(this, scroll);

    // The fetch starts only once the title bar and content view are in place.
    fetchContacts();
  }

  public final void buildTitleBar() {
    LinearLayout bar = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
    ViewHelpers.addChildView(bar, ViewHelpers.createButton(this, "‹ " + NetworkUtil.getString("main.back"), false, new CallContactsLambda(this, 6)), null);
    TextView title = ViewHelpers.createDefaultTextView(this, NetworkUtil.getString("call.title"), 20.0f, 0, 8);
    LinearLayout.LayoutParams tp = ViewHelpers.createLayoutParams(0, 0, 2);
    tp.leftMargin = ViewHelpers.dpToPx(this, 12);
    ViewHelpers.addChildView(bar, title, tp);
    ViewHelpers.addChildView(this.root, bar, null);
  }

  /** 拉取联系人列表。 */
  public final void fetchContacts() {
    AppExecutors.runAsync(new SettingsValueSupplier(14), new CallContactsLambda(this, 5));
  }

  /**
   * Shows the error message, or the generic network failure text if the throwable has none. Only
   * an ApiException whose reason is "call_not_allowed" also closes the page; any other error
   * leaves it open.
   */
  public final void handleError(Throwable it) {
    String m = it.getMessage();
    showToast(m == null ? NetworkUtil.getString("net.failed") : m);
    ApiException apiError;
    if (it instanceof ApiException) {
      apiError = (ApiException) it;
    } else {
      apiError = null;
    }
    if (Checks.equal(apiError != null ? apiError.reason : null, "call_not_allowed")) {
      finish();
    }
  }

  /** 弹出新增/编辑对话框；existing==null 为新增。 */
  public final void showContactDialog(ContactEntry existing, String prefName, String prefPhone) {
    // Returns before building anything if the activity is no longer alive, so no dialog is
    // attached to a finishing window.
    if (!ViewHelpers.isActivityAlive(this)) {
      return;
    }
    boolean isZh = PrefUtils.readBoolean(LanguageManager.currentLanguage, "zh", false);

    LinearLayout form = ViewHelpers.createDefaultVerticalLayout(this, 20, null, 2);
    EditText etName = ViewHelpers.createDefaultHintEditText(this, "", 20, 2);
    // For a new entry, name and phone come from the prefill arguments; the other fields start
    // empty.
    etName.setText(existing != null ? existing.name : prefName);

    EditText etAliases = ViewHelpers.createDefaultHintEditText(this, "", 120, 2);
    List<String> list = PhoneNormalizer.RELATIONS;
    // Aliases are shown on one line, joined with a full-width comma when isZh is true and with ",
    // " otherwise. A new entry starts with an empty list.
    etAliases.setText(CollectionUtils.joinToString(existing != null ? existing.aliases : EmptyLists.EMPTY, isZh ? "，" : ", ", null, null, 62));

    EditText etPhone = ViewHelpers.createDefaultHintEditText(this, "", 20, 2);
    // Input type 3 is the phone class, so a dial-pad style keyboard is shown.
    etPhone.setInputType(3);
    etPhone.setText(existing != null ? existing.phone : prefPhone);

    EditText etAddress = ViewHelpers.createDefaultHintEditText(this, "", 20, 2);
    String str = existing != null ? existing.address : null;
    etAddress.setText(str == null ? "" : str);

    EditText etCallMe = ViewHelpers.createDefaultHintEditText(this, "", 20, 2);
    String str2 = existing != null ? existing.callMe : null;
    etCallMe.setText(str2 == null ? "" : str2);

    EditText etNote = ViewHelpers.createDefaultHintEditText(this, "", 60, 2);
    String str3 = existing != null ? existing.note : null;
    etNote.setText(str3 == null ? "" : str3);

    addFormRow(form, this, "call.name", etName, true);
    addFormRow(form, this, "call.aliases", etAliases, false);
    addFormRow(form, this, "call.phone", etPhone, false);
    addFormRow(form, this, "call.address", etAddress, false);
    addFormRow(form, this, "call.call_me", etCallMe, false);

    // 关系：两行 × 三列的单选按钮组。
    final DialogHolder selected = new DialogHolder();
    String str4 = existing != null ? existing.relation : null;
    // A relation that is missing or not in RELATIONS becomes "", so no button starts out selected.
    if (!PhoneNormalizer.RELATIONS.contains(str4)) {
      str4 = null;
    }
    selected.selected = str4 == null ? "" : str4;
    TextView relLabel = ViewHelpers.createDefaultTextView(this, NetworkUtil.getString("call.relation"), 13.0f, 2131034868, 4);
    ViewHelpers.addChildView(form, relLabel, null);
    ViewHelpers.setTopMargin(relLabel, ViewHelpers.dpToPx(this, 10));
    final ArrayList<TextView> relButtons = new ArrayList<>();
    // The grid reads RELATIONS at index r*3+c, so it covers indices 0 to 5. For example, row 1,
    // column 2 is index 5. RELATIONS therefore needs at least six entries.
    for (int r = 0; r < 2; r++) {
      LinearLayout row = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
      for (int c = 0; c < 3; c++) {
        String rel = PhoneNormalizer.RELATIONS.get((r * 3) + c);
        TextView btn = ViewHelpers.createDefaultTextView(this, NetworkUtil.getString("call.rel_" + rel), 14.0f, 0, 12);
        btn.setGravity(17);
        btn.setMinHeight(ViewHelpers.dpToPx(this, 40));
        btn.setPadding(ViewHelpers.dpToPx(this, 4), ViewHelpers.dpToPx(this, 4), ViewHelpers.dpToPx(this, 4), ViewHelpers.dpToPx(this, 4));
        btn.setClickable(true);
        btn.setFocusable(true);
        btn.setContentDescription(NetworkUtil.getString("call.relation") + "：" + NetworkUtil.getString("call.rel_" + rel));
        btn.setOnClickListener(new ActionClickListener3(selected, rel, relButtons, this, 1));
        // Buttons are added in RELATIONS order, so button i stands for RELATIONS entry i.
        relButtons.add(btn);
        LinearLayout.LayoutParams lpb = ViewHelpers.createLayoutParams(0, 0, 2);
        if (c > 0) {
          lpb.leftMargin = ViewHelpers.dpToPx(this, 6);
        }
        ViewHelpers.addChildView(row, btn, lpb);
      }
      LinearLayout.LayoutParams lpr = ViewHelpers.createLayoutParams(0, 0, 7);
      lpr.topMargin = ViewHelpers.dpToPx(this, r == 0 ? 4 : 6);
      ViewHelpers.addChildView(form, row, lpr);
    }
    // This runs once after the grid is built, so the initial selection is drawn before the dialog
    // shows.
    updateRelationButtons(selected, relButtons, this);
    addFormRow(form, this, "call.note", etNote, false);

    AlertBuilder builder = new AlertBuilder(this);
    String str5 = NetworkUtil.getString(existing == null ? "call.add_title" : "call.edit_title");
    AlertParams alertParams = (AlertParams) builder.params;
    alertParams.title = str5;
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(form);
    alertParams.view = scrollView;
    // The buttons get no listener here. The show listener receives the dialog, every input and the
    // selection holder instead.
    builder.setPositiveButton(NetworkUtil.getString("settings.save"), null);
    builder.setNegativeButton(NetworkUtil.getString("dlg.cancel"), null);
    // Delete is offered only when editing an existing entry, never when adding one.
    if (existing != null) {
      // 删除走中性按钮。
      builder.setNeutralButton(NetworkUtil.getString("call.delete"), null);
    }
    AlertDialog2 dlg = builder.create();
    dlg.setOnShowListener(new CallContactsDialogListener(dlg, etName, existing, etAliases, etPhone, etAddress, etCallMe, selected, etNote, this));
    dlg.show();
  }

  public static void openContactDialog(CallContactsActivity activity, ContactEntry contactEntry) {
    activity.showContactDialog(contactEntry, "", "");
  }

  /** 更新关系按钮的选中态。 */
  public static final void updateRelationButtons(DialogHolder holder, ArrayList<TextView> relButtons, CallContactsActivity activity) {
    int index = 0;
    for (Object obj : PhoneNormalizer.RELATIONS) {
      int next = index + 1;
      // index can only go negative after int overflow, which a list this size never reaches.
      if (index < 0) {
        Lists.throwOverflow();
        throw null;
      }
      boolean equal = Checks.equal((String) obj, holder.selected);
      ((TextView)relButtons.get(index)).setSelected(equal);
      int colorResId = equal ? 2131034137 : 2131034147;
      int colorResId2;
      if (equal) {
        colorResId2 = 2131034137;
      } else {
        colorResId2 = 2131034212;
      }
      TextView view = (TextView)relButtons.get(index);
      view.setBackground(ViewHelpers.createRoundedDrawable(activity, ViewHelpers.getThemeColor(activity, colorResId), 8, Colors.resolveColor(activity, colorResId2)));
      // 文字：选中白色
      ((TextView)relButtons.get(index)).setTextColor(equal ? -1 : Colors.resolveColor(activity, 2131034211));
      index = next;
    }
  }

  public static final void addFormRow(LinearLayout linearLayout, CallContactsActivity activity, String string, EditText editText, boolean z) {
    TextView label = ViewHelpers.createDefaultTextView(activity, NetworkUtil.getString(string), 13.0f, 2131034868, 4);
    ViewHelpers.addChildView(linearLayout, label, null);
    // Only the first row (z true) gets no top margin; every later label sits 10dp lower.
    ViewHelpers.setTopMargin(label, ViewHelpers.dpToPx(activity, !z ? 10 : 0));
    ViewHelpers.addChildView(linearLayout, editText, null);
  }

  public final void showToast(String str) {
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this, str, 1).show();
  }
}
