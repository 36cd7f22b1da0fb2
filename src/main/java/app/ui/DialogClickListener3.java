/*
 * Handles clicks in several dialogs, with kind selecting the branch and the meaning of the three
 * stored objects. Branches cover confirming a contact action, picking an app language, and
 * submitting a team code. Others open a member's action menu, rename a group, or copy an invite.
 * Network work is handed to AppExecutors.runAsync, each time with a paired result handler, so the
 * click itself never waits on the server. Text-input branches ignore an empty entry before
 * starting any task.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import app.functional.Action;
import app.net.http.NetworkUtil;
import app.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.PttService;
import kotlin.collections.CollectionsKt;

public class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    /**
     * first, second and third carry different types per kind, and each branch casts them. A
     * mismatched kind and argument set fails with a ClassCastException at click time.
     */
    public DialogClickListener3(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                int ordinal = CallContactsActivity.STABLE;
                ExecutorService executor = AppExecutors.executor;
                ContactEntry entry = (ContactEntry) this.first;
                ContactActionTask contactTask = new ContactActionTask(entry, 1);
                ThunkCallable thunk = (ThunkCallable) this.third;
                CallContactsActivity callContactsActivity = (CallContactsActivity) this.second;
                AppExecutors.runAsync(contactTask, new DispatchFunction(callContactsActivity, 6, thunk));
                return;
            case 1:
                dialogInterface.dismiss();
                // i is the clicked row, used as an index into the list of pairs; the pair's a
                // field is the language code that gets stored.
                String str = (String) ((k1.a_2) ((ArrayList) this.first).get(i)).a;
                x1.e_2.e("v", str);
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                // A null prefs stops the handler with an exception before anything is saved.
                if (sharedPreferences == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                TextUtils2.putString(sharedPreferences, "lang", str);
                List list = LanguageManager.languages;
                SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                if (sharedPreferences2 == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                // The language is read back from prefs instead of reusing str. A null result
                // becomes an empty string before selectLanguage sees it.
                String string = sharedPreferences2.getString("lang", "");
                LanguageManager.selectLanguage(string != null ? string : "");
                Context applicationContext = ((Activity) this.second).getApplicationContext();
                x1.e_2.d("getApplicationContext(...)", applicationContext);
                // Channels are created again after the language switch, using the application
                // context rather than the dialog's activity.
                AppUtils.createNotificationChannels(applicationContext);
                boolean serviceRunning = PttService.running;
                HeadsetAudio.postStateRefresh();
                ((Action) this.third).call();
                return;
            case 2:
                int index = MainActivity.DEFAULT_INDEX;
                String textOf = TextUtils2.textOf((EditText) this.first);
                // An empty entry is ignored without closing any flow or starting a task.
                if (textOf.length() == 0) {
                    return;
                }
                // The checkbox picks the request. When checked, kind 14 goes through the team
                // session with TeamResultHandler; otherwise kind 8 goes through MainCallback on
                // the activity.
                if (((CheckBox) this.second).isChecked()) {
                    TeamActions session = ((MainActivity) this.third).getSession();
                    session.getClass();
                    AppExecutors.runAsync(new ServerEventTask(textOf, 14), new TeamResultHandler(session, 0));
                    return;
                }
                MainActivity mainActivity = (MainActivity) this.third;
                ServerEventTask task = new ServerEventTask(textOf, 8);
                AppExecutors.runAsync(task, new MainCallback(mainActivity, 8));
                return;
            case 3:
                int index2 = MainActivity.DEFAULT_INDEX;
                JSONObject jSONObject = (JSONObject) ((ArrayList) this.first).get(i);
                // Tapping your own row opens no menu.
                if (jSONObject.optBoolean("me")) {
                    return;
                }
                long optLong = jSONObject.optLong("id");
                String optString = jSONObject.optString("name");
                ArrayList arrayList = new ArrayList();
                // Add-friend is offered only to non-friends, so the menu has four entries for a
                // stranger and three for a friend.
                if (!jSONObject.optBoolean("friend")) {
                    arrayList.add(new k1.a_2(NetworkUtil.formatTemplate("friend.add"), new DialogAction((MainActivity) this.second, optLong, optString, (Contact) this.third, 0)));
                }
                MainActionTask mainActionTask = new MainActionTask(0, optLong, optString, (MainActivity) this.second);
                arrayList.add(new k1.a_2(NetworkUtil.formatTemplate("remark.set"), mainActionTask));
                MainActionTask mainActionTask2 = new MainActionTask(1, optLong, optString, (MainActivity) this.second);
                arrayList.add(new k1.a_2(NetworkUtil.formatTemplate("mod.report"), mainActionTask2));
                MainActionTask mainActionTask3 = new MainActionTask(2, optLong, optString, (MainActivity) this.second);
                arrayList.add(new k1.a_2(NetworkUtil.formatTemplate("mod.block"), mainActionTask3));
                E.k_2 alertBuilder = new E.k_2((MainActivity) this.second);
                String title = NameLookup.lookupLabel(optLong, optString);
                ((e.b_2) alertBuilder.c).d = title;
                // For a list, collectionSizeOrDefault returns its size, so labels is sized
                // exactly: 4 for a non-friend, 3 for a friend.
                int capacity = CollectionsKt.collectionSizeOrDefault(arrayList, 10);
                ArrayList labels = new ArrayList(capacity);
                int size = arrayList.size();
                int position = 0;
                while (position < size) {
                    Object item = arrayList.get(position);
                    position++;
                    labels.add((String) ((k1.a_2) item).a);
                }
                // labels keeps arrayList's order, so a clicked label's position finds its action
                // in arrayList at the same index.
                alertBuilder.i((CharSequence[]) labels.toArray(new String[0]), new ActionListClickListener(arrayList, 2));
                alertBuilder.m();
                return;
            case 4:
                int index3 = MainActivity.DEFAULT_INDEX;
                String textOf2 = TextUtils2.textOf((EditText) this.first);
                // Renaming is skipped when the new text is empty or equals the contact's current
                // name, which avoids a pointless request.
                if (textOf2.length() == 0 || textOf2.equals(((Contact) this.second).name)) {
                    return;
                }
                ExecutorService executor2 = AppExecutors.executor;
                GroupApiCall groupApiCall = new GroupApiCall((Contact) this.second, textOf2);
                AppExecutors.runAsync(groupApiCall, new ActionCallback2((MainActivity) this.third, (Contact) this.second, 2));
                return;
            default:
                int index4 = MainActivity.DEFAULT_INDEX;
                String optString3 = ((JSONObject) this.second).optString("name");
                x1.e_2.d("optString(...)", optString3);
                String str3 = (String) this.third;
                x1.e_2.b(str3);
                ((MainActivity) this.first).copyInvite(optString3, str3);
                return;
        }
    }
}
