/*
 * Routes every callback of the call-contacts screen through one Function1 whose int kind picks the
 * handler, so button clicks, view-styling hooks and asynchronous Outcome results can all be handed
 * out as lambdas. The main path is onContactsLoaded. On success it rebuilds the activity's root
 * layout from scratch: title bar, an editable intro card with monthly usage, pick and manual
 * buttons, the contact list and a footer. On failure it shows an error with a retry button, which
 * builds another instance of this class that calls fetchContacts again. Result handlers first
 * check that the activity is still alive, and they read and write the activity's root, inputField
 * and draftText fields.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import xin.ymgymg.ptt.CallContactsActivity;

import app.intrinsics.Checks;
import app.broadcast.Colors;
import app.net.http.NetworkUtil;
import app.net.http.RangeUtil;
import app.ranges.IndexIterator;
import app.ranges.IndexRange;
import app.text.StringUtils;
import app.strings.TextUtils2;
import app.collections.CollectionUtils;
import app.collections.Lists;
import app.lang.OutcomeFailure;
import app.lang.ValuePair;
import app.lang.Outcome;
import app.lang.UnitValue;
import kotlin.collections.CollectionsKt;

/**
 * Each instance binds one activity to one kind. invoke casts its argument to the type that kind
 * expects (View, LinearLayout or Outcome), so passing an instance to the wrong kind of slot fails
 * with a ClassCastException.
 */
public final class CallContactsLambda implements Function1 {
    /**
     * Handler selector used by invoke: 0 pick, 1 manual entry, 2 list style, 3 opt-in result, 4
     * background, 5 contacts loaded, 6 close, 7 picked contact, 8 retry; any other value styles
     * the intro card, and this file passes 9 for that.
     */
    public final int kind;

    public final CallContactsActivity activity;

