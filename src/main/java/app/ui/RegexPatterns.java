/*
 * Holds two regular expressions: an exact 64-character lowercase hex string, and an .apk file name
 * directly under /download/.
 */
package app.ui;

public abstract class RegexPatterns {

    public static final D1.g sha256Pattern;
    public static final D1.g apkPathPattern;

    static {
        sha256Pattern = new D1.g("^[0-9a-f]{64}$");
        apkPathPattern = new D1.g("^/download/[A-Za-z0-9._-]+\\.apk$");
    }

}
