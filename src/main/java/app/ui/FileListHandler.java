/*
 * Serves as one of two callbacks, chosen by which constructor built it. In mode 0 it receives a
 * Result holding a list of ContentRef files. It rejects an empty or failed list, or any file above
 * the size limit, by sending an error text to the primary function and false to the secondary one;
 * otherwise it hands the list to FileTransfer.uploadFile. In mode 1 it is a view click handler
 * that runs the stored ThunkCallable and collects the distinct "id" values of the stored JSON
 * objects. It then passes them as a GroupJoinAction to AppExecutors.runAsync.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import app.lang.Result;
import app.lang.Unit;
import app.collections.CollectionUtils;
import app.collections.EmptyLists;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

public final class FileListHandler implements Function1 {
    public final Object extra;
    public final Object primary;
    public final long requestId;
    public final Object secondary;
    public final String tag;
    public final Serializable payload;
    public final int mode;

    /**
     * Mode 0: primary is the message callback, secondary the Boolean outcome callback, and payload
     * the picture path passed on to the upload.
     */
    public FileListHandler(Function1 function1, Function1 function12, String str, String picturePathFromUri, long j, Context context) {
        this.mode = 0;
        this.primary = function1;
        this.secondary = function12;
        this.tag = str;
        this.payload = picturePathFromUri;
        this.requestId = j;
        this.extra = context;
    }

    /**
     * Mode 1: the shared fields now hold other types, so invoke casts each field back according to
     * mode.
     */
    public FileListHandler(ThunkCallable thunkCallable, Activity activity, long j, String str, ArrayList arrayList, ActivityAction activityAction) {
        this.mode = 1;
        this.primary = thunkCallable;
        this.secondary = activity;
        this.requestId = j;
        this.tag = str;
        this.payload = arrayList;
        this.extra = activityAction;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = 0;
        switch (this.mode) {
            case 0:
                Object obj2 = ((Result) obj).value;
                // A failed Result is treated like an empty list, so it reaches the generic
                // net.failed message below instead of throwing.
                if (Result.exceptionOrNull(obj2) != null) {
                    obj2 = EmptyLists.EMPTY;
                }
                List list = (List) obj2;
                Iterator it = list.iterator();
                // first file over the 50 MB limit, if any
                Object found;
                while (true) {
                    if (!it.hasNext()) {
                        found = null;
                        break;
                    }
                    Object next = it.next();
                    // The test is strictly greater than, so a file of exactly 52428800 bytes (50 ×
                    // 1024 × 1024) still passes.
                    if (((ContentRef) next).size > 52428800L) {
                        found = next;
                        break;
                    }
                }
                ContentRef contentRef = (ContentRef) found;
                // An oversized file wins the message choice, and its name is appended to the
                // file-too-large text. Only an empty list with no offender yields net.failed. Both
                // branches report false to the secondary callback and return before any upload.
                if (list.isEmpty() || contentRef != null) {
                    ((Function1) this.primary).invoke(contentRef != null ? NetworkUtil.formatTemplate("err.file_large") + ": " + contentRef.name : NetworkUtil.formatTemplate("net.failed"));
                    ((Function1) this.secondary).invoke(Boolean.FALSE);
                    return unit;
                }
                // Argument order matters here: secondary, the Boolean callback, comes before
                // primary, the message callback. The constant 0 and the tag are passed through as
                // given.
                FileTransfer.uploadFile(list, (Function1) this.secondary, (Function1) this.primary, (String) this.payload, this.requestId, (Context) this.extra, 0, this.tag);
                return unit;
            default:
                View view = (View) obj;
                // The stored thunk runs before the ids are collected, so its effect comes before
                // the join request is scheduled.
                Checks.checkNotNullParameter("it", view);
                ((ThunkCallable) this.primary).call();
                String str = this.tag;
                ArrayList list2 = (ArrayList) this.payload;
                // Each item is read as a JSONObject. optLong gives 0 for a missing or non-numeric
                // id, so such items add an id of 0.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                int size = list2.size();
                while (i < size) {
                    Object item = list2.get(i);
                    i++;
                    arrayList.add(Long.valueOf(((JSONObject) item).optLong("id")));
                }
                // Duplicates collapse here; for example, ids [5, 5, 7] become the set {5, 7}.
                Set set = CollectionUtils.toSet(arrayList);
                ExecutorService executorService = AppExecutors.ioExecutor;
                AppExecutors.runAsync(new TaskRunner(11), new GroupJoinAction((Activity) this.secondary, (ActivityAction) this.extra, str, set, this.requestId));
                return unit;
        }
    }
}
