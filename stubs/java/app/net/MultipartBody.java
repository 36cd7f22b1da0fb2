package app.net;

/** Stands in for okhttp3.MultipartBody's media types. */
public final class MultipartBody {
    public static final MediaType FORM = new MediaType(okhttp3.MultipartBody.FORM);

    private MultipartBody() {
    }
}
