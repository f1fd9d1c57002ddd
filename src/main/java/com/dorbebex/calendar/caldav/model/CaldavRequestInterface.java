package com.dorbebex.calendar.caldav.model;

import com.dorbebex.calendar.caldav.model.httpmethod.HttpPropFind;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPut;

/**
 * Interface for creating WebDAV Requests
 */
public interface CaldavRequestInterface {
    /**
     * Initializes httpclient instance
     * @return httpclient
     */
    HttpClient initHttpClient();

    /**
     * Creates DELETE request
     * @param url the url for deleting
     * @return Httpdelete request
     */
    HttpDelete createDeleteRequest(URI url);
    /**
     * Creates propfind request
     * @param url the URL
     * @param body XML PROPFIND data
     * @param depth the depth
     * @return HttpPropFind request
     */
    HttpPropFind createPropFindRequest(URI url, String body, int depth);
    /**
     * Creates put request
     * @param url the url
     * @param body the request body
     * @param contentLength the content length
     * @return HttpPut request
     */
    HttpPut createPutRequest(URI url, String body, int contentLength);
}
