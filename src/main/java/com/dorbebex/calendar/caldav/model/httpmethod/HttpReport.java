/*
 * Apache HttpClient request that reports the REPORT method; its base class lets it carry a request
 * body.
 */
package com.dorbebex.calendar.caldav.model.httpmethod;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * HttpReport
 */
public class HttpReport extends HttpEntityEnclosingRequestBase implements HttpUriRequest {
    @Override
    public String getMethod() {
        return "REPORT";
    }
}
