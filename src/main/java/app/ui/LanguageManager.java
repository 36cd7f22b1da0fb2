/*
 * Holds the active UI language as static state: the offered languages, the per-language string
 * bundles, and the current and English fallback string maps. selectLanguage resolves a code,
 * falling back to the system locale and then to English when the requested code is not offered,
 * and swaps in the matching bundles. hasString looks in both maps. The other methods set the
 * window's layout direction from the language's rtl flag, localize default user names, and show a
 * single-choice dialog marked from the stored "lang" preference.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import app.collections.ArrayUtils;
import app.collections.CollectionUtils;
import app.collections.ImmutableEmptyMap;
import app.core.Tuple;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.text.GroupList;
import app.text.PatternMatch;
import app.text.TextPattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public class LanguageManager {
    public static String currentLanguage = "en";
    /**
     * Until this list is replaced, only English is offered, laid out left to right.
     */
    public static List languages = ViewHelpers.singletonListOf(new Language("en", "English", false));
    public static Object bundles;
    public static Map strings;
    public static Map fallbackStrings;

    static {
        // All three maps start as the shared empty map, so lookups before selectLanguage find
        // nothing.
        ImmutableEmptyMap empty = ImmutableEmptyMap.INSTANCE;
        bundles = empty;
        strings = empty;
        fallbackStrings = empty;
    }

    public static void selectLanguage(String code) {
        Iterable<Language> currentList = languages;
        ArrayList codes = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentList, 10));
        Iterator<Language> it = currentList.iterator();
        while (it.hasNext()) {
            Language item = it.next();
            codes.add(item.code);
        }
        Set availableCodes = CollectionUtils.toSet(codes);

        // An empty or unknown code means automatic selection, derived from the system locale.
        if (code.length() <= 0 || !availableCodes.contains(code)) {
            Locale systemLocale = Locale.getDefault();
            // Chinese is split by script or region. A Hant script or region TW, HK or MO gives
            // zh-TW if offered, otherwise zh-CN. Any other Chinese locale gives zh-CN, without
            // checking that it is offered.
            if (Checks.areEqual(systemLocale.getLanguage(), "zh")) {
                if (Checks.areEqual(systemLocale.getScript(), "Hant") || ArrayUtils.setOf(new String[]{"TW", "HK", "MO"}).contains(systemLocale.getCountry())) {
                    code = availableCodes.contains("zh-TW") ? "zh-TW" : "zh-CN";
                } else {
                    code = "zh-CN";
                }
            } else {
                // Java Locale reports Indonesian with the legacy code "in", which is mapped here
                // to "id".
                if (Checks.areEqual(systemLocale.getLanguage(), "in")) {
                    code = "id";
                } else {
                    code = systemLocale.getLanguage();
                }
                // A system language that is not offered falls back to "en". For example, a "fr"
                // locale when only en and de are listed gives "en".
                if (availableCodes.contains(code)) {
                    Checks.checkNotNull(code);
                } else {
                    code = "en";
                }
            }
        }

        currentLanguage = code;
        // A code with no bundle gets an empty map. The English bundle is always installed as the
        // fallback, so while bundles is empty both maps stay empty.
        Map languageBundle = (Map) ((Map) bundles).get(code);
        if (languageBundle == null) {
            languageBundle = ImmutableEmptyMap.INSTANCE;
        }
        strings = languageBundle;
        Map fallbackBundle = (Map) ((Map) bundles).get("en");
        if (fallbackBundle == null) {
            fallbackBundle = ImmutableEmptyMap.INSTANCE;
        }
        fallbackStrings = fallbackBundle;
    }

    public static void applyLayoutDirection(Activity a) {
        Checks.checkParameterNotNull("a", a);
        View rootView = a.getWindow().getDecorView();
        Iterator<Language> it = languages.iterator();
        Object match = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((Language) next).code.equals(currentLanguage)) {
                match = next;
                break;
            }
        }
        Language activeLanguage = (Language) match;
        // 1 is View.LAYOUT_DIRECTION_RTL and 0 is LTR. A current code missing from the list gives
        // LTR.
        rootView.setLayoutDirection(activeLanguage != null && activeLanguage.rtl ? 1 : 0);
    }

    public static String localizeUserName(String name) {
        if (name == null || name.length() == 0) {
            return NetworkUtil.formatTemplate("user.someone");
        }
        // Only a whole-string match of 用户 followed by digits is rewritten, with the digits (group
        // 1) passed as "n". For example, "用户42" becomes user.default with n=42; any other name is
        // returned unchanged.
        PatternMatch matchResult = TextPattern.matchWhole(new TextPattern("^用户(\\d+)$"), name);
        if (matchResult == null) {
            return name;
        }
        Object number = ((GroupList) matchResult.groups()).get(1);
        return NetworkUtil.formatTemplate("user.default", new Tuple("n", number));
    }

    public static boolean hasString(String k) {
        Checks.checkParameterNotNull("key", k);
        return strings.containsKey(k) || fallbackStrings.containsKey(k);
    }

    public static void showLanguageDialog(Activity a) {
        ActivityAction onLanguageSwitched = new ActivityAction(a, 0);
        String autoLabel = NetworkUtil.formatTemplate("lang.auto");
        // The first entry has the empty code and stands for automatic selection, so dialog index 0
        // is Auto.
        List autoEntry = ViewHelpers.singletonListOf(new Tuple("", autoLabel));
        Iterable<Language> languageList = languages;
        ArrayList langPairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(languageList, 10));
        Iterator<Language> it = languageList.iterator();
        while (it.hasNext()) {
            Language language = it.next();
            Tuple langPair = new Tuple(language.code, language.name);
            langPairs.add(langPair);
        }
        List allEntries = CollectionUtils.plus(autoEntry, langPairs);
        ArrayList<String> displayNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(allEntries, 10));
        Iterator<Tuple> it2 = allEntries.iterator();
        while (it2.hasNext()) {
            displayNames.add((String) it2.next().second);
        }
        String[] displayNameArray = (String[]) displayNames.toArray(new String[0]);

        // Each entry's code is compared with the stored "lang" value, which is empty when unset.
        // With no match, index 0 (Auto) is preselected.
        int selectedIndex = -1;
        Iterator<Tuple> it3 = allEntries.iterator();
        int idx = 0;
        while (true) {
            if (!it3.hasNext()) {
                break;
            }
            Object langCode = it3.next().first;
            SharedPreferences prefs = HeadsetAudio.prefs;
            if (prefs == null) {
                Checks.throwUninitialized("sp");
                throw null;
            }
            String currentLang = prefs.getString("lang", "");
            if (currentLang == null) {
                currentLang = "";
            }
            if (Checks.areEqual(langCode, currentLang)) {
                selectedIndex = idx;
                break;
            }
            idx++;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // The English word is appended so the title can still be recognized when the UI language
        // is unfamiliar.
        String dialogTitle = NetworkUtil.formatTemplate("lang.title") + " / Language";
        // The listener receives the same entry list, so dialog indices line up with it.
        DialogClickListener3 listener = new DialogClickListener3(allEntries, a, onLanguageSwitched, 1);
        new AlertDialog.Builder(a).setTitle(dialogTitle).setSingleChoiceItems((CharSequence[]) displayNameArray, selectedIndex, listener).setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null).show();
    }

    public static boolean hasKey(String k) {
        return hasString(k);
    }

    /**
     * apply and initialize only set the layout direction; neither calls selectLanguage.
     */
    public static void apply(Activity a) {
        applyLayoutDirection(a);
    }

    public static void initialize(Activity a) {
        applyLayoutDirection(a);
    }

    public static String displayName(String name) {
        return localizeUserName(name);
    }
}
