/*
 * Reads recent lines from this process's logcat and returns them redacted. readLogcat runs the
 * logcat command and collects its output, dropping blank lines and separator lines. It then cuts
 * each line to 400 characters and masks secret-looking values with redactPattern. Any failure
 * becomes a single-element list describing the error, so the caller never sees an exception.
 */
package app.ui;

import app.collections.Lists;
import app.intrinsics.Checks;
import app.io.LineCollector;
import app.util.DialogHolder;
import app.util.PrefUtils;
import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class LogcatReader {
    // Masks token/code/auth values before log lines are handed out
    public static final DialogHolder redactPattern =
            new DialogHolder("(?i)(token|code|auth[a-z]*)([=: \"']+)[^\\s&\"',}]{4,}");

    public static List readLogcat(String filter, int count) {
        Object result;
        try {
            // -d dumps the buffer and exits, -t keeps the count most recent lines, and --pid
            // limits output to this process.
            ArrayList args = Lists.arrayListOf(new String[]{
                    "logcat", "-d", "-v", "time", "-t", String.valueOf(count), "--pid",
                    String.valueOf(android.os.Process.myPid())});
            if (filter != null) {
                // filter is a priority letter applied to every tag, so "W" becomes "*:W".
                args.add("*:" + filter);
            }
            // stderr is merged into stdout, so error text from logcat is read in the same way as
            // log lines.
            Process proc = new ProcessBuilder(args).redirectErrorStream(true).start();
            InputStream inputStream = proc.getInputStream();
            Checks.checkNotNullValue("getInputStream(...)", inputStream);
            Charset charset = D1.a_2.a;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader br = new BufferedReader(inputStreamReader, 8192);
            ArrayList lines = new ArrayList();
            AppUtils.forEachLine(br, new LineCollector(lines, 1));
            // The wait comes only after stdout is fully read, so logcat cannot stall on a full
            // output pipe.
            proc.waitFor();
            ArrayList raw = new ArrayList();
            Iterator<Object> iterator = lines.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                String line = (String) next;
                // Lines starting with nine dashes are logcat buffer headers such as "---------
                // beginning of main".
                if ((!StringUtils.isBlank(line)) && (!PrefUtils.startsWith(line, "---------", false))) {
                    raw.add(next);
                }
            }
            ArrayList redacted = new ArrayList(CollectionsKt.collectionSizeOrDefault(raw, 10));
            Iterator<Object> it = raw.iterator();
            while (it.hasNext()) {
                // Each line is capped at 400 characters, then rewritten through the pattern with
                // ActionHandler2 kind 13 as the replacer.
                String line = StringUtils.take((String) it.next(), 400);
                ActionHandler2 replacement = new ActionHandler2(13);
                redacted.add(redactPattern.replace(line, replacement));
            }
            result = redacted;
        } catch (Throwable e) {
            result = new k1.b_2(e);
        }
        Throwable error = k1.c_2.a(result);
        // A non-null throwable means some step of the try block failed; its message becomes the
        // only returned line.
        if (error != null) {
            return ViewHelpers.singletonListOf("logcat unavailable: " + error.getMessage());
        }
        return (List) result;
    }
}
