/*
 * A single Function1 whose mode selects one of twelve DevActivity callbacks. They cover appending
 * an incoming string to the input field, styling layout containers, handling the pairing result,
 * buffering microphone sample chunks, sending typed text through DevBridge, closing the screen,
 * toggling the dev_speak preference, opening the paired-device menu, launching a QR scan and
 * prompting for a code typed by hand. Each branch returns Unit.INSTANCE. Any Throwable, including
 * checked JSON exceptions, leaves invoke unchanged through rethrow.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Arrays;

import k1.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.DevActivity;

public final class DevScreenAction implements Function1 {
    /**
     * Values 0 to 10 each have their own case; any other value opens the manual code dialog.
     */
    public final int mode;

    public final DevActivity activity;

    public DevScreenAction(DevActivity devActivity, int i) {
        this.mode = i;
        this.activity = devActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        DevActivity devActivity;
        try {
            switch (this.mode) {
                case 0:
                    String str = (String) obj;
                    devActivity = this.activity;
                    // When ViewUtils.isActivityAlive reports false, the string is dropped without
                    // touching views or showing a toast.
                    if (ViewUtils.isActivityAlive(devActivity)) {
                        // A null string, or one that D1.h_2.K0 accepts, gives the
                        // "dev.heard_nothing" toast and leaves the field unchanged.
                        if (str == null || D1.h_2.K0(str)) {
                            Toast.makeText(devActivity, NetworkUtil.formatTemplate("dev.heard_nothing"), 0).show();
                        } else {
                            EditText editText = devActivity.input;
                            if (editText == null) {
                                x1.e_2.h("input");
                                throw null;
                            }
                            String obj2 = editText.getText().toString();
                            EditText editText2 = devActivity.input;
                            if (editText2 == null) {
                                x1.e_2.h("input");
                                throw null;
                            }
                            if (!D1.h_2.K0(obj2)) {
                                // Existing text is kept and the new string is added after a single
                                // space, so "turn left" plus "now" becomes "turn left now".
                                str = obj2 + " " + str;
                            }
                            editText2.setText(str);
                            EditText editText3 = devActivity.input;
                            if (editText3 == null) {
                                x1.e_2.h("input");
                                throw null;
                            }
                            // Puts the cursor after the last character so further typing continues
                            // at the end.
                            editText3.setSelection(editText3.getText().length());
                        }
                    }
                    return Unit.INSTANCE;
                case 1:
                    LinearLayout linearLayout = (LinearLayout) obj;
                    x1.e_2.e("$this$vbox", linearLayout);
                    DevActivity devActivity2 = this.activity;
                    // The rounded background uses two theme colours, with 10 passed as the corner
                    // value.
                    linearLayout.setBackground(ViewUtils.createRoundedDrawable(devActivity2, ViewUtils.getThemeColor(devActivity2, 2131034871), 10, ViewUtils.getThemeColor(devActivity2, 2131034212)));
                    return Unit.INSTANCE;
                case 2:
                    LinearLayout linearLayout2 = (LinearLayout) obj;
                    x1.e_2.e("$this$hbox", linearLayout2);
                    linearLayout2.setBackgroundColor(ViewUtils.getThemeColor(this.activity, 2131034871));
                    return Unit.INSTANCE;
                case 3:
                    String str2 = (String) obj;
                    devActivity = this.activity;
                    if (ViewUtils.isActivityAlive(devActivity)) {
                        // A non-null string is shown as the message of a dialog that only has a
                        // close button. A null string takes the pairing-success path below.
                        if (str2 != null) {
                            E.k_2 alertBuilder = new E.k_2(devActivity);
                            ((e.b_2) alertBuilder.c).f = str2;
                            alertBuilder.l(NetworkUtil.formatTemplate("dlg.close"), null);
                            alertBuilder.m();
                        } else {
                            E.k_2 alertBuilder2 = new E.k_2(devActivity);
                            ((e.b_2) alertBuilder2.c).d = NetworkUtil.formatTemplate("dev.paired");
                            ((e.b_2) alertBuilder2.c).f = NetworkUtil.formatTemplate("dev.code_text", new Pair("code", DevBridge.pairingCode()));
                            alertBuilder2.l(NetworkUtil.formatTemplate("dlg.ok"), null);
                            alertBuilder2.m();
                            // The application context is stored instead of the activity, so
                            // DevBridge does not hold on to this screen after it closes. It and
                            // the paired flag are assigned before start() is called.
                            DevBridge.appContext = devActivity.getApplicationContext();
                            DevBridge.paired = true;
                            DevBridge.start();
                            devActivity.refreshState();
                        }
                    }
                    return Unit.INSTANCE;
                case 4:
                    DevActivity devActivity3 = this.activity;
                    short[] sArr = (short[]) obj;
                    x1.e_2.e("f", sArr);
                    // The list is locked for the size check and the add together, so no other code
                    // synchronising on micChunks can add between them.
                    synchronized (devActivity3.micChunks) {
                        // Keeps at most 3000 chunks; any chunk that arrives after that is dropped
                        // without notice.
                        if (devActivity3.micChunks.size() < 3000) {
                            ArrayList arrayList = devActivity3.micChunks;
                            // Stores a copy, so later writes to the caller's array cannot change
                            // what was buffered.
                            short[] copyOf = Arrays.copyOf(sArr, sArr.length);
                            x1.e_2.d("copyOf(...)", copyOf);
                            arrayList.add(copyOf);
                        }
                    }
                    return Unit.INSTANCE;
                case 5:
                    LinearLayout linearLayout3 = (LinearLayout) obj;
                    x1.e_2.e("$this$vbox", linearLayout3);
                    DevActivity devActivity4 = this.activity;
                    linearLayout3.setBackgroundColor(ViewUtils.getThemeColor(devActivity4, 2131034147));
                    return Unit.INSTANCE;
                case 6:
                    View view = (View) obj;
                    x1.e_2.e("it", view);
                    devActivity = this.activity;
                    EditText editText4 = devActivity.input;
                    if (editText4 == null) {
                        x1.e_2.h("input");
                        throw null;
                    }
                    String text = D1.h_2.Z0(editText4.getText().toString()).toString();
                    // Text that is empty after D1.h_2.Z0 sends nothing, but the field below is
                    // still cleared.
                    if (text.length() != 0) {
                        DevBridge.addLine("me", text);
                        // Clears pendingReply before the new message goes out.
                        DevBridge.pendingReply = null;
                        // Builds {"k":"say","text":...}. The "session" key is added only when
                        // DevBridge.sessionId() is non-null.
                        JSONObject message = new JSONObject().put("k", "say").put("text", text);
                        String session = DevBridge.sessionId();
                        if (session != null) {
                            message.put("session", session);
                        }
                        x1.e_2.b(message);
                        DevBridge.send(message);
                        DevBridge.notifyChanged();
                    }
                    TextView textView = devActivity.input;
                    if (textView == null) {
                        x1.e_2.h("input");
                        throw null;
                    }
                    // Runs whether or not a message was sent, so the field is always empty
                    // afterwards.
                    textView.setText("");
                    return Unit.INSTANCE;
                case 7:
                    View view2 = (View) obj;
                    x1.e_2.e("it", view2);
                    this.activity.finish();
                    return Unit.INSTANCE;
                case 8:
                    View view3 = (View) obj;
                    x1.e_2.e("it", view3);
                    SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                    if (sharedPreferences == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // A missing key counts as true, so the first press stores false.
                    boolean z = !sharedPreferences.getBoolean("dev_speak", true);
                    SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                    if (sharedPreferences2 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    SharedPreferences.Editor edit = sharedPreferences2.edit();
                    edit.putBoolean("dev_speak", z);
                    edit.apply();
                    SharedPreferences sharedPreferences3 = HeadsetAudio.prefs;
                    if (sharedPreferences3 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // The value is read back after apply(). apply updates the in-memory
                    // preferences at once, so this sees the new value. TtsPlayer.postRefresh runs
                    // only when speaking has just been turned off.
                    if (!sharedPreferences3.getBoolean("dev_speak", true)) {
                        TtsPlayer.postRefresh();
                    }
                    this.activity.refreshState();
                    return Unit.INSTANCE;
                case 9:
                    View view4 = (View) obj;
                    x1.e_2.e("it", view4);
                    DevActivity devActivity5 = this.activity;
                    // Without credentials the press does nothing at all.
                    if (DevBridge.hasCredentials()) {
                        String[] strArr = {NetworkUtil.formatTemplate("dev.sessions"), NetworkUtil.formatTemplate("dev.new"), NetworkUtil.formatTemplate("dev.code"), NetworkUtil.formatTemplate("dev.unpair")};
                        E.k_2 alertBuilder3 = new E.k_2(devActivity5);
                        // The four labels are sessions, new, code and unpair, in that order.
                        // DevDialogClick in mode 0 receives the chosen index, so the order here
                        // must match its handling.
                        alertBuilder3.i(strArr, new DevDialogClick(devActivity5, 0));
                        alertBuilder3.m();
                    }
                    return Unit.INSTANCE;
                case 10:
                    View view5 = (View) obj;
                    x1.e_2.e("it", view5);
                    DevActivity devActivity6 = this.activity;
                    // Beep is off and orientation is unlocked. The scan result is delivered to the
                    // callback registered with scanLauncher, not returned here.
                    ScanOptions scanOptions = new ScanOptions();
                    scanOptions.setPrompt(NetworkUtil.formatTemplate("dev.scan"));
                    scanOptions.setBeepEnabled(false);
                    scanOptions.setOrientationLocked(false);
                    devActivity6.scanLauncher.launch(scanOptions);
                    return Unit.INSTANCE;
                default:
                    View view6 = (View) obj;
                    x1.e_2.e("it", view6);
                    DevActivity devActivity7 = this.activity;
                    EditText createDefaultHintEditText = ViewUtils.createDefaultHintEditText(devActivity7, NetworkUtil.formatTemplate("dev.manual_hint"), 400, 2);
                    E.k_2 alertBuilder4 = new E.k_2(devActivity7);
                    ((e.b_2) alertBuilder4.c).d = NetworkUtil.formatTemplate("dev.manual");
                    ((e.b_2) alertBuilder4.c).s = createDefaultHintEditText;
                    // OK passes the edit text to DialogActionListener in mode 3 so it can read
                    // what was typed; cancel only dismisses.
                    alertBuilder4.l(NetworkUtil.formatTemplate("dlg.ok"), new DialogActionListener(devActivity7, 3, createDefaultHintEditText));
                    alertBuilder4.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    alertBuilder4.m();
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // Type erasure makes the cast to T unchecked, so the original Throwable is thrown as
            // is, not wrapped.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
