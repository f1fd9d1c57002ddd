/*
 * Finds a user's CalDAV principal URL by sending Depth-0 PROPFIND requests that ask for
 * current-user-principal and principal-URL. findInitialConfiguration tries three sources in order:
 * the URL the user gave, the /.well-known/caldav path on that host, and candidate URLs from DNS
 * discovery on the host name; the first path found wins. Every request goes through one Apache
 * HttpClient built per instance, with automatic redirects off, so propfind follows up to five
 * Location hops itself. The target host, the auth scope and the redirect counter are instance
 * state rewritten by these calls, and each entry point resets the counter before it starts.
 */
package com.dorbebex.calendar.caldav.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.calendar.caldav.model.bean.XmlData;
import com.dorbebex.calendar.caldav.model.httpmethod.HttpPropFind;
import com.dorbebex.calendar.caldav.utils.DnsUtils;

import parse.ExchangeUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.HttpUrl;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DavResourceFinder {
    private static final String TAG = "DavResourceFinder";
    private final Context mAppContext;
    private final URL mUrl;
    /**
     * One client per instance, so finders do not share connections or credentials.
     */
    private HttpClient httpClient;
    /**
     * Passed to every execute call, so the interceptor sees the same auth state and the stored
     * credentials apply to each request.
     */
    private final HttpContext mContext;
    private final UsernamePasswordCredentials mUpc;
    private AuthScope mAuthScope;
    /**
     * Host that every request is sent to; redirects swap it only for the recursive call, while
     * discoverPrincipalUrl replaces it for each candidate and leaves the last one tried in place.
     */
    private HttpHost mTargetHost;
    /**
     * Redirect hops taken in the current lookup; entry points reset it to 0 and propfind stops
     * following at MAX_REDIRECT, so in a chain of more than five redirects the sixth response is
     * handled as final.
     */
    private int count = 0;
    private static final int MAX_REDIRECT = 5;
    private static final String CAL_WELL_KNOWN="/.well-known/caldav";

    /**
     * Last auth scheme, credentials and scope the client settled on, kept so later requests on
     * this instance can send them before the server issues a challenge.
     */
    private AuthState mLastAuthState = null;
    private AuthScope mLastAuthScope = null;
    /**
     * Runs before each request: it fills an empty auth state from the remembered one, or remembers
     * a state that already has a scheme.
     */
    HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {

        @Override
        public void process(final HttpRequest request, final HttpContext context) {

            AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
            if (authState == null) {
                 Log.w(TAG, "auth state is null");
                return;
            }
            // No scheme yet means this request has not authenticated, so the remembered scheme and
            // credentials are copied in and the header goes out up front.
            if (authState.getAuthScheme() == null) {
                if (mLastAuthState != null) {
                    authState.setAuthScheme(mLastAuthState.getAuthScheme());
                    authState.setCredentials(mLastAuthState.getCredentials());
                } else {
                     Log.d(TAG, "LastAuthState: nothing to do");
                }
                if (mLastAuthScope != null) {
                    authState.setAuthScope(mLastAuthScope);
                    Log.d(TAG, "LastAuthScope: restored");
                } else {
                     Log.d(TAG, "LastAuthScope: nothing to do");
                }
            } else {
                // A scheme is already set: keep a reference to this state object (not a copy) and
                // its scope for later requests.
                mLastAuthState = authState;
                if (authState.getAuthScope() != null) {
                    mLastAuthScope = authState.getAuthScope();
                    Log.d(TAG, "LastAuthScope: new");
                }
            }
        }
    };

    /**
     * Builds the client, binds the credentials to the URL's host on any port (-1), and inserts the
     * interceptor at index 0 so it runs first among the request interceptors.
     */
    public DavResourceFinder(final Context context, final URL url, final HttpHost targetHost,  String userName,  String password) {
        mAppContext = context;
        mUrl = url;
        mTargetHost = targetHost;

		httpClient = initHttpClient();
        mUpc = new UsernamePasswordCredentials(userName, password);
        mAuthScope = new AuthScope(url.getHost(), -1);
        ((AbstractHttpClient)httpClient).getCredentialsProvider().setCredentials(mAuthScope, mUpc);

        // Set preemptive authentication
        mContext = new BasicHttpContext();
        // This is the client's own credentials provider, so later setCredentials calls made in
        // discoverPrincipalUrl reach requests sent with this context.
        mContext.setAttribute(ClientContext.CREDS_PROVIDER, ((AbstractHttpClient) httpClient).getCredentialsProvider());
        ((AbstractHttpClient)httpClient).addRequestInterceptor(preemptiveAuth, 0);
    }

    /**
     * Only 401 and 404 raise exceptions (AuthenticationException and FileNotFoundException); the
     * listed 2xx, 3xx, 405, 409 and 412 codes pass, and any other code is logged and also passes,
     * so callers see those only as an empty parse result.
     */
    private void checkStatus(HttpResponse response) throws FileNotFoundException, AuthenticationException {
        int statusCode = response.getStatusLine().getStatusCode();
        Log.i(TAG, "statusCode=" + statusCode);
        switch (statusCode) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_NO_CONTENT:
            case HttpStatus.SC_MULTI_STATUS:
                break; /* ok */

            case HttpStatus.SC_UNAUTHORIZED:
                throw new AuthenticationException();

            case HttpStatus.SC_CONFLICT:
            case HttpStatus.SC_PRECONDITION_FAILED:
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_MOVED_TEMPORARILY:
                break; /* ok */

            case HttpStatus.SC_NOT_FOUND:
                throw new FileNotFoundException();
           case HttpStatus.SC_METHOD_NOT_ALLOWED:
                break; /* ok */
            default:
                Log.i(TAG, "statusCode2=" + statusCode);

        }
    }

    /**
     * Streams the response body through a SAX parser into handler; parser setup, SAX and
     * IllegalStateException errors are logged and swallowed, so the handler keeps whatever it
     * gathered before the error, while IOException still propagates.
     */
    private void parseXML(HttpResponse response, ContentHandler handler) throws IOException {
        InputStream content = response.getEntity().getContent();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = null;
        try {
            sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Never resolve external entities referenced by the server response
            xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xr.setContentHandler(handler);
            xr.parse(new InputSource(content));
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "CaldavProtocolException");
        } catch (SAXException e) {
            Log.e(TAG, "SAXException");
        }
    }

    /**
     * Resets the redirect count and asks the given URL for its principal; propfind already returns
     * an absolute URI string, so resolving it against url yields that same URI. Returns null when
     * no principal was reported.
     */
    public URI checkUserGivenURL(final URL url) throws IOException, URISyntaxException, AuthenticationException {
        count = 0;
        final String path = propfind(url);
        if (!TextUtils.isEmpty(path)) {
            return url.toURI().resolve(path);
        }
        return null;
    }

    public HttpPropFind createPropFindRequest(URI url, String body, int depth) {
        HttpPropFind request = new HttpPropFind();
        request.setURI(url);
        // Built from mTargetHost, so it follows the host switches made for redirects and discovery
        // candidates, for example host:443.
        request.setHeader("Host", mTargetHost.getHostName() + ":" +mTargetHost.getPort());
        request.setHeader("Depth", Integer.toString(depth));
        request.setHeader("Content-Type", "application/xml;charset=\"UTF-8\"");
        try {
            request.setEntity(new StringEntity(body, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // It is impossible to happen.
            throw new AssertionError("UTF-8 is unknown");
        }
        return request;
    }

    /**
     * Discovers the principal URL for the given domain.
     * @param domain
     * @return principal url
     * @throws IOException
     * @throws URISyntaxException
     * @throws AuthenticationException
     */
    public URI discoverPrincipalUrl(String domain) throws IOException, URISyntaxException, AuthenticationException {
        // A discovery IOException is printed and treated like an empty result, so the method
        // returns null instead of throwing.
        count = 0;
        DnsUtils discover=new DnsUtils(mAppContext);
        List<HttpUrl> urls = null;
        try {
            urls = discover.discoverCaldavUrls(mAppContext,domain);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(urls==null||urls.size()==0){
            return null;
        }
        URI uri=null;
        for(HttpUrl url:urls){
            URL urltest=new URL(url.toString());
            // Each candidate becomes the target host on its own port, and the credentials are rebound
            // to its host before it is queried.
            mTargetHost = new HttpHost(urltest.getHost(),
                    urltest.getPort() != -1 ? urltest.getPort() : urltest.getDefaultPort(), urltest.getProtocol());
            mAuthScope = new AuthScope(urltest.getHost(), -1);
            ((AbstractHttpClient)httpClient).getCredentialsProvider().setCredentials(mAuthScope, mUpc);
            uri= getCurrentUserPrincipal(urltest);
            if(uri!=null){
                // The first candidate that reports a principal wins, and mTargetHost and the auth
                // scope stay set to that candidate for later requests.
                return urltest.toURI().resolve(uri);
            }

        }

        // No candidate reported a principal; mTargetHost still points at the last candidate tried.
        return null;
    }



    /**
     * Find the initial Caldav server configuration.
     * @return initial caldav configuration
     * @throws IOException
     * @throws URISyntaxException
     * @throws AuthenticationException
     */
    public URI findInitialConfiguration() throws IOException, URISyntaxException, AuthenticationException {
        // check user given url
        URI uri;
        uri = checkUserGivenURL(mUrl);
        if (uri != null){
            return uri;
        }

        URL wellKnownUrl = new URL(mUrl, CAL_WELL_KNOWN);
        uri = getCurrentUserPrincipal(wellKnownUrl);
        if (uri != null){
            return uri;
        }

        // DNS discovery on the bare host name is the last source, and a null here means none of
        // the three produced a principal.
        uri = discoverPrincipalUrl(mUrl.getHost());
        return uri;
    }

    /**
     * Same steps as checkUserGivenURL: reset the counter, run propfind, and resolve its result
     * against url, or return null when nothing was found.
     */
    public URI getCurrentUserPrincipal(final URL url) throws IOException, URISyntaxException, AuthenticationException {
        count = 0;
        final String path = propfind(url);
        if (!TextUtils.isEmpty(path)) {
            return url.toURI().resolve(path);
        }
        return null;
    }

    /**
     * Pools up to 30 connections in total and per route, turns off Expect: 100-continue, and sends
     * https through EasySSLSocketFactory on 443 and http through plain sockets on 80.
     */
    public HttpClient initHttpClient() {
        final HttpParams params = new BasicHttpParams();
        // Don't handle redirects -- return them to the caller.

        params.setParameter("http.conn-manager.max-total", new Integer(30));
        params.setParameter("http.conn-manager.max-per-route",
                new ConnPerRouteBean(30));
        params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
        params.setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);

        // HTTP client version
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                new PlainSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                EasySSLSocketFactory.getSocketFactory(), 443));
        return new DefaultHttpClient(
                new ThreadSafeClientConnManager(params, schemeRegistry), params);
    }

    /**
     * True for 300, 301, 302, 303, 307 and 308; 308 is written as a literal.
     */
    public boolean isRedirect(int statusCode) {
        if (statusCode == HttpStatus.SC_MULTIPLE_CHOICES || statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || statusCode == HttpStatus.SC_MOVED_TEMPORARILY ||
                statusCode == HttpStatus.SC_TEMPORARY_REDIRECT || statusCode == 308 ||
                statusCode == HttpStatus.SC_SEE_OTHER)
            return true;
        return false;
    }

    /**
     * Asks for current-user-principal and principal-URL. Returns the path the server reports,
     * resolved against the URL that answered, or null.
     */
    public String propfind(final URL url) throws IOException, URISyntaxException, AuthenticationException {
        final URI uri = url.toURI();

        // Body asks, in the DAV: namespace, for current-user-principal and principal-URL.
        XmlData x = new XmlData();
        x.startDocument();
        x.startCalDavTag("d:propfind");
        x.attribute(null, "xmlns:d", "DAV:");
        x.startCalDavTag("d:prop");
        x.addCalDavTag("d:current-user-principal");
        x.addCalDavTag("d:principal-URL");
        x.endCalDavTag("d:prop");
        x.endCalDavTag("d:propfind");

        HttpPropFind propfind = createPropFindRequest(uri, x.endDocument(), 0);
        // Sent to mTargetHost with the shared context, so the interceptor and the stored
        // credentials apply.
        HttpResponse response = httpClient.execute(mTargetHost, propfind, mContext);


        // A redirect is followed only when under the hop limit, the response has a body and a
        // Location header is present; otherwise the 3xx is handled below as a final response.
        if (isRedirect(response.getStatusLine().getStatusCode()) && count<MAX_REDIRECT) {
            if (response.getEntity() != null) {

                Header[] headers = response.getHeaders("Location");
                if (headers != null && headers.length > 0) {

                    String location = headers[0].getValue();
                    count++;
                    // Drains the redirect body so the pooled connection is released before the
                    // next request.
                    response.getEntity().consumeContent();
                    URL next = new URL(url, location);
                    HttpHost previous = mTargetHost;
                    // Requests go to mTargetHost, so it points at the redirect target for the
                    // recursive call and is restored in finally, keeping the caller's host whether
                    // that call returns or throws.
                    mTargetHost = new HttpHost(next.getHost(),
                            next.getPort() != -1 ? next.getPort() : next.getDefaultPort(), next.getProtocol());
                    try {
                        return propfind(next); // ok
                    } finally {
                        mTargetHost = previous;
                    }

                }
            }
        }
        // Used as the SAX handler; its principalUrl and principalUrlAlt fields hold what the parse
        // found.
        ExchangeUtils exchangeUtils = new ExchangeUtils();
        try {
            // checkStatus may throw before any parsing happens; the finally block still drains the
            // body.
            checkStatus(response);
            parseXML(response, exchangeUtils);
        } finally {
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        }
        String principalUrl = null;
        // principalUrl is preferred, principalUrlAlt is used only when principalUrl is null, and
        // null is returned when both are missing.
        if (exchangeUtils.principalUrl == null) {
            if (exchangeUtils.principalUrlAlt == null) {
                Log.d(TAG, "no principal url found: ");
                return null;
            } else {
                principalUrl = exchangeUtils.principalUrlAlt;
            }
        } else {
            principalUrl = exchangeUtils.principalUrl;
        }

        return url.toURI().resolve(principalUrl).toString();
    }
}
