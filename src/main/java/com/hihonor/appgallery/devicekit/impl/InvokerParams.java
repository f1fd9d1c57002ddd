/*
 * Carries the parameters of one delivery-country request and renders them as a request URL and a
 * form-encoded body. DeliveryRegion fills the request fields through Builder. The store URL starts
 * unset and must be supplied through setStoreUrl; until then getRequestUrl and getStoreUrl log a
 * warning and return "". The timestamp is captured when the object is created.
 */
package com.hihonor.appgallery.devicekit.impl;

import android.text.TextUtils;

import com.hihonor.appgallery.devicekit.DeviceKitLog;
import com.hihonor.appgallery.devicekit.api.IInvokerParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InvokerParams implements IInvokerParams {
    private static final String TAG = "InvokerParams";

    private String mStoreUrl;
    /**
     * Path segment appended to the store URL by getRequestUrl.
     */
    private String mStoreApi = "tlsApis";

    private String mMethod = "client.https.getDeliverCountry";
    /**
     * Milliseconds since the epoch, fixed when the instance is constructed, i.e. when the Builder
     * is created.
     */
    private String mTs = String.valueOf(System.currentTimeMillis());

    private String mDeliverCountry;
    private String mLocale;
    private String mMcc;
    private String mMnc;
    private String mVersion;

    /**
     * Every setter writes into one shared instance, and build returns that same instance, so
     * setter calls made after build change the object already returned.
     */
    static class Builder {
        private InvokerParams params = new InvokerParams();

        Builder setDeliverCountry(String deliverCountry) {
            params.mDeliverCountry = deliverCountry;
            return this;
        }

        Builder setLocale(String locale) {
            params.mLocale = locale;
            return this;
        }

        Builder setMcc(String mcc) {
            params.mMcc = mcc;
            return this;
        }

        Builder setMnc(String mnc) {
            params.mMnc = mnc;
            return this;
        }

        public Builder setVersion(String version) {
            params.mVersion = version;
            return this;
        }

        public IInvokerParams build() {
            return params;
        }
    }

    @Override
    public String getRequestUrl() {
        if (TextUtils.isEmpty(mStoreUrl)) {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }

        return ((mStoreUrl.endsWith("/")) ? mStoreUrl : (mStoreUrl + '/')) + mStoreApi;
    }

    @Override
    public String getRequestBody() {
        // Fields always appear in this order; a null field becomes an empty value, e.g. "&mcc=&".
        return "method=" + doURLEncode(mMethod)
                + "&ts=" + doURLEncode(mTs)
                + "&deliverCountry=" + doURLEncode(mDeliverCountry)
                + "&locale=" + doURLEncode(mLocale)
                + "&mcc=" + doURLEncode(mMcc)
                + "&mnc=" + doURLEncode(mMnc)
                + "&version=" + doURLEncode(mVersion);
    }

    @Override
    public String getDeliverCountry() {
        return mDeliverCountry;
    }

    @Override
    public String getLocale() {
        return mLocale;
    }

    @Override
    public String getMcc() {
        return mMcc;
    }

    @Override
    public String getMnc() {
        return mMnc;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public String getStoreUrl() {
        if (TextUtils.isEmpty(mStoreUrl)) {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }

        return mStoreUrl;
    }

    @Override
    public String getStoreApi() {
        return mStoreApi;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public String getTs() {
        return mTs;
    }

    @Override
    public void setStoreUrl(String url) {
        // Rejecting empty input means an empty store URL can only mean it was never set.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not be null or empty.");
        }

        mStoreUrl = url;
    }

    /**
     * Percent-encodes in UTF-8, with space, '*' and '~' as %20, %2A and %7E, e.g. "a b*" gives
     * "a%20b%2A"; null and encoding failures give "".
     */
    private static String doURLEncode(String str) {
        if (str == null) {
            return "";
        }

        try {
            return URLEncoder.encode(str, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("~", "%7E");
        } catch (UnsupportedEncodingException ignored) {
            DeviceKitLog.LOG.w(TAG, "Exception when URL-encoding the request data.");
        }

        return "";
    }
}
