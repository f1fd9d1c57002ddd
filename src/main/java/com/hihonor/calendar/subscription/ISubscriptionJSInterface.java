package com.hihonor.calendar.subscription;

/**
 * JSInterface interface
 */
public interface ISubscriptionJSInterface {
    /**
     * get Header info
     *
     * @return Header info
     */
    String getHeaderInfo();

    /**
     * get params for H5 page
     *
     * @return params for H5 page
     */
    String getParams();

    /**
     * set error view
     */
    void setErrorView(String responseJSON);

    /**
     * set tool bar title
     *
     * @param title title
     */
    void setToolBarTitle(String title);

    /**
     * get status height
     *
     * @return status height
     */
    String getStatusHeight();

    /**
     * set status content color
     *
     * @param isDarkText isDarkText
     */
    void setStatusContentColor(boolean isDarkText);

    /**
     * go back
     */
    void goBack();

    /**
     * reportEvent
     *
     * @param actionId reportEvent
     * @param id       reportEvent id
     */
    void reportEvent(int actionId, String id);

    /**
     * print log
     *
     * @param logLevel logLevel
     * @param tag      tag
     * @param info     info
     */
    void printLog(int logLevel, String tag, String info);
}
