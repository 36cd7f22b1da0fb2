/*
 * Sends HTTP requests to a server whose base URL is read from the "server" preference, adding a
 * bearer token from the "token" preference when one is stored. get, postJson and postBytes build a
 * request and hand it to parseResponse, which runs it blocking, decodes the body as JSON and turns
 * error statuses into ApiException. fetchBytes and downloadTo skip JSON and return raw bytes or
 * stream them into an OutputStream. The base client is built eagerly in the static block and the
 * others are built lazily. AppState.sp must be initialized before any request method is called, or
 * it throws.
 */
package app.ui;

import android.content.SharedPreferences;

import app.intrinsics.Checks;
import app.http.HttpClient;
import app.net.MediaType;
import app.net.RequestBody;
import app.http.Response;
import app.http.ResponseBody;
import app.http.call.HttpCall;
import app.http.internal.Util;
import app.io.BufferedSource;
import app.net.http.NetworkUtil;
import app.request.RequestBuilder;
import app.text.Charsets;
import app.text.Strings;
import app.util.Lazy;
import app.util.Pair;
import app.util.ResultFailure;
import app.util.Results;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    public static final HttpClient client;
    /**
     * Built on first getValue; in this class it is only exposed, both here and under the name
     * lazyBody.
     */
    public static final Lazy auxClient;
    public static final MediaType JSON;
    public static final Lazy longTimeoutClient;
    public static final Lazy downloadClient;

    static {
        // The base client uses a 10 s connect timeout, 20 s call and read timeouts, and retries on
        // failure with a 25 s interval.
        HttpClient.Builder bu = new HttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        Checks.checkNotNullParameter("unit", unit);
        bu.connectTimeout = Util.duration("timeout", 10L, unit);
        bu.callTimeout(20L, unit);
        bu.readTimeout = Util.duration("timeout", 20L, unit);
        Checks.checkNotNullParameter("unit", unit);
        bu.retryInterval = Util.duration("interval", 25L, unit);
        bu.retryOnFailure = true;
        client = new HttpClient(bu);
        // Each lazy client is created by its factory on the first getValue call, so an unused
        // client is never built.
        auxClient = new Lazy(new LazyFactory(4));
        JSON = NetworkUtil.parseMediaType("application/json; charset=utf-8");
        longTimeoutClient = new Lazy(new LazyFactory(5));
        downloadClient = new Lazy(new LazyFactory(6));
    }

    /**
     * Picks the message in three steps. A non-empty "code" with a matching "err.<code>" language
     * string gives that template, filled with max (default 50) and owned (default 3). Otherwise a
     * non-empty "error" field is returned as is. Otherwise a generic text with the HTTP status is
     * used. For example, {"code":"quota","max":10} gives err.quota with max=10 and owned=3 when
     * that string exists.
     */
    public static String errorMessage(JSONObject jSONObject, int i) {
        String optString = jSONObject.optString("code");
        Checks.checkNotNull(optString);
        if (optString.length() > 0) {
            if (LanguageStore.hasString("err." + optString)) {
                return NetworkUtil.tpl("err." + optString, new Pair("max", Integer.valueOf(jSONObject.optInt("max", 50))), new Pair("owned", Integer.valueOf(jSONObject.optInt("owned", 3))));
            }
        }
        String optString2 = jSONObject.optString("error");
        return optString2.length() == 0 ? NetworkUtil.tpl("net.request_failed", new Pair("code", Integer.valueOf(i))) : optString2;
    }

    public static byte[] fetchBytes(String str) {
        try {
            Checks.checkNotNullParameter("path", str);
            RequestBuilder builder = new RequestBuilder();
            SharedPreferences sharedPreferences = AppState.sp;
            // The preferences must be set before any request; otherwise this throws an
            // uninitialized-property exception.
            if (sharedPreferences == null) {
                Checks.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            String string = sharedPreferences.getString("server", "https://api.example");
            Checks.checkNotNull(string);
            builder.url(Strings.trimEnd(string, '/') + str);
            SharedPreferences sharedPreferences2 = AppState.sp;
            if (sharedPreferences2 == null) {
                Checks.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            String string2 = sharedPreferences2.getString("token", null);
            if (string2 != null) {
                builder.header("Authorization", "Bearer ".concat(string2));
            }
            // Uses the shared base client and blocks the calling thread until the response
            // arrives.
            Response response = new HttpCall(client, builder.build(), false).executeBlocking();
            int i = response.code;
            byte[] bytes;
            try {
                // A non-success status throws with an empty code and no JSON; the catch below
                // closes the response first.
                if (!response.isSuccessful()) {
                    throw new ApiException(NetworkUtil.tpl("net.download_failed", new Pair("code", Integer.valueOf(i))), i, "", null);
                }
                ResponseBody responseBody = response.body;
                // A response without a body yields an empty array rather than null.
                bytes = responseBody != null ? responseBody.bytes() : new byte[0];
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    IoUtils.closeFinally(response, th);
                }
            }
            // On success the response is closed here, after the bytes have been read into memory.
            response.close();
            return bytes;
        } catch (Throwable t) {
            // Passes any throwable on unchanged, so the caller sees the original exception rather
            // than a wrapper.
            throw rethrow(t);
        }
    }

    public static long downloadTo(String str, OutputStream outputStream) {
        try {
            Checks.checkNotNullParameter("path", str);
            RequestBuilder builder = new RequestBuilder();
            SharedPreferences sharedPreferences = AppState.sp;
            if (sharedPreferences == null) {
                Checks.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            String string = sharedPreferences.getString("server", "https://api.example");
            Checks.checkNotNull(string);
            builder.url(Strings.trimEnd(string, '/') + str);
            SharedPreferences sharedPreferences2 = AppState.sp;
            if (sharedPreferences2 == null) {
                Checks.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            String string2 = sharedPreferences2.getString("token", null);
            if (string2 != null) {
                builder.header("Authorization", "Bearer ".concat(string2));
            }
            // Uses the download client, which is built on the first download.
            Response response = new HttpCall((HttpClient) downloadClient.getValue(), builder.build(), false).executeBlocking();
            long copyStream;
            try {
                if (!response.isSuccessful()) {
                    int i = response.code;
                    // Status 410 gets its own "file expired" text; every other failure status gets
                    // the generic download message with the code.
                    throw new ApiException(i == 410 ? NetworkUtil.tpl("file.expired") : NetworkUtil.tpl("net.download_failed", new Pair("code", Integer.valueOf(i))), i, "", null);
                }
                ResponseBody responseBody = response.body;
                // Copies the body in 8192-size chunks and returns the count from the copy, or 0
                // when there is no body.
                copyStream = responseBody != null ? ViewUtils.copyStream(responseBody.source().inputStream(), outputStream, 8192) : 0L;
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    IoUtils.closeFinally(response, th);
                }
            }
            response.close();
            return copyStream;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The builder must already carry its URL and method; this method only adds the token, runs the
     * request and interprets the reply.
     */
    public static JSONObject parseResponse(RequestBuilder builder, HttpClient httpClient) {
        try {
            SharedPreferences sharedPreferences = AppState.sp;
            if (sharedPreferences == null) {
                Checks.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            String string = sharedPreferences.getString("token", null);
            if (string != null) {
                builder.header("Authorization", "Bearer ".concat(string));
            }
            try {
                Response response = new HttpCall(httpClient, builder.build(), false).executeBlocking();
                int i = response.code;
                JSONObject json;
                try {
                    String string2;
                    ResponseBody responseBody = response.body;
                    if (responseBody == null) {
                        string2 = "";
                    } else {
                        BufferedSource source = responseBody.source();
                        try {
                            MediaType contentType = responseBody.contentType();
                            Charset charset;
                            // Uses the content type's charset, falling back to UTF-8 when there is
                            // no content type or it names no charset.
                            if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
                                charset = Charsets.UTF_8;
                            }
                            // Reads the whole body as one string, letting Util adjust the charset
                            // from a byte-order mark before decoding.
                            string2 = source.readString(Util.readBomAsCharset(source, charset));
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                // Closes the source with the original throwable attached, then
                                // lets that throwable propagate.
                                IoUtils.closeFinally(source, th);
                            }
                        }
                        source.close();
                    }
                    // A body that is not valid JSON is treated as an empty object.
                    Object parsed;
                    try {
                        parsed = new JSONObject(string2);
                    } catch (Throwable th) {
                        // A parse failure is captured as a ResultFailure value instead of being
                        // thrown.
                        parsed = new ResultFailure(th);
                    }
                    json = (JSONObject) (Results.exceptionOrNull(parsed) != null ? new JSONObject() : parsed);
                    // The body is parsed before the status check, so error replies can supply
                    // "code" and "error" for the message.
                    if (!response.isSuccessful()) {
                        String errorMessage = errorMessage(json, i);
                        String optString = json.optString("code");
                        Checks.checkNotNullExpressionValue("optString(...)", optString);
                        // The ApiException carries the message, the HTTP status, the server's code
                        // (empty if absent) and the parsed body.
                        throw new ApiException(errorMessage, i, optString, json);
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        IoUtils.closeFinally(response, th);
                    }
                }
                response.close();
                return json;
            } catch (ApiException e) {
                throw e;
            } catch (Exception e2) {
                throw new ApiException(NetworkUtil.tpl("net.failed"), -1, "", null);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // A builder that starts from the shared client's settings, for a caller that needs its own
    // timeouts.
    public final HttpClient.Builder httpConfig() {
        return client.a();
    }

    /**
     * Despite its name, this sends a POST with an empty JSON object through postJson.
     */
    public static JSONObject getBody(String str) {
        return INSTANCE.postJson(str, new JSONObject());
    }

    /**
     * The data is sent as-is, with the media type parsed from str2. The flag z selects the
     * long-timeout client instead of the base client.
     */
    public static JSONObject postBytes(String str, byte[] bArr, String str2, boolean z) {
        Checks.checkNotNullParameter("path", str);
        Checks.checkNotNullParameter("data", bArr);
        RequestBuilder builder = new RequestBuilder();
        SharedPreferences sharedPreferences = AppState.sp;
        if (sharedPreferences == null) {
            Checks.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        String string = sharedPreferences.getString("server", "https://api.example");
        Checks.checkNotNull(string);
        builder.url(Strings.trimEnd(string, '/') + str);
        MediaType parse = NetworkUtil.parseMediaType(str2);
        int length = bArr.length;
        // Offset 0 and the full length are checked and used, so the whole array is always sent.
        Util.checkOffsetAndCount(bArr.length, 0, length);
        builder.method("POST", new RequestBody(parse, length, bArr));
        return parseResponse(builder, z ? (HttpClient) longTimeoutClient.getValue() : client);
    }

    /**
     * No method is set, so the request uses the builder's default; the reply goes through the same
     * JSON handling as the posts.
     */
    public final JSONObject get(String str) {
        Checks.checkNotNullParameter("path", str);
        RequestBuilder builder = new RequestBuilder();
        SharedPreferences sharedPreferences = AppState.sp;
        if (sharedPreferences == null) {
            Checks.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        String string = sharedPreferences.getString("server", "https://api.example");
        Checks.checkNotNull(string);
        builder.url(Strings.trimEnd(string, '/') + str);
        return parseResponse(builder, client);
    }

    public final JSONObject postJson(String str, JSONObject jSONObject) {
        Checks.checkNotNullParameter("path", str);
        Checks.checkNotNullParameter("body", jSONObject);
        RequestBuilder builder = new RequestBuilder();
        SharedPreferences sharedPreferences = AppState.sp;
        if (sharedPreferences == null) {
            Checks.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        String string = sharedPreferences.getString("server", "https://api.example");
        Checks.checkNotNull(string);
        builder.url(Strings.trimEnd(string, '/') + str);
        // The body is serialized with toString and sent with the UTF-8 JSON media type.
        String jSONObject2 = jSONObject.toString();
        Checks.checkNotNullExpressionValue("toString(...)", jSONObject2);
        builder.method("POST", NetworkUtil.toRequestBody(jSONObject2, JSON));
        return parseResponse(builder, client);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The name most callers use for the one client.
    public static final ApiClient instance = INSTANCE;

    // The auxiliary client under the name the socket's caller reads.
    public static final Lazy lazyBody = auxClient;

    // A POST with an empty JSON object, for actions that need no parameters.
    public static JSONObject postEmpty(String str) {
        return getBody(str);
    }
}
