/*
 * Implements one Function1 whose behaviour is chosen by the kind given at construction, so a
 * single class serves as many callbacks of the diagnostics screen. Some kinds style a LinearLayout
 * passed as the argument. Others start background work with AppExecutors.runAsync and a
 * SettingsValueSupplier, and route its outcome to another callback instance. Kind 2, for example,
 * hands its outcome to kind 9 of this same class, which builds the memory dialog, and kind 10
 * builds the block list dialog. Kind 6 builds the provider and key dialog, kind 7 signs out, and
 * kinds 8, 11 and 12 turn a message or error into a toast. Every branch returns k1.g.a, and
 * anything thrown is rethrown unchanged.
 */
package app.ui;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.LoginActivity;
import kotlin.collections.CollectionsKt;

/**
 * Each instance is bound to one activity and one kind at construction, and neither changes
 * afterwards.
 */
public class DiagnosticsCallback3 implements Function1 {
   // Selects which of the diagnostics screen callbacks this instance performs.
   public final int kind;
   /**
    * The screen that every branch draws on, checks for liveness or starts activities from.
    */
   public final DiagnosticsActivity activity;

   public DiagnosticsCallback3(DiagnosticsActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   /**
    * The argument's type depends on kind. It is a LinearLayout for 0, 1, 13 and the default, a
    * String for 8, a possibly null Throwable for 11, and a k1.c_2 for 9, 10 and 12; kinds 2 to 7
    * ignore it.
    */
   @Override
   public final Object invoke(Object arg) {
      // The try lets checked exceptions, such as the JSONException that getJSONObject can throw in
      // kind 10, leave through sneakyThrow even though Function1.invoke declares no throws clause.
      try {
         switch (this.kind) {
            case 0: {
               LinearLayout box = (LinearLayout)arg;
               box.setBackgroundColor(ViewUtils.getThemeColor(this.activity, 2131034147));
               return k1.g.a;
            }
            case 1: {
               LinearLayout box = (LinearLayout)arg;
               DiagnosticsActivity activity = this.activity;
               // This uses the same fill colour as kind 0, wrapped in a rounded drawable with
               // radius argument 10 and a second theme colour. The default branch differs only in
               // its fill colour and radius 12.
               box.setBackground(ViewUtils.createRoundedDrawable(activity, ViewUtils.getThemeColor(activity, 2131034147), 10, ViewUtils.getThemeColor(activity, 2131034212)));
               return k1.g.a;
            }
            case 2: {
               DiagnosticsActivity activity = this.activity;
               // The supplier's outcome goes to kind 9 of a new instance bound to the same
               // activity, which casts it to k1.c_2 and builds the memory dialog from it.
               AppExecutors.runAsync(new SettingsValueSupplier(25), new DiagnosticsCallback3(activity, 9));
               return k1.g.a;
            }
            case 3: {
               DiagnosticsActivity activity = this.activity;
               // This follows the same pattern as kind 2, but the outcome goes to
               // DiagnosticsCallback kind 0 instead of back into this class.
               AppExecutors.runAsync(new SettingsValueSupplier(28), new DiagnosticsCallback(activity, 0));
               return k1.g.a;
            }
            case 4: {
               AuthFlow.loadClients(this.activity);
               return k1.g.a;
            }
            case 5: {
               DiagnosticsActivity activity = this.activity;
               // The stored "me" profile is optional. A missing value, unparseable JSON or an
               // absent id all yield 0, so UserIdCallback always receives a number: {"id":42}
               // gives 42, and a non-JSON string gives 0.
               String me = AppState.sp.getString("me", null);
               JSONObject profile = null;
               if (me != null) {
                  try {
                     profile = new JSONObject(me);
                  } catch (Throwable ignored) {
                     profile = null;
                  }
               }

               long userId = profile != null ? profile.optLong("id", 0L) : 0L;
               AppExecutors.runAsync(new SettingsValueSupplier(16), new UserIdCallback(activity, userId, 1));
               return k1.g.a;
            }
            case 6: {
               DiagnosticsActivity activity = this.activity;
               // The whole providers list is also handed to ProviderSelectionListener and
               // ByokSaveListener, so those listeners see the same entries in the same order as
               // the spinner.
               List providers = l1.j_2.j0(new k1.a_2[]{
                  new k1.a_2("deepseek", "DeepSeek"),
                  new k1.a_2("qwen", "通义千问 Qwen"),
                  new k1.a_2("doubao", "豆包 Doubao"),
                  new k1.a_2("kimi", "Kimi"),
                  new k1.a_2("zhipu", "智谱 GLM")
               });
               LinearLayout content = ViewUtils.vbox(activity, 16, null, 2);
               ViewUtils.addChildView(content, ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("byok.desc"), 13.0F, 2131034868, 4), null);
               TextView providerLabel = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("byok.provider"), 13.0F, 0, 8);
               ViewUtils.addChildView(content, providerLabel, null);
               ViewUtils.setTopMargin(providerLabel, ViewUtils.dp(activity, 10));
               Spinner providerSpinner = new Spinner(activity);
               // collectionSizeOrDefault returns the real size of a Collection, so the capacity
               // here is 5.
               ArrayList providerNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(providers, 10));
               Iterator iterator = providers.iterator();

               while (iterator.hasNext()) {
                  // Spinner rows are read from each pair's b field in list order, so spinner
                  // position i corresponds to providers entry i.
                  providerNames.add((String)((k1.a_2)iterator.next()).b);
               }

               providerSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, providerNames));
               ViewUtils.addChildView(content, providerSpinner, null);
               TextView modelLabel = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("byok.model"), 13.0F, 0, 8);
               ViewUtils.addChildView(content, modelLabel, null);
               ViewUtils.setTopMargin(modelLabel, ViewUtils.dp(activity, 8));
               EditText modelInput = new EditText(activity);
               modelInput.setSingleLine(true);
               // Length filters cap model names at 100 characters and keys at 300, so longer typed
               // or pasted text is cut at input time.
               modelInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
               ViewUtils.addChildView(content, modelInput, null);
               // The listener receives the model label, not the model input, together with the
               // providers list.
               providerSpinner.setOnItemSelectedListener(new ProviderSelectionListener(modelLabel, providers));
               TextView keyLabel = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("byok.key"), 13.0F, 0, 8);
               ViewUtils.addChildView(content, keyLabel, null);
               ViewUtils.setTopMargin(keyLabel, ViewUtils.dp(activity, 8));
               EditText keyInput = new EditText(activity);
               keyInput.setSingleLine(true);
               // text password input
               keyInput.setInputType(129);
               keyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
               ViewUtils.addChildView(content, keyInput, null);
               E.k_2 builder = new E.k_2(activity);
               String title = NetworkUtil.formatTemplate("byok.title");
               // params is the builder's c field cast to e.b_2; the title and the scroll view are
               // written straight into its d and s fields.
               e.b_2 params = (e.b_2)builder.c;
               params.d = title;
               // The content sits inside a ScrollView so all fields stay reachable when they are
               // taller than the space the dialog has.
               ScrollView scroll = new ScrollView(activity);
               scroll.addView(content);
               params.s = scroll;
               // Save is bound to ByokSaveListener with every input and the providers list, remove
               // to MemoryDialogListener kind 4, and cancel to no listener.
               builder.l(NetworkUtil.formatTemplate("byok.save"), new ByokSaveListener(keyInput, providers, providerSpinner, modelInput, activity));
               builder.k(NetworkUtil.formatTemplate("byok.remove"), new MemoryDialogListener(activity, 4));
               builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
               builder.m();
               return k1.g.a;
            }
            case 7: {
               DiagnosticsActivity activity = this.activity;
               // Because the session is cleared before LoginActivity starts, the login screen
               // never sees the old session; finish then closes this screen.
               AppState.clearSession();
               // new task, clearing the existing back stack
               activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(268468224));
               activity.finish();
               return k1.g.a;
            }
            case 8: {
               String message = (String)arg;
               DiagnosticsActivity activity = this.activity;
               // Kind 8 receives a message String and shows a short toast, but only while
               // ViewUtils.isAlive reports the activity as usable.
               if (ViewUtils.isAlive(activity)) {
                  Toast.makeText(activity, message, 0).show();
               }

               return k1.g.a;
            }
            case 9: {
               k1.c_2 result = (k1.c_2)arg;
               // Any error is shown first as a long toast, using the net.failed text when the
               // Throwable has no message. The dialog is built only when the value is not a k1.b_2
               // and the activity is neither finishing nor destroyed.
               Throwable error = k1.c_2.a(result.a);
               DiagnosticsActivity activity = this.activity;
               if (error != null) {
                  String message = error.getMessage();
                  Toast.makeText(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message, 1).show();
               }

               Object value = result.a;
               if (!(value instanceof k1.b_2)) {
                  JSONObject json = (JSONObject)value;
                  if (!activity.isFinishing() && !activity.isDestroyed()) {
                     JSONArray memoriesArray = json.optJSONArray("memories");
                     // When "memories" is absent the bound is 0, so rangeUntil(0, 0) gives no
                     // indices and the loop never dereferences the null memoriesArray.
                     A1.a_2 range = app.net.http.AudioUtil.rangeUntil(0, memoriesArray != null ? memoriesArray.length() : 0);
                     ArrayList memories = new ArrayList<>();
                     Iterator iterator = range.iterator();

                     while (((A1.b_2)iterator).c) {
                        int index = ((A1.b_2)iterator).a();
                        JSONObject memory = memoriesArray.optJSONObject(index);
                        // Elements that are not JSON objects are dropped, so memories can be
                        // shorter than the array: [{…}, 5, {…}] keeps two entries.
                        if (memory != null) {
                           memories.add(memory);
                        }
                     }

                     // personalize defaults to true when the key is missing. When it is false, the
                     // title gets the short off text after a middle dot.
                     boolean personalize = json.optBoolean("personalize", true);
                     E.k_2 builder = new E.k_2(activity);
                     String title = NetworkUtil.formatTemplate("mem.title") + (personalize ? "" : " · ".concat(NetworkUtil.formatTemplate("mem.off_short")));
                     e.b_2 params = (e.b_2)builder.c;
                     params.d = title;
                     // With no memories, the body is the description and the none text separated
                     // by a blank line, and neither an item list nor a clear action is added.
                     if (memories.isEmpty()) {
                        params.f = NetworkUtil.formatTemplate("mem.desc") + "\n\n" + NetworkUtil.formatTemplate("mem.none");
                     } else {
                        String exportLabel = "📤 ".concat(NetworkUtil.formatTemplate("mem.export"));
                        ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memories, 10));
                        int size = memories.size();
                        int position = 0;

                        while (position < size) {
                           JSONObject memory = (JSONObject)memories.get(position);
                           position++;
                           String nightlyMark;
                           // Only a source of exactly "nightly" adds a marker. {"fact":"likes
                           // tea","source":"nightly"} becomes "• likes tea" followed by the
                           // mem.nightly text in full-width parentheses.
                           if ("nightly".equals(memory.optString("source"))) {
                              nightlyMark = "（" + NetworkUtil.formatTemplate("mem.nightly") + "）";
                           } else {
                              nightlyMark = "";
                           }

                           items.add("• " + memory.optString("fact") + nightlyMark);
                        }

                        // Rows are built in the same order as memories, and that list is what
                        // DialogClickListener kind 0 receives.
                        builder.i((CharSequence[])l1.i_2.z0(items, exportLabel).toArray(new String[0]), new DialogClickListener(memories, activity, 0));
                     }

                     // The button label names the opposite of the current state, and
                     // MemoryToggleListener receives the current personalize value.
                     builder.k(NetworkUtil.formatTemplate(personalize ? "mem.turn_off" : "mem.turn_on"), new MemoryToggleListener(personalize, activity));
                     if (!memories.isEmpty()) {
                        builder.j(NetworkUtil.formatTemplate("mem.clear"), new MemoryDialogListener(activity, 0));
                     }

                     builder.l(NetworkUtil.formatTemplate("dlg.close"), null);
                     builder.m();
                  }
               }

               return k1.g.a;
            }
            case 10: {
               k1.c_2 result = (k1.c_2)arg;
               Object value = result.a;
               // Unlike kind 9, this kind builds the dialog before reporting any error, and its
               // error toast is short rather than long.
               boolean failed = value instanceof k1.b_2;
               DiagnosticsActivity activity = this.activity;
               if (!failed) {
                  JSONObject json = (JSONObject)value;
                  if (ViewUtils.isAlive(activity)) {
                     JSONArray blockedArray = json.optJSONArray("blocked");
                     A1.a_2 range = app.net.http.AudioUtil.rangeUntil(0, blockedArray != null ? blockedArray.length() : 0);
                     ArrayList blocked = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                     Iterator iterator = range.iterator();

                     // Each element must be a JSON object. getJSONObject throws JSONException for
                     // anything else, and that exception propagates through sneakyThrow instead of
                     // being skipped as kind 9 does.
                     while (((A1.b_2)iterator).c) {
                        int index = ((A1.b_2)iterator).a();
                        blocked.add(blockedArray.getJSONObject(index));
                     }

                     E.k_2 builder = new E.k_2(activity);
                     String title = NetworkUtil.formatTemplate("mod.blocklist");
                     e.b_2 params = (e.b_2)builder.c;
                     params.d = title;
                     // The close action is added before the branch, so both the empty dialog and
                     // the listed dialog get it.
                     builder.l(NetworkUtil.formatTemplate("dlg.close"), null);
                     if (blocked.isEmpty()) {
                        params.f = NetworkUtil.formatTemplate("mod.blocklist_empty");
                        builder.m();
                     } else {
                        ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(blocked, 10));
                        int size = blocked.size();
                        int position = 0;

                        while (position < size) {
                           JSONObject entry = (JSONObject)blocked.get(position);
                           position++;
                           // Each row is the NameLookup label for the entry's id and name, then
                           // two spaces, a middle dot and the unblock text. optLong gives 0 when
                           // the id is missing.
                           items.add(NameLookup.lookupLabel(entry.optLong("id"), entry.optString("name")) + "  ·  " + NetworkUtil.formatTemplate("mod.unblock"));
                        }

                        // DialogClickListener kind 1 receives blocked, whose order matches the
                        // rows.
                        builder.i((CharSequence[])items.toArray(new String[0]), new DialogClickListener(blocked, activity, 1));
                        builder.m();
                     }
                  }
               }

               Throwable error = k1.c_2.a(result.a);
               if (error != null) {
                  String message = error.getMessage();
                  Toast.makeText(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message, 0).show();
               }

               return k1.g.a;
            }
            case 11: {
               Throwable error = (Throwable)arg;
               // A null Throwable means there is nothing to report, so kind 11 shows no toast.
               if (error != null) {
                  String message = error.getMessage();
                  Toast.makeText(this.activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message, 1).show();
               }

               return k1.g.a;
            }
            case 12: {
               k1.c_2 result = (k1.c_2)arg;
               // Kind 12 only reports failures; a successful value is ignored.
               Throwable error = k1.c_2.a(result.a);
               if (error != null) {
                  String message = error.getMessage();
                  String text = message == null ? NetworkUtil.formatTemplate("net.failed") : message;
                  Toast.makeText(this.activity, text, 0).show();
               }

               return k1.g.a;
            }
            case 13: {
               LinearLayout layout = (LinearLayout)arg;
               String description = NetworkUtil.formatTemplate("asr.desc") + "\n" + NetworkUtil.formatTemplate("voicesetup.asr_desc");
               DiagnosticsActivity activity = this.activity;
               ViewUtils.addChildView(layout, ViewUtils.createDefaultTextView(activity, description, 13.0F, 2131034868, 4), null);
               // The new vbox is stored in activity.asrBox as it is added, and the checkbox is
               // kept in asrAuto, so the activity holds both views.
               ViewUtils.addChildView(layout, activity.asrBox = ViewUtils.vbox(activity, 0, null, 3), null);
               CheckBox autoCheck = new CheckBox(activity);
               autoCheck.setText(NetworkUtil.formatTemplate("asr.auto"));
               // asr_auto defaults to true when it has never been saved; SettingToggleListener
               // kind 1 handles later changes.
               autoCheck.setChecked(AppState.sp.getBoolean("asr_auto", true));
               autoCheck.setOnCheckedChangeListener(new SettingToggleListener(activity, 1));
               activity.asrAuto = autoCheck;
               ViewUtils.addChildView(layout, autoCheck, null);
               return k1.g.a;
            }
            default: {
               // Any kind not listed above, including values over 13, falls through to here and
               // must be passed a LinearLayout.
               LinearLayout box = (LinearLayout)arg;
               DiagnosticsActivity activity = this.activity;
               box.setBackground(ViewUtils.createRoundedDrawable(activity, ViewUtils.getThemeColor(activity, 2131034871), 12, ViewUtils.getThemeColor(activity, 2131034212)));
               return k1.g.a;
            }
         }
      } catch (Throwable thrown) {
         // The original Throwable is rethrown, so callers see its real type, such as a
         // JSONException, not a wrapper.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the same object is thrown as is; the
      // RuntimeException return type only lets callers write throw.
      throw (T)thrown;
   }
}
