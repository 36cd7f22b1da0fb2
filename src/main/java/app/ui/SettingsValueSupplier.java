/*
 * Produces one of many values, chosen by the int kind fixed at construction and computed anew on
 * each call to a(). The kinds cover server requests through ApiClient, new E1.v_2 objects built
 * from ApiClient.client.a() with changed time values, the server host from saved preferences,
 * device OS labels read from system properties, EC curve parameters and localized settings
 * summaries read from HeadsetAudio.prefs. Kinds 0 to 28 have their own branches, and any other
 * value reports whether talk or headset audio is still busy. An exception that reaches the outer
 * catch is rethrown as is through sneakyThrow, checked ones included.
 */
package app.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.DiagnosticsActivity;

public class SettingsValueSupplier implements app.functional.Action {

    /**
     * Picks the switch branch in a(); values outside 0 to 28 fall through to the default branch.
     */
    public final int kind;

    public SettingsValueSupplier(int kind) {
        this.kind = kind;
    }

    public SettingsValueSupplier(DiagnosticsActivity self, int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a() {
        try {
            switch (this.kind) {
            case 0: {
                    // Whatever ApiClient throws here, as in the other request branches, leaves a()
                    // unchanged through the outer catch.
                    return ApiClient.instance.get("/api/acks/pending?caps=file");
                }
            case 1: {
                    SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                    // The saved server URL, or the built-in default when none is saved, goes
                    // through D1.h_2.a1 with '/' before Uri.parse. getHost keeps only the host and
                    // is null when the parsed string has no authority.
                    return Uri.parse(D1.h_2.a1(sharedPreferences.getString("server", "https://ptt-test.example"), '/')).getHost();
                }
            case 2: {
                    return ApiClient.instance.get("/api/ads");
                }
            case 3: {
                    ApiClient apiClient = ApiClient.instance;
                    // JSONObject.put declares the checked JSONException, which the outer catch
                    // passes through undeclared.
                    return apiClient.postJson("/api/ads/reward", new JSONObject().put("provider", "test"));
                }
            case 4: {
                    E1.u_2 builder = ApiClient.client.a();
                    TimeUnit unit = TimeUnit.SECONDS;
                    // Kinds 4 to 6 each start from ApiClient.client.a(), set time values through
                    // F1.b_2.b and wrap the result in a new E1.v_2. Here field z gets 0 seconds
                    // under the label interval.
                    builder.z = F1.b_2.b("interval", 0L, unit);
                    return new E1.v_2(builder);
                }
            case 5: {
                    E1.u_2 builder = ApiClient.client.a();
                    TimeUnit unit = TimeUnit.MINUTES;
                    // Kinds 5 and 6 differ only in minutes: 2 for field y and 1 for builder.a
                    // here, against 5 and 5 in kind 6.
                    builder.y = F1.b_2.b("timeout", 2L, unit);
                    builder.a(1L, unit);
                    return new E1.v_2(builder);
                }
            case 6: {
                    E1.u_2 builder = ApiClient.client.a();
                    TimeUnit unit = TimeUnit.MINUTES;
                    builder.y = F1.b_2.b("timeout", 5L, unit);
                    builder.a(5L, unit);
                    return new E1.v_2(builder);
                }
            case 7: {
                    return ApiClient.instance.get("/api/login/apps");
                }
            case 8: {
                    ApiClient apiClient2 = ApiClient.instance;
                    // The first request is required, and its failure escapes a(). A failure of the
                    // second is caught, so the result then carries null in place of the agents
                    // object.
                    JSONObject jSONObject = apiClient2.get("/api/login/apps");
                    try {
                        JSONObject agents = apiClient2.get("/api/agents/mine");
                        return new k1.a_2(jSONObject, agents);
                    } catch (Throwable ignored) {
                        return new k1.a_2(jSONObject, null);
                    }
                }
            case 9: {
                    return ApiClient.instance.get("/api/login/apps");
                }
            case 10: {
                    // Returns true when either property is non-empty and false only when both are
                    // empty.
                    if (GuideHelper.getSystemProperty("ro.product.anco.devicetype").length() <= 0 && GuideHelper.getSystemProperty("ro.sys.anco.product.software.version").length() <= 0) {
                        return false;
                    }
                    return true;
                }
            case 11: {
                    String v;
                    // Read up front but used only by the numeric branch further down, which is
                    // skipped when this is null.
                    Integer parseIntOrNull = D1.o_2.w0(GuideHelper.getSystemProperty("ro.build.version.oneui"));
                    // Properties are probed in a fixed order and the first non-empty one sets the
                    // label. A device that sets several reports only the earliest match, and two
                    // pairs of properties share a label prefix.
                    if (GuideHelper.isHarmony()) {
                        String systemProperty = GuideHelper.getSystemProperty("ro.sys.anco.product.software.version");
                        v = "HarmonyOS NEXT " + systemProperty;
                    } else if (GuideHelper.getSystemProperty("ro.build.version.oplusrom").length() > 0) {
                        String systemProperty2 = GuideHelper.getSystemProperty("ro.build.version.oplusrom");
                        v = "ColorOS " + systemProperty2;
                    } else if (GuideHelper.getSystemProperty("ro.build.version.realmeui").length() > 0) {
                        String systemProperty3 = GuideHelper.getSystemProperty("ro.build.version.realmeui");
                        v = "realme UI " + systemProperty3;
                    } else if (GuideHelper.getSystemProperty("ro.build.version.opporom").length() > 0) {
                        String systemProperty4 = GuideHelper.getSystemProperty("ro.build.version.opporom");
                        v = "ColorOS " + systemProperty4;
                    } else if (GuideHelper.getSystemProperty("ro.mi.os.version.name").length() > 0) {
                        String systemProperty5 = GuideHelper.getSystemProperty("ro.mi.os.version.name");
                        v = "HyperOS " + systemProperty5;
                    } else if (GuideHelper.getSystemProperty("ro.miui.ui.version.name").length() > 0) {
                        String systemProperty6 = GuideHelper.getSystemProperty("ro.miui.ui.version.name");
                        v = "MIUI " + systemProperty6;
                    } else if (GuideHelper.getSystemProperty("msc.config.magic.version").length() > 0) {
                        String systemProperty7 = GuideHelper.getSystemProperty("msc.config.magic.version");
                        v = "MagicOS " + systemProperty7;
                    } else if (GuideHelper.getSystemProperty("ro.build.version.magic").length() > 0) {
                        String systemProperty8 = GuideHelper.getSystemProperty("ro.build.version.magic");
                        v = "MagicOS " + systemProperty8;
                    } else {
                        boolean harmonyBrand;
                        try {
                            // Looks up a class and its static getOsBrand by reflection. Any
                            // failure, such as the class being absent, counts as false rather than
                            // escaping a().
                            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
                            Object invoke = cls.getMethod("getOsBrand", new Class[0]).invoke(null, new Object[0]);
                            String s2 = invoke != null ? invoke.toString() : null;
                            String brand;
                            if (s2 != null) {
                                brand = s2.toLowerCase(Locale.ROOT);
                            } else {
                                brand = null;
                            }
                            harmonyBrand = x1.e_2.a(brand, "harmony");
                        } catch (Throwable ignored) {
                            harmonyBrand = false;
                        }
                        if (harmonyBrand) {
                            String systemProperty9 = GuideHelper.getSystemProperty("hw_sc.build.platform.version");
                            v = "HarmonyOS " + systemProperty9;
                        } else if (GuideHelper.getSystemProperty("ro.build.version.emui").length() > 0) {
                            String systemProperty10 = GuideHelper.getSystemProperty("ro.build.version.emui");
                            v = D1.p_2.A0(systemProperty10, "EmotionUI_", "EMUI ");
                        } else if (GuideHelper.getSystemProperty("ro.vivo.os.build.display.id").length() > 0) {
                            v = GuideHelper.getSystemProperty("ro.vivo.os.build.display.id");
                        } else if (GuideHelper.getSystemProperty("ro.vivo.os.version").length() > 0) {
                            String systemProperty11 = GuideHelper.getSystemProperty("ro.vivo.os.version");
                            v = "vivo OS " + systemProperty11;
                        } else if (parseIntOrNull != null) {
                            // Splits the number into two parts: 60101 gives 60101 / 10000 = 6 and
                            // 601 % 100 = 1, which are passed to E1.B_2.g with the prefix text and
                            // ".".
                            v = E1.B_2.g(parseIntOrNull.intValue() / 10000, (parseIntOrNull.intValue() / 100) % 100, "One UI ", ".");
                        } else if (GuideHelper.getSystemProperty("ro.flyme.version.id").length() > 0) {
                            v = GuideHelper.getSystemProperty("ro.flyme.version.id");
                        } else {
                            // When no property or brand matches, the result is built from an empty
                            // string.
                            v = "";
                        }
                    }
                    return D1.h_2.Z0(v).toString();
                }
            case 12: {
                    SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                    return Uri.parse(D1.h_2.a1(sharedPreferences2.getString("server", "https://ptt-test.example"), '/')).getHost();
                }
            case 13: {
                    return ApiClient.instance.get("/api/call/contacts");
                }
            case 14: {
                    return ApiClient.instance.get("/api/call/contacts");
                }
            case 15: {
                    return ApiClient.postEmpty("/api/confirm-keys/code");
                }
            case 16: {
                    return ApiClient.instance.get("/api/confirm-keys");
                }
            case 17: {
                    return ApiClient.postEmpty("/api/devbridge/unpair");
                }
            case 18: {
                    AlgorithmParameters instance = AlgorithmParameters.getInstance("EC");
                    // A standard JCA lookup of the named curve secp256r1. Its failures are checked
                    // GeneralSecurityException subtypes, such as a missing algorithm, and are
                    // rethrown as is.
                    instance.init(new ECGenParameterSpec("secp256r1"));
                    return instance.getParameterSpec(ECParameterSpec.class);
                }
            case 19: {
                    return ApiClient.instance.postJson("/api/account/delete", new JSONObject().put("confirm", true));
                }
            case 20: {
                    List list = LanguageManager.languages;
                    String stored = HeadsetAudio.prefs.getString("me", null);
                    JSONObject jSONObject2 = null;
                    // Absent or malformed saved JSON passes null to localizeUserName; JSON without
                    // a name passes the empty string that optString returns.
                    if (stored != null) {
                        try {
                            jSONObject2 = new JSONObject(stored);
                        } catch (Throwable ignored) {
                            jSONObject2 = null;
                        }
                    }
                    String name = null;
                    if (jSONObject2 != null) {
                        name = jSONObject2.optString("name");
                    }
                    return LanguageManager.localizeUserName(name);
                }
            case 21: {
                    String v2;
                    if (HeadsetAudio.prefs.getBoolean("volume_ptt", false)) {
                        // 24 and 25 are Android's KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN, so
                        // any stored key other than 24 shows as volume down. With volume talk off,
                        // ptt_key is not read.
                        v2 = NetworkUtil.formatKey(HeadsetAudio.prefs.getInt("ptt_key", 25) == 24 ? "diag.vol_up" : "diag.vol_down");
                    } else {
                        v2 = NetworkUtil.formatKey("set.off");
                    }
                    // The template gets two named values, and headset talk shows as on when it was
                    // never saved.
                    return NetworkUtil.formatTemplate("set.talk_sum", new k1.a_2[]{new k1.a_2("vol", v2), new k1.a_2("hs", DiagnosticsActivity.onOffText(HeadsetAudio.prefs.getBoolean("headset_ptt", true)))});
                }
            case 22: {
                    return NetworkUtil.formatTemplate("set.msg_sum", new k1.a_2[]{new k1.a_2("ack", DiagnosticsActivity.onOffText(HeadsetAudio.prefs.getBoolean("ack_on", true))), new k1.a_2("auto", DiagnosticsActivity.onOffText(HeadsetAudio.prefs.getBoolean("autoplay", true)))});
                }
            case 23: {
                    String v3;
                    String string = HeadsetAudio.prefs.getString("tts_mode", "screen_off");
                    // Any mode other than always or never maps to the screen-off text.
                    if (string == null) {
                        string = "screen_off";
                    }
                    String formatKey = NetworkUtil.formatKey(string.equals("always") ? "set.mode_always" : string.equals("never") ? "set.mode_never" : "set.mode_screen_off");
                    VoiceParams selectVoice = VoiceManager.selectVoice();
                    // The voice's display name is preferred; otherwise its nameKey is formatted
                    // with no values.
                    if (selectVoice.displayName != null) {
                        v3 = selectVoice.displayName;
                    } else {
                        v3 = NetworkUtil.formatTemplate(selectVoice.nameKey, new k1.a_2[0]);
                    }
                    // Find the rate entry matching the current speech rate.
                    Object rateEntry = null;
                    Iterator it = TtsPlayer.rates.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // Compares exact float values with HeadsetAudio.getTtsRate(). Each
                        // TtsPlayer.rates entry holds a number in a and a text key in b. A rate
                        // not listed, or a matching entry with a null key, falls back to the
                        // normal-rate text.
                        if (((Number) ((k1.a_2) next).a).floatValue() == HeadsetAudio.getTtsRate()) {
                            rateEntry = next;
                            break;
                        }
                    }
                    k1.a_2 pair = (k1.a_2) rateEntry;
                    String rateKey;
                    if (pair == null || (rateKey = (String) pair.b) == null) {
                        rateKey = "voice.rate_normal";
                    }
                    return NetworkUtil.formatTemplate("set.ai_sum", new k1.a_2[]{new k1.a_2("mode", formatKey), new k1.a_2("voice", v3), new k1.a_2("rate", NetworkUtil.formatKey(rateKey))});
                }
            case 24: {
                    return ApiClient.postEmpty("/api/logout");
                }
            case 25: {
                    return ApiClient.instance.get("/api/assistant/memory");
                }
            case 26: {
                    String formatTemplate = null;
                    AsrEngine chooseModel = AsrModelManager.chooseModel();
                    // With no model chosen the result is a fixed none text. Otherwise the model
                    // name and the asr_auto flag, on by default, fill the summary.
                    if (chooseModel == null) {
                        formatTemplate = NetworkUtil.formatKey("set.asr_none");
                    } else {
                        formatTemplate = NetworkUtil.formatTemplate("set.asr_sum", new k1.a_2[]{new k1.a_2("model", NetworkUtil.formatTemplate(chooseModel.nameKey, new k1.a_2[0])), new k1.a_2("auto", DiagnosticsActivity.onOffText(HeadsetAudio.prefs.getBoolean("asr_auto", true)))});
                    }
                    return formatTemplate;
                }
            case 27: {
                    return ApiClient.instance.get("/api/contacts");
                }
            case 28: {
                    return ApiClient.instance.get("/api/agents/mine");
                }
                default: {
                    // True while talkState is not IDLE, while the headset mic is open, or for
                    // under 900 ms after closedAtMillis on the elapsedRealtime clock. For example,
                    // closed at 10000 and now 10500 gives 500, so the result is still true.
                    boolean z = PttEngine.talkState != CallState2.IDLE || HeadsetAudio.headsetMicOpen || SystemClock.elapsedRealtime() - HeadsetAudio.closedAtMillis < 900L;
                    return z;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so this throw only tells the compiler that the branch
            // cannot complete normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased, so this cast is never checked at runtime and the original
        // throwable is thrown unchanged. At the call site T is inferred as RuntimeException, so
        // a() needs no throws clause.
        throw (T) thrown;
    }
}
