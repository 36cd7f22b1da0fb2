/*
 * Maps one task JSONObject to the result of TeamActions.formatTask, using the stored date format
 * and base time. Both branches of the switch make the same call, so the value of kind does not
 * change the result.
 */
package app.ui;

import java.text.SimpleDateFormat;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class TimestampFormatter implements Function1 {
    public final int kind;
    public final SimpleDateFormat dateFormat;
    public final long baseTime;

    public TimestampFormatter(SimpleDateFormat dateFormat, long baseTime, int kind) {
        this.kind = kind;
        this.dateFormat = dateFormat;
        this.baseTime = baseTime;
    }

    @Override
    public final Object invoke(Object object) {
        switch (kind) {
            case 0:
                JSONObject json = (JSONObject) object;
                return TeamActions.formatTask(dateFormat, baseTime, json);
            default:
                JSONObject json2 = (JSONObject) object;
                return TeamActions.formatTask(dateFormat, baseTime, json2);
        }
    }
}
