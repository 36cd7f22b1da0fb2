/*
 * Comparator whose kind selects what is compared. Kind 0 compares strings with "#" appended, kind
 * 1 compares FlowRow names, kinds 2 to 5 compare File names in descending order, and kind 6 and
 * above compare the msgId of MsgItems. All comparisons go through AppUtils.compareNullable.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;

import app.core.FlowRow;
import app.intrinsics.Checks;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                String sa = (String) a;
                String sb = (String) b;
                return AppUtils.compareNullable(Checks.concat(sa, "#"), Checks.concat(sb, "#"));
            case 1:
                FlowRow ra = (FlowRow) a;
                FlowRow rb = (FlowRow) b;
                // The name field is cast to String, so FlowRow names must be strings or null.
                return AppUtils.compareNullable((String) ra.name, (String) rb.name);
            case 2:
                // The arguments are swapped (b's name first), which reverses the order so files
                // sort by name from high to low. Cases 2 to 5 are identical.
                return AppUtils.compareNullable(((File) b).getName(), ((File) a).getName());
            case 3:
                return AppUtils.compareNullable(((File) b).getName(), ((File) a).getName());
            case 4:
                return AppUtils.compareNullable(((File) b).getName(), ((File) a).getName());
            case 5:
                return AppUtils.compareNullable(((File) b).getName(), ((File) a).getName());
            case 6:
                // Kind 6 and the default compare the same msgId field in ascending order.
                return AppUtils.compareNullable(((MsgItem) a).msgId, ((MsgItem) b).msgId);
            default:
                return AppUtils.compareNullable(((MsgItem) a).msgId, ((MsgItem) b).msgId);
        }
    }
}
