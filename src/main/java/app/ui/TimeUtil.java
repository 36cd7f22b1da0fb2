package app.ui;

import app.net.http.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

/** In-memory flow state: the flow cards, how many of them are active and the listeners. Also builds
 *  the toolbar sub-line, which shows the next upcoming flow entry. */
public class TimeUtil {
    /**
     * Starts as l1.q_2.a; upcomingLabel casts it to Iterable of FlowCard, so anything stored here
     * must satisfy that cast.
     */
    public static volatile Object state = l1.q_2.a;
    public static volatile boolean running;
    public static volatile boolean ready;
    public static volatile int activeCount;
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public static final SharedCallback callback = new SharedCallback(13);
    // Reloads the flows; posted with a debounce when they may have changed.
    public static final RefreshTask refreshTask = new RefreshTask();
    public static final TimeZone shanghaiZone;

    static {
        // Unknown zone IDs fall back to GMT rather than failing.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        shanghaiZone = timeZone;
    }

    /** "HH:mm" of startMs, prefixed with its "MM-dd" date when that differs from the date of endMs. */
    public static String formatTimeRange(long startMs, long endMs) {
        Locale us = Locale.US;
        // SimpleDateFormat is not thread-safe, so each call builds its own formatters instead of
        // sharing them.
        SimpleDateFormat datePattern = new SimpleDateFormat("MM-dd", us);
        // Both patterns use Shanghai time, so the day boundary is Shanghai midnight on any device.
        // A start at 23:30 and an end at 00:10 the next day gives "MM-dd 23:30".
        TimeZone timeZone = TimeUtil.shanghaiZone;
        datePattern.setTimeZone(timeZone);
        SimpleDateFormat timePattern = new SimpleDateFormat("HH:mm", us);
        timePattern.setTimeZone(timeZone);
        String startTime = timePattern.format(new Date(startMs));
        if (x1.e_2.a(datePattern.format(new Date(startMs)), datePattern.format(new Date(endMs)))) {
            return startTime;
        }
        return datePattern.format(new Date(startMs)) + " " + startTime;
    }

    /** The toolbar sub-line: the active count plus the earliest upcoming entry of the active flow
     *  cards. "" when no flow card is active. */
    public static String upcomingLabel() {
        long now = System.currentTimeMillis();
        // Returns "" without reading state when no card is active.
        if (TimeUtil.activeCount <= 0) {
            return "";
        }
        Iterable current = (Iterable) TimeUtil.state;
        ArrayList activeCards = new ArrayList();
        for (Object element : current) {
            if (((FlowCard) element).active) {
                activeCards.add(element);
            }
        }
        ArrayList all = new ArrayList();
        Iterator it = activeCards.iterator();
        while (it.hasNext()) {
            l1.o_2.q0(all, ((FlowCard) it.next()).entries);
        }
        ArrayList upcoming = new ArrayList();
        Iterator it2 = all.iterator();
        while (it2.hasNext()) {
            Object element2 = it2.next();
            // Strictly later than now, so an entry due at exactly this millisecond is not
            // upcoming.
            if (((FlowEntry) element2).time > now) {
                upcoming.add(element2);
            }
        }
        // Picks the earliest time in one pass. On equal times the first one found is kept because
        // the comparison is strict. Stays null when nothing is upcoming.
        Object nextEntry = null;
        Iterator it3 = upcoming.iterator();
        if (it3.hasNext()) {
            nextEntry = it3.next();
            if (it3.hasNext()) {
                long t = ((FlowEntry) nextEntry).time;
                do {
                    Object next = it3.next();
                    long t2 = ((FlowEntry) next).time;
                    if (t > t2) {
                        nextEntry = next;
                        t = t2;
                    }
                } while (it3.hasNext());
            }
        }
        FlowEntry next2 = (FlowEntry) nextEntry;
        k1.a_2[] pairs = new k1.a_2[1];
        Integer count = Integer.valueOf(TimeUtil.activeCount);
        pairs[0] = new k1.a_2("n", count);
        // The entry's date is shown only when its Shanghai day differs from today's.
        String label = NetworkUtil.formatTemplate("flow.sub", pairs) + (next2 != null ? " · " + formatTimeRange(next2.time, now) + " " + next2.text : "");
        return label;
    }
}
