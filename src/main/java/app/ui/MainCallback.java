/*
 * Runs one of many small callbacks for MainActivity behind a single Function1: the index fixed at
 * construction picks a switch branch, and invoke casts its one argument to what that branch
 * expects (a String, Boolean, Result, List, View, Long or LinearLayout). Network branches unwrap a
 * Result whose value is either a Failure or a JSONObject, then update fields and views on the
 * shared activity, build AlertBuilder dialogs, or show toasts. The largest branch rebuilds the
 * conversation list from a server snapshot and then brings PttEngine targets, saved preferences,
 * badges and pending navigation in line, in a fixed order. Layout branches style a LinearLayout
 * handed in by a builder, and view branches forward clicks to activity methods.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import builder.AlertBuilder;
import app.broadcast.Colors;
import core.Failure;
import core.Pair;
import core.Result;
import core.Unit;
import dialog.AlertDialog2;
import dialog.AlertParams;
import helpers.TextUtils2;
import app.net.http.NetworkUtil;
import app.intrinsics.Checks;
import util.NumberUtils;
import util.Ref;
import util.StringUtils;
import xin.ymgymg.ptt.LoginActivity;
import xin.ymgymg.ptt.MainActivity;
import kotlin.collections.CollectionsKt;

/** Callbacks used by {@link MainActivity}; {@link #index} selects which one runs. */
public final class MainCallback implements Function1 {
    /**
     * Fixed per instance; invoke switches on it, and any value without its own case (29 and above,
     * or negative) falls through to the QR invite dialog in the default branch.
     */
    public final int index;
    /**
     * Every branch reads or writes state on this activity; each branch that shows a dialog, popup
     * or rebuilt grid first checks ViewHelpers.isActivityAlive on it.
     */
    public final MainActivity activity;

