/*
 * Runs one of several callbacks for a contact, chosen by kind. Kind 0 styles a conversation-row
 * LinearLayout and wires its click and long-click listeners, while kinds 1, 2, 3 and every other
 * value receive a wrapped server result. Each result branch first reports any Throwable, by toast
 * or ViewHelpers.showError, then works on the JSONObject only when the value is not a k1.b_2. The
 * result branches announce a group upgrade, apply a rename, merge a fetched history page into
 * MainActivity.historyItems, or open a member-list dialog. They share state through the
 * MainActivity fields and AppGlobals.talkConv, whose conv is compared with the contact's.
 */
package app.ui;

import android.util.Log;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.R;
import kotlin.collections.CollectionsKt;

/**
 * invoke always returns k1.g.a. The argument's type depends on kind: a LinearLayout for 0, and a
 * k1.c_2 for every other value.
 */
public class ActionCallback2 implements Function1 {
    public final Contact contact;
    public final MainActivity activity;
    /**
     * Selects the branch in invoke: 0 sets up a row, 1 handles an upgrade result, 2 a rename
     * result, 3 a history page, and any other value a member list.
     */
    public final int kind;

    public ActionCallback2(Contact contact, MainActivity activity, int i) {
        this.kind = i;
        this.contact = contact;
        this.activity = activity;
    }

