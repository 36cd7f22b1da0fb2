package http;

/** Stands in for okhttp3.Request as http.Request names it. */
public class Request extends E1.x_2 {
    public Request(okhttp3.Request real) {
        super(real);
    }
}
