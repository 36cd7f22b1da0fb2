/*
 * Callback for a finished request: it receives a Result and chooses its handling by mode. Mode 0
 * reports turning off confirmation on this device, and mode 1 builds the confirmation settings
 * dialog from the returned device list. Any other mode finishes a block by dropping the blocked
 * sender's messages from the history and refreshing the views. The timestamp field is the key
 * passed to BiometricConfirm in modes 0 and 1, and the id compared with each message's fromUid
 * otherwise. Failures show a toast with the error message.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import collections.CollectionUtils;
import collections.Lists;
import core.Failure;
import core.Pair;
import core.Result;
import core.Unit;
import xin.ymgymg.ptt.MainActivity;

public class ResponseHandler implements Function1 {

    public final int mode;
    public final Activity activity;
    public final long timestamp;

    public ResponseHandler(Activity activity, long timestamp, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        long timestamp = this.timestamp;
        Activity activity = this.activity;
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        Object value = ((Result) obj).value;
        switch (mode) {
            case 0:
                // The result may arrive after the screen has closed; an activity that is no longer
                // alive gets no toast and no key change.
                if (!ViewHelpers.isActivityAlive(activity)) {
                    return unit;
                }
                boolean failed = value instanceof Failure;
                AtomicLong lastPromptTime = BiometricConfirm.lastPromptTime;
                // On success, the stored key for timestamp is removed before the turned-off toast
                // is shown.
                if (!failed) {
                    BiometricConfirm.removeKey(timestamp);
                    BiometricConfirm.toast(activity, NetworkUtil.t("confirm.turned_off"));
                }
                Throwable error = Result.exceptionOrNull(value);
                if (error != null) {
                    String message = error.getMessage();
                    // An exception without a message falls back to the net.failed text; every mode
                    // uses the same fallback.
                    if (message == null) {
                        message = NetworkUtil.t("net.failed");
                    }
                    BiometricConfirm.toast(activity, message);
                }
                return unit;
            case 1:
                if (ViewHelpers.isActivityAlive(activity)) {
                    Throwable error2 = Result.exceptionOrNull(value);
                    AtomicLong lastPromptTime2 = BiometricConfirm.lastPromptTime;
                    if (error2 != null) {
                        String message2 = error2.getMessage();
                        if (message2 == null) {
                            message2 = NetworkUtil.t("net.failed");
                        }
                        BiometricConfirm.toast(activity, message2);
                    }
                    if (!(value instanceof Failure)) {
                        JSONArray items = ((JSONObject) value).optJSONArray("items");
                        // A response without an items array is treated as an empty device list.
                        if (items == null) {
                            items = new JSONArray();
                        }
                        // Split the entries into this device and the other devices
                        ArrayList otherDevices = new ArrayList();
                        JSONObject thisDevice = null;
                        int i = 0;
                        int length = items.length();
                        while (i < length) {
                            JSONObject entry = items.optJSONObject(i);
                            if (entry != null) {
                                // An entry counts as this device only when it is flagged this and
                                // its id equals the stored key. A flagged entry with any other id
                                // is listed among the other devices, and null entries are skipped.
                                if (entry.optBoolean("this") && Checks.areEqual(entry.optString("id"), BiometricConfirm.getStoredKey(timestamp))) {
                                    thisDevice = entry;
                                } else {
                                    String device = entry.optString("device");
                                    otherDevices.add(device);
                                }
                            }
                            i++;
                        }
                        // If no entry matches but a non-empty key is stored locally, that key is
                        // removed.
                        if (thisDevice == null && BiometricConfirm.getStoredKey(timestamp).length() > 0) {
                            BiometricConfirm.removeKey(timestamp);
                        }
                        // The message starts with the settings note and a state line. The state
                        // line is state_on with proof_yes when the entry's attested value is tee
                        // or strongbox, state_on with proof_no for any other value, or state_off
                        // when no entry matched. Example: stored key K and items
                        // [{this:true,id:K,attested:tee},{device:phone-B}] give state_on with
                        // proof_yes, plus phone-B under others.
                        ArrayList lines = Lists.mutableListOf(new String[]{NetworkUtil.t("confirm.settings_note"), thisDevice != null ? NetworkUtil.t("confirm.state_on", new Pair("attested", NetworkUtil.t((thisDevice.optString("attested").equals("tee") || thisDevice.optString("attested").equals("strongbox")) ? "confirm.proof_yes" : "confirm.proof_no"))) : NetworkUtil.t("confirm.state_off")});
                        if (!otherDevices.isEmpty()) {
                            // Other device names are joined with 、 into one line, added only when
                            // there is at least one.
                            lines.add(NetworkUtil.t("confirm.others", new Pair("list", CollectionUtils.joinToString(otherDevices, "、", null, null, 62))));
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(NetworkUtil.t("confirm.settings")).setMessage(CollectionUtils.joinToString(lines, "\n\n", null, null, 62)).setPositiveButton(NetworkUtil.t("confirm.test"), new DialogActionListener2(activity, 3));
                        builder.setNegativeButton(NetworkUtil.t("dlg.close"), null);
                        // The turn-off button appears only when this device was found, and its
                        // handler receives that entry.
                        if (thisDevice != null) {
                            builder.setNeutralButton(NetworkUtil.t("confirm.turn_off"), new DialogClickHandler(thisDevice, activity, timestamp, 0));
                        }
                        builder.show();
                    }
                }
                return unit;
            default:
                int i2 = MainActivity.CLASS_MARKER;
                // This mode requires the activity to be a MainActivity.
                MainActivity mainActivity = (MainActivity) activity;
                if (!(value instanceof Failure)) {
                    mainActivity.showToast(NetworkUtil.t("mod.blocked"));
                    ArrayList historyItems = mainActivity.historyItems;
                    // Compact the list in place, dropping every item from the blocked sender
                    int lastIndex = Lists.getLastIndex(historyItems);
                    int kept;
                    // An empty list gives lastIndex -1, so kept stays 0 and nothing is removed.
                    if (lastIndex >= 0) {
                        int index = 0;
                        kept = 0;
                        while (true) {
                            Object element = historyItems.get(index);
                            MsgItem msgItem = (MsgItem) element;
                            if (msgItem.fromUid != timestamp) {
                                if (kept != index) {
                                    historyItems.set(kept, element);
                                }
                                kept++;
                            }
                            if (index == lastIndex) {
                                break;
                            }
                            index++;
                        }
                    } else {
                        kept = 0;
                    }
                    // Tail removal runs from the last index downward, so no element shifts and
                    // each index stays valid.
                    if (kept < historyItems.size()) {
                        int last = Lists.getLastIndex(historyItems);
                        if (kept <= last) {
                            while (true) {
                                historyItems.remove(last);
                                if (last == kept) {
                                    break;
                                }
                                last--;
                            }
                        }
                    }
                    ConversationAdapter historyAdapter = mainActivity.historyAdapter;
                    if (historyAdapter == null) {
                        Checks.throwUninitializedPropertyAccessException("historyAdapter");
                        throw null;
                    }
                    // The adapter is told only after the list is compacted; an unset
                    // historyAdapter throws instead.
                    historyAdapter.notifyChanged();
                    mainActivity.refreshConversations();
                }
                Throwable error3 = Result.exceptionOrNull(value);
                if (error3 != null) {
                    String message3 = error3.getMessage();
                    if (message3 == null) {
                        message3 = NetworkUtil.t("net.failed");
                    }
                    mainActivity.showToast(message3);
                }
                return unit;
        }
    }
}
