/*
 * Apache HttpClient request that reports PUT as its method, with its body set through the
 * inherited entity setter.
 */
package com.dorbebex.calendar.caldav.model.httpmethod;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * HttpMethod
 */
public class HttpPut extends HttpEntityEnclosingRequestBase implements HttpUriRequest {
    @Override
    public String getMethod() {
        return "PUT";
    }
}
