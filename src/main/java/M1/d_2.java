/*
 * Short static names over NetworkUtil's helpers; each passes its arguments straight through, so
 * all behaviour, including clamp's range rules, is NetworkUtil's.
 */
package M1;

import app.net.http.NetworkUtil;

import app.core.Pair;

// NetworkUtil (app/net/http/JoinFormatter.java) under its short name: P is the string lookup, g clamps,
// J pauses or resumes the flow rings.
public abstract class d_2 extends NetworkUtil {
    public static String P(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static int g(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static void J(boolean paused) {
        setFlagForAll(paused);
    }
}
