/*
 * Holds one pattern, anchored at both ends, that accepts exactly 64 lower-case hex characters, so
 * upper-case hex or a longer string fails.
 */
package app.ui;

import text.Regex;

/** Checks on a downloaded update: the published checksums are lower-case SHA-256 hex, as RegexPatterns.sha256Pattern. */
public final class UpdateVerifier {
    public static final Regex checksumPattern = new Regex("^[0-9a-f]{64}$");

    private UpdateVerifier() {
    }
}
