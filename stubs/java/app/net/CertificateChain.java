package app.net;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Stands in for the lambda that Handshake.get hands to Handshake for the peer certificates. The
 * leading int is R8's lambda-group kind; 0 is the only kind and gives the list back.
 */
public final class CertificateChain implements Function0<List> {
    public final int kind;
    public final List certificates;

    public CertificateChain(int kind, List certificates) {
        this.kind = kind;
        this.certificates = certificates;
    }

    @Override
    public List invoke() {
        return certificates;
    }
}
