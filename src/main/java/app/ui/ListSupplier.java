/*
 * Returns a list built from the stored items when invoked. Both kinds do the same work: a null
 * check, then CollectionUtils.toList.
 */
package app.ui;

import java.util.List;

import app.collections.CollectionUtils;
import app.functional.Action;
import app.intrinsics.Checks;
import xin.ymgymg.ptt.HeadsetTestActivity;

public final class ListSupplier implements Action {
    public final int kind;
    public final List items;

    public ListSupplier(List list, int i) {
        this.kind = i;
        this.items = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                List playlist = this.items;
                // The null check fails when invoke is called, not at construction.
                Checks.checkNotNull(playlist);
                return CollectionUtils.toList(playlist);
            default:
                boolean isResumed = HeadsetTestActivity.isResumed;
                List playlist2 = this.items;
                Checks.checkNotNull(playlist2);
                return CollectionUtils.toList(playlist2);
        }
    }
}
