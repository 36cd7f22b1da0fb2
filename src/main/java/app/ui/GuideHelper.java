/*
 * Turns the bundled guide into the list of steps shown for this device and decides whether each
 * step is done. loadGuide reads and parses the asset and keeps the result for the current
 * language; filterGuides and allGuidesDone are built on top of it. A step's state comes from
 * system services when they can answer, and otherwise from the id set stored under "guide_done",
 * which markDone edits and loadGuide can carry over from a step's old id. buildIntent turns one of
 * a step's routes into the Intent that opens the matching settings screen.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

/**
 * Background guide: which steps apply to the current device brand, how each step can be checked and
 * how its settings screen can be opened. Brands and step definitions are read from assets/bg_guide.json.
 */
public abstract class GuideHelper {

    /**
     * Read through isHarmony; getBrand checks it before any other brand.
     */
    public static final k1.d_2 harmonyLazy = new k1.d_2(new ProbeTask(10));

    /**
     * Supplies the ROM part of getDeviceInfo.
     */
    public static final k1.d_2 romNameLazy = new k1.d_2(new ProbeTask(11));

    /**
     * The language ("zh" or "en") that guideCache was built for; loadGuide reuses the cache only
     * when this matches.
     */
    public static String lastLang = "";

    /**
     * The last guide built or fallen back to by loadGuide, including the fallback after a failed
     * load.
     */
    public static E.c_2 guideCache;

    /**
     * Only steps that filterGuides keeps are counted, and optional ones are skipped, so an empty
     * or all-optional list counts as done.
     */
    public static boolean allGuidesDone(Context context) {
        // Returns false on the first required step that is not satisfied.
        for (Object item : filterGuides(context)) {
            GuideSpec guideSpec = (GuideSpec) item;
            if (guideSpec.optional) {
                continue;
            }
            if (!isGuideSatisfied(context, guideSpec)) {
                return false;
            }
        }
        return true;
    }

