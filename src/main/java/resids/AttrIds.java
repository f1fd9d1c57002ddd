/*
 * Numeric ids of theme and styleable attributes, mostly font and font-provider ones, kept as
 * static final int constants.
 */
package resids;

public final class AttrIds {
    /**
     * Constants set from literals are compile-time constants and are copied into each class that
     * reads them when that class is built, so a changed value here needs those classes rebuilt
     * too.
     */
    public static final int nestedScrollViewStyle = 2130969970;
    public static final int lStar = 2130969775;
    public static final int shortcutMatchRequired = 2130970106;
    public static final int font = 2130969018;
    public static final int fontProviderAuthority = 2130969020;
    public static final int fontProviderCerts = 2130969021;
    public static final int fontProviderFetchStrategy = 2130969022;
    public static final int fontProviderFetchTimeout = 2130969023;
    public static final int fontProviderPackage = 2130969024;
    public static final int fontProviderQuery = 2130969025;
    public static final int fontProviderSystemFontFamily = 2130969026;
    public static final int fontStyle = 2130969027;
    public static final int fontVariationSettings = 2130969028;
    public static final int fontWeight = 2130969029;
    public static final int queryPatterns = 2130970039;
    public static final int ttcIndex = 2130970311;
    public static final int alpha = 2130968634;
}
