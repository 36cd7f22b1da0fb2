/*
 * Callback whose behaviour depends on the constructor that built it. Kind 0 wraps a contact's id
 * in a {"user": id} body and passes it to MainActivity.submitUserPick with the handle, group id,
 * activity and title. Kind 1 receives a k1.c_2 outcome: a failure shows the error and runs redo,
 * and a JSONObject yields the "groups" entries whose id is not in the given set. It then shows a
 * notice when none remain, or a picker of their names wired to DeviceGroupClickListener, with redo
 * passed to every button and cancel listener.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.MainActivity;
import kotlin.collections.CollectionsKt;

public final class GroupJoinAction implements Function1 {
    public final int kind;
    /**
     * source, handle and extra hold different types per kind and are cast back in invoke, so kind
     * must match the constructor used.
     */
    public final Object source;
    public final Object handle;
    public final long gid;
    public final Object extra;
    public final String title;

    public GroupJoinAction(Contact source, D1.g handle, long gid,
                           MainActivity extra, String title) {
        this.kind   = 0;
        this.source = source;
        this.handle = handle;
        this.gid    = gid;
        this.extra  = extra;
        this.title  = title;
    }

    public GroupJoinAction(Activity source, ActivityAction handle, String title,
                           Set extra, long gid) {
        this.kind   = 1;
        this.source = source;
        this.handle = handle;
        this.title  = title;
        this.extra  = extra;
        this.gid    = gid;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                int lastMode = MainActivity.lastMode;
                JSONObject body;
                try {
                    body = new JSONObject().put("user", ((Contact) source).contactId);
                } catch (JSONException ex) {
                    // Function1.invoke cannot declare JSONException, so sneakyThrow rethrows it
                    // unchanged.
                    throw GroupJoinAction.<RuntimeException>sneakyThrow(ex);
                }
                MainActivity.submitUserPick((D1.g) handle, gid, (MainActivity) extra, title, body);
                return k1.g.a;
            }
            default: {
                k1.c_2 r = (k1.c_2) obj;
                Activity activity = (Activity) source;
                // Checked before anything else, so no dialog is built for an activity
                // UiUtils.isActivityAlive rejects.
                if (!UiUtils.isActivityAlive(activity)) return k1.g.a;
                Throwable ex = k1.c_2.a(r.a);
                ActivityAction redo = (ActivityAction) handle;
                // A non-null Throwable shows the error and runs redo; the list code below runs
                // only when r.a is not a k1.b_2.
                if (ex != null) {
                    DeviceDialogs.showError(activity, ex);
                    redo.run();
                }
                Object v = r.a;
                if (!(v instanceof k1.b_2)) {
                    JSONObject d = (JSONObject) v;
                    final JSONArray gs = d.optJSONArray("groups");
                    // A missing "groups" array counts as empty, which leads to the none-to-join
                    // notice.
                    final JSONArray groups = gs == null ? new JSONArray() : gs;
                    ArrayList<JSONObject> avail = new ArrayList<>();
                    A1.a_2 range = app.net.http.RangeUtil.until(0, groups.length());
                    Iterator it = range.iterator();
                    // Entries that are not objects come back null from optJSONObject and are
                    // dropped.
                    while (((A1.b_2) it).c) {
                        JSONObject g = groups.optJSONObject(((A1.b_2) it).a());
                        if (g != null) avail.add(g);
                    }
                    // Exclude groups we already joined.
                    Set joined = (Set) extra;
                    ArrayList<JSONObject> unjoined = new ArrayList<>();
                    for (JSONObject dg : avail) {
                        // optLong boxes to Long, so the joined set must hold Long values for
                        // contains to match; a group without an id is checked as 0.
                        Long id = dg.optLong("id");
                        if (!joined.contains(id)) unjoined.add(dg);
                    }
                    if (unjoined.isEmpty()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(NetworkUtil.formatTemplate("hwdev.join"))
                                .setMessage(NetworkUtil.formatTemplate("hwdev.join_none"))
                                .setPositiveButton(NetworkUtil.formatTemplate("dlg.ok"), new DismissClick(redo, 1))
                                .setOnCancelListener(new CancelCallback2(redo, 1))
                                .show();
                    } else {
                        // Names follow unjoined order, so a clicked position indexes the same list
                        // given to DeviceGroupClickListener.
                        ArrayList<String> picks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unjoined, 10));
                        for (JSONObject dg : unjoined) {
                            picks.add(dg.optString("name"));
                        }
                        new AlertDialog.Builder(activity)
                                .setTitle(NetworkUtil.formatTemplate("hwdev.join_pick", new k1.a_2("name", title)))
                                .setItems((CharSequence[]) picks.toArray(new String[0]),
                                        new DeviceGroupClickListener(unjoined, activity, gid, title, redo, 0))
                                .setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), new DismissClick(redo, 2))
                                .setOnCancelListener(new CancelCallback2(redo, 2))
                                .show();
                    }
                }
                return k1.g.a;
            }
        }
    }

    // Rethrows a checked exception without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the original exception propagates;
        // the call site fixes T as RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }
}