    public static String getBrand() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }
        // Lowercased with Locale.ROOT so the result does not depend on the device locale.
        String manufacturerLower = manufacturer.toLowerCase(Locale.ROOT);

        // The checks run in a fixed order and the first match wins, so reordering them changes the
        // result for devices that match more than one list.
        if (isHarmony()) {
            return "harmony_next";
        }

        if (BrandCheck.matches("oppo", "oneplus", "realme")) {
            return "oppo";
        }
        if (BrandCheck.matches("xiaomi", "redmi", "poco")) {
            return "xiaomi";
        }
        // The manufacturer string is tested for "honor" before the Huawei check, so these devices
        // get their own "honor" id.
        if (D1.h_2.D0(manufacturerLower, "honor", false)) {
            return "honor";
        }
        // Devices that BrandCheck matches as honor but that failed the manufacturer test above are
        // put under "huawei".
        if (BrandCheck.matches("huawei") || BrandCheck.matches("honor")) {
            return "huawei";
        }
        if (BrandCheck.matches("vivo", "iqoo")) {
            return "vivo";
        }
        if (BrandCheck.matches("samsung")) {
            return "samsung";
        }
        if (BrandCheck.matches("meizu")) {
            return "meizu";
        }
        return "generic";
    }

    /** Whether a guide has been satisfied; null means we cannot read state and must defer to user confirmation. */
    public static Boolean getGuideState(Context context, GuideSpec s) {
        // For autostart steps, AutostartManager state ordinal 1 or 3 means done, 2 means not done,
        // and any other ordinal means unknown (null).
        if (s.autostart) {
            int ordinal = AutostartManager.getState(context).ordinal();
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return Boolean.FALSE;
                }
                if (ordinal != 3) {
                    return null;
                }
            }
            return Boolean.TRUE;
        }
        String str = s.check;
        if (str != null) {
            // Switches on the string's hash, then confirms with equals, for the three known check
            // names: "notif", "battery" and "restricted".
            int hashCode = str.hashCode();
            if (hashCode != -1297282981) {
                if (hashCode != -331239923) {
                    if (hashCode == 105008944 && str.equals("notif")) {
                        return w.q_2.a(new w.r_2(context).a);
                    }
                } else if (str.equals("battery")) {
                    PowerManager powerManager = context.getSystemService(PowerManager.class);
                    // Counts as done only when a PowerManager is available and the app is exempt
                    // from battery optimizations.
                    return Boolean.valueOf(powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName()));
                }
            } else if (str.equals("restricted")) {
                ActivityManager activityManager = context.getSystemService(ActivityManager.class);
                // Counts as done when background use is not restricted; a missing ActivityManager
                // also counts as not restricted.
                return Boolean.valueOf(!(activityManager != null && activityManager.isBackgroundRestricted()));
            }
        }
        // A step with no check, or a name that is not known, gives null, so isGuideSatisfied falls
        // back to the user's own mark.
        return null;
    }

    public static String getDeviceInfo() {
        // Three parts: manufacturer plus model, the ROM name, and "Android" plus the release.
        Iterable parts = l1.j_2.j0(new String[]{E1.B_2.o(Build.MANUFACTURER, " ", Build.MODEL), (String) romNameLazy.a(), E1.B_2.u("Android ", Build.VERSION.RELEASE)});
        ArrayList nonBlankParts = new ArrayList();
        for (Object part : parts) {
            // Blank parts, such as an empty ROM name, are dropped so no separator is left
            // dangling.
            if (!D1.h_2.K0((String) part)) {
                nonBlankParts.add(part);
            }
        }
        // Joins what is left with " · ".
        return l1.i_2.w0(nonBlankParts, " · ", null, null, 62);
    }

    public static boolean isHarmony() {
        return ((Boolean) harmonyLazy.a()).booleanValue();
    }

    /** Resolve the intent for a jump route. A route with a kind maps to a known settings screen (null when none applies); otherwise the intent is built from the route's action, component and extras, where "$pkg" stands for this app's package. */
    public static Intent buildIntent(Activity a, GuideRoute j) {
        // This package URI is shared by the app-details, battery-request and advanced-power
        // screens.
        Uri parse = Uri.parse("package:" + a.getPackageName());

        String str = j.kind;
        if (str != null) {
            if (str.equals("app")) {
                return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", parse);
            }
            if (str.equals("battery")) {
                return new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", parse);
            }
            if (str.equals("battery_list")) {
                return new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            }
            if (str.equals("notif")) {
                return new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", a.getPackageName());
            }
            if (str.equals("power")) {
                return new Intent("android.intent.action.POWER_USAGE_SUMMARY");
            }
            if (str.equals("adv_power")) {
                // Below API 31 the "adv_power" kind falls through to return null.
                if (Build.VERSION.SDK_INT >= 31) {
                    return new Intent("android.settings.VIEW_ADVANCED_POWER_USAGE_DETAIL", parse);
                }
            } else {
                if (str.equals("settings")) {
                    return new Intent("android.settings.SETTINGS");
                }
                // For "launch:" kinds, the rest of the string names a package and its launch
                // intent is returned; the package manager gives null when that package has no
                // launcher entry.
                if (D1.p_2.C0(str, "launch:", false)) {
                    return a.getPackageManager().getLaunchIntentForPackage(D1.h_2.O0(str, "launch:"));
                }
            }
            // Any kind not listed above yields null.
            return null;
        }

        Intent putExtra = new Intent();
        String str2 = j.action;
        if (str2 != null) {
            putExtra.setAction(str2);
        }
        String str3 = j.component;
        if (str3 != null) {
            // Splits on "/" into at most two parts, package then class; with no "/" the class name
            // is empty.
            List list = D1.h_2.R0(str3, new String[]{"/"}, 2);
            String str4 = (String) list.get(0);
            putExtra.setComponent(new ComponentName(str4, 1 < list.size() ? (String) list.get(1) : ""));
        } else {
            // Without a component the Intent stays implicit, and the DEFAULT category is added so
            // activities can match it.
            putExtra.addCategory("android.intent.category.DEFAULT");
        }

        for (Map.Entry entry : (Set<Map.Entry>) ((Map) j.extras).entrySet()) {
            String str5 = (String) entry.getKey();
            String str6 = (String) entry.getValue();
            // Only a value that is exactly "$pkg" is replaced; a value that merely contains it is
            // kept as written.
            if (x1.e_2.a(str6, "$pkg")) {
                str6 = a.getPackageName();
            }
            putExtra.putExtra(str5, str6);
        }

        return putExtra;
    }

    /** User-driven completion: the state API wins when it can read the system, but when it cannot, our own check mark decides. */
    public static boolean isGuideSatisfied(Context context, GuideSpec s) {
        Boolean guideState = getGuideState(context, s);
        if (guideState != null) {
            return guideState.booleanValue();
        }
        return isMarkedDone(s);
    }

    public static E.c_2 loadGuide(Context context) {
        E.c_2 parseGuide;

        String str = LanguageManager.currentLanguage;
        String str2 = "zh";
        // Every UI language is reduced to "zh" or "en", so the guide and its cache follow just
        // these two.
        if (!D1.p_2.C0(str, "zh", false)) {
            str2 = "en";
        }
        E.c_2 guideList = guideCache;
        // Returns the cached guide as long as the language has not changed since it was built.
        if (guideList != null && x1.e_2.a(lastLang, str2)) {
            return guideList;
        }

        try {
            InputStream open = context.getAssets().open("bg_guide.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, D1.a_2.a), 8192);
            String json;
            try {
                json = n5.J(bufferedReader);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    // A read failure closes the reader through n5.e, passing the original error,
                    // and rethrows it.
                    n5.e(bufferedReader, th);
                    throw th2;
                }
            }
            // The success path closes the reader here.
            bufferedReader.close();

            parseGuide = parseGuide(str2, new JSONObject(json));
        } catch (Exception e) {
            Log.e("PTT", "bg_guide load failed", e);
            parseGuide = new E.c_2("generic", "", l1.q_2.a);
        }
        guideCache = parseGuide;
        lastLang = str2;

        // Carry a done mark over from a step's previous id, once per step.
        for (Object item : (List) parseGuide.c) {
            GuideSpec guideSpec = (GuideSpec) item;
            String previousId = guideSpec.previousId;
            if (previousId != null) {
                String str3 = guideSpec.id;
                // Example: step "x" whose previousId is "y". If "y" is in guide_done, "x" is added
                // to it, and then guide_was_x is set. Because of the flag, a later unmark of "x"
                // is not undone by this migration.
                String str4 = "guide_was_" + str3;
                if (!AppState.getPrefs().getBoolean(str4, false)) {

                    if (AppState.getGuideDone().contains(previousId)) {

                        LinkedHashSet i0 = l1.w_2.i0(AppState.getGuideDone(), str3);
                        SharedPreferences prefs2 = AppState.prefs;
                        if (prefs2 == null) {
                            x1.e_2.h("sp");
                            throw null;
                        }
                        prefs2.edit().putStringSet("guide_done", i0).apply();
                    }
                    // The flag is set even when the old id was not marked, so each step gets one
                    // chance only.
                    AppState.getPrefs().edit().putBoolean(str4, true).apply();
                }
            }
        }
        return parseGuide;
    }

    public static boolean isMarkedDone(GuideSpec s) {
        SharedPreferences sharedPreferences = AppState.prefs;
        // AppState.prefs must be set before calling; otherwise this stops with an exception.
        if (sharedPreferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        Set emptySet = l1.s_2.a;
        Set<String> stringSet = sharedPreferences.getStringSet("guide_done", emptySet);
        if (stringSet != null) {
            // The stored set is copied before contains is checked, and a missing key reads as the
            // empty set.
            emptySet = l1.i_2.H0(stringSet);
        }
        return emptySet.contains(s.id);
    }

    /** Picks this brand's entry (falling back to "generic"), puts the common "restricted" step first, and resolves each step, given either as a key into "common" or inline, in the requested language. */
    public static E.c_2 parseGuide(String str, JSONObject jSONObject) {
        try {
            String appName = M1.d_2.P("app.name");
            JSONObject jSONObject2 = jSONObject.getJSONObject("common");
            JSONArray jSONArray = jSONObject.getJSONArray("brands");
            String brand = getBrand();
            JSONObject jSONObject3 = null;
            int length = jSONArray.length();

            // Scans every brand. An exact match replaces an earlier "generic" pick, "generic" is
            // taken only while nothing is chosen, and a later exact match replaces an earlier one.
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject4 = jSONArray.getJSONObject(i);

                if (x1.e_2.a(jSONObject4.getString("id"), brand)) {
                    jSONObject3 = jSONObject4;
                }

                if (jSONObject3 == null && x1.e_2.a(jSONObject4.getString("id"), "generic")) {
                    jSONObject3 = jSONObject4;
                }
            }

            // With neither the brand nor "generic" present, a generic guide with a blank name is
            // returned.
            if (jSONObject3 == null) {
                return new E.c_2("generic", "", l1.q_2.a);
            }

            JSONArray jSONArray2 = jSONObject3.getJSONArray("steps");
            ArrayList arrayList = new ArrayList();

            // "common" must hold a "restricted" entry, or a JSONException ends the parse; that
            // step is always placed first.
            JSONObject jSONObject5 = jSONObject2.getJSONObject("restricted");
            arrayList.add(parseGuideStep(str, appName, jSONObject5, "restricted"));

            int length2 = jSONArray2.length();

            for (int i = 0; i < length2; i++) {
                Object obj = jSONArray2.get(i);
                // A string step is a key into "common" and must exist there. An object step
                // carries its own "id", and entries of any other type are skipped.
                if (obj instanceof String) {
                    String str2 = (String) obj;
                    JSONObject jSONObject6 = jSONObject2.getJSONObject(str2);
                    arrayList.add(parseGuideStep(str, appName, jSONObject6, str2));
                } else if (obj instanceof JSONObject) {
                    JSONObject jSONObject7 = (JSONObject) obj;
                    String string = jSONObject7.getString("id");
                    arrayList.add(parseGuideStep(str, appName, jSONObject7, string));
                }
            }

            String string2 = jSONObject3.getString("id");
            String localizeText = localizeText(str, appName, jSONObject3, "name");
            if (localizeText == null) {
                localizeText = "";
            }
            return new E.c_2(string2, localizeText, arrayList);
        } catch (Throwable thrown) {
            // Rethrows checked JSON errors unchanged; loadGuide catches them as Exception and uses
            // its fallback.
            throw rethrow(thrown);
        }
    }

    public static final GuideSpec parseGuideStep(String str, String str2, JSONObject jSONObject, String str3) throws JSONException {

        // A step without a "title" field uses its id as the title.
        String localizeText = localizeText(str, str2, jSONObject, "title");
        if (localizeText == null) {
            localizeText = str3;
        }
        String localizeText2 = localizeText(str, str2, jSONObject, "path");
        if (localizeText2 == null) {
            localizeText2 = "";
        }
        String localizeText3 = localizeText(str, str2, jSONObject, "search");
        // Here and for the other optional string keys, an empty value is turned into null so
        // callers test only for null.
        String optString = jSONObject.optString("check");
        if (optString.length() == 0) {
            optString = null;
        }

        boolean optBoolean = jSONObject.optBoolean("optional");
        JSONArray optJSONArray = jSONObject.optJSONArray("jump");
        // Steps through the indices of "jump"; with no "jump" array the route list is empty.
        A1.a_2 range = app.net.http.AudioUtil.rangeUntil(0, optJSONArray != null ? optJSONArray.length() : 0);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator rangeIterator = range.iterator();
        while (((A1.b_2) rangeIterator).c) {

            int index = ((A1.b_2) rangeIterator).a();
            JSONObject jSONObject2 = optJSONArray.getJSONObject(index);

            // Route keys: "k" kind, "c" component, "a" action, "x" extras, "os", and a localized
            // "h".
            JSONObject optJSONObject = jSONObject2.optJSONObject("x");

            String optString2 = jSONObject2.optString("k");
            if (optString2.length() == 0) {
                optString2 = null;
            }
            String optString3 = jSONObject2.optString("c");
            if (optString3.length() == 0) {
                optString3 = null;
            }
            String optString4 = jSONObject2.optString("a");
            if (optString4.length() == 0) {
                optString4 = null;
            }

            Map extrasMap;
            Iterator<String> keys;
            // Every extras value is read with getString, so buildIntent puts them all in as String
            // extras, in key order.
            if (optJSONObject != null && (keys = optJSONObject.keys()) != null) {
                C1.a_2 keySequence = new C1.a_2(new C1.f(0, keys));
                LinkedHashMap extras = new LinkedHashMap();
                for (Iterator keyIterator = keySequence.iterator(); keyIterator.hasNext();) {
                    Object key = keyIterator.next();
                    extras.put(key, optJSONObject.getString((String) key));
                }
                extrasMap = extras;
            } else {
                extrasMap = l1.r_2.a;
            }

            String optString5 = jSONObject2.optString("os");
            if (optString5.length() == 0) {
                optString5 = null;
            }

            String localizeText4 = localizeText(str, str2, jSONObject2, "h");
            arrayList.add(new GuideRoute(optString2, optString3, optString4, extrasMap, optString5, localizeText4));
        }

        boolean optBoolean2 = jSONObject.optBoolean("autostart");
        // Empty "was" and "with" values become null, like the other optional strings.
        String optString6 = jSONObject.optString("was");
        if (optString6.length() == 0) {
            optString6 = null;
        }
        String localizeText5 = localizeText(str, str2, jSONObject, "app");
        boolean optBoolean3 = jSONObject.optBoolean("alive");
        String optString7 = jSONObject.optString("with");
        return new GuideSpec(str3, localizeText, localizeText2, localizeText3, optString, optBoolean, arrayList, optBoolean2, optString6, localizeText5, optBoolean3, optString7.length() == 0 ? null : optString7);
    }

    /** Reads a localized text: the requested language, else English, with {app} replaced by the app name; null when the field is absent. */
    public static final String localizeText(String str, String str2, JSONObject jSONObject, String str3) {
        // Null comes back only when the object or the field is missing.
        if (jSONObject != null) {
            JSONObject optJSONObject = jSONObject.optJSONObject(str3);
            if (optJSONObject != null) {

                // When the requested language and "en" are both empty or missing, the result is an
                // empty string, not null.
                String optString = optJSONObject.optString(str);
                if (optString.length() == 0) {
                    optString = optJSONObject.optString("en");
                }
                return D1.p_2.A0(optString, "{app}", str2);
            }
        }
        return null;
    }

    public static String getSystemProperty(String str) {
        String str2 = "";
        try {
            // Calls the hidden SystemProperties.get through reflection and trims the result; an
            // error or a non-string result moves on to getprop.
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object[] objArr = {str};
            Object invoke = method.invoke(null, objArr);
            String str3 = invoke instanceof String ? (String) invoke : null;
            if (str3 != null) {
                return D1.h_2.Z0(str3).toString();
            }
        } catch (Throwable unused) {
        }

        // Fall back to the getprop shell command.
        try {
            InputStream inputStream = Runtime.getRuntime().exec(new String[]{"getprop", str}).getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, D1.a_2.a), 8192);
            String readLine;
            try {
                // Only the first output line is used, and no output is read as an empty string.
                readLine = bufferedReader.readLine();
                if (readLine == null) {
                    readLine = "";
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    n5.e(bufferedReader, th);
                    throw th2;
                }
            }
            bufferedReader.close();
            str2 = D1.h_2.Z0(readLine).toString();
        } catch (Throwable unused2) {
        }
        // When both ways fail, the empty string set at the start is returned.
        return str2;
    }

    public static void markDone(GuideSpec guideSpec, boolean z) {
        String str = guideSpec.id;
        // A fresh set is built and stored rather than editing the set that was read.
        Set guideDone = AppState.getGuideDone();
        LinkedHashSet updated;
        if (z) {
            // Marking adds the id; adding an id that is already there leaves the set as it was.
            updated = l1.w_2.i0(guideDone, str);
        } else {
            // Drop the first occurrence of this step's id.
            updated = new LinkedHashSet(l1.t_2.V(guideDone.size()));
            Iterator it = guideDone.iterator();
            boolean removed = false;
            while (it.hasNext()) {
                Object next = it.next();
                boolean keep = true;
                if (!removed && x1.e_2.a(next, str)) {
                    removed = true;
                    keep = false;
                }
                if (keep) {
                    updated.add(next);
                }
            }
        }

        SharedPreferences sharedPreferences = AppState.prefs;
        if (sharedPreferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        sharedPreferences.edit().putStringSet("guide_done", updated).apply();

        // For the autostart step the mark time is also stored, or 0 when unmarked. Without
        // AutostartManager.prefs only the log line is written.
        if (guideSpec.autostart) {
            SharedPreferences prefs = AutostartManager.prefs;
            if (prefs != null) {
                prefs.edit().putLong("marked_at", z ? System.currentTimeMillis() : 0L).apply();
            }
            // The log line is written whether or not the time could be stored.
            Log.i("PTT", "autostart: user marked it " + (z ? "on" : "not on"));
        }
    }

    /** The steps to show: the "restricted" step only while background use is known to be restricted. */
    public static ArrayList filterGuides(Context context) {
        // Goes through loadGuide, so the cached guide is reused while the language is unchanged.
        E.c_2 guideList = loadGuide(context);
        ArrayList arrayList = new ArrayList();
        for (Object obj : (Iterable) guideList.c) {

            GuideSpec guideSpec = (GuideSpec) obj;
            // Every other step is kept. The restricted step is hidden both when it is satisfied
            // and when its state is unknown.
            if (!x1.e_2.a(guideSpec.id, "restricted") || x1.e_2.a(getGuideState(context, guideSpec), Boolean.FALSE)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
