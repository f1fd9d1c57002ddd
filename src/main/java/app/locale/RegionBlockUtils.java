/*
 * Works out which region codes count as blocked for a locale. getBlockedRegions returns a
 * ConfigUtils-delegated result when ConfigUtils reports one. Otherwise it calls
 * collectMatchingRegions, which reads the taboo-language setting through readTabooLanguages. When
 * the SettingsEx class can't be loaded, it also appends regions whose RegionMapProvider country
 * list holds the locale's country. Results are insertion-ordered ArrayLists with duplicates kept.
 */
package app.locale;

import android.content.Context;
import android.icu.util.ULocale;
import android.util.Log;

import app.config3.ConfigUtils;
import app.region.RegionMapProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RegionBlockUtils {
    
    /**
     * Returns wildcard regions first, then regions of configured tags that share the locale's
     * language and script. Example: setting "*-TW,zh-Hant-HK,en" with locale zh_TW gives TW from
     * the wildcard. zh_TW expands to zh-Hant-TW, which matches zh-Hant-HK on zh and Hant. en has
     * no hyphen and is skipped, so the result is [TW, HK].
     */
    private static ArrayList<String> collectMatchingRegions(Context context, Locale locale) {
        ArrayList regions = new ArrayList<>();
        ArrayList wildcardRegions = new ArrayList<>();
        String tabooLanguages = readTabooLanguages(context);
        // 以“*”开头的条目，取“-”后的部分作为地区
        if (tabooLanguages != null) {
            for (String str : tabooLanguages.split(",")) {
                String trim = str.trim();
                if (trim.startsWith("*")) {
                    // For "*-TW" the part after the first hyphen, "TW", is taken.
                    wildcardRegions.add(trim.split("-")[1]);
                }
            }
        }
        
        regions.addAll(wildcardRegions);
        
        // 获取当前语言环境的语言和脚本信息
        ULocale currentLocale = ULocale.addLikelySubtags(ULocale.forLocale(locale));
        // addLikelySubtags fills in a missing script, so zh_TW is compared as Hant rather than
        // with an empty script.
        String currentLanguage = currentLocale.getLanguage();
        String currentScript = currentLocale.getScript();
        
        // 从禁用语言配置中获取所有带地区的语言环境
        ArrayList<String> possibleLocales = new ArrayList<>();
        String configuredLocales = readTabooLanguages(context);
        
        if (configuredLocales != null) {
            for (String str : configuredLocales.split(",")) {
                String trim = str.trim();
                // Only tags with at least one hyphen qualify; entries starting or ending with "*"
                // are left out.
                if (!trim.startsWith("*") && !trim.endsWith("*") && trim.split("-").length >= 2) {
                    possibleLocales.add(trim);
                }
            }
        }
        
        // 遍历所有可能的语言环境，找到相同语言和脚本的地区
        for (String localeStr : possibleLocales) {
            ULocale possibleLocale = ULocale.addLikelySubtags(ULocale.forLanguageTag(localeStr));
            String possibleLanguage = possibleLocale.getLanguage();
            String possibleScript = possibleLocale.getScript();
            String possibleRegion = possibleLocale.getCountry();
            
            // 比较语言和脚本代码，如果相同则将地区添加到结果中
            if (currentLanguage.equals(possibleLanguage) && currentScript.equals(possibleScript)) {
                regions.add(possibleRegion);
            }
        }
        
        return regions;
    }
    
    
    /**
     * The cast assumes the delegated method returns an ArrayList of strings.
     */
    public static ArrayList<String> getBlockedRegions(Context context, Locale locale) {
        ArrayList<String> blockedCountries = new ArrayList<>();
        boolean invokeStaticLocaleCheck = ConfigUtils.invokeStaticLocaleCheck("getBlockedRegions", new Class[]{Context.class, Locale.class}, new Object[]{context, locale});
        if (invokeStaticLocaleCheck) {
            ArrayList<String> delegatedRegions = (ArrayList<String>) ConfigUtils.invokeStaticLocaleMethod("getBlockedRegions", new Class[]{Context.class, Locale.class}, new Object[]{context, locale});
            return delegatedRegions;
        }
        // If the class loads, only the taboo-derived regions are returned; if loading throws, the
        // error is logged and mapped regions are appended.
        try {
            Class.forName("com.hihonor.android.provider.SettingsEx");
        } catch (Throwable th) {
            Log.e("ReflectionUtils", "isSettingsExExit method error");
            // 没有 SettingsEx 时，再按地区映射表补充被屏蔽的地区
            ArrayList<String> blockedRegions = collectMatchingRegions(context, locale);
            ArrayList<String> mappedRegions = new ArrayList<>();
            HashMap<String, String> regionMap = RegionMapProvider.getRegionMap(context);
            String currentCountry = locale.getCountry();
            // A locale with no country, such as plain "en", adds nothing from the map.
            if (!currentCountry.isEmpty()) {
                for (Map.Entry<String, String> entry : regionMap.entrySet()) {
                    List<String> countriesList = new ArrayList<>();
                    String entryValue = entry.getValue();
                    // A value is a comma list of countries; a matching key is itself split on
                    // commas. Example: key "A,B" with value "X,Y" and country Y adds A and B.
                    if (entryValue.contains(",")) {
                        String[] split = entryValue.split(",");
                        countriesList = Arrays.asList(split);
                    } else {
                        countriesList.add(entryValue);
                    }
                    if (countriesList.contains(currentCountry)) {
                        String entryKey = entry.getKey();
                        if (entryKey.contains(",")) {
                            String[] split2 = entryKey.split(",");
                            mappedRegions.addAll(Arrays.asList(split2));
                        } else {
                            mappedRegions.add(entryKey);
                        }
                    }
                }
            }
            blockedRegions.addAll(mappedRegions);
            return blockedRegions;
        }
        return collectMatchingRegions(context, locale);
    }
    
    
    /**
     * Returns null when the setting is absent. Otherwise every "tl" becomes "fil" and underscores
     * become hyphens, so "tl_PH" turns into "fil-PH", a form ULocale.forLanguageTag accepts.
     */
    private static String readTabooLanguages(Context context) {
        String read = new TabooConfigReader().read(TabooConfigReader.SettingKey.TABOO_BLACK_LANG, null, null, context);
        
        if (read != null) {
            read = read.replace("tl", "fil").replace("_", "-");
        }
        
        return read;
        
    }
    
    
}
