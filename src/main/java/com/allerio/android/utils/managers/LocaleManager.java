package com.allerio.android.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.allerio.android.R;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.utils.string.StringUtils;

import java.util.Locale;

/**
 * Works out the app's locale: the language picked in the preferences, else the event's default
 * locale from its config, else the device's. Locale strings look like "en" or "pt_BR" ("pt-BR"
 * is read too).
 */
public class LocaleManager {

    /** Key of the language picked in the preferences. */
    private static final String PREF_PREFERED_LANGUAGE = "prefered_language";
    /** The preference value meaning "no language picked". */
    private static final String DEFAULT_LOCALE_VALUE = "_default_locale_";

    private final Context mContext;
    private volatile Locale mCurrentLocale;

    public LocaleManager(final Context context) {
        mContext = context.getApplicationContext();
        mCurrentLocale = Locale.getDefault();
    }

    /**
     * @return the entries of the language preference: the default, then the event's locale
     */
    public CharSequence[] getAvailableLocaleLabels(final AppConfig config) {
        final String configLocale = config == null ? null : config.getLocale();
        if (StringUtils.has(configLocale)) {
            final Locale locale = toLocale(configLocale);
            return new CharSequence[]{mContext.getString(R.string.locale_default_label), locale.getDisplayName(locale)};
        } else {
            return new CharSequence[]{mContext.getString(R.string.locale_default_label)};
        }
    }

    /**
     * @return the values matching getAvailableLocaleLabels
     */
    public CharSequence[] getAvailableLocaleValues(final AppConfig config) {
        final String configLocale = config == null ? null : config.getLocale();
        if (StringUtils.has(configLocale)) {
            return new CharSequence[]{DEFAULT_LOCALE_VALUE, configLocale};
        } else {
            return new CharSequence[]{DEFAULT_LOCALE_VALUE};
        }
    }

    /**
     * @return the locale in use, e.g. "en_GB"
     */
    public String getCurrentLocale() {
        return mCurrentLocale.toString();
    }

    public Locale getCurrentLocaleObject() {
        return mCurrentLocale;
    }

    public String getLocaleCountry() {
        return mCurrentLocale.getCountry();
    }

    public String getLocaleLanguage() {
        return mCurrentLocale.getLanguage();
    }

    /**
     * Applies the app's locale to the configuration and to the resources of the given context.
     */
    public void updateLocale(final Configuration configuration, final AppConfig config, final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        final String prefered = prefs.getString(PREF_PREFERED_LANGUAGE, DEFAULT_LOCALE_VALUE);

        final Locale locale;
        if (StringUtils.has(prefered) && !DEFAULT_LOCALE_VALUE.equals(prefered)) {
            locale = toLocale(prefered);
        } else if (config != null && StringUtils.has(config.getLocale())) {
            locale = toLocale(config.getLocale());
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        mCurrentLocale = locale;
        Locale.setDefault(locale);
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    private static Locale toLocale(final String localeString) {
        final String[] parts = localeString.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
