package builder;

/** Stands in for okhttp3.Request.Builder as builder.RequestBuilder names it; build() gives http.Request. */
public class RequestBuilder extends app.request.RequestBuilder {
    @Override
    public http.Request build() {
        return new http.Request(real.build());
    }
}
