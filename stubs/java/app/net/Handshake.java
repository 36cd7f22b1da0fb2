package app.net;

import java.util.List;

import kotlin.jvm.functions.Function0;

/** Stands in for okhttp3.Handshake, holding the real one. */
public final class Handshake {
    public final okhttp3.Handshake real;

    public Handshake(ResultSink tlsVersion, okhttp3.CipherSuite cipherSuite, List localCertificates, Function0 peerCertificates) {
        this.real = new okhttp3.Handshake(tlsVersion.real(), cipherSuite, localCertificates, peerCertificates);
    }
}
