/*
 * Static holder with no instances. It shares one Base64 encoder/decoder pair, one SecureRandom, a
 * keyStore that is built on first access, and a helper that turns a BigInteger into exactly 32
 * bytes.
 */
package app.ui;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;

/**
 * 共享的 Base64 编解码器、安全随机源、延迟初始化的 keyStore，以及 BigInteger 的定长编码。
 */
public abstract class CryptoUtil {

    /** 把 BigInteger 强制填到 32 字节（不足前补 0，超出取末尾 32 字节） */
    public static byte[] toFixed32Bytes(java.math.BigInteger v) {
        // toByteArray gives two's-complement bytes, which can carry an extra leading sign byte.
        byte[] b = v.toByteArray();
        if (b.length == 32) return b;
        // A 33-byte array whose first byte is a 0x00 sign byte keeps its last 32 bytes.
        if (b.length > 32) return ArraysKt.copyOfRange(b, b.length - 32, b.length);
        // A 31-byte array gets one zero byte in front.
        return ArraysKt.plus(new byte[32 - b.length], b);
    }

    /**
     * The supplier runs once, on the first value access of the Lazy.
     */
    public static final Lazy keyStore = LazyKt.lazy(new SettingsValueSupplier(18));

    public static final Base64.Encoder enc = Base64.getEncoder();
    public static final Base64.Decoder dec = Base64.getDecoder();

    public static final SecureRandom random = new SecureRandom();
}
