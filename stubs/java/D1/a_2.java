package D1;

import java.nio.charset.Charset;

// Stands in for kotlin.text.Charsets under its R8 names: a = UTF_8, c = US_ASCII.
public class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
    public static final Charset c = kotlin.text.Charsets.US_ASCII;
}
