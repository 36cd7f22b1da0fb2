package app.http;

/** Stands in for okhttp3.ResponseBody as app.http.ResponseBody names it. */
public class ResponseBody extends E1.D_2 {
    public ResponseBody(okhttp3.ResponseBody real) {
        super(real);
    }
}
