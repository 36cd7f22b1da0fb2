/*
 * Dispatches one button tap to a MainActivity action, chosen by the actionId fixed when the
 * listener is built. Several branches read shared static state rather than anything on the
 * listener: the updater's state, saved update info and downloaded APK, the active conversation in
 * AppGlobals, the ad settings in AdConfig and the voice setup state. Actions that depend on a
 * conversation first look up the active one and do nothing without it; these are copying a code,
 * opening the panel for 'a' contacts, and picking images or files.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import alertcontroller.AlertParams;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import collections.CollectionUtils;
import collections.Lists;
import core.Failure;
import core.Pair;
import core.Result;
import core.Unit;
import dialog.AlertBuilder;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.MainActivity;

public final class ActionClickListener5 implements View.OnClickListener {

    /**
     * Picks the branch in onClick. Values 0 to 14 each have their own branch, and any other value
     * falls to the default.
     */
    public final int actionId;
    public final MainActivity activity;

    /**
     * A listener built this way always runs action 11, the file picker.
     */
    public ActionClickListener5(TextView tv, MainActivity activity) {
        this.actionId = 11;
        this.activity = activity;
    }

    public ActionClickListener5(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        File file3;
        Object launchResult;
        switch (this.actionId) {
            case 0:
                int i = MainActivity.CLASS_MARKER;
                AppUpdater appUpdater = AppUpdater.instance;
                MainActivity activity = this.activity;
                // Ordinal 0 ignores the tap, 1 starts downloading the saved update, 2 only shows a
                // short toast that a download is running, and 3 installs the downloaded APK. Any
                // branch that needs the saved update does nothing when no update info is stored.
                switch (AppUpdater.state.ordinal()) {
                    case 0:
                        break;
                    case 1:
                        JSONObject jSONObject = AppUpdater.updateInfo;
                        if (jSONObject != null) {
                            appUpdater.startDownload(activity, jSONObject);
                            break;
                        }
                        break;
                    case 2:
                        Toast.makeText(activity, NetworkUtil.t("update.downloading"), 0).show();
                        break;
                    case 3:
                        // An APK path whose file no longer exists counts as absent. The code then
                        // falls back to downloading again from the saved update info, and if that
                        // is also null the tap does nothing.
                        File file4 = AppUpdater.downloadedApk;
                        if (file4 != null) {
                            if (!file4.exists()) {
                                file4 = null;
                            }
                            file3 = file4;
                        } else {
                            file3 = null;
                        }
                        if (file3 != null) {
                            appUpdater.installApk(activity, file3);
                            break;
                        } else {
                            JSONObject jSONObject2 = AppUpdater.updateInfo;
                            if (jSONObject2 != null) {
                                appUpdater.startDownload(activity, jSONObject2);
                                break;
                            }
                        }
                        break;
                    // Any ordinal above 3 throws.
                    default:
                        throw new androidx.fragment.app.p_2();
                }
                break;
            case 1:
                int i2 = MainActivity.CLASS_MARKER;
                this.activity.showGuide();
                break;
            case 2:
                int i3 = MainActivity.CLASS_MARKER;
                MainActivity activity2 = this.activity;
                activity2.getClass();
                Intent intent = new Intent(activity2, (Class<?>) DiagnosticsActivity.class);
                intent.putExtra("section", "me");
                intent.putExtra("feedback_unread", activity2.contactCount);
                activity2.startActivity(intent);
                break;
            case 3:
                int i4 = MainActivity.CLASS_MARKER;
                this.activity.showPinInfo();
                break;
            case 4:
                // Cases 4 and 9 are identical: both open the panel held in pagerController.
                FlowPanel flowPanel = this.activity.pagerController;
                if (flowPanel != null) {
                    flowPanel.open();
                    break;
                } else {
                    // A null pagerController is treated as a property not yet initialized and
                    // reported through Checks under the name flowPanel, instead of opening
                    // anything.
                    Checks.throwUninitializedPropertyAccessException("flowPanel");
                    throw null;
                }
            case 5:
                MainActivity activity3 = this.activity;
                // Find the contact of the currently open conversation
                Contact contact2 = null;
                // Linear search of the conversation list for the contact whose conv equals the
                // active conversation's conv; the first match wins.
                Iterator<Contact> it2 = activity3.conversations.iterator();
                while (it2.hasNext()) {
                    Contact next = it2.next();
                    Context appContext = AppGlobals.appContext;
                    Target session = AppGlobals.talkConv;
                    // With no active conversation the comparison is against null, so no contact
                    // matches and the tap has no effect.
                    if (next.conv.equals(session != null ? session.conv : null)) {
                        contact2 = next;
                        break;
                    }
                }
                Contact contact3 = contact2;
                if (contact3 != null) {
                    // Contacts of type 'g' copy a group invite built from the display name and
                    // code; every other type copies the contact's friend code.
                    if (contact3.type == 'g') {
                        activity3.copyGroupInvite(contact3.displayName(), contact3.code);
                        break;
                    } else {
                        activity3.copyFriendCode(contact3);
                        break;
                    }
                }
                break;
            case 6:
                int i5 = MainActivity.CLASS_MARKER;
                this.activity.showAiNotice();
                break;
            case 7:
                MainActivity activity4 = this.activity;
                Contact contact = null;
                Iterator<Contact> it3 = activity4.conversations.iterator();
                while (it3.hasNext()) {
                    Contact next2 = it3.next();
                    Context appContext = AppGlobals.appContext;
                    Target session = AppGlobals.talkConv;
                    if (next2.conv.equals(session != null ? session.conv : null)) {
                        contact = next2;
                        break;
                    }
                }
                Contact contact4 = contact;
                // Same lookup as case 5, but the panel opens only when the active contact has type
                // 'a'. Other types, or no active conversation, leave the tap without effect.
                if (contact4 != null && contact4.type == 'a') {
                    FlowPanel flowPanel2 = activity4.pagerController;
                    if (flowPanel2 != null) {
                        flowPanel2.open();
                        break;
                    } else {
                        Checks.throwUninitializedPropertyAccessException("flowPanel");
                        throw null;
                    }
                }
                break;
            case 8:
                int i6 = MainActivity.CLASS_MARKER;
                this.activity.openConversation();
                break;
            case 9:
                FlowPanel flowPanel3 = this.activity.pagerController;
                if (flowPanel3 != null) {
                    flowPanel3.open();
                    break;
                } else {
                    Checks.throwUninitializedPropertyAccessException("flowPanel");
                    throw null;
                }
            case 10:
                MainActivity activity5 = this.activity;
                int i7 = MainActivity.CLASS_MARKER;
                Context appContext5 = AppGlobals.appContext;
                // Requires an active conversation. The two-item chooser offers the camera and
                // gallery labels, and DialogActionListener3 with selector 5 handles the pick.
                if (AppGlobals.talkConv != null) {
                    String[] strArr = {NetworkUtil.t("img.camera"), NetworkUtil.t("img.gallery")};
                    AlertBuilder alertBuilder = new AlertBuilder(activity5);
                    alertBuilder.setItems((CharSequence[]) strArr, new DialogActionListener3(5, activity5));
                    alertBuilder.show();
                    break;
                }
                break;
            case 11:
                MainActivity activity6 = this.activity;
                int i8 = MainActivity.CLASS_MARKER;
                Context appContext6 = AppGlobals.appContext;
                if (AppGlobals.talkConv != null) {
                    try {
                        activity6.filePickerLauncher.launch(new String[]{"*/*"});
                        // The launch is wrapped in a Result: Unit on success, or a Failure holding
                        // the throwable. Any exception from launch therefore becomes a net.failed
                        // toast instead of escaping the click.
                        launchResult = Unit.INSTANCE;
                    } catch (Throwable th) {
                        launchResult = new Failure(th);
                    }
                    if (Result.exceptionOrNull(launchResult) != null) {
                        activity6.showToast(NetworkUtil.t("net.failed"));
                        break;
                    }
                }
                break;
            case 12:
                int i9 = MainActivity.CLASS_MARKER;
                CopyOnWriteArraySet listeners = VoiceSetup.listeners;
                // The voice setup dialog is reopened, with false as its argument, only in the
                // WAIT_WIFI state; in every other state the tap is ignored.
                if (VoiceSetup.findSetupState() == ServiceState.WAIT_WIFI) {
                    this.activity.showVoiceSetupDialog(false);
                    break;
                }
                break;
            case 13:
                int i10 = MainActivity.CLASS_MARKER;
                boolean adsEnabled = AdConfig.enabled;
                MainActivity activity7 = this.activity;
                MainActivityAction startAction = new MainActivityAction(activity7, 0);
                // The ad confirmation is shown only while the activity is alive, so a tap that
                // lands as the screen closes opens no dialog.
                if (ViewHelpers.isActivityAlive(activity7)) {
                    // The four rule keys are mapped through ActionHandler2 and joined with a blank
                    // line between each into the dialog message.
                    String rules = CollectionUtils.joinToString(Lists.listOf(new String[]{"ads.rule_length", "ads.rule_close",
                            "ads.rule_stack", "ads.rule_free"}), "\n\n", null, new ActionHandler2(2), 30);
                    AlertBuilder alertBuilder2 = new AlertBuilder(activity7);
                    Pair[] titleArgs = new Pair[1];
                    Integer days = AdConfig.rewardDays;
                    // The title's days placeholder is filled from AdConfig.rewardDays.
                    titleArgs[0] = new Pair("days", days);
                    String title = NetworkUtil.t("ads.confirm_title", titleArgs);
                    AlertParams params = (AlertParams) alertBuilder2.params;
                    params.title = title;
                    params.message = rules;
                    // Only the positive button starts the ad flow, through the MainActivityAction
                    // built above; the negative button has no listener.
                    alertBuilder2.setPositiveButton(NetworkUtil.t("ads.start"), new DialogActionListener(startAction, 0, activity7));
                    alertBuilder2.setNegativeButton(NetworkUtil.t("ads.later"), null);
                    alertBuilder2.show();
                }
                break;
            case 14:
                int i11 = MainActivity.CLASS_MARKER;
                // The changed flag is raised before the home screen is refreshed.
                AdConfig.changed = true;
                this.activity.refreshHome();
                break;
            // Reached by any actionId outside 0 to 14.
            default:
                int i12 = MainActivity.CLASS_MARKER;
                this.activity.showSearchDialog();
                break;
        }
    }
}
