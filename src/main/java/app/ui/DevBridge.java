/*
 * start marks the link as wanted and calls connect. connect derives the session key, builds a ws
 * URL from the saved server and opens the socket. sendEncrypted then seals each message under that
 * key. updateConnectionState and disconnect drop the wish, clear the key and socket, and close the
 * link. Every change reaches the screens through notifyListeners, which always runs them on the
 * main thread; saved values come from HeadsetAudio.prefs.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.socket.SocketHandle;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The dev bridge: a second WebSocket through the server to the paired Mac, where Claude works.
 * Frames to and from the Mac are sealed with AES-GCM under a key both sides derive by ECDH from
 * the keys exchanged at pairing (dev_priv here, dev_bridge_pub there). DevActivity knows it as
 * ChannelState. Everything but the socket callbacks runs on the main thread.
 */
public final class DevBridge {
    /**
     * connect sets CONNECTING or FAILED, and disconnect sets OFF.
     */
    public static volatile ConnectionState2 state = ConnectionState2.OFF;
    // Function0s that redraw the dev screen.
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    // Hears the finished replies, to read them aloud.
    public static volatile ActionHandler2 bridgeListener;
    public static volatile Context appContext;
    public static volatile SocketHandle socket;
    public static volatile boolean connectRequested;
    public static volatile boolean paired;
    // True while Claude works on a turn.
    public static volatile boolean devEnabled;
    // False once the Mac says Claude needs a login.
    public static volatile boolean autoReconnect = true;
    public static volatile String statusText = "";
    // The chat: "me", "claude", "tool", "note" and "error" lines.
    public static final ArrayList<LabeledText> logs = new ArrayList<>();
    /**
     * Another name for logs: the same list object, not a copy.
     */
    public static final ArrayList<LabeledText> persist = logs;
    // The reply being streamed in, if any.
    public static volatile LabeledText latestEntry;
    public static volatile LabeledText pendingReply;
    // The step list of the current turn: (text, status) pairs.
    public static volatile List<app.core.Pair> sentinel = Collections.emptyList();
    // The Mac's sessions: (id, name) pairs.
    public static volatile List defaultValue = Collections.emptyList();
    // Session keys already derived, by bridge key.
    public static final HashMap<String, byte[]> cache = new HashMap<>();
    /**
     * Set by connect and cleared by updateConnectionState; sendEncrypted refuses to send while it
     * is null.
     */
    public static volatile byte[] sessionKey;
    /**
     * Created on the first connect and then reused, so later links share its connection pool and
     * its 30-second pings.
     */
    private static OkHttpClient client;

    private DevBridge() {
    }

    private static SharedPreferences prefs() {
        return HeadsetAudio.prefs;
    }

    public static boolean hasCredentials() {
        final SharedPreferences sp = prefs();
        // All three saved values must be non-empty: the bridge id goes into the URL, and the two
        // keys feed deriveKey.
        return !sp.getString("dev_bridge_id", "").isEmpty() && !sp.getString("dev_priv", "").isEmpty()
                && !sp.getString("dev_bridge_pub", "").isEmpty();
    }

    // The session chosen on the Mac, or null for a new one.
    public static String getSession() {
        final String session = prefs().getString("dev_session", "");
        // An empty saved value counts as no session.
        return session == null || session.isEmpty() ? null : session;
    }

    public static String sessionId() {
        return getSession();
    }

    // Six digits both ends show after pairing, from both public keys.
    public static String pairingCode() {
        try {
            final SharedPreferences sp = prefs();
            // The order matters: hashing dev_pub before dev_bridge_pub would give a different
            // code.
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest((sp.getString("dev_bridge_pub", "") + "|" + sp.getString("dev_pub", "")).getBytes(StandardCharsets.UTF_8));
            // Reads the first four digest bytes as an unsigned big-endian 32-bit number, with the
            // 0xffL masks stopping sign extension, and keeps it modulo 1000000. Bytes 00 01 E2 40
            // give 123456.
            final long n = ((digest[0] & 0xffL) << 24 | (digest[1] & 0xffL) << 16 | (digest[2] & 0xffL) << 8 | (digest[3] & 0xffL)) % 1000000L;
            // %06d pads with leading zeros, so 42 shows as 000042.
            return String.format(Locale.ROOT, "%06d", n);
        } catch (Exception e) {
            // When SHA-256 is unavailable the code is empty instead of an exception.
            return "";
        }
    }

