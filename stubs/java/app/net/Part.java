package app.net;

/** Stands in for okhttp3.MultipartBody.Part. */
public final class Part {
    public final okhttp3.MultipartBody.Part real;

    public Part(Headers headers, app.net.http.RequestBodyBase body) {
        this.real = okhttp3.MultipartBody.Part.create(headers.real, body.toRequestBody());
    }
}
