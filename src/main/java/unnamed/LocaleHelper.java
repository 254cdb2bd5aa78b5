package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: a language tag saved in the default preferences, or the system's locale.
 */
public class LocaleHelper {

    public static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, null);
    }

    public static Locale resolveLocale(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        return Locale.forLanguageTag(language);
    }
}
