/*
 * Parameters of one delivery-country store request, plus a setter for the store base URL from
 * which the request URL is built.
 */
package com.hihonor.appgallery.devicekit.api;

public interface IInvokerParams {
    String getRequestUrl();

    String getRequestBody();

    String getDeliverCountry();

    String getLocale();

    String getMcc();

    String getMnc();

    String getVersion();

    String getStoreUrl();

    String getStoreApi();

    String getMethod();

    String getTs();

    void setStoreUrl(String url);
}
