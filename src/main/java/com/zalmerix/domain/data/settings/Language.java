/*
 * Lists the supported languages, each with a language-only locale, a lowercase code and a country
 * locale. Languages can be resolved from a locale, a code or a display name, and each lookup
 * handles a miss differently.
 */
package com.zalmerix.domain.data.settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum Language {
  ENGLISH(Locale.ENGLISH, "en", Locale.UK),
  FRENCH(Locale.FRENCH, "fr", Locale.FRANCE),
  GERMAN(Locale.GERMAN, "de", Locale.GERMANY);

  public final Locale locale;
  public final String code;
  public final Locale countryLocale;

  Language(Locale locale, String languageCode, Locale countryLocale) {
    this.locale = locale;
    this.code = languageCode;
    this.countryLocale = countryLocale;
  }

  /**
   * Compares only the language part, so Locale.CANADA_FRENCH yields FRENCH; an unmatched language
   * falls back to ENGLISH instead of returning null.
   */
  public static Language findLanguage(Locale locale) {
    for (Language language : Language.values()) {
      if (language.locale.getLanguage().equals(locale.getLanguage())) {
        return language;
      }
    }
    return ENGLISH;
  }

  /**
   * The match ignores case, so "DE" finds GERMAN; an unknown or null code returns null.
   */
  public static Language findLanguageByCode(String languageCode) {
    for (Language language : Language.values()) {
      if (language.code.equalsIgnoreCase(languageCode)) {
        return language;
      }
    }
    return null;
  }

  /**
   * Accepts a language's capitalized name as written in any of the supported languages; the match
   * is exact, so a lowercase name ends in IllegalArgumentException.
   */
  public static Language findLanguage(String displayLanguageName) {
    List<Locale> supportedLocales = getSupportedLocales();
    for (Language language : values()) {
      for (Locale locale : supportedLocales) {
        if (language.getDisplayLanguage(locale).equals(displayLanguageName)) {
          return language;
        }
      }
    }
    throw new IllegalArgumentException("There is no such display languageCode name : " + displayLanguageName);
  }

  private static List<Locale> getSupportedLocales() {
    List<Locale> locales = new ArrayList<>();
    for (Language language : Language.values()) {
      locales.add(language.locale);
    }
    return locales;
  }

  public final String getDisplayLanguage(Locale translationLocale) {
    String lang = locale.getDisplayLanguage(translationLocale);
    return Character.toUpperCase(lang.charAt(0)) + lang.substring(1);
  }

  public final String getDisplayLanguage() {
    String lang = locale.getDisplayLanguage(locale);
    return Character.toUpperCase(lang.charAt(0)) + lang.substring(1);
  }
}
