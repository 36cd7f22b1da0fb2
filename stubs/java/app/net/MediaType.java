package app.net;

import java.util.regex.Pattern;

/**
 * Stands in for okhttp3.MediaType as app.net.MediaType names it, with the patterns and the
 * constructor that JoinFormatter.parseMediaType uses.
 */
public class MediaType extends app.http.ContentType {
    public static final Pattern TYPE_SUBTYPE = d;
    public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)=(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)|\"([^\"]*)\"))?");

    public MediaType(okhttp3.MediaType real) {
        super(real);
    }

    /** The caller has already parsed mediaType into type and parameters; OkHttp parses it again. */
    public MediaType(String mediaType, String type, String[] parameterNamesAndValues) {
        // Bad input throws IllegalArgumentException here, where OkHttp's own constructor stores
        // the parts it is given without checking them.
        super(okhttp3.MediaType.get(mediaType));
    }
}
