/*
 * Holds ad settings as static fields that applyConfig fills from a server or cached JSON object.
 * Each call sets loaded and reads "enabled". Only an enabled config overwrites the reward, test
 * and splash values. A fresh, non-cached config also sets clockOffset from the server's "now" and
 * stores its raw text under "ads_cache" before a main-thread ActionRunnable(4) is posted.
 * remainingAdFreeMillis applies clockOffset so the ad-free countdown follows server time, not the
 * device clock.
 */
package app.ui;

import android.content.SharedPreferences;

import app.util.Utils;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

// 广告配置：解析服务器下发的 JSON，非缓存来源时写入 ads_cache。
// enabled=false 时开屏广告也一并关闭。
public final class AdConfig {
    /**
     * Volatile so a read on another thread sees the value written by the latest applyConfig.
     */
    public static volatile boolean enabled;
    /**
     * These defaults hold until an enabled config arrives; a disabled config leaves them as they
     * were, because only the enabled branch writes them.
     */
    public static int rewardDays = 7;
    public static int maxDays = 30;
    public static int testSeconds = 15;
    /**
     * Absolute time in server-clock milliseconds, compared against local time plus clockOffset.
     */
    public static volatile long adFreeUntil;
    /**
     * Server time minus local time in milliseconds; stays 0 until a non-cached config carries a
     * positive "now".
     */
    public static volatile long clockOffset;
    public static boolean splashOn;
    public static int splashPerDay = 3;
    public static int splashGapMin = 120;
    public static int splashSeconds = 5;
    /**
     * Set on the first apply, even when that config disables ads.
     */
    public static boolean loaded;
    /**
     * Copy-on-write, so iteration can proceed while listeners are added or removed.
     */
    public static final CopyOnWriteArraySet<app.functional.Action> listeners = new CopyOnWriteArraySet<>();
    public static long fetchedAt;
    public static boolean changed;

    public static void applyConfig(JSONObject json, boolean fromCache) {
        loaded = true;
        // A missing or non-boolean "enabled" reads as false, so a config without the key turns ads
        // off.
        enabled = json.optBoolean("enabled", false);
        if (enabled) {
            rewardDays = json.optInt("reward_days", 7);
            maxDays = json.optInt("max_days", 30);
            testSeconds = json.optInt("test_seconds", 15);
            // A missing key resets this to 0, which makes remainingAdFreeMillis return 0.
            adFreeUntil = json.optLong("ad_free_until", 0L);
            // A cached copy's "now" was recorded when it was first fetched, so only a fresh
            // response updates the offset.
            if (!fromCache) {
                // 用服务器时间校正本机时钟偏差
                Number optLong = json.optLong("now", 0L);
                // optLong yields 0 for a missing key, and zero or negative counts as absent,
                // keeping the previous offset. Example: "now" 1,000,060,000 with local
                // 1,000,000,000 gives an offset of 60000.
                if (((Long) optLong).longValue() <= 0) {
                    optLong = null;
                }
                if (optLong != null) {
                    clockOffset = optLong.longValue() - System.currentTimeMillis();
                }
            }
            // With no "splash" object, splashOn becomes false and the other three values reset to
            // 3, 120 and 5.
            JSONObject optJSONObject = json.optJSONObject("splash");
            splashOn = optJSONObject != null && optJSONObject.optBoolean("on", false);
            splashPerDay = optJSONObject != null ? optJSONObject.optInt("per_day", 3) : 3;
            splashGapMin = optJSONObject != null ? optJSONObject.optInt("gap_min", 120) : 120;
            splashSeconds = optJSONObject != null ? optJSONObject.optInt("seconds", 5) : 5;
        } else {
            splashOn = false;
        }
        // Applying the cached copy does not write it back, so only fresh responses replace
        // "ads_cache".
        if (!fromCache) {
            String jSONObject = json.toString();
            SharedPreferences sharedPreferences = HeadsetAudio.prefs;
            // If prefs has not been set, the method ends by throwing here, so the cache write and
            // the post below are skipped.
            if (sharedPreferences == null) {
                x1.e_2.h("sp");
                throw null;
            }
            Utils.putString(sharedPreferences, "ads_cache", jSONObject);
        }
        // Reached by cached and fresh configs alike, whether enabled or not.
        AppExecutors.mainHandler.post(new ActionRunnable(4));
    }

    // 免广告剩余毫秒数（按服务器时间计算）
    public static long remainingAdFreeMillis() {
        // Example: adFreeUntil 1,000,100,000, local 1,000,000,000, offset 60000 gives 40000 ms
        // left; a past deadline clamps to 0 instead of going negative.
        return Math.max(0L, adFreeUntil - (System.currentTimeMillis() + clockOffset));
    }
}
