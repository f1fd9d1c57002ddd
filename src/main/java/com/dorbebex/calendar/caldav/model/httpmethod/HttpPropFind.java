/*
 * Apache HttpClient request that reports the WebDAV PROPFIND method; its base class lets it send a
 * request body.
 */
package com.dorbebex.calendar.caldav.model.httpmethod;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Http请求方法
 */
public class HttpPropFind extends HttpEntityEnclosingRequestBase implements HttpUriRequest {
    @Override
    public String getMethod() {
        return "PROPFIND";
    }
}
