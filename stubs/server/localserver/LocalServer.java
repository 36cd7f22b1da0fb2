// Stands in for the app's server: a small replacement that keeps its data in memory and listens on 127.0.0.1.
// HTTP (/api/..., /download/..., plain pages) is served by the JDK's HttpServer and the WebSocket (/ws) by
// Java-WebSocket, each on an inner port; the given port takes every connection and hands it to one of the two.
// Start: java -cp <class path> localserver.LocalServer PORT [ADMIN_PHONE...]
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class LocalServer {
    final Api api = new Api();
    private final ServerSocket front;
    private final HttpServer http;
    private final Ws ws;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "hb"));

    /** One HTTP request, as the handlers see it. */
    static final class Req {
        String method, path, contentType = "", range = "", bearer = "";
        Map<String, String> q = new LinkedHashMap<>();
        byte[] body = new byte[0];
        Map<String, Object> json;

        Map<String, Object> j() {
            if (json == null) json = Json.parse(new String(body, StandardCharsets.UTF_8));
            return json;
        }

        String q(String k) { return q.getOrDefault(k, ""); }
    }

    /** A reply that is not a JSON object: bytes with a type and status. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        String contentRange;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        String[] admins = new String[Math.max(0, args.length - 1)];
        System.arraycopy(args, 1, admins, 0, admins.length);
        LocalServer s = start(Integer.parseInt(args[0]), admins);
        System.out.println("local server on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port); phones given become admin accounts. */
    public static LocalServer start(int port, String... adminPhones) throws Exception {
        return new LocalServer(port, adminPhones);
    }

    private LocalServer(int port, String[] adminPhones) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        for (String p : adminPhones) api.adminPhones.add(p);
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "http")));
        http.start();
        ws = new Ws(new InetSocketAddress(lo, freePort(lo)));
        ws.setReuseAddr(true);
        ws.start();
        ws.started.await(10, TimeUnit.SECONDS);
        front = new ServerSocket(port, 50, lo);
        daemon(this::accept, "front").start();
    }

    public int port() { return front.getLocalPort(); }

    public void stop() throws Exception {
        front.close();
        http.stop(0);
        ws.stop(1000);
        timer.shutdownNow();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, "local-server-" + name);
        t.setDaemon(true);
        return t;
    }

    private static int freePort(InetAddress lo) throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, lo)) { return s.getLocalPort(); }
    }

    // ---- the front port: a WebSocket upgrade with a good token goes to the WebSocket server, all else to HTTP ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                daemon(() -> route(c), "conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket c) {
        try {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, n = 0;
            while (n < 4 && head.size() < 65536 && (b = in.read()) >= 0) {
                head.write(b);
                n = (b == '\r' || b == '\n') ? n + 1 : 0;
            }
            String h = head.toString(StandardCharsets.ISO_8859_1);
            String lower = h.toLowerCase();
            boolean upgrade = lower.contains("\nupgrade: websocket") && (h.startsWith("GET /ws/dev?") || h.startsWith("GET /ws?") && tokenUser(h) != null);
            Socket to = new Socket(InetAddress.getLoopbackAddress(), upgrade ? ws.getPort() : http.getAddress().getPort());
            to.setTcpNoDelay(true);
            c.setTcpNoDelay(true);
            to.getOutputStream().write(head.toByteArray());
            daemon(() -> pipe(to, c), "pipe").start();
            pipe(c, to);
        } catch (IOException e) {
            close(c);
        }
    }

    private Api.User tokenUser(String head) {
        int s = head.indexOf("token="), e = s < 0 ? -1 : head.indexOf(' ', s);
        if (s < 0) return null;
        String t = head.substring(s + 6, e);
        if (t.contains("&")) t = t.substring(0, t.indexOf('&'));
        synchronized (api) { return api.tokens.get(URLDecoder.decode(t, StandardCharsets.UTF_8)); }
    }

    private static String param(String path, String k) {
        for (String kv : path.substring(path.indexOf('?') + 1).split("&")) if (kv.startsWith(k + "=")) return dec(kv.substring(k.length() + 1));
        return "";
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try { s.close(); } catch (IOException e) { /* already closed */ }
    }

    // ---- HTTP ----

    private void serve(HttpExchange x) throws IOException {
        Req r = new Req();
        r.method = x.getRequestMethod();
        r.path = x.getRequestURI().getRawPath();
        String query = x.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.q.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
            else if (!kv.isEmpty()) r.q.put(dec(kv), "");
        }
        r.contentType = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        r.range = String.valueOf(x.getRequestHeaders().getFirst("Range"));
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.bearer = auth.substring(7).trim();
        r.body = x.getRequestBody().readAllBytes();
        int status = 200;
        String type = "application/json; charset=utf-8", range = null;
        byte[] body;
        try {
            Object out;
            synchronized (api) { out = api.handle(r); }
            if (out instanceof Res) {
                status = ((Res) out).status;
                type = ((Res) out).type;
                body = ((Res) out).body;
                range = ((Res) out).contentRange;
            } else {
                body = Json.write(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (State.Fail f) {
            status = f.status;
            body = Json.write(Json.o("error", f.getMessage(), "code", f.code)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Json.write(Json.o("error", String.valueOf(e), "code", "server")).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        if (range != null) x.getResponseHeaders().set("Content-Range", range);
        x.getResponseHeaders().set("Connection", "close");
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---- WebSocket ----

    private final class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Ws(InetSocketAddress at) { super(at); }

        @Override
        public void onStart() { started.countDown(); }

        @Override
        public void onOpen(WebSocket w, ClientHandshake hs) {
            String path = hs.getResourceDescriptor();
            if (path.startsWith("/ws/dev?")) {
                synchronized (api) { api.devOpen(w, param(path, "id"), param(path, "key")); }
                return;
            }
            Api.User u = tokenUser(path + " ");
            if (u == null) { w.close(4001, "unauthorized"); return; }
            int hb = 0;
            int at = path.indexOf("hb=");
            if (at >= 0) try { hb = Integer.parseInt(path.substring(at + 3).split("&")[0]); } catch (NumberFormatException e) { hb = 0; }
            synchronized (api) { api.wsOpen(w, u, hb, param(path, "token")); }
            if (hb > 0) {
                ScheduledFuture<?>[] f = new ScheduledFuture<?>[1];
                f[0] = timer.scheduleAtFixedRate(() -> {
                    if (w.isOpen()) w.send("{\"t\":\"hb\"}");
                    else f[0].cancel(false);
                }, hb, hb, TimeUnit.SECONDS);
            }
        }

        @Override
        public void onClose(WebSocket w, int code, String reason, boolean remote) {
            synchronized (api) { api.wsClose(w); }
        }

        @Override
        public void onMessage(WebSocket w, String text) {
            synchronized (api) { api.wsText(w, text); }
        }

        @Override
        public void onMessage(WebSocket w, ByteBuffer data) {
            synchronized (api) { api.wsBinary(w, data); }
        }

        @Override
        public void onError(WebSocket w, Exception e) {
            if (w == null) started.countDown();
        }
    }
}
