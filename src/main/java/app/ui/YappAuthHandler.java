/*
 * Completion handler for two steps of a sign-in approval flow, chosen by mode. Mode 0 takes the
 * client lookup response and builds a scrollable, non-cancelable confirmation dialog. The dialog
 * shows site info, a browser line for QR sources, a network notice, a consent checkbox when not
 * yet agreed, an ownership note and a source-specific warning. Any other mode handles the approval
 * result: the "link" client id gets a toast and the task is moved to the background, and other ids
 * get a done dialog. Both modes ignore results once the activity is dead and toast failure
 * messages.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.Outcome;
import app.core.OutcomeFailure;
import app.core.Tuple;
import app.core.UnitValue;
import app.net.http.NetworkUtil;
import app.text.TextPattern;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class YappAuthHandler implements Function1 {
    public final int mode;
    public final Activity activity;
    public final String clientId;
    public final String source;

    public YappAuthHandler(int mode, Activity activity, String clientId, String source) {
        this.mode = mode;
        this.activity = activity;
        this.clientId = clientId;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                Object rawResult = ((Outcome) obj).value;
                Activity activity = this.activity;
                // In mode 0, a dead activity also clears AuthFlow.pendingLink, and so does a
                // failure below.
                if (!ViewHelpers.isActivityAlive(activity)) {
                    AuthFlow.pendingLink = "";
                    return UnitValue.INSTANCE;
                }
                Throwable error = Outcome.exceptionOf(rawResult);
                TextPattern linkPattern = AuthFlow.linkPattern;
                if (error != null) {
                    AuthFlow.pendingLink = "";
                    String message = error.getMessage();
                    // A failure with no message shows the generic net.failed text.
                    AuthFlow.showToast(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message);
                }
                // A failure stops here after its toast; only a successful value is cast to
                // JSONObject.
                if (rawResult instanceof OutcomeFailure) {
                    return UnitValue.INSTANCE;
                }
                JSONObject response = (JSONObject) rawResult;
                JSONObject client = response.optJSONObject("client");
                // A missing client object becomes an empty one, so the name lookup and site info
                // below see empty values instead of null.
                if (client == null) client = new JSONObject();

                String clientName = client.optString("name");
                boolean alreadyAgreed = response.optBoolean("agreed");
                boolean verifyOwnership = response.optBoolean("verify_owner");

                LinearLayout dialogLayout = ViewHelpers.createDefaultVerticalLayout(activity, 20, null, 2);
                AuthFlow.addSiteInfo(activity, dialogLayout, client);

                // The browser line appears only when source is "qr"; any other source skips it.
                if (this.source.equals("qr")) {
                    String browserInfo = NetworkUtil.formatTemplate("yapp.browser", new Tuple("browser", response.optString("browser")));
                    TextView browserText = ViewHelpers.createDefaultTextView(activity, browserInfo, 14.0f, 0, 12);
                    ViewHelpers.addChildView(dialogLayout, browserText, null);
                    ViewHelpers.setTopMargin(browserText, ViewHelpers.dpToPx(activity, 8));
                }

                // same_network picks between two notices, and a missing flag reads as false, which
                // gives yapp.other_net.
                String networkMsg = NetworkUtil.formatTemplate(response.optBoolean("same_network") ? "yapp.same_net" : "yapp.other_net");
                TextView networkText = ViewHelpers.createDefaultTextView(activity, networkMsg, 13.0f, 2131034868, 4);
                ViewHelpers.addChildView(dialogLayout, networkText, null);
                ViewHelpers.setTopMargin(networkText, ViewHelpers.dpToPx(activity, 2));

                // A user who already agreed gets no checkbox, so null is passed on to the show
                // listener.
                CheckBox consentCheckBox = alreadyAgreed ? null : AuthFlow.addConsentViews(activity, dialogLayout, client);

                // verify_owner adds this note and is also passed to DialogShowListener below.
                if (verifyOwnership) {
                    TextView ownerNote = ViewHelpers.createDefaultTextView(activity, NetworkUtil.formatTemplate("yapp.owner_note"), 13.0f, 0, 12);
                    ViewHelpers.addChildView(dialogLayout, ownerNote, null);
                    ViewHelpers.setTopMargin(ownerNote, ViewHelpers.dpToPx(activity, 10));
                }

                // QR sources get yapp.warn, and every other source gets yapp.warn_link.
                String warningKey = this.source.equals("qr") ? "yapp.warn" : "yapp.warn_link";
                TextView warningText = ViewHelpers.createTextView(activity, NetworkUtil.formatTemplate(warningKey), 13.0f, true, 2131034893);
                ViewHelpers.addChildView(dialogLayout, warningText, null);
                ViewHelpers.setTopMargin(warningText, ViewHelpers.dpToPx(activity, 12));

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setTitle(NetworkUtil.formatTemplate("yapp.confirm_title", new Tuple("name", clientName)));

                ScrollView scrollWrapper = new ScrollView(activity);
                scrollWrapper.addView(dialogLayout);

                // setCancelable(false) leaves the buttons as the only way to close the dialog. The
                // positive button has no click listener here; its label is the sign-in text when
                // already agreed, otherwise the agree text.
                AlertDialog dialog = (AlertDialog) alertBuilder.setView(scrollWrapper)
                        .setCancelable(false)
                        .setPositiveButton(NetworkUtil.formatTemplate(alreadyAgreed ? "yapp.sign_in" : "ylogin.agree"), null)
                        .setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"),
                                new DialogClickListener2(activity, this.clientId, this.source)).create();

                dialog.setOnDismissListener(new DismissListener(0, this.clientId));
                // The dialog, checkbox, client id, source, name and both flags are handed to
                // DialogShowListener, which runs when the dialog appears.
                dialog.setOnShowListener(new DialogShowListener(activity, dialog, consentCheckBox, this.clientId, this.source, clientName, verifyOwnership, alreadyAgreed));
                dialog.show();
                return UnitValue.INSTANCE;
            }
            default: {
                Object rawResult = ((Outcome) obj).value;
                Activity activity = this.activity;
                // Unlike mode 0, a dead activity here returns without clearing
                // AuthFlow.pendingLink.
                if (!ViewHelpers.isActivityAlive(activity)) return UnitValue.INSTANCE;

                Throwable error = Outcome.exceptionOf(rawResult);
                TextPattern linkPattern = AuthFlow.linkPattern;
                if (error != null) {
                    String message = error.getMessage();
                    AuthFlow.showToast(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message);
                }

                if (rawResult instanceof OutcomeFailure) return UnitValue.INSTANCE;
                JSONObject response = (JSONObject) rawResult;

                // The client id "link" selects the link flow. In this mode the source field
                // carries the display name inserted into the messages.
                boolean isLinkFlow = this.clientId.equals("link");
                String sourceName = this.source;
                if (isLinkFlow) {
                    AuthFlow.showToast(activity, NetworkUtil.formatTemplate("yapp.done_link", new Tuple("name", sourceName)));
                    // With true, moveTaskToBack sends the whole task to the background, whichever
                    // activity is at its root.
                    activity.moveTaskToBack(true);
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle("✓ " + NetworkUtil.formatTemplate("yapp.done_title"))
                            .setMessage(NetworkUtil.formatTemplate("yapp.done_qr", new Tuple("name", sourceName)))
                            .setPositiveButton(NetworkUtil.formatTemplate("dlg.ok"), null)
                            .show();
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
