package app.http;

/** Stands in for okhttp3.MediaType as app.http.ContentType names it. */
public class ContentType extends E1.r_2 {
    public ContentType(okhttp3.MediaType real) {
        super(real);
    }
}
