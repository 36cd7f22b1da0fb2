package E1;

import java.util.concurrent.TimeUnit;

/** Stands in for okhttp3.OkHttpClient.Builder (R8 name, R8 field names). */
public class u_2 extends app.http.HttpClient.Builder {
    /** callTimeout */
    public int v;
    /** writeTimeout */
    public int y;
    /** pingInterval */
    public int z;

    public u_2(okhttp3.OkHttpClient from) {
        super(from);
        this.v = callTimeout;
        this.y = writeTimeout;
        this.z = retryInterval;
    }

    /** connectTimeout(long, TimeUnit) */
    public u_2 a(long timeout, TimeUnit unit) {
        connectTimeout(timeout, unit);
        return this;
    }

    @Override
    protected void apply(okhttp3.OkHttpClient.Builder real) {
        super.apply(real);
        real.callTimeout(v, TimeUnit.MILLISECONDS)
                .writeTimeout(y, TimeUnit.MILLISECONDS)
                .pingInterval(z, TimeUnit.MILLISECONDS);
    }
}
