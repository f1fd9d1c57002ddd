/*
 * Turns the default Locale into one language tag from a fixed rule table, such as zh-HK for a
 * zh-Hant-HK locale, or the bare language code when no rule fits. The result and the locale tag it
 * came from are kept in two volatile static fields, so later calls with an unchanged locale return
 * the stored value without rebuilding the rules.
 */
package app.report2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Maps device locale to a canonical language tag (e.g. zh-CN, zh-HK, zh-TW, en-US).
 */
public final class LanguageResolver {

  private static volatile String resolvedLanguage = "";

  private static volatile String lastLocaleTag = "";

  public static String resolveLanguage() {
    String lang2 = "";
    Locale locale = Locale.getDefault();
    String tagName = locale.toLanguageTag();
    // Stays empty for a locale with no language, so no rule can match and an empty result is
    // stored; the cache check below ignores an empty result, so the next call resolves again.
    if (!"".equals(locale.getLanguage())) {
      lang2 = locale.getLanguage();
    }
    String language = lang2;
    if (tagName.equals(lastLocaleTag) && !TextUtils.isEmpty(resolvedLanguage)) {
      return resolvedLanguage;
    }

    // Rules are tried in list order, and the first one whose language equals the locale language
    // and whose pattern matches the whole tag wins; the negative lookaheads keep each pair apart,
    // so en-AU gives en-US while en-GB gives en-GB.
    ArrayList<LanguageRule> ruleList = new ArrayList<>();
    // zh-CN
    ruleList.add(new LanguageRule("zh", "zh-CN", "zh-Hans-.*"));
    // zh-HK
    ruleList.add(new LanguageRule("zh", "zh-HK", "zh-Hant-((?!TW).*)"));
    // zh-TW
    ruleList.add(new LanguageRule("zh", "zh-TW", "zh-Hant-TW"));
    // en-GB
    ruleList.add(new LanguageRule("en", "en-GB", "en-GB"));
    // en-US
    ruleList.add(new LanguageRule("en", "en-US", "en-((?!GB).*)"));
    // es-ES
    ruleList.add(new LanguageRule("es", "es-ES", "es-((?!(AG|AR|AW|BS|BB|BZ|BO|BR|KY|CL|CO|CR|"
        + "CU|DO|EC|SV|GF|GD|GP|GT|GY|HT|HN|JM|MQ|MX|MS|AN|NI|PA|PY|PE|PR|LC|SR|TT|UY|VE|VG)).*)"));
    // es-US
    ruleList.add(new LanguageRule("es", "es-US", "es-(AG|AR|AW|BS|BB|BZ|BO|BR|KY|CL|CO|CR|"
        + "CU|DO|EC|SV|GF|GD|GP|GT|GY|HT|HN|JM|MQ|MX|MS|AN|NI|PA|PY|PE|PR|LC|SR|TT|UY|VE|VG)"));
    // fil
    ruleList.add(new LanguageRule("fil", "tl", "fil-.*"));
    // fr-FR
    ruleList.add(new LanguageRule("fr", "fr-FR", "fr-.*"));
    // my-MM
    ruleList.add(new LanguageRule("my", "my-MM", "my-((?!Qaag).*)"));
    // my-ZG
    ruleList.add(new LanguageRule("my", "my-ZG", "my-Qaag-.*"));
    // pt-BR
    ruleList.add(new LanguageRule("pt", "pt-BR", "pt-BR"));
    // pt-PT
    ruleList.add(new LanguageRule("pt", "pt-PT", "pt-((?!BR).*)"));

    for (int i = 0; i < ruleList.size(); i++) {
      LanguageRule rule = ruleList.get(i);
      if (language.equals(rule.mLanguage) && Pattern.matches(rule.mPattern, tagName)) {
        language = rule.mTag;
        break;
      }
    }
    resolvedLanguage = language;
    lastLocaleTag = tagName;
    // With no match the plain language stays, e.g. de-DE gives de, and a zh locale that fit no zh
    // rule falls back to zh-CN.
    if ("zh".equals(resolvedLanguage)) {
      resolvedLanguage = "zh-CN";
    }
    return resolvedLanguage;
  }

  private static final class LanguageRule {

    public String mLanguage;

    public String mTag;

    public String mPattern;

    public LanguageRule(String language, String tag, String pattern) {
      this.mLanguage = language;
      this.mTag = tag;
      this.mPattern = pattern;
    }
  }
}
