package http;

/** Stands in for okhttp3.ResponseBody as http.ResponseBody names it. */
public class ResponseBody extends E1.D_2 {
    public ResponseBody(okhttp3.ResponseBody real) {
        super(real);
    }
}
