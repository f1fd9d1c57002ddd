// Stand-in for the analytics SDK (not served): one upload request of compressed event data.
package com.hihonor.hianalytics.hnha;

import java.util.Map;

public class AgreePactListener {
    public final String url;
    public final Map<String, String> headers;
    public final int type;
    public final byte[] body;

    public AgreePactListener(String url, Map<String, String> headers, int type, byte[] body) {
        this.url = url;
        this.headers = headers;
        this.type = type;
        this.body = body;
    }
}
