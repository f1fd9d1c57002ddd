/*
 * Apache HttpClient request that reports DELETE as its method; its base class also lets it carry a
 * request entity.
 */
package com.dorbebex.calendar.caldav.model.httpmethod;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * deleteHttpMethod
 */
public class HttpDelete extends HttpEntityEnclosingRequestBase implements HttpUriRequest {
    public HttpDelete() {

    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