    /**
     * Does the same as the other constructor with the first two parameters swapped; both only
     * store the three values.
     */
    public ActionCallback2(MainActivity activity, Contact contact, int i) {
        this.kind = i;
        this.activity = activity;
        this.contact = contact;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            Contact contact = this.contact;
            MainActivity mainActivity = this.activity;
            switch (this.kind) {
                case 0:
                    // The same contact and activity are handed to both listeners below with mode
                    // 0, so the row's tap and long press act on this contact.
                    LinearLayout hbox = (LinearLayout) obj;
                    int i = MainActivity.initToken;
                    hbox.setId(R.id.bar);
                    hbox.setGravity(16);
                    hbox.setBackgroundColor(ViewHelpers.themeColor(mainActivity, 2131034871));
                    hbox.setForeground(mainActivity.getSelectableBackground());
                    hbox.setPadding(ViewHelpers.dpToPx(mainActivity, 16), ViewHelpers.dpToPx(mainActivity, 8), ViewHelpers.dpToPx(mainActivity, 30), ViewHelpers.dpToPx(mainActivity, 8));
                    hbox.setClickable(true);
                    // Gives accessibility services the contact's display name, since the row
                    // itself carries no text here.
                    hbox.setContentDescription(contact.displayName());
                    hbox.setOnClickListener(new MainClickListener(mainActivity, contact, 0));
                    hbox.setOnLongClickListener(new ConversationLongClickListener(mainActivity, contact, 0));
                    return k1.g.a;
                case 1:
                    // The wrapper's field a holds either a JSONObject or a k1.b_2; k1.c_2.a
                    // returns the Throwable to report, or null.
                    Object value = ((k1.c_2) obj).a;
                    int i2 = MainActivity.initToken;
                    Throwable error = k1.c_2.a(value);
                    if (error != null) {
                        String message = error.getMessage();
                        if (message == null) {
                            // Used when the Throwable carries no message, so the toast is never
                            // empty.
                            message = NetworkUtil.formatTemplate("net.failed");
                        }
                        mainActivity.showToast(message);
                    }
                    // This JSON step is chosen by the value's type, not by the error check above.
                    // getJSONObject throws JSONException when "team" is missing, and that
                    // exception leaves through the catch at the end.
                    if (!(value instanceof k1.b_2)) {
                        JSONObject team = ((JSONObject) value).getJSONObject("team");
                        Log.i("PTT", "group upgraded id=" + contact.contactId + " team=" + team.optLong("id"));
                        String teamName = team.optString("name");
                        mainActivity.showToast(NetworkUtil.formatTemplate("group.upgraded", new k1.a_2("name", teamName)));
                        mainActivity.refreshConversations();
                        // Selects the same team id that was just logged, after the conversation
                        // list has been refreshed.
                        mainActivity.getSession().selectTeam(team.optLong("id"));
                    }
                    return k1.g.a;
                case 2:
                    final Contact contact2 = this.contact;
                    final MainActivity mainActivity2 = this.activity;
                    Object value2 = ((k1.c_2) obj).a;
                    int i3 = MainActivity.initToken;
                    Throwable error2 = k1.c_2.a(value2);
                    if (error2 != null) {
                        // Unlike the other result branches, this one passes the Throwable itself
                        // to ViewHelpers.showError instead of toasting its message.
                        ViewHelpers.showError(mainActivity2, error2);
                    }
                    if (!(value2 instanceof k1.b_2)) {
                        String groupName = ((JSONObject) value2).getJSONObject("group").optString("name");
                        // A "pending" response gets the pending toast instead of the renamed one;
                        // the name is still applied below in both cases.
                        if (((JSONObject) value2).optBoolean("pending")) {
                            ViewHelpers.showPendingToast(mainActivity2);
                        } else {
                            mainActivity2.showToast(NetworkUtil.formatTemplate("group.renamed"));
                        }
                        Target current = AppGlobals.talkConv;
                        // Replaces the open session only when x1.e_2.a matches the talk target's
                        // conv (null when no target is open) with this contact's conv. The new
                        // Target then carries the fetched group name.
                        if (x1.e_2.a(current != null ? current.conv : null, contact2.conv)) {
                            String str = contact2.conv;
                            AppGlobals.setCurrentSession(new Target(str, groupName));
                        }
                        mainActivity2.refreshConversations();
                    }
                    return k1.g.a;
                case 3:
                    Contact contact3 = this.contact;
                    MainActivity mainActivity3 = this.activity;
                    Object value3 = ((k1.c_2) obj).a;
                    int i4 = MainActivity.initToken;
                    Throwable error3 = k1.c_2.a(value3);
                    if (error3 != null) {
                        String message2 = error3.getMessage();
                        if (message2 == null) {
                            message2 = NetworkUtil.formatTemplate("net.load_failed");
                        }
                        mainActivity3.showToast(message2);
                    }
                    if (!(value3 instanceof k1.b_2)) {
                        JSONObject json = (JSONObject) value3;
                        Target current2 = AppGlobals.talkConv;
                        // The page is applied only while this contact's conv still matches the
                        // talk target; otherwise the response is dropped.
                        if (x1.e_2.a(current2 != null ? current2.conv : null, contact3.conv)) {
                            JSONArray itemsJson = json.optJSONArray("items");
                            // The range is built from 0 and the item count, which is 0 when
                            // "items" is absent, so the loop adds nothing.
                            A1.a_2 itemRange = AudioUtil.range(0, itemsJson != null ? itemsJson.length() : 0);
                            ArrayList arrayList = new ArrayList();
                            Iterator it = itemRange.iterator();
                            while (it.hasNext()) {
                                int index = ((A1.b_2) it).a();
                                MsgItem parsed = null;
                                // Entries that are not objects, or that parseMessage turns into
                                // null, are skipped rather than failing the page.
                                if (itemsJson != null) {
                                    JSONObject itemJson = itemsJson.optJSONObject(index);
                                    if (itemJson != null) {
                                        parsed = ViewHelpers.parseMessage(itemJson);
                                    }
                                }
                                if (parsed != null) {
                                    arrayList.add(parsed);
                                }
                            }
                            // Keep the older items of this conversation that the fetched page does not contain.
                            ArrayList live = mainActivity3.historyItems;
                            ArrayList arrayList2 = new ArrayList();
                            Iterator it2 = live.iterator();
                            liveItems:
                            while (it2.hasNext()) {
                                Object next = it2.next();
                                MsgItem msgItem = (MsgItem) next;
                                // Only items of this conversation are kept, so after the merge
                                // historyItems holds nothing from other conversations.
                                if (x1.e_2.a(msgItem.convId, contact3.conv)) {
                                    if (!arrayList.isEmpty()) {
                                        Iterator it3 = arrayList.iterator();
                                        while (it3.hasNext()) {
                                            // A fetched item with the same msgId replaces the held
                                            // one. Example: held ids 1, 2, 3 of this conv and 9 of
                                            // another, fetched 3 and 4; the list becomes fetched 3
                                            // and 4 plus kept 1 and 2, and 9 is gone.
                                            if (((MsgItem) it3.next()).msgId == msgItem.msgId) {
                                                continue liveItems;
                                            }
                                        }
                                    }
                                    arrayList2.add(next);
                                }
                            }
                            // Clears and refills the same list object rather than assigning a new
                            // one, so the adapter and later readers of historyItems see the merged
                            // content.
                            mainActivity3.historyItems.clear();
                            mainActivity3.historyItems.addAll(arrayList);
                            mainActivity3.historyItems.addAll(arrayList2);
                            ArrayList arrayList3 = mainActivity3.historyItems;
                            // Sorting is skipped for zero or one item, where order cannot change.
                            if (arrayList3.size() > 1) {
                                l1.n_2.p0(arrayList3, new SortComparator(7));
                            }
                            a0.D_2 historyAdapter = mainActivity3.historyAdapter;
                            // The adapter is told to refresh only after the list has been fully
                            // replaced and sorted.
                            historyAdapter.d();
                            RecyclerView recyclerView = mainActivity3.historyView;
                            // max keeps the position at 0 for an empty list instead of -1.
                            recyclerView.scrollToPosition(Math.max(0, mainActivity3.historyItems.size() - 1));
                            Target last = AppGlobals.talkConv;
                            // talkConv is read again before the "seen" batch is sent, so the batch
                            // goes out only if this conversation is still the talk target.
                            if (x1.e_2.a(last != null ? last.conv : null, contact3.conv)) {
                                AppGlobals.sendBatch("seen", "screen", l1.i_2.F0(mainActivity3.historyItems));
                            }
                        }
                    }
                    return k1.g.a;
                default:
                    Object value4 = ((k1.c_2) obj).a;
                    int i5 = MainActivity.initToken;
                    Throwable error4 = k1.c_2.a(value4);
                    if (error4 != null) {
                        String message3 = error4.getMessage();
                        if (message3 == null) {
                            message3 = NetworkUtil.formatTemplate("net.failed");
                        }
                        mainActivity.showToast(message3);
                    }
                    if (!(value4 instanceof k1.b_2)) {
                        JSONObject json2 = (JSONObject) value4;
                        // The dialog is built only while the activity is alive and the response
                        // has a "members" array; otherwise nothing is shown.
                        if (ViewHelpers.isActivityAlive(mainActivity)) {
                            JSONArray membersJson = json2.optJSONArray("members");
                            if (membersJson != null) {
                                A1.a_2 memberRange = AudioUtil.range(0, membersJson.length());
                                ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(memberRange, 10));
                                Iterator it4 = memberRange.iterator();
                                while (it4.hasNext()) {
                                    // getJSONObject throws JSONException on a non-object entry,
                                    // which aborts the whole dialog.
                                    arrayList4.add(membersJson.getJSONObject(((A1.b_2) it4).a()));
                                }
                                ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
                                Iterator it5 = arrayList4.iterator();
                                while (it5.hasNext()) {
                                    JSONObject member = (JSONObject) it5.next();
                                    boolean online = member.optBoolean("online");
                                    String meTag = member.optBoolean("me") ? NetworkUtil.formatTemplate("group.me") : null;
                                    String ownerTag = member.optBoolean("owner") ? NetworkUtil.formatTemplate("group.owner") : null;
                                    String friendTag = member.optBoolean("friend") ? NetworkUtil.formatTemplate("group.friend_tag") : null;
                                    String deviceTag = member.optBoolean("device") ? NetworkUtil.formatTemplate("group.device_tag") : null;
                                    ArrayList tags = l1.h_2.c0(new String[]{meTag, ownerTag, friendTag, deviceTag});
                                    long memberId = member.optLong("id");
                                    String memberName = member.optString("name");
                                    // Each label is a status dot, the looked-up name, the tags
                                    // joined by " · " in parentheses when any are present, then
                                    // the online or offline text. For example, an online owner
                                    // gives "🟢 <name> (<owner tag>) — <online text>".
                                    String str2 = (online ? "🟢 " : "⚪ ") + NameLookup.lookupLabel(memberId, memberName) + (tags.isEmpty() ? "" : " (" + l1.i_2.w0(tags, " · ", null, null, 62) + ")") + " — " + NetworkUtil.formatTemplate(online ? "group.member_online" : "group.member_offline");
                                    arrayList5.add(str2);
                                }
                                E.k_2 alertBuilder = new E.k_2(mainActivity);
                                String title = NetworkUtil.formatTemplate("group.members_title", new k1.a_2("online", Integer.valueOf(json2.optInt("online"))), new k1.a_2("total", Integer.valueOf(json2.optInt("total"))));
                                ((e.b_2) alertBuilder.c).d = title;
                                CharSequence[] array = (CharSequence[]) arrayList5.toArray(new String[0]);
                                // arrayList5 was built from arrayList4 in the same order, so the
                                // position of a tapped row matches the member JSONObject handed to
                                // DialogClickListener3.
                                alertBuilder.i(array, new DialogClickListener3(arrayList4, mainActivity, contact, 3));
                                alertBuilder.l(NetworkUtil.formatTemplate("dlg.close"), null);
                                alertBuilder.k(NetworkUtil.formatTemplate("group.settings"), new DialogAction2(mainActivity, contact));
                                alertBuilder.m();
                            }
                        }
                    }
                    return k1.g.a;
            }
        } catch (JSONException jsonException) {
            // Function1.invoke cannot declare JSONException, so the getJSONObject failures above
            // leave invoke unchecked instead of being wrapped.
            throw sneakyThrow(jsonException);
        }
    }

    /** Rethrows a checked exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