    public static void start() {
        // Set before connect, whose first check would otherwise return at once.
        connectRequested = true;
        connect();
    }

    public static void connect() {
        // Does nothing unless the link is wanted, no socket exists yet, credentials are saved and
        // appContext is set. The socket check means a second call never opens a second link.
        if (!connectRequested || socket != null || !hasCredentials() || appContext == null) {
            return;
        }
        final SharedPreferences sp = prefs();
        try {
            // The key is derived before any socket opens, so a bad stored key fails without
            // network traffic. Failure also clears connectRequested, so connect stays idle until
            // that flag is set again.
            sessionKey = deriveKey(sp.getString("dev_priv", ""), sp.getString("dev_bridge_pub", ""));
        } catch (Exception e) {
            Log.w("PTT", "dev: no session key", e);
            state = ConnectionState2.FAILED;
            connectRequested = false;
            notifyListeners();
            return;
        }
        String base = sp.getString("server", "https://ptt-test.example");
        // Only one trailing slash is removed, so "/ws/dev" is not joined into "//ws/dev".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (base.startsWith("http")) {
            base = "ws" + base.substring(4);
        }
        final Request request;
        try {
            request = new Request.Builder().url(base + "/ws/dev?id=" + sp.getString("dev_bridge_id", "")).build();
        } catch (IllegalArgumentException e) {
            Log.w("PTT", "dev: bad server url", e);
            state = ConnectionState2.FAILED;
            connectRequested = false;
            notifyListeners();
            return;
        }
        if (client == null) {
            client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        }
        state = ConnectionState2.CONNECTING;
        final AuthSocketListener listener = new AuthSocketListener();
        final R1.f handle = new R1.f();
        // The listener and the static field get the same handle before the WebSocket opens, so
        // callbacks can tell whether their link is still the current one.
        listener.socket = handle;
        socket = handle;
        handle.attach(client.newWebSocket(request, listener));
        notifyListeners();
    }

    // Leaving the dev screen: no reconnect, the socket is closed.
    public static void disconnect() {
        // The socket and wish are cleared first, then OFF is set and listeners are told, so no
        // listener sees OFF while the old socket is still current.
        updateConnectionState();
        state = ConnectionState2.OFF;
        notifyListeners();
    }

    // Stops wanting the link and closes it; its close callback then finds it is no longer current.
    public static void updateConnectionState() {
        connectRequested = false;
        final SocketHandle current = socket;
        // Cleared before close is called, so the close callback already finds another current
        // socket, or none.
        socket = null;
        sessionKey = null;
        devEnabled = false;
        if (current != null) {
            // 1000 is the WebSocket normal-closure code.
            current.close("bye", 1000);
        }
    }

    public static boolean send(final JSONObject message) {
        return sendEncrypted(message);
    }

    // Seals the message for the Mac: a frame {"t":"m","d": Base64(IV, 12 bytes + AES-GCM)}.
    public static boolean sendEncrypted(final JSONObject message) {
        final SocketHandle current = socket;
        // Both values are read once into locals, so a concurrent updateConnectionState cannot null
        // them partway through the send.
        final byte[] key = sessionKey;
        if (current == null || key == null) {
            return false;
        }
        try {
            final byte[] iv = new byte[12];
            // A fresh random IV for every message, as AES-GCM requires a unique IV under one key.
            CryptoUtil.random.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A 128-bit tag, so sealed is the ciphertext plus 16 tag bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            final byte[] sealed = cipher.doFinal(message.toString().getBytes(StandardCharsets.UTF_8));
            // The frame is the IV followed by the sealed bytes: a 100-byte JSON text gives 12 +
            // 100 + 16 = 128 bytes before Base64.
            final byte[] frame = Arrays.copyOf(iv, 12 + sealed.length);
            System.arraycopy(sealed, 0, frame, 12, sealed.length);
            // Returns whatever the handle's send reports; any exception above gives false instead.
            return current.send(new JSONObject().put("t", "m").put("d", Base64.getEncoder().encodeToString(frame)).toString());
        } catch (Exception e) {
            Log.w("PTT", "dev: send", e);
            return false;
        }
    }

    // The Mac came online: ask for its state, and for the chosen session's history.
    public static void sendHello() {
        try {
            // hello always goes first; history follows only when a session is chosen.
            sendEncrypted(new JSONObject().put("k", "hello"));
            final String session = getSession();
            if (session != null) {
                sendEncrypted(new JSONObject().put("k", "history").put("session", session));
            }
        } catch (Exception e) {
            Log.w("PTT", "dev: hello", e);
        }
    }

    public static void addLog(final String kind, final String text) {
        // logs is a plain ArrayList with no locking, so additions belong on the main thread, like
        // the rest of the class.
        logs.add(new LabeledText(kind, text));
    }

    public static void addLine(final String who, final String text) {
        addLog(who, text);
    }

    // Sessions as (id, name) pairs.
    public static List parseItems(final JSONArray items) {
        final ArrayList list = new ArrayList();
        // A null array counts as empty, and entries that are not objects are skipped. A missing id
        // or name becomes "" through optString.
        final int n = items != null ? items.length() : 0;
        for (int i = 0; i < n; i++) {
            final JSONObject item = items.optJSONObject(i);
            if (item != null) {
                list.add(new k1.a_2(item.optString("id"), item.optString("name")));
            }
        }
        return list;
    }

    public static void notifyListeners() {
        // When called off the main thread it reposts itself to the main handler and returns, so
        // listeners only ever run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppExecutors.mainHandler.post(DevBridge::notifyListeners);
            return;
        }
        for (final Object listener : listeners) {
            ((Function0) listener).invoke();
        }
    }

    public static void notifyChanged() {
        notifyListeners();
    }

    public static String getNetworkCountry(final Context context) {
        return CountryInfo.networkCountry(context);
    }

    public static String getDeviceInfo() {
        return GuideHelper.getDeviceInfo();
    }

    // ECDH of our private scalar with the bridge's point (04 | X | Y), hashed to an AES-256 key.
    private static byte[] deriveKey(final String priv, final String bridgePub) throws Exception {
        // The cache is checked first, so reconnecting to the same bridge skips the EC math. The
        // lock covers only the map access, not the derivation.
        synchronized (cache) {
            final byte[] known = cache.get(bridgePub);
            if (known != null) {
                return known;
            }
        }
        final AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        final ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
        final KeyFactory factory = KeyFactory.getInstance("EC");
        // The private key is the Base64 of the raw scalar, read as a positive big-endian number on
        // the P-256 curve.
        final PrivateKey privateKey = factory.generatePrivate(new ECPrivateKeySpec(new BigInteger(1, Base64.getDecoder().decode(priv)), spec));
        final byte[] point = Base64.getDecoder().decode(bridgePub);
        // The decoded bridge key must hold at least 65 bytes: byte 0 is skipped, bytes 1 to 32 are
        // X and bytes 33 to 64 are Y.
        final PublicKey publicKey = factory.generatePublic(new ECPublicKeySpec(new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)), new BigInteger(1, Arrays.copyOfRange(point, 33, 65))), spec));
        final KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        // The raw ECDH secret is hashed with SHA-256, giving the 32 bytes of an AES-256 key.
        final byte[] key = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        synchronized (cache) {
            cache.put(bridgePub, key);
        }
        return key;
    }
}
