package app.ui;

import app.collections.SetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public abstract class RecordSelector {
    public static final Set fastTypes = SetUtils.setOf(new Integer[]{10, 11});
    /**
     * Reasons that findEligibleRecord accepts.
     */
    public static final Set allowedTypes = SetUtils.setOf(new Integer[]{0, 2, 3, 9, 10, 11, 13, 14});

    // Both set and less than a minute apart; negative values only match exactly.
    public static boolean isSameTime(long a, long b) {
        // 0 means unset and never matches.
        if (a == 0 || b == 0) return false;
        // E.g. 1000 and 60999 match (59999 apart); 1000 and 61000 do not.
        if (a >= 0 && b >= 0) return Math.abs(a - b) < 60000;
        // At least one value is negative here, so the values match only when they are equal.
        return a == b;
    }

    // The latest record after both lower bounds, if it is not older than
    // earliest, its reason is allowed and it lies at least 20 minutes back.
    public static ExitEvent findEligibleRecord(
            ArrayList records,
            long graceSec, long baselineTimestamp, long earliest, long now) {
        ArrayList startGT = new ArrayList();
        for (Object o : records) {
            ExitEvent r = (ExitEvent) o;
            // Strictly after graceSec and no earlier than baselineTimestamp.
            if (r.at > graceSec && r.at >= baselineTimestamp) startGT.add(r);
        }
        ExitEvent rec = null;
        for (Object o : startGT) {
            ExitEvent r = (ExitEvent) o;
            // On equal timestamps the earlier entry in the list is kept.
            if (rec == null || rec.at < r.at) rec = r;
        }
        if (rec != null &&
                rec.at >= earliest &&
                allowedTypes.contains(rec.reason) &&
                now - rec.at >= 1200000L) {
            return rec;
        }
        return null;
    }

    // The id of the first autostart item that is neither optional nor done,
    // and the ids of the live non-autostart items that are neither.
    public static Gap buildSummary(List items) {
        // Stays null when no autostart item is outstanding.
        String anchor = null;
        for (Object o : items) {
            StartupItem item = (StartupItem) o;
            if (item.autostart && !item.optional && !item.done) {
                anchor = item.id;
                break;
            }
        }
        List lines = new ArrayList();
        for (Object o : items) {
            StartupItem item = (StartupItem) o;
            if (!item.autostart && item.alive && !item.optional && !item.done) lines.add(item);
        }
        ArrayList orph = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
        for (Object o : lines) orph.add(((StartupItem) o).id);
        return new Gap(anchor, orph);
    }
}