    /**
     * Only stores the two values; the same activity can back many instances, one per branch index.
     */
    public MainCallback(MainActivity mainActivity, int i) {
        this.index = i;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.index;
        MainActivity mainActivity = this.activity;
        // Shared fallback text: case 6 replaces it with the request message, case 10 appends it to
        // the settings description and fills it only when unread feedback exists, and the default
        // branch replaces it with the user's code, so each of them starts from an empty string.
        String str = "";
        try {
            switch (i) {
                case 0:
                    // Plain message: checked non-null and shown as a toast; case 2 does the same.
                    String str2 = (String) obj;
                    int i2 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", str2);
                    mainActivity.showToast(str2);
                    return Unit.INSTANCE;
                case 1:
                    // Unboxing needs a non-null Boolean; only true shows the handed-in toast, and
                    // false does nothing.
                    boolean booleanValue = ((Boolean) obj).booleanValue();
                    int i3 = MainActivity.MARKER;
                    if (booleanValue) {
                        mainActivity.showToast(NetworkUtil.formatTemplate("flow.handed_in"));
                    }
                    return Unit.INSTANCE;
                case 2:
                    String str3 = (String) obj;
                    int i4 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", str3);
                    mainActivity.showToast(str3);
                    return Unit.INSTANCE;
                case 3:
                    LinearLayout linearLayout = (LinearLayout) obj;
                    int i5 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout);
                    // Themed background plus 6 dp of padding on every side, each value converted
                    // through dpToPx.
                    linearLayout.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034871));
                    linearLayout.setPadding(ViewHelpers.dpToPx(mainActivity, 6), ViewHelpers.dpToPx(mainActivity, 6), ViewHelpers.dpToPx(mainActivity, 6), ViewHelpers.dpToPx(mainActivity, 6));
                    return Unit.INSTANCE;
                case 4:
                    String str4 = (String) obj;
                    int i6 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", str4);
                    // The received string goes to requestJoinGroup with an empty second argument.
                    mainActivity.requestJoinGroup(str4, "");
                    return Unit.INSTANCE;
                case 5:
                    Result result = (Result) obj;
                    int i7 = MainActivity.MARKER;
                    // A Result value is either a Failure or the JSONObject payload; a Failure maps
                    // to null here, so the branch takes the else path and clears friendDialogShown
                    // instead of reporting an error.
                    JSONObject jSONObject = (JSONObject) (result.value instanceof Failure ? null : result.value);
                    JSONArray itemsArray = jSONObject != null ? jSONObject.optJSONArray("items") : null;
                    // Only the first entry of items is used; with three pending requests, this
                    // call shows a dialog for the first one alone.
                    JSONObject optJSONObject2 = itemsArray != null ? itemsArray.optJSONObject(0) : null;
                    if (optJSONObject2 != null && ViewHelpers.isActivityAlive(mainActivity)) {
                        long optLong = optJSONObject2.optLong("id");
                        long optLong2 = optJSONObject2.optLong("from");
                        Object labels = NameLookup.labelMap;
                        // The label is looked up by the sender id in from, with the raw name also
                        // passed to lookupLabel.
                        String lookupLabel = NameLookup.lookupLabel(optLong2, optJSONObject2.optString("name"));
                        // friendId records the request being shown; both button listeners also get
                        // the id and label directly.
                        mainActivity.friendId = optLong;
                        AlertBuilder alertBuilder = new AlertBuilder(mainActivity);
                        String formatTemplate = NetworkUtil.formatTemplate("friend.req_title");
                        AlertParams alertParams = (AlertParams) alertBuilder.params;
                        alertParams.title = formatTemplate;
                        alertParams.message = FriendHelper.friendRequestText(lookupLabel, optJSONObject2);
                        // Accept and decline share MainDialogClick and differ only by its first
                        // argument, 0 for accept and 1 for decline.
                        alertBuilder.setPositive(NetworkUtil.formatTemplate("friend.accept"), new MainDialogClick(0, optLong, lookupLabel, mainActivity));
                        alertBuilder.setNegative(NetworkUtil.formatTemplate("friend.decline"), new MainDialogClick(1, optLong, lookupLabel, mainActivity));
                        alertParams.onCancel = new CancelListener(2, mainActivity);
                        AlertDialog2 create = alertBuilder.create();
                        // Touching outside does not close it, so it ends through a button or a
                        // cancel, which runs the CancelListener set above.
                        create.setCanceledOnTouchOutside(false);
                        create.show();
                        // The open dialog is kept on bottomSheet so the activity can reach it
                        // later.
                        mainActivity.bottomSheet = create;
                    } else {
                        // With no item, a failure or a dead activity, the flag is cleared here;
                        // the path that shows a dialog leaves the flag unchanged.
                        mainActivity.friendDialogShown = false;
                    }
                    return Unit.INSTANCE;
                case 6:
                    Result result2 = (Result) obj;
                    int i8 = MainActivity.MARKER;
                    // Same unwrapping as case 5: a Failure becomes null, which makes the account
                    // count 0 below.
                    JSONObject jSONObject3 = (JSONObject) (result2.value instanceof Failure ? null : result2.value);
                    JSONArray accountsArray = null;
                    if (jSONObject3 != null) {
                        accountsArray = jSONObject3.optJSONArray("accounts");
                    }
                    // The Ref boxes the chosen request so both device listeners built below share
                    // the same object.
                    Ref ref = new Ref();
                    // A missing accounts array gives length 0, so the search ends at once and the
                    // else path clears deviceDialogShown.
                    int length = accountsArray != null ? accountsArray.length() : 0;
                    JSONObject jSONObject4 = null;
                    int i9 = 0;
                    // Find the first account whose first request has not been seen yet.
                    while (true) {
                        if (i9 < length) {
                            Checks.checkNotNull(accountsArray);
                            JSONObject optJSONObject3 = accountsArray.optJSONObject(i9);
                            if (optJSONObject3 != null) {
                                JSONArray optJSONArray = optJSONObject3.optJSONArray("requests");
                                if (optJSONArray != null) {
                                    JSONObject optJSONObject4 = optJSONArray.optJSONObject(0);
                                    // The seen key is type followed by id, e.g. type group with id
                                    // 42 gives group42. Only each account's first request is
                                    // tested, so if that one is seen, the account is skipped even
                                    // when it holds later requests.
                                    if (optJSONObject4 != null && !mainActivity.seenRequests.contains(optJSONObject4.optString("type") + optJSONObject4.optLong("id"))) {
                                        ref.value = optJSONObject4;
                                        // The owning account is kept too; its id goes to the
                                        // accept and decline listeners and its name labels the
                                        // device.
                                        jSONObject4 = optJSONObject3;
                                        break;
                                    }
                                }
                            }
                            i9++;
                        } else {
                            break;
                        }
                    }
                    if (jSONObject4 != null && ref.value != null && ViewHelpers.isActivityAlive(mainActivity)) {
                        long optLong3 = jSONObject4.optLong("id");
                        Object labels2 = NameLookup.labelMap;
                        String lookupLabel2 = NameLookup.lookupLabel(((JSONObject) ref.value).optLong("from"), ((JSONObject) ref.value).optString("name"));
                        String optString = jSONObject4.optString("name");
                        // Group requests use a template that also names the group from gname;
                        // every other type uses the friend template.
                        if (Checks.areEqual(((JSONObject) ref.value).optString("type"), "group")) {
                            str = NetworkUtil.formatTemplate("hwdev.req_text_group", new Pair("name", lookupLabel2), new Pair("device", optString), new Pair("group", ((JSONObject) ref.value).optString("gname")));
                        } else {
                            str = NetworkUtil.formatTemplate("hwdev.req_text_friend", new Pair("name", lookupLabel2), new Pair("device", optString));
                        }
                        String optString2 = ((JSONObject) ref.value).optString("type");
                        long optLong4 = ((JSONObject) ref.value).optLong("id");
                        StringBuilder sb = new StringBuilder();
                        sb.append(optString2);
                        sb.append(optLong4);
                        // The same type-plus-id key as the seen check, handed to the Later button
                        // and the cancel listener so both can refer to this request.
                        String sb2 = sb.toString();
                        AlertBuilder alertBuilder2 = new AlertBuilder(mainActivity);
                        String formatTemplate2 = NetworkUtil.formatTemplate("hwdev.req_title");
                        AlertParams alertParams2 = (AlertParams) alertBuilder2.params;
                        alertParams2.title = formatTemplate2;
                        alertParams2.message = str;
                        // Accept and decline get the account id and the shared Ref, told apart by
                        // the last argument, 0 or 1.
                        alertBuilder2.setPositive(NetworkUtil.formatTemplate("friend.accept"), new DeviceDialogClickListener(mainActivity, optLong3, ref, 0));
                        alertBuilder2.setNegative(NetworkUtil.formatTemplate("friend.decline"), new DeviceDialogClickListener(mainActivity, optLong3, ref, 1));
                        alertBuilder2.setNeutral(NetworkUtil.formatTemplate("hwdev.later"), new InviteDialogClickListener(mainActivity, sb2, 1));
                        alertParams2.onCancel = new PendingCancelListener(mainActivity, sb2);
                        // Besides the cancel listener, a dismiss listener runs on every close,
                        // whichever way the dialog ends.
                        alertParams2.onDismiss = new DismissListener(2, mainActivity);
                        AlertDialog2 create2 = alertBuilder2.create();
                        create2.setCanceledOnTouchOutside(false);
                        create2.show();
                        // Stored so the list refresh in case 10 can dismiss it once the server
                        // reports zero device requests.
                        mainActivity.deviceRequestDialog = create2;
                    } else {
                        // No unseen request, no data or a dead activity: the flag is cleared;
                        // showing a dialog leaves it set.
                        mainActivity.deviceDialogShown = false;
                    }
                    return Unit.INSTANCE;
                case 7:
                    Result result3 = (Result) obj;
                    int i10 = MainActivity.MARKER;
                    // On success, an item object is parsed and handed to onRoleChanged; a success
                    // without item changes nothing.
                    if (!(result3.value instanceof Failure)) {
                        JSONObject optJSONObject5 = ((JSONObject) result3.value).optJSONObject("item");
                        if (optJSONObject5 != null) {
                            mainActivity.onRoleChanged(ViewHelpers.parseMessage(optJSONObject5));
                        }
                    }
                    // exceptionOrNull yields a throwable only for a Failure, so at most one of the
                    // two blocks acts on any result.
                    Throwable exceptionOrNull = Result.exceptionOrNull(result3.value);
                    if (exceptionOrNull != null) {
                        String message = exceptionOrNull.getMessage();
                        // A throwable without a message falls back to the net.failed template.
                        mainActivity.showToast(message == null ? NetworkUtil.formatTemplate("net.failed") : message);
                    }
                    return Unit.INSTANCE;
                case 8:
                    Result result4 = (Result) obj;
                    int i11 = MainActivity.MARKER;
                    if (!(result4.value instanceof Failure)) {
                        JSONObject jSONObject6 = (JSONObject) result4.value;
                        // getJSONObject throws JSONException when group is missing; that error
                        // leaves through the outer catch rather than reaching showError, which
                        // only sees Failure values.
                        JSONObject groupObject = jSONObject6.getJSONObject("group");
                        String optString3 = groupObject.optString("code");
                        // The list refresh is started before the new group is opened by its conv
                        // id.
                        mainActivity.refreshConversations();
                        String optString4 = groupObject.optString("conv");
                        Checks.checkNotNullExpressionValue("optString(...)", optString4);
                        mainActivity.openGroupById(optString4);
                        // pending true adds an extra toast; the created dialog still follows.
                        if (jSONObject6.optBoolean("pending")) {
                            ViewHelpers.showPendingToast(mainActivity);
                        }
                        if (ViewHelpers.isActivityAlive(mainActivity)) {
                            AlertBuilder alertBuilder3 = new AlertBuilder(mainActivity);
                            String formatTemplate3 = NetworkUtil.formatTemplate("group.created_title");
                            AlertParams alertParams3 = (AlertParams) alertBuilder3.params;
                            alertParams3.title = formatTemplate3;
                            // The message has two lines: the created text, a newline, then the
                            // code template filled with this group's code.
                            alertParams3.message = TextUtils2.joinWith(NetworkUtil.formatTemplate("group.created_msg"), "\n", NetworkUtil.formatTemplate("group.created_code", new Pair("code", optString3)));
                            // The copy button gets the group object and its code; the Got it
                            // button has no listener.
                            alertBuilder3.setPositive(NetworkUtil.formatTemplate("group.copy_code"), new DialogClickListener3(mainActivity, groupObject, optString3, 5));
                            alertBuilder3.setNegative(NetworkUtil.formatTemplate("dlg.got_it"), null);
                            alertBuilder3.create().show();
                        }
                    }
                    Throwable exceptionOrNull2 = Result.exceptionOrNull(result4.value);
                    if (exceptionOrNull2 != null) {
                        // A failed creation goes to showError with group.create_failed passed
                        // along.
                        ViewHelpers.showError(mainActivity, exceptionOrNull2, NetworkUtil.formatTemplate("group.create_failed"));
                    }
                    return Unit.INSTANCE;
                case 9:
                    String str5 = (String) obj;
                    int i12 = MainActivity.MARKER;
                    // Null or whitespace-only text toasts asr.empty; any non-blank text needs no
                    // action in this branch.
                    if (str5 == null || StringUtils.isBlank(str5)) {
                        mainActivity.showToast(NetworkUtil.formatTemplate("asr.empty"));
                    }
                    return Unit.INSTANCE;
                case 10:
                    Result result5 = (Result) obj;
                    int i13 = MainActivity.MARKER;
                    // The whole refresh runs only for a non-Failure; a failure skips straight to
                    // the 401 check at the end.
                    if (!(result5.value instanceof Failure)) {
                        JSONObject jSONObject7 = (JSONObject) result5.value;
                        ArrayList arrayList = new ArrayList();
                        JSONObject optJSONObject7 = jSONObject7.optJSONObject("remarks");
                        // Built fresh from the server object and later put in place of
                        // NameLookup.labelMap as a whole.
                        HashMap remarks = new HashMap();
                        if (optJSONObject7 != null) {
                            Iterator<String> keys = optJSONObject7.keys();
                            Checks.checkNotNullExpressionValue("keys(...)", keys);
                            while (keys.hasNext()) {
                                String next = keys.next();
                                Checks.checkNotNull(next);
                                // Keys that do not parse as numbers are dropped: remarks of
                                // {"123":"Bob","x":"y"} give one entry, 123L mapped to Bob.
                                Number parseNumber = NumberUtils.parseNumber(next);
                                if (parseNumber != null) {
                                    remarks.put(Long.valueOf(parseNumber.longValue()), optJSONObject7.optString(next));
                                }
                            }
                        }
                        JSONArray optJSONArray2 = jSONObject7.optJSONArray("groups");
                        if (optJSONArray2 != null) {
                            int length2 = optJSONArray2.length();
                            // Groups are appended in server order, before any friend; null array
                            // entries are skipped.
                            for (int i14 = 0; i14 < length2; i14++) {
                                JSONObject optJSONObject8 = optJSONArray2.optJSONObject(i14);
                                if (optJSONObject8 != null) {
                                    long groupId = optJSONObject8.optLong("id");
                                    String groupConv = optJSONObject8.optString("conv");
                                    String groupName = TextUtils2.optStringOr(groupConv, "optString(...)", optJSONObject8, "name", "optString(...)");
                                    String groupCode = optJSONObject8.optString("code");
                                    Checks.checkNotNullExpressionValue("optString(...)", groupCode);
                                    // A group counts as active only with more than one member
                                    // online: online 2 gives true, online 1 gives false; the raw
                                    // count is passed on as well.
                                    boolean groupActive = optJSONObject8.optInt("online") > 1;
                                    int members = optJSONObject8.optInt("members");
                                    int groupOnline = optJSONObject8.optInt("online");
                                    long team = optJSONObject8.optLong("team");
                                    String role = optJSONObject8.optString("role");
                                    Checks.checkNotNullExpressionValue("optString(...)", role);
                                    long owner = optJSONObject8.optLong("owner");
                                    long project = optJSONObject8.optLong("project");
                                    boolean ended = optJSONObject8.optBoolean("ended");
                                    // The first argument marks the kind ('g' here, 'u' for
                                    // friends, 'a' for the assistant), and the last argument is a
                                    // fixed constant that differs per kind.
                                    arrayList.add(new Contact('g', groupId, groupConv, groupName, groupCode, groupActive, members, groupOnline, team, role, owner, false, false, project, ended, 6144));
                                }
                            }
                        }
                        JSONArray optJSONArray3 = jSONObject7.optJSONArray("friends");
                        if (optJSONArray3 != null) {
                            int length3 = optJSONArray3.length();
                            for (int i15 = 0; i15 < length3; i15++) {
                                JSONObject optJSONObject9 = optJSONArray3.optJSONObject(i15);
                                if (optJSONObject9 != null) {
                                    long contactId = optJSONObject9.optLong("id");
                                    String friendConv = optJSONObject9.optString("conv");
                                    String friendName = TextUtils2.optStringOr(friendConv, "optString(...)", optJSONObject9, "name", "optString(...)");
                                    String friendCode = optJSONObject9.optString("code");
                                    Checks.checkNotNullExpressionValue("optString(...)", friendCode);
                                    boolean friendOnline = optJSONObject9.optBoolean("online");
                                    // Friends get a fixed member count of 2 and an online count of
                                    // 1 or 0 taken from the online boolean; the group-only fields
                                    // get 0, null or false.
                                    int friendOnlineCount = optJSONObject9.optBoolean("online") ? 1 : 0;
                                    boolean device = optJSONObject9.optBoolean("device");
                                    boolean mine = optJSONObject9.optBoolean("mine");
                                    arrayList.add(new Contact('u', contactId, friendConv, friendName, friendCode, friendOnline, 2, friendOnlineCount, 0L, null, 0L, device, mine, 0L, false, 26368));
                                }
                            }
                        }
                        JSONObject optJSONObject10 = jSONObject7.optJSONObject("assistant");
                        if (optJSONObject10 != null) {
                            boolean optBoolean = optJSONObject10.optBoolean("online");
                            long assistantId = optJSONObject10.optLong("id");
                            String assistantConv = optJSONObject10.optString("conv");
                            String assistantName = TextUtils2.optStringOr(assistantConv, "optString(...)", optJSONObject10, "name", "optString(...)");
                            // The assistant is inserted at index 0, ahead of every group and
                            // friend built above.
                            arrayList.add(0, new Contact('a', assistantId, assistantConv, assistantName, "", optBoolean, 2, optBoolean ? 1 : 0, 0L, null, 0L, false, false, 0L, false, 32512));
                            String optString10 = optJSONObject10.optString("notice");
                            Checks.checkNotNullExpressionValue("optString(...)", optString10);
                            // The notice is saved under ai_notice; if HeadsetAudio.prefs is not
                            // set up, the branch ends in an exception before anything is written.
                            SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                            if (sharedPreferences == null) {
                                Checks.throwUninitialized("sp");
                                throw null;
                            }
                            TextUtils2.putPref(sharedPreferences, "ai_notice", optString10);
                        }
                        Object oldLabels = NameLookup.labelMap;
                        // The new label map replaces the old one instead of merging, so a remark
                        // removed on the server disappears.
                        NameLookup.labelMap = remarks;
                        Object oldAvatars = AvatarHelper.avatarVersions;
                        // Avatar versions are rebuilt the same way: numeric keys only, each value
                        // read with optLong, which gives 0 for a missing or non-numeric value.
                        HashMap avatarMap = new HashMap();
                        JSONObject avatars = jSONObject7.optJSONObject("avatars");
                        if (avatars != null) {
                            Iterator<String> keys2 = avatars.keys();
                            Checks.checkNotNullExpressionValue("keys(...)", keys2);
                            while (keys2.hasNext()) {
                                String next2 = keys2.next();
                                Checks.checkNotNull(next2);
                                Number parseNumber2 = NumberUtils.parseNumber(next2);
                                if (parseNumber2 != null) {
                                    avatarMap.put(Long.valueOf(parseNumber2.longValue()), Long.valueOf(avatars.optLong(next2)));
                                }
                            }
                        }
                        AvatarHelper.avatarVersions = avatarMap;
                        // my_avatar is passed as is, so it is null when the server omits it.
                        AvatarHelper.updateVersions(jSONObject7.optJSONObject("my_avatar"));
                        JSONObject optJSONObject11 = jSONObject7.optJSONObject("assistant");
                        // With no assistant object the assistant avatar version becomes 0.
                        AvatarHelper.assistantVersion = optJSONObject11 != null ? optJSONObject11.optLong("avatar") : 0L;
                        // Posted to the main handler's queue, so it runs from there rather than
                        // inside this call.
                        AppExecutors.mainHandler.post(new ActionRunnable(5));
                        // The activity's list is emptied and refilled in place, so any holder of
                        // the same ArrayList sees the new contents.
                        mainActivity.conversations.clear();
                        mainActivity.conversations.addAll(arrayList);
                        Context context = PttEngine.appContext;
                        // A saved pinned conversation that no longer appears in the refreshed list
                        // has its saved target cleared; a match leaves it alone.
                        Target loadPinnedConv = PttEngine.loadPinnedConv();
                        if (loadPinnedConv != null) {
                            ArrayList arrayList2 = mainActivity.conversations;
                            int size = arrayList2.size();
                            Object obj2 = null;
                            int i16 = 0;
                            while (true) {
                                if (i16 >= size) {
                                    break;
                                }
                                Object obj3 = arrayList2.get(i16);
                                if (!((Contact) obj3).conv.equals(loadPinnedConv.conv)) {
                                    i16++;
                                } else {
                                    obj2 = obj3;
                                    break;
                                }
                            }
                            if (((Contact) obj2) == null) {
                                Context context2 = PttEngine.appContext;
                                PttEngine.clearSavedTarget();
                            }
                        }
                        // For each contact, the PttEngine target, the last talk target and the
                        // pinned name are brought in line with the freshly computed displayName,
                        // and preferences are written only when the stored name differs.
                        Iterator it = mainActivity.conversations.iterator();
                        Checks.checkNotNullExpressionValue("iterator(...)", it);
                        while (it.hasNext()) {
                            Object next3 = it.next();
                            Checks.checkNotNullExpressionValue("next(...)", next3);
                            Contact contact = (Contact) next3;
                            Context context3 = PttEngine.appContext;
                            String contactConv = contact.conv;
                            String str6 = contact.displayName();
                            Target currentTarget = PttEngine.targetConv;
                            // Only a new name for the same conv replaces targetConv and saves
                            // target_name; renaming a group from A to B does both, while an
                            // unchanged name writes nothing.
                            if (currentTarget != null && currentTarget.conv.equals(contactConv) && !Checks.areEqual(currentTarget.name, str6)) {
                                PttEngine.targetConv = new Target(contactConv, str6);
                                SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                                if (sharedPreferences2 == null) {
                                    Checks.throwUninitialized("sp");
                                    throw null;
                                }
                                TextUtils2.putPref(sharedPreferences2, "target_name", str6);
                            }
                            Target lastTarget = PttEngine.talkConv;
                            if (lastTarget != null && lastTarget.conv.equals(contactConv)) {
                                // talkConv gets the new name as well but is not saved to
                                // preferences.
                                PttEngine.talkConv = new Target(contactConv, str6);
                            }
                            SharedPreferences sharedPreferences3 = HeadsetAudio.prefs;
                            if (sharedPreferences3 == null) {
                                Checks.throwUninitialized("sp");
                                throw null;
                            }
                            // pin_name is rewritten only when this contact is the pinned conv and
                            // the stored name differs.
                            if (Checks.areEqual(sharedPreferences3.getString("pin_conv", null), contactConv)) {
                                SharedPreferences sharedPreferences4 = HeadsetAudio.prefs;
                                if (sharedPreferences4 == null) {
                                    Checks.throwUninitialized("sp");
                                    throw null;
                                }
                                if (!Checks.areEqual(sharedPreferences4.getString("pin_name", null), str6)) {
                                    SharedPreferences sharedPreferences5 = HeadsetAudio.prefs;
                                    if (sharedPreferences5 == null) {
                                        Checks.throwUninitialized("sp");
                                        throw null;
                                    }
                                    TextUtils2.putPref(sharedPreferences5, "pin_name", str6);
                                }
                            }
                            // Runs once per contact, so a list of 20 contacts calls refreshTarget
                            // 20 times and an empty list never calls it.
                            PttEngine.refreshTarget();
                        }
                        JSONObject optJSONObject12 = jSONObject7.optJSONObject("last");
                        if (optJSONObject12 != null) {
                            Iterator<String> keys3 = optJSONObject12.keys();
                            Checks.checkNotNullExpressionValue("keys(...)", keys3);
                            while (keys3.hasNext()) {
                                String next4 = keys3.next();
                                HashMap hashMap4 = mainActivity.lastSeenTimes;
                                Long l = (Long) hashMap4.get(next4);
                                // The merge keeps the larger time: a stored 100 and a server 80
                                // keep 100, and a key with no stored value is compared against 0.
                                // Keys absent from last keep their old entry.
                                hashMap4.put(next4, Long.valueOf(Math.max(l != null ? l.longValue() : 0L, optJSONObject12.optLong(next4))));
                            }
                        }
                        // Sorting runs only after the list, names and last-seen times have all
                        // been updated.
                        mainActivity.sortConversations();
                        String str7 = mainActivity.pendingConvKey;
                        // A pending conversation is opened as soon as it appears, and the key is
                        // cleared; if it is still missing, the key stays set for the next refresh.
                        if (str7 != null) {
                            ArrayList arrayList3 = mainActivity.conversations;
                            int size2 = arrayList3.size();
                            Object pendingMatch = null;
                            int i17 = 0;
                            while (true) {
                                if (i17 >= size2) {
                                    break;
                                }
                                Object candidate = arrayList3.get(i17);
                                if (((Contact) candidate).conv.equals(str7)) {
                                    pendingMatch = candidate;
                                    break;
                                }
                                i17++;
                            }
                            Contact contact2 = (Contact) pendingMatch;
                            if (contact2 != null) {
                                mainActivity.pendingConvKey = null;
                                mainActivity.openGroup(contact2);
                            }
                        }
                        mainActivity.consumePendingGroup();
                        // Friend requests take precedence: with 2 friend and 3 device requests
                        // only loadFriendRequests runs here, and loadMoreFriends runs only when
                        // there are no friend requests.
                        mainActivity.newFriendCount = jSONObject7.optInt("friend_requests");
                        mainActivity.feedCount = jSONObject7.optInt("device_requests");
                        if (mainActivity.newFriendCount > 0) {
                            mainActivity.loadFriendRequests();
                        } else if (jSONObject7.optInt("device_requests") > 0) {
                            mainActivity.loadMoreFriends();
                        }
                        // Zero device requests closes any device dialog that case 6 left open.
                        if (jSONObject7.optInt("device_requests") == 0) {
                            AlertDialog2 alertDialog2 = mainActivity.deviceRequestDialog;
                            if (alertDialog2 != null) {
                                alertDialog2.dismiss();
                            }
                        }
                        JSONObject optJSONObject13 = jSONObject7.optJSONObject("admin_feedback");
                        View view = mainActivity.adminPagesRow;
                        if (view == null) {
                            Checks.throwUninitialized("adminPagesRow");
                            throw null;
                        }
                        // The admin pages row shows only when admin_feedback exists; 8 hides the
                        // view and 0 shows it.
                        view.setVisibility(optJSONObject13 == null ? 8 : 0);
                        if (optJSONObject13 == null) {
                            View view2 = mainActivity.adminRow;
                            if (view2 == null) {
                                Checks.throwUninitialized("adminRow");
                                throw null;
                            }
                            view2.setVisibility(8);
                            // Without admin feedback the admin row is hidden and the alert count
                            // is reset to 0 before the visibility update.
                            mainActivity.alertCount = 0;
                            mainActivity.updateAdminCapVisibility();
                        } else {
                            int optInt = optJSONObject13.optInt("unread");
                            JSONObject optJSONObject14 = optJSONObject13.optJSONObject("latest");
                            TextView textView = mainActivity.adminDesc;
                            if (textView == null) {
                                Checks.throwUninitialized("adminSub");
                                throw null;
                            }
                            String str9;
                            if (optJSONObject14 == null) {
                                str9 = NetworkUtil.formatTemplate("afb.row_none");
                            } else {
                                List languages = LanguageManager.languages;
                                String localizeUserName = LanguageManager.localizeUserName(optJSONObject14.optString("name"));
                                String optString11 = optJSONObject14.optString("text");
                                Checks.checkNotNullExpressionValue("optString(...)", optString11);
                                String replace = optString11.replace('\n', ' ');
                                Checks.checkNotNullExpressionValue("replace(...)", replace);
                                // The row text is the localised sender name, a full-width colon,
                                // then the text with each newline turned into a space, so a
                                // two-line message becomes one line.
                                str9 = localizeUserName + "：" + replace;
                            }
                            textView.setText(str9);
                            TextView textView2 = mainActivity.adminDesc;
                            if (textView2 == null) {
                                Checks.throwUninitialized("adminSub");
                                throw null;
                            }
                            // The text colour depends on whether any unread admin feedback exists.
                            textView2.setTextColor(Colors.getColor(mainActivity, optInt > 0 ? 2131034211 : 2131034868));
                            TextView textView3 = mainActivity.adminBadge;
                            if (textView3 == null) {
                                Checks.throwUninitialized("adminBadge");
                                throw null;
                            }
                            // The badge caps at 99+: 150 shows 99+ and 7 shows 7; it is hidden
                            // when unread is 0 or less.
                            textView3.setText(optInt > 99 ? "99+" : String.valueOf(optInt));
                            TextView textView4 = mainActivity.adminBadge;
                            if (textView4 == null) {
                                Checks.throwUninitialized("adminBadge");
                                throw null;
                            }
                            textView4.setVisibility(optInt <= 0 ? 8 : 0);
                            View view3 = mainActivity.adminRow;
                            if (view3 == null) {
                                Checks.throwUninitialized("adminRow");
                                throw null;
                            }
                            // The accessibility description adds the count only when unread is
                            // positive.
                            view3.setContentDescription(NetworkUtil.formatTemplate("afb.title") + (optInt > 0 ? TextUtils2.withCount(" · ", optInt) : ""));
                            View view4 = mainActivity.adminRow;
                            if (view4 == null) {
                                Checks.throwUninitialized("adminRow");
                                throw null;
                            }
                            view4.setVisibility(0);
                            mainActivity.alertCount = optInt;
                            mainActivity.updateAdminCapVisibility();
                        }
                        View view5 = mainActivity.studioRow;
                        if (view5 == null) {
                            Checks.throwUninitialized("studioRow");
                            throw null;
                        }
                        // The studio row follows the studio flag; a missing flag reads as false
                        // and hides it.
                        view5.setVisibility(jSONObject7.optBoolean("studio") ? 0 : 8);
                        // Called after both admin branches above and once more here, after
                        // studioRow has been set.
                        mainActivity.updateAdminCapVisibility();
                        mainActivity.contactCount = jSONObject7.optInt("feedback_unread");
                        TextView textView5 = mainActivity.feedbackDot;
                        if (textView5 == null) {
                            Checks.throwUninitialized("feedbackDot");
                            throw null;
                        }
                        textView5.setText("●");
                        TextView textView6 = mainActivity.feedbackDot;
                        if (textView6 == null) {
                            Checks.throwUninitialized("feedbackDot");
                            throw null;
                        }
                        textView6.setVisibility(mainActivity.contactCount > 0 ? 0 : 8);
                        View view6 = mainActivity.actionLayout;
                        if (view6 == null) {
                            Checks.throwUninitialized("feedbackRow");
                            throw null;
                        }
                        String formatTemplate4 = NetworkUtil.formatTemplate("main.settings");
                        if (mainActivity.contactCount > 0) {
                            // str is still empty at this point unless unread feedback exists, so
                            // the description is the settings label alone or the label plus the
                            // two feedback labels.
                            str = " · " + NetworkUtil.formatTemplate("fb.button") + " · " + NetworkUtil.formatTemplate("fb.new_reply");
                        }
                        view6.setContentDescription(formatTemplate4 + str);
                        mainActivity.refreshViews();
                        // The contacts view is refreshed only when selectedTab is 1; other tabs
                        // get refreshViews alone.
                        if (mainActivity.selectedTab == 1) {
                            mainActivity.refreshContacts();
                        }
                        // The pending invite is handled last, after the conversation list and rows
                        // are rebuilt.
                        mainActivity.handlePendingInvite();
                    }
                    Throwable exceptionOrNull3 = Result.exceptionOrNull(result5.value);
                    if (exceptionOrNull3 != null) {
                        // Only an ApiException with code 401 triggers an action; any other failure
                        // of this fetch is not reported here.
                        ApiException apiException = exceptionOrNull3 instanceof ApiException ? (ApiException) exceptionOrNull3 : null;
                        // Session expired: drop stored login and go back to the login screen.
                        if (apiException != null && apiException.code == 401) {
                            HeadsetAudio.clearSessionPrefs();
                            mainActivity.startActivity(new Intent(mainActivity, (Class<?>) LoginActivity.class));
                            // finish closes this screen after the login screen is started.
                            mainActivity.finish();
                        }
                    }
                    return Unit.INSTANCE;
                case 11:
                    Result result6 = (Result) obj;
                    int i18 = MainActivity.MARKER;
                    // Success toasts mod.reported; a failure toasts its own message, or net.failed
                    // when it has none.
                    if (!(result6.value instanceof Failure)) {
                        mainActivity.showToast(NetworkUtil.formatTemplate("mod.reported"));
                    }
                    Throwable exceptionOrNull4 = Result.exceptionOrNull(result6.value);
                    if (exceptionOrNull4 != null) {
                        String message2 = exceptionOrNull4.getMessage();
                        if (message2 == null) {
                            message2 = NetworkUtil.formatTemplate("net.failed");
                        }
                        mainActivity.showToast(message2);
                    }
                    return Unit.INSTANCE;
                case 12:
                    List list = (List) obj;
                    int i19 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("list", list);
                    // With a dead activity the list is ignored entirely and the grid is left as it
                    // was.
                    if (ViewHelpers.isActivityAlive(mainActivity)) {
                        ViewGroup viewGroup = mainActivity.companyApps;
                        if (viewGroup == null) {
                            Checks.throwUninitialized("companyBox");
                            throw null;
                        }
                        // Cleared first so each call rebuilds the grid instead of appending the
                        // same entries again.
                        viewGroup.removeAllViews();
                        ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                        Iterator it2 = list.iterator();
                        while (it2.hasNext()) {
                            JSONObject jSONObject9 = (JSONObject) it2.next();
                            String optString12 = jSONObject9.optString("name");
                            // Owner-verified entries get a lock suffix on their name; each tile's
                            // task receives the JSON object and the plain name.
                            arrayList4.add(mainActivity.buildAvatarItem("🏬", TextUtils2.appendSuffix(optString12, jSONObject9.optBoolean("verify_owner") ? " 🔒" : ""), 2131230897, null, new AppTask(mainActivity, jSONObject9, optString12, 0)));
                        }
                        LinearLayout linearLayout2 = mainActivity.companyApps;
                        if (linearLayout2 == null) {
                            Checks.throwUninitialized("companyBox");
                            throw null;
                        }
                        // The built tiles go to addInRowsOfFour, which places them into the
                        // container.
                        mainActivity.addInRowsOfFour(linearLayout2, arrayList4);
                        View textView7 = mainActivity.appsNoneText;
                        if (textView7 == null) {
                            Checks.throwUninitialized("companyNone");
                            throw null;
                        }
                        // The empty-state text is visible only when the list has no entries.
                        textView7.setVisibility(list.isEmpty() ? 0 : 8);
                    }
                    return Unit.INSTANCE;
                case 13:
                    LinearLayout linearLayout3 = (LinearLayout) obj;
                    int i20 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout3);
                    // Only the themed background is set; cases 14 and 19 do the same for their
                    // rows.
                    linearLayout3.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034871));
                    return Unit.INSTANCE;
                case 14:
                    LinearLayout linearLayout4 = (LinearLayout) obj;
                    int i21 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout4);
                    linearLayout4.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034871));
                    return Unit.INSTANCE;
                case 15:
                    View view7 = (View) obj;
                    int i22 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", view7);
                    // Tap handler: the clicked view is checked non-null and only the list panel is
                    // opened.
                    mainActivity.showListPanel();
                    return Unit.INSTANCE;
                case 16:
                    View view8 = (View) obj;
                    int i23 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", view8);
                    mainActivity.openConversation();
                    return Unit.INSTANCE;
                case 17:
                    View view9 = (View) obj;
                    int i24 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", view9);
                    Context context4 = PttEngine.appContext;
                    // Finds the contact whose conv equals the current PttEngine target; no target
                    // or no match means no menu is shown.
                    Target target = PttEngine.targetConv;
                    if (target != null) {
                        ArrayList arrayList5 = mainActivity.conversations;
                        int size3 = arrayList5.size();
                        Object obj4 = null;
                        int i25 = 0;
                        while (true) {
                            if (i25 >= size3) {
                                break;
                            }
                            Object obj5 = arrayList5.get(i25);
                            if (Checks.areEqual(((Contact) obj5).conv, target.conv)) {
                                obj4 = obj5;
                                break;
                            }
                            i25++;
                        }
                        Contact contact3 = (Contact) obj4;
                        if (contact3 != null) {
                            mainActivity.showConversationMenu(contact3);
                        }
                    }
                    return Unit.INSTANCE;
                case 18:
                    View view10 = (View) obj;
                    int i26 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", view10);
                    mainActivity.showSearchDialog();
                    return Unit.INSTANCE;
                case 19:
                    LinearLayout linearLayout5 = (LinearLayout) obj;
                    int i27 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout5);
                    linearLayout5.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034871));
                    return Unit.INSTANCE;
                case 20:
                    View view11 = (View) obj;
                    int i28 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", view11);
                    mainActivity.sendText();
                    return Unit.INSTANCE;
                case 21:
                    LinearLayout linearLayout6 = (LinearLayout) obj;
                    int i29 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$vbox", linearLayout6);
                    linearLayout6.setGravity(1);
                    linearLayout6.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034871));
                    // Padding is 10, 4, 10 and 8 dp for left, top, right and bottom, each
                    // converted through dpToPx.
                    linearLayout6.setPadding(ViewHelpers.dpToPx(mainActivity, 10), ViewHelpers.dpToPx(mainActivity, 4), ViewHelpers.dpToPx(mainActivity, 10), ViewHelpers.dpToPx(mainActivity, 8));
                    return Unit.INSTANCE;
                case 22:
                    View view12 = (View) obj;
                    int i30 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", view12);
                    if (ViewHelpers.isActivityAlive(mainActivity)) {
                        LinearLayout createDefaultVerticalLayout = ViewHelpers.createDefaultVerticalLayout(mainActivity, 0, new ActionCallback(mainActivity, 3), 1);
                        // -2 is WRAP_CONTENT for both sides, and the last argument true makes the
                        // popup focusable.
                        PopupWindow popupWindow = new PopupWindow(createDefaultVerticalLayout, -2, -2, true);
                        // Each entry gets an emoji, a label, a drawable id and its own MainActions
                        // index, 21 to 24 in this order; the popup is passed in as well.
                        MainActivity.addPopupItem(createDefaultVerticalLayout, mainActivity, popupWindow, "👥", NetworkUtil.formatTemplate("main.create_group"), 2131231003, new MainActions(mainActivity, 21));
                        MainActivity.addPopupItem(createDefaultVerticalLayout, mainActivity, popupWindow, "➕", NetworkUtil.formatTemplate("main.add_friend"), 2131231001, new MainActions(mainActivity, 22));
                        MainActivity.addPopupItem(createDefaultVerticalLayout, mainActivity, popupWindow, "📷", NetworkUtil.formatTemplate("main.scan"), 2131231004, new MainActions(mainActivity, 23));
                        MainActivity.addPopupItem(createDefaultVerticalLayout, mainActivity, popupWindow, "🔢", NetworkUtil.formatTemplate("main.join_group"), 2131231002, new MainActions(mainActivity, 24));
                        popupWindow.setElevation(ViewHelpers.dpToPx(mainActivity, 8));
                        // The popup is anchored to the tapped view and gets an 8 dp elevation
                        // first.
                        popupWindow.showAsDropDown(view12, 0, 0, 8388613);
                    }
                    return Unit.INSTANCE;
                case 23:
                    long longValue = ((Long) obj).longValue();
                    Unit unit = Unit.INSTANCE;
                    // The time is stored before the launch and reset to 0 if the launch throws, so
                    // a failed launch leaves no recorded time.
                    mainActivity.lastRefreshTime = longValue;
                    Object launchResult;
                    try {
                        mainActivity.filePicker.launch(new String[]{"*/*"});
                        launchResult = unit;
                    } catch (Throwable th) {
                        // The throwable becomes a Failure instead of spreading, so a launch error
                        // only shows a toast and never reaches the outer catch.
                        launchResult = new Failure(th);
                    }
                    if (Result.exceptionOrNull(launchResult) != null) {
                        mainActivity.lastRefreshTime = 0L;
                        mainActivity.showToast(NetworkUtil.formatTemplate("net.failed"));
                    }
                    return unit;
                case 24:
                    LinearLayout linearLayout7 = (LinearLayout) obj;
                    int i31 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout7);
                    // Rounded background with 12 passed as the corner argument; the row starts
                    // hidden and a tap runs ActionClickListener5 with index 0.
                    linearLayout7.setBackground(ViewHelpers.createRoundedDrawable(mainActivity, Colors.getColor(mainActivity, 2131034137), 12, null));
                    linearLayout7.setPadding(ViewHelpers.dpToPx(mainActivity, 14), ViewHelpers.dpToPx(mainActivity, 10), ViewHelpers.dpToPx(mainActivity, 12), ViewHelpers.dpToPx(mainActivity, 10));
                    linearLayout7.setVisibility(8);
                    linearLayout7.setOnClickListener(new ActionClickListener5(mainActivity, 0));
                    return Unit.INSTANCE;
                case 25:
                    LinearLayout linearLayout8 = (LinearLayout) obj;
                    int i32 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout8);
                    // Gets a fixed id, starts hidden and clickable, with ActionClickListener5
                    // index 1 as its tap handler.
                    linearLayout8.setId(2131230948);
                    linearLayout8.setGravity(16);
                    linearLayout8.setBackgroundColor(Color.parseColor("#FFFBEB"));
                    linearLayout8.setVisibility(8);
                    linearLayout8.setClickable(true);
                    linearLayout8.setOnClickListener(new ActionClickListener5(mainActivity, 1));
                    return Unit.INSTANCE;
                case 26:
                    LinearLayout linearLayout9 = (LinearLayout) obj;
                    int i33 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout9);
                    // Like case 25, but with a themed background and MainClickListener2 index 1 as
                    // the tap handler.
                    linearLayout9.setId(2131230908);
                    linearLayout9.setGravity(16);
                    linearLayout9.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034140));
                    linearLayout9.setVisibility(8);
                    linearLayout9.setClickable(true);
                    linearLayout9.setOnClickListener(new MainClickListener2(1));
                    return Unit.INSTANCE;
                case 27:
                    LinearLayout linearLayout10 = (LinearLayout) obj;
                    int i34 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout10);
                    linearLayout10.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034871));
                    // The themed row starts hidden, with no click handling of its own.
                    linearLayout10.setVisibility(8);
                    return Unit.INSTANCE;
                case 28:
                    LinearLayout linearLayout11 = (LinearLayout) obj;
                    int i35 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("$this$hbox", linearLayout11);
                    linearLayout11.setGravity(16);
                    linearLayout11.setBackgroundColor(ViewHelpers.getThemeColor(mainActivity, 2131034871));
                    linearLayout11.setForeground(mainActivity.getSelectableBackground());
                    // Clickable header with a selectable foreground, 18, 28, 14 and 22 dp padding,
                    // a description from set.sec_me and ActionClickListener5 index 2.
                    linearLayout11.setPadding(ViewHelpers.dpToPx(mainActivity, 18), ViewHelpers.dpToPx(mainActivity, 28), ViewHelpers.dpToPx(mainActivity, 14), ViewHelpers.dpToPx(mainActivity, 22));
                    linearLayout11.setClickable(true);
                    linearLayout11.setContentDescription(NetworkUtil.formatTemplate("set.sec_me"));
                    linearLayout11.setOnClickListener(new ActionClickListener5(mainActivity, 2));
                    return Unit.INSTANCE;
                default:
                    View view13 = (View) obj;
                    int i36 = MainActivity.MARKER;
                    Checks.checkNotNullParameter("it", view13);
                    // A non-null appState means an invite dialog's task is already in place, so
                    // another tap does nothing while it is set.
                    if (ViewHelpers.isActivityAlive(mainActivity) && mainActivity.appState == null) {
                        String serverUrl = HeadsetAudio.getServerUrl();
                        JSONObject me = HeadsetAudio.getMe();
                        if (me != null) {
                            String optString13 = me.optString("code");
                            if (optString13 != null) {
                                str = optString13;
                            }
                        }
                        // The invite link is the server URL, /?add= and the user's code; with no
                        // stored user the code stays empty and the link ends in /?add=.
                        String joinWith = TextUtils2.joinWith(serverUrl, "/?add=", str);
                        ImageView imageView = new ImageView(mainActivity);
                        MainActivity.showQrCode(imageView, joinWith);
                        TextView createTextView = ViewHelpers.createTextView(mainActivity, NetworkUtil.formatTemplate("qr.direct_hint"), 13.0f, true, 2131034137);
                        createTextView.setGravity(17);
                        // The direct hint starts hidden; it is handed to LoadUserTask together
                        // with the link and the QR image.
                        createTextView.setVisibility(8);
                        LinearLayout createDefaultVerticalLayout2 = ViewHelpers.createDefaultVerticalLayout(mainActivity, 16, null, 2);
                        createDefaultVerticalLayout2.setGravity(1);
                        // The QR image is added at a fixed 240 by 240 dp.
                        ViewHelpers.addChildView(createDefaultVerticalLayout2, imageView, new LinearLayout.LayoutParams(ViewHelpers.dpToPx(mainActivity, 240), ViewHelpers.dpToPx(mainActivity, 240)));
                        JSONObject me2 = HeadsetAudio.getMe();
                        // The pair-code label reads the code again; with no stored user it passes
                        // null to the template instead of the empty string used for the link.
                        String optString14 = me2 != null ? me2.optString("code") : null;
                        TextView createDefaultTextView = ViewHelpers.createDefaultTextView(mainActivity, NetworkUtil.formatTemplate("main.pair_code", new Pair("code", optString14)), 20.0f, 0, 8);
                        createDefaultTextView.setGravity(17);
                        ViewHelpers.addChildView(createDefaultVerticalLayout2, createDefaultTextView, null);
                        ViewHelpers.setTopMargin(createDefaultTextView, ViewHelpers.dpToPx(mainActivity, 8));
                        ViewHelpers.addChildView(createDefaultVerticalLayout2, createTextView, null);
                        TextView createDefaultTextView2 = ViewHelpers.createDefaultTextView(mainActivity, NetworkUtil.formatTemplate("qr.hint"), 13.0f, 2131034868, 4);
                        createDefaultTextView2.setGravity(17);
                        ViewHelpers.addChildView(createDefaultVerticalLayout2, createDefaultTextView2, null);
                        // The holder settles the order of construction: BackgroundTask and the
                        // dismiss listener need the LoadUserTask, which is built after
                        // BackgroundTask, so they get the holder and it is filled in right after.
                        util.RefHolder taskRef = new util.RefHolder();
                        BackgroundTask backgroundTask = new BackgroundTask(mainActivity, 10, taskRef);
                        LoadUserTask loadUserTask = new LoadUserTask(mainActivity, taskRef, joinWith, createTextView, backgroundTask, imageView);
                        taskRef.value = loadUserTask;
                        // appState marks the dialog as open for the guard above, and
                        // pendingHideTask keeps the background task on the activity.
                        mainActivity.appState = loadUserTask;
                        mainActivity.pendingHideTask = backgroundTask;
                        loadUserTask.a();
                        AlertBuilder alertBuilder4 = new AlertBuilder(mainActivity);
                        String formatTemplate5 = NetworkUtil.formatTemplate("qr.title");
                        AlertParams alertParams4 = (AlertParams) alertBuilder4.params;
                        alertParams4.title = formatTemplate5;
                        alertParams4.view = createDefaultVerticalLayout2;
                        // The copy button gets the same link that the QR code encodes; Close has
                        // no listener, and the dismiss listener gets the task holder.
                        alertBuilder4.setPositive(NetworkUtil.formatTemplate("main.copy_invite"), new InviteDialogClickListener(mainActivity, joinWith, 0));
                        alertBuilder4.setNegative(NetworkUtil.formatTemplate("dlg.close"), null);
                        alertParams4.onDismiss = new RenewDismissListener(mainActivity, taskRef);
                        // The dialog is built without showing so its window flags can be set
                        // before show.
                        Dialog buildDialog = alertBuilder4.buildDialog();
                        Window window = buildDialog.getWindow();
                        if (window != null) {
                            // FLAG_SECURE: keep the invite code out of screenshots and recents.
                            window.setFlags(8192, 8192);
                        }
                        buildDialog.show();
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // The catch covers the whole switch, so a ClassCastException from a wrong argument or
            // a JSONException from case 8 leaves invoke as the same object.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows checked exceptions such as JSONException without wrapping them. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original throwable is thrown as it is;
        // the declared RuntimeException is never returned, and callers write throw
        // sneakyThrow(...) only so the statement reads as a throw.
        throw (T) thrown;
    }
}