    public CallContactsLambda(CallContactsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Starts the system picker over phone-number entries through the activity's resultLauncher;
     * whatever the picker returns is handled by that launcher, not here.
     */
    private static final void onPickContactClick(CallContactsActivity activity, View it) {
        Checks.checkNotNullParameter("it", it);
        activity.getClass();
        try {
            activity.resultLauncher.launch(new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
        } catch (ActivityNotFoundException unused) {
            activity.showToast(NetworkUtil.formatTemplate("call.pick_none"));
            activity.showContactDialog(null, "", "");
        }
    }

    /**
     * Opens the activity's contact dialog with null as the contact, the entry point for adding a
     * contact by hand without the picker.
     */
    private static final UnitValue onManualEntryClick(CallContactsActivity activity, View it) {
        Checks.checkNotNullParameter("it", it);
        CallContactsActivity.openContactDialog(activity, null);
        return UnitValue.INSTANCE;
    }

    /**
     * Only kind 7 returns its handler's value, and that handler itself returns UnitValue.INSTANCE,
     * so every kind hands back the unit value to its caller.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        UnitValue unit = UnitValue.INSTANCE;
        CallContactsActivity callContactsActivity = this.activity;
        switch (this.kind) {
            case 0:
                View view = (View) obj;
                onPickContactClick(callContactsActivity, view);
                break;
            case 1:
                View view2 = (View) obj;
                onManualEntryClick(callContactsActivity, view2);
                break;
            case 2:
                LinearLayout linearLayout = (LinearLayout) obj;
                styleContactList(callContactsActivity, linearLayout);
                break;
            case 3:
                Outcome result = (Outcome) obj;
                onOptInResult(callContactsActivity, result);
                break;
            case 4:
                LinearLayout linearLayout2 = (LinearLayout) obj;
                styleBackground(callContactsActivity, linearLayout2);
                break;
            case 5:
                Outcome result2 = (Outcome) obj;
                onContactsLoaded(callContactsActivity, result2);
                break;
            case 6:
                View view3 = (View) obj;
                onCloseClick(callContactsActivity, view3);
                break;
            case 7:
                Outcome result3 = (Outcome) obj;
                return onContactPicked(callContactsActivity, result3);
            case 8:
                View view4 = (View) obj;
                onRetryClick(callContactsActivity, view4);
                break;
            default:
                LinearLayout linearLayout3 = (LinearLayout) obj;
                styleIntroCard(callContactsActivity, linearLayout3);
                break;
        }
        return unit;
    }

    /**
     * Uses the same rounded drawable as styleContactList (two theme colors and the value 12), so
     * the intro card and the contact list look alike.
     */
    private static final UnitValue styleIntroCard(CallContactsActivity activity, LinearLayout vbox) {
        Checks.checkNotNullParameter("$this$vbox", vbox);
        vbox.setBackground(ViewUtils.createRoundedDrawable(activity, ViewUtils.getThemeColor(activity, 2131034871), 12, ViewUtils.getThemeColor(activity, 2131034212)));
        return UnitValue.INSTANCE;
    }

    private static final UnitValue styleContactList(CallContactsActivity activity, LinearLayout vbox) {
        Checks.checkNotNullParameter("$this$vbox", vbox);
        vbox.setBackground(ViewUtils.createRoundedDrawable(activity, ViewUtils.getThemeColor(activity, 2131034871), 12, ViewUtils.getThemeColor(activity, 2131034212)));
        return UnitValue.INSTANCE;
    }

    /**
     * Unlike the two card styles, this one sets a flat theme color and no rounded drawable.
     */
    private static final UnitValue styleBackground(CallContactsActivity activity, LinearLayout vbox) {
        Checks.checkNotNullParameter("$this$vbox", vbox);
        vbox.setBackgroundColor(ViewUtils.getThemeColor(activity, 2131034147));
        return UnitValue.INSTANCE;
    }

    private static final void onCloseClick(CallContactsActivity activity, View it) {
        Checks.checkNotNullParameter("it", it);
        activity.finish();
    }

    /**
     * Only starts the fetch again; the screen is rebuilt later, when that fetch's result is
     * delivered.
     */
    private static final UnitValue onRetryClick(CallContactsActivity activity, View it) {
        Checks.checkNotNullParameter("it", it);
        activity.fetchContacts();
        return UnitValue.INSTANCE;
    }

    /**
     * On success it toasts and reloads the list, so a contact who opted back in is shown with
     * fresh data; on failure the activity's handleError reports the throwable.
     */
    private static final void onOptInResult(CallContactsActivity activity, Outcome result) {
        if (!ViewUtils.isActivityAlive(activity)) {
            return;
        }
        // optBoolean reads a missing optout key as false, so a response without that key still
        // shows the success toast.
        if (!(result.value instanceof OutcomeFailure)) {
            JSONObject jSONObject = (JSONObject) result.value;
            if (!jSONObject.optBoolean("optout")) {
                activity.showToast(NetworkUtil.formatTemplate("call.optin_done"));
            }
            activity.fetchContacts();
        }
        // Checked separately from the success branch; a throwable is only acted on when
        // Outcome.exceptionOrNull yields one for this result.
        Throwable error = Outcome.exceptionOrNull(result.value);
        if (error != null) {
            activity.handleError(error);
        }
    }

    /**
     * Turns the picker's result into a prefilled contact dialog. Even on failure the dialog still
     * opens, after a toast, with empty name and phone. The log records only the exception's class
     * name, not its message.
     */
    private static final UnitValue onContactPicked(CallContactsActivity activity, Outcome result) {
        if (ViewUtils.isActivityAlive(activity)) {
            Object value = result.value;
            Throwable error = Outcome.exceptionOrNull(value);
            if (error != null) {
                Log.w("PTT", "call contacts: picked contact unreadable: ".concat(error.getClass().getSimpleName()));
            }
            ValuePair picked = (ValuePair) (value instanceof OutcomeFailure ? null : value);
            if (picked == null) {
                activity.showToast(NetworkUtil.formatTemplate("call.pick_failed"));
            }
            String name;
            // A missing name or phone in the pair becomes an empty string, so the dialog fields
            // never receive null.
            if (picked == null || (name = (String) picked.first) == null) {
                name = "";
            }
            String phone = "";
            if (picked != null) {
                String pickedPhone = (String) picked.second;
                if (pickedPhone != null) {
                    phone = pickedPhone;
                }
            }
            activity.showContactDialog(null, name, phone);
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Three outcomes: success with enabled false closes the screen, success with enabled true
     * rebuilds the whole layout, and a failure replaces the layout with an error message and a
     * retry button.
     */
    private static final UnitValue onContactsLoaded(CallContactsActivity activity, Outcome result) {
        if (ViewUtils.isActivityAlive(activity)) {
            Object value = result.value;
            if (!(value instanceof OutcomeFailure)) {
                JSONObject data = (JSONObject) value;
                // optBoolean treats a missing enabled key as false, so a response without it is
                // handled as not allowed and the screen closes.
                if (!data.optBoolean("enabled")) {
                    activity.showToast(NetworkUtil.formatTemplate("err.call_not_allowed"));
                    activity.finish();
                } else {
                    // Keep text the user typed but has not saved yet
                    EditText introInput = activity.inputField;
                    // The typed text must be read before removeAllViews drops the old field and
                    // before activity.draftText is overwritten below. Text that matches the saved
                    // intro after trimming counts as unchanged, so the server's new intro replaces
                    // it.
                    Editable editable;
                    String typedIntro;
                    // Example: saved intro "Hello" with the field holding " Hello " trims to
                    // equal, so the text is dropped and the server's intro is shown; "Hello there"
                    // is kept and put back into the new field.
                    if (introInput == null || (editable = introInput.getText()) == null || (typedIntro = editable.toString()) == null
                            || Checks.areEqual(StringUtils.trim(typedIntro).toString(), activity.draftText)) {
                        typedIntro = null;
                    }
                    LinearLayout root = activity.root;
                    // root must be assigned before this runs; reading it unset throws the
                    // uninitialized-property exception instead of a NullPointerException. The same
                    // guard precedes every later read of root.
                    if (root == null) {
                        Checks.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    // Clearing before rebuilding means each delivered result (first load, retry,
                    // reload after opt-in) leaves one copy of the layout rather than stacked
                    // copies.
                    root.removeAllViews();
                    activity.buildTitleBar();
                    String defaultIntro = data.optString("default_intro");
                    String intro = data.optString("intro");
                    // draftText now holds the server's saved intro, the baseline that the next
                    // load compares typed text against.
                    activity.draftText = intro;
                    // Kind 9 falls into invoke's default branch, which gives this card its rounded
                    // background.
                    LinearLayout introCard = ViewUtils.vbox(activity, 12, new CallContactsLambda(activity, 9));
                    ViewUtils.addChildView(introCard, ViewUtils.label(activity, NetworkUtil.formatTemplate("call.intro_label"), 15.0F, 0, 8), null);
                    // The hint mentions the default intro only when the server sent a non-empty
                    // one; optString returns an empty string for a missing key, which leaves the
                    // hint empty.
                    EditText introField = ViewUtils.textInput(activity,
                            defaultIntro.length() == 0 ? "" : NetworkUtil.formatTemplate("call.intro_hint", new ValuePair("name", defaultIntro)), 20,
                            2);
                    // Unsaved typed text wins over the freshly loaded intro; without typed text,
                    // the server's intro in draftText is shown.
                    introField.setText(typedIntro == null ? activity.draftText : typedIntro);
                    // The new field replaces the removed one, so the next load reads unsaved text
                    // from the field that is actually on screen.
                    activity.inputField = introField;
                    LinearLayout introRow = ViewUtils.hbox(activity, 0, null, 3);
                    ViewUtils.addChildView(introRow, introField, ViewUtils.layoutParams(0, 0, 2));
                    // The save listener is given the field itself, so it reads whatever is typed
                    // at the moment the button is pressed.
                    Button saveButton = ViewUtils.button(activity, NetworkUtil.formatTemplate("settings.save"), false, new SaveIntroListener(introField, activity));
                    LinearLayout.LayoutParams saveParams = ViewUtils.layoutParams(-2, 0, 6);
                    saveParams.leftMargin = ViewUtils.dpToPx(activity, 8);
                    ViewUtils.addChildView(introRow, saveButton, saveParams);
                    LinearLayout.LayoutParams introRowParams = ViewUtils.layoutParams(0, 0, 7);
                    introRowParams.topMargin = ViewUtils.dpToPx(activity, 4);
                    ViewUtils.addChildView(introCard, introRow, introRowParams);
                    // A missing month object becomes empty, so the call count reads 0 and yuan
                    // falls back to 0.0.
                    JSONObject month = data.optJSONObject("month");
                    if (month == null) {
                        month = new JSONObject();
                    }
                    ValuePair hoursArg = new ValuePair("hours", data.optString("hours"));
                    ValuePair callsArg = new ValuePair("n", Integer.valueOf(month.optInt("calls")));
                    double yuan = month.optDouble("yuan", 0.0);
                    // Locale.ROOT keeps a dot as the decimal separator on every device: 3.5
                    // becomes "3.50". Zero, negatives and NaN all become "0"; the NaN check is
                    // needed because !(NaN <= 0.0) is true.
                    String yuanText = !(yuan <= 0.0) && !Double.isNaN(yuan)
                            ? String.format(Locale.ROOT, "%.2f", Arrays.copyOf(new Object[]{Double.valueOf(yuan)}, 1)) : "0";
                    TextView monthView = ViewUtils.label(activity, NetworkUtil.formatTemplate("call.hours_month", hoursArg, callsArg, new ValuePair("yuan", yuanText)),
                            13.0F, 2131034868, 4);
                    ViewUtils.addChildView(introCard, monthView, null);
                    ViewUtils.setTopMargin(monthView, ViewUtils.dpToPx(activity, 8));
                    LinearLayout root1 = activity.root;
                    if (root1 == null) {
                        Checks.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    LinearLayout.LayoutParams introCardParams = ViewUtils.layoutParams(0, 0, 7);
                    introCardParams.topMargin = ViewUtils.dpToPx(activity, 12);
                    ViewUtils.addChildView(root1, introCard, introCardParams);
                    // A missing contacts array counts as empty, which leads to the "call.none"
                    // message further down.
                    JSONArray contactArray = data.optJSONArray("contacts");
                    if (contactArray == null) {
                        contactArray = new JSONArray();
                    }
                    IndexRange contactRange = RangeUtil.until(0, contactArray.length());
                    ArrayList contacts = new ArrayList<>();
                    Iterator iterator = contactRange.iterator();
                    while (((IndexIterator) iterator).hasNext) {
                        // optJSONObject yields null for entries that are not objects; such entries
                        // are skipped and do not fail the whole list.
                        JSONObject item = contactArray.optJSONObject(((IndexIterator) iterator).nextIndex());
                        CallContact contact;
                        if (item != null) {
                            JSONArray aliasArray = item.optJSONArray("aliases");
                            if (aliasArray == null) {
                                aliasArray = new JSONArray();
                            }
                            // optLong reads a missing id as 0.
                            long id = item.optLong("id");
                            String name = item.optString("name");
                            IndexRange aliasRange = RangeUtil.until(0, aliasArray.length());
                            ArrayList aliases = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(aliasRange, 10));
                            Iterator aliasIterator = aliasRange.iterator();
                            while (((IndexIterator) aliasIterator).hasNext) {
                                aliases.add(aliasArray.optString(((IndexIterator) aliasIterator).nextIndex()));
                            }
                            // Empty alias strings are dropped, so ["Mom", "", "Ma"] keeps two
                            // aliases, and a contact whose aliases are all empty shows no alias
                            // line.
                            ArrayList nonEmptyAliases = new ArrayList<>();
                            int aliasCount = aliases.size();
                            int aliasIndex = 0;
                            while (aliasIndex < aliasCount) {
                                Object alias = aliases.get(aliasIndex);
                                aliasIndex++;
                                if (((String) alias).length() > 0) {
                                    nonEmptyAliases.add(alias);
                                }
                            }
                            String phone = item.optString("phone");
                            String address = TextUtils2.checkedOptString(phone, "optString(...)", item, "address", "optString(...)");
                            String callMe = item.optString("call_me");
                            String relation = TextUtils2.checkedOptString(callMe, "optString(...)", item, "relation",
                                    "optString(...)");
                            String note = item.optString("note");
                            boolean optOut = item.optBoolean("optout");
                            contact = new CallContact(id, name, nonEmptyAliases, phone, address, callMe, relation, note, optOut);
                        } else {
                            contact = null;
                        }
                        if (contact != null) {
                            contacts.add(contact);
                        }
                    }
                    LinearLayout root2 = activity.root;
                    if (root2 == null) {
                        Checks.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    // The count is appended after a middle dot only when at least one contact
                    // parsed; an empty list adds nothing to the header.
                    TextView contactsHeader = ViewUtils.label(activity,
                            TextUtils2.concat(NetworkUtil.formatTemplate("call.contacts"),
                                    contacts.isEmpty() ? "" : TextUtils2.concatWithInt(" \u00b7 ", contacts.size())), 15.0F, 0, 8);
                    ViewUtils.addChildView(root2, contactsHeader, null);
                    ViewUtils.setTopMargin(contactsHeader, ViewUtils.dpToPx(activity, 18));
                    LinearLayout buttonRow = ViewUtils.hbox(activity, 0, null, 3);
                    // Kind 0 opens the system picker and kind 1 the manual dialog; both buttons
                    // share one row.
                    ViewUtils.addChildView(buttonRow, ViewUtils.button(activity, NetworkUtil.formatTemplate("call.pick"), true, new CallContactsLambda(activity, 0)), ViewUtils.layoutParams(0, 0, 2));
                    Button manualButton = ViewUtils.button(activity, NetworkUtil.formatTemplate("call.manual"), false, new CallContactsLambda(activity, 1));
                    LinearLayout.LayoutParams manualParams = ViewUtils.layoutParams(0, 0, 2);
                    manualParams.leftMargin = ViewUtils.dpToPx(activity, 6);
                    ViewUtils.addChildView(buttonRow, manualButton, manualParams);
                    LinearLayout root3 = activity.root;
                    if (root3 == null) {
                        Checks.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    LinearLayout.LayoutParams buttonRowParams = ViewUtils.layoutParams(0, 0, 7);
                    buttonRowParams.topMargin = ViewUtils.dpToPx(activity, 6);
                    ViewUtils.addChildView(root3, buttonRow, buttonRowParams);
                    // With no parsed contacts, a plain "call.none" label takes the place of the
                    // styled list container.
                    if (contacts.isEmpty()) {
                        LinearLayout root4 = activity.root;
                        if (root4 == null) {
                            Checks.throwUninitializedPropertyAccessException("root");
                            throw null;
                        }
                        TextView noneView = ViewUtils.label(activity, NetworkUtil.formatTemplate("call.none"), 14.0F, 2131034868, 4);
                        ViewUtils.addChildView(root4, noneView, null);
                        ViewUtils.setTopMargin(noneView, ViewUtils.dpToPx(activity, 10));
                    } else {
                        // Kind 2 gives the list container the same rounded background as the intro
                        // card.
                        LinearLayout contactList = ViewUtils.vboxWithDefaults(activity, 0, new CallContactsLambda(activity, 2), 1);
                        int size = contacts.size();
                        int index = 0;
                        int position = 0;
                        while (position < size) {
                            Object element = contacts.get(position);
                            position++;
                            int nextIndex = index + 1;
                            // index turns negative only after passing Integer.MAX_VALUE; the check
                            // throws instead of treating that row as the first one.
                            if (index < 0) {
                                Lists.throwIndexOverflow();
                                throw null;
                            }
                            CallContact contact = (CallContact) element;
                            // A divider goes before every row except the first, so n contacts get
                            // n-1 dividers.
                            if (index > 0) {
                                View divider = new View(activity);
                                divider.setBackgroundColor(Colors.getColor(activity, 2131034212));
                                ViewUtils.addChildView(contactList, divider, ViewUtils.layoutParams(0, 1, 5));
                            }
                            // resolveAttribute with resolveRefs set to true yields the drawable's
                            // resource id, which the row's lambda receives together with this
                            // contact.
                            TypedValue typedValue = new TypedValue();
                            activity.getTheme()
                                    .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                            int resourceId = typedValue.resourceId;
                            LinearLayout row = ViewUtils.vbox(activity, 12, new ContactRowLambda(resourceId, activity, contact));
                            ViewUtils.addChildView(row, ViewUtils.label(activity, contact.name, 15.0F, 0, 8), null);
                            String relation = contact.relation;
                            // Only relations found in CallRelations.LIST get a localized label;
                            // any other value gives an empty string, which the filter below drops.
                            String relationText = CallRelations.LIST.contains(relation) ? NetworkUtil.formatTemplate("call.rel_".concat(relation)) : "";
                            String phone = contact.phone;
                            // Mask the middle digits of longer numbers
                            if (phone.length() >= 7) {
                                // Example: "13812345678" has 11 characters and shows as
                                // "138****5678"; numbers shorter than 7 characters are shown as
                                // stored.
                                phone = TextUtils2.concat3(StringUtils.take(phone, 3), "****", StringUtils.takeLast(phone, 4));
                            }
                            // Phone and relation label are joined with a middle dot after empties
                            // are removed; with neither present, the details label is empty.
                            Iterable parts = Lists.listOf(new String[]{phone, relationText});
                            ArrayList nonEmptyParts = new ArrayList<>();
                            for (Object part : parts) {
                                if (((String) part).length() > 0) {
                                    nonEmptyParts.add(part);
                                }
                            }
                            TextView detailsView = ViewUtils.label(activity, CollectionUtils.joinToString(nonEmptyParts, " \u00b7 ", null, null, 62), 13.0F,
                                    2131034868, 4);
                            ViewUtils.addChildView(row, detailsView, null);
                            ViewUtils.setTopMargin(detailsView, ViewUtils.dpToPx(activity, 2));
                            java.util.List aliases = contact.aliases;
                            if (!aliases.isEmpty()) {
                                ValuePair[] args = new ValuePair[1];
                                // Aliases are joined with an ideographic comma, e.g. ["Mom", "Ma"]
                                // becomes "Mom、Ma", and passed to the template as names.
                                String names = CollectionUtils.joinToString(aliases, "\u3001", null, null, 62);
                                args[0] = new ValuePair("names", names);
                                TextView aliasView = ViewUtils.label(activity, NetworkUtil.formatTemplate("call.also", args), 12.0F, 2131034868, 4);
                                ViewUtils.addChildView(row, aliasView, null);
                                ViewUtils.setTopMargin(aliasView, ViewUtils.dpToPx(activity, 1));
                            }
                            // Opted-out contacts get an extra row with a label and an opt-in
                            // button; that button's handler is given this contact.
                            if (contact.optOut) {
                                LinearLayout optOutRow = ViewUtils.hbox(activity, 0, null, 3);
                                ViewUtils.addChildView(optOutRow, ViewUtils.styledLabel(activity, NetworkUtil.formatTemplate("call.optout"), 13.0F, true, 2131034893),
                                        ViewUtils.layoutParams(0, 0, 2));
                                ViewUtils.addChildView(optOutRow, ViewUtils.button(activity, NetworkUtil.formatTemplate("call.optin"), false, new ActivityLambda(activity, 5, contact)),
                                        null);
                                LinearLayout.LayoutParams optOutParams = ViewUtils.layoutParams(0, 0, 7);
                                optOutParams.topMargin = ViewUtils.dpToPx(activity, 6);
                                ViewUtils.addChildView(row, optOutRow, optOutParams);
                            }
                            ViewUtils.addChildView(contactList, row, null);
                            index = nextIndex;
                        }
                        LinearLayout root4 = activity.root;
                        if (root4 == null) {
                            Checks.throwUninitializedPropertyAccessException("root");
                            throw null;
                        }
                        LinearLayout.LayoutParams listParams = ViewUtils.layoutParams(0, 0, 7);
                        listParams.topMargin = ViewUtils.dpToPx(activity, 10);
                        ViewUtils.addChildView(root4, contactList, listParams);
                    }
                    LinearLayout root5 = activity.root;
                    if (root5 == null) {
                        Checks.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    TextView footerView = ViewUtils.label(activity, NetworkUtil.formatTemplate("call.footer"), 12.0F, 2131034868, 4);
                    ViewUtils.addChildView(root5, footerView, null);
                    ViewUtils.setTopMargin(footerView, ViewUtils.dpToPx(activity, 18));
                    // The total and opted-out counts only feed the log line, not the layout.
                    int total = contacts.size();
                    int optedOut;
                    if (contacts.isEmpty()) {
                        optedOut = 0;
                    } else {
                        int count = contacts.size();
                        optedOut = 0;
                        int position = 0;
                        while (position < count) {
                            Object element = contacts.get(position);
                            position++;
                            // && short-circuits, so optedOut is only incremented for opted-out
                            // contacts; a negative value means it wrapped past Integer.MAX_VALUE,
                            // and the code then throws.
                            if (((CallContact) element).optOut && ++optedOut < 0) {
                                Lists.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    Log.i("PTT", "call contacts shown: " + total + ", " + optedOut + " opted out");
                }
            }
            // Failure path: the layout is cleared and rebuilt with just the title bar, an error
            // label and a retry button.
            Throwable error = Outcome.exceptionOrNull(result.value);
            if (error != null) {
                LinearLayout root = activity.root;
                if (root == null) {
                    Checks.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                root.removeAllViews();
                activity.buildTitleBar();
                LinearLayout root1 = activity.root;
                if (root1 == null) {
                    Checks.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                // Uses the exception's own message when there is one, otherwise the generic
                // "net.failed" text.
                String message = error.getMessage();
                TextView errorView = ViewUtils.label(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message, 14.0F, 0, 12);
                ViewUtils.addChildView(root1, errorView, null);
                ViewUtils.setTopMargin(errorView, ViewUtils.dpToPx(activity, 16));
                LinearLayout root2 = activity.root;
                if (root2 == null) {
                    Checks.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                // Kind 8 calls fetchContacts again; its result comes back through the same loading
                // path.
                Button retryButton = ViewUtils.button(activity, NetworkUtil.formatTemplate("call.retry"), false, new CallContactsLambda(activity, 8));
                LinearLayout.LayoutParams retryParams = ViewUtils.layoutParams(0, 0, 7);
                retryParams.topMargin = ViewUtils.dpToPx(activity, 10);
                ViewUtils.addChildView(root2, retryButton, retryParams);
            }
        }
        return UnitValue.INSTANCE;
    }
}
