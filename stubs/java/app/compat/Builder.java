package app.compat;

/** Stands in for okhttp3.Request.Builder as app.compat.Builder names it; build() gives app.net.http.HttpRequest. */
public class Builder extends app.request.RequestBuilder {
    @Override
    public app.net.http.HttpRequest build() {
        return new app.net.http.HttpRequest(real.build());
    }
}
