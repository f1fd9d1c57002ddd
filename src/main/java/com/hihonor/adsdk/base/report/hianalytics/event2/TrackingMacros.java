/*
 * Holds the tokens that stand in tracking urls for values filled in later. Each is an upper-case
 * name wrapped in double underscores, with single underscores between words. As interface
 * constants they are inlined into callers.
 */
package com.hihonor.adsdk.base.report.hianalytics.event2;

/**
 * Placeholder macros that are substituted in tracking urls.
 */
public interface TrackingMacros {
    /**
     * Because inner words use single underscores, no token here occurs inside another: for
     * example, __TIME__ is not found in __DOWN_TIME__. So replacing one token cannot alter
     * another.
     */
    String downTimeMacro = "__DOWN_TIME__";
    String upTimeMacro = "__UP_TIME__";
    String downXMacro = "__DOWN_X__";
    String downYMacro = "__DOWN_Y__";
    String upXMacro = "__UP_X__";
    String upYMacro = "__UP_Y__";
    String showTimeMacro = "__SHOW_TIME__";
    String screenXMacro = "__SCREEN_X__";
    String screenYMacro = "__SCREEN_Y__";
    String densityMacro = "__DENSITY__";

    String actionMacro = "__ACTION__";
    String codeMacro = "__CODE__";
    String msgMacro = "__MSG__";
    String extMacro = "__EXT__";
    String timeMacro = "__TIME__";
    String srcMacro = "__SRC__";
    String tsMacro = "__TS__";

    String priceMacro = "__PRICE__";
    String priceRsMacro = "__PRICE_RS__";

    String trackMethodMacro = "__TRACK_METHOD__";
    String reqBodyMacro = "__REQ_BODY__";


    String oaidMacro = "__OAID__";
    String oaidMd5Macro = "__OAID_MD5__";
    String gaidMacro = "__GAID__";
    String gaidMd5Macro = "__GAID_MD5__";

    String widthMacro = "__WIDTH__";
    String heightMacro = "__HEIGHT__";

    String installTypeMacro = "__INSTALL_TYPE__";

    String clickPressureMacro = "__CLICK_PRESSURE__";
    String upClickPressureMacro = "__UP_CLICK_PRESSURE__";
    String downClickPressureMacro = "__DOWN_CLICK_PRESSURE__";


    String sldMacro = "__SLD__";
    String showDurationMacro = "__SHOW_DURATION__";

    String maxShowRatioMacro = "__MAX_SHOW_RATIO__";
}
