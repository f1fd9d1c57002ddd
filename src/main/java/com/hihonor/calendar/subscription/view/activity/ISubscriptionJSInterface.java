package com.hihonor.calendar.subscription.view.activity;

/**
 * JavaScript bridge is responsible for communicating with native
 * A class injected into a web page, using Javascript plus native mutualComponents
 */
public interface ISubscriptionJSInterface {
    /**
     * Get custom headers
     *
     * @return String
     */
    String getHeaderInfo();

    /**
     * Get status bar height
     *
     * @return String
     */
    String getStatusHeight();

    /**
     * Get params from Url
     *
     * @return String
     */
    String getParams();

    /**
     * Printing log information
     *
     * @param type The type is one of DEBUG = 0, INFO = 1, WARN = 2, ERROR = 3
     * @param tag  The tag of log
     * @param msg  The message of log
     */
    void printLog(int type, String tag, String msg);

    /**
     * Set title
     *
     * @param toolbarTitle The title
     */
    void setToolBarTitle(String toolbarTitle);

    /**
     * Navigate back
     */
    void goBack();

    /**
     * Report carrier events and data
     *
     * @param eventCode The event type
     * @param event     The event data
     */
    void reportEvent(int eventCode, String event);

    /**
     * A callback information for error page
     *
     * @param errorMsg returned error message
     */
    void setErrorView(String errorMsg);

    /**
     * A callback for setting text of status bar
     * @param isDarkMode
     *            true is show dark mode
     */
    void setStatusContentColor(boolean isDarkMode);

    /**
     * Check try service
     *
     * @return String
     */
    String checkSubRelation();
    /**
     * onSubscriptService
     * @param param The serviceCodes
     * @return String
     */
    String onSubscriptService(String param);

    /**
     * onCancelSubscriptService
     *
     * @param authToken the AuthToken
     * @param param the serviceCodes
     * @return String
     */
    String onCancelSubscriptService(String authToken, String param);

    /**
     * getSubSetting
     *
     * @param param  param
     * @return String
     */
    String getSubSetting(String param);

    /**
     * setSubSetting
     *
     * @param token  token
     * @param param  param
     * @return String
     */
    String setSubSetting(String token, String param);

}
