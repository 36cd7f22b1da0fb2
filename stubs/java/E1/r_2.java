package E1;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Stands in for okhttp3.MediaType (R8 name). okhttp3.MediaType is final, so this holds one; the
 * app's other names for it (app.http.ContentType, app.net.MediaType) extend it.
 */
public class r_2 {
    /** MediaType's TYPE_SUBTYPE pattern. */
    public static final Pattern d = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");

    public final okhttp3.MediaType real;
    /** type() */
    public final String type;

    public r_2(okhttp3.MediaType real) {
        this.real = real;
        this.type = real.type();
    }

    public final Charset charset(Charset defaultValue) {
        return real.charset(defaultValue);
    }

    @Override
    public String toString() {
        return real.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof r_2 && ((r_2) other).real.equals(real);
    }

    @Override
    public int hashCode() {
        return real.hashCode();
    }
}
