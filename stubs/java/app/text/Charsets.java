package app.text;

import java.nio.charset.Charset;

// Stands in for kotlin.text.Charsets under the names the code reads (text.Charsets, common.Charsets and
// app.text.TextCharsets are thin subclasses): DEFAULT and DEFAULT_CHARSET are UTF-8, Kotlin IO's default;
// value reads ASCII tags ("RIFF", "WAVE"), so it is US-ASCII.
public class Charsets extends D1.a_2 {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;
    public static final Charset US_ASCII = kotlin.text.Charsets.US_ASCII;
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
    public static final Charset DEFAULT_CHARSET = kotlin.text.Charsets.UTF_8;
    public static final Charset value = kotlin.text.Charsets.US_ASCII;
}
