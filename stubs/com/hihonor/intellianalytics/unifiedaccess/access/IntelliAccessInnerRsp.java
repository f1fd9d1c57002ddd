// Stand-in for the intelligence unified-access SDK (not served): the HTTP code and body of one gateway post.
package com.hihonor.intellianalytics.unifiedaccess.access;

public class IntelliAccessInnerRsp {
    public final int httpCode;
    public final String respBody;

    public IntelliAccessInnerRsp(int httpCode, String respBody) {
        this.httpCode = httpCode;
        this.respBody = respBody;
    }
}
