// Stand-in for the Tencent COS object-storage Android SDK (not served): a request for a signed object URL.
package com.tencent.cos.xml.model;

public class PresignedUrlRequest extends CosXmlRequest {
    private String requestMethod = "GET";

    public PresignedUrlRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getKeyTime() {
        return null;
    }
}
