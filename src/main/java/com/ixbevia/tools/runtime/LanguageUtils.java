package com.ixbevia.tools.runtime;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's language.
 */
public class LanguageUtils {

    /**
     * The locale the app runs in (Locale.getDefault()).
     */
    public static Locale getLocaleDefault() {
        return Locale.getDefault();
    }

    /**
     * The system language as a translation language code: the language, and for Chinese its script
     * ("zh-Hans" simplified, "zh-Hant" traditional), e.g. "en", "ko", "ja", "zh-Hans".
     */
    public static String getSystemLanguageCode() {
        Locale locale = getSystemLocale();
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return "en";
        }
        if ("zh".equals(language)) {
            String script = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? locale.getScript() : "";
            if ("Hant".equals(script)) {
                return "zh-Hant";
            }
            if ("Hans".equals(script)) {
                return "zh-Hans";
            }
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "zh-Hant";
            }
            return "zh-Hans";
        }
        return language;
    }

    private static Locale getSystemLocale() {
        Locale locale = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                locale = Resources.getSystem().getConfiguration().locale;
            }
        } catch (Exception ignored) {
        }
        return locale != null ? locale : Locale.getDefault();
    }
}
