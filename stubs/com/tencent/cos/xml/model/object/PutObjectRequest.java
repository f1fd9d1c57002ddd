// Stand-in for the Tencent COS object-storage Android SDK (not served): uploads one object in a single request.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {
    private final byte[] data;

    public PutObjectRequest(String bucket, String cosPath, byte[] data) {
        super(bucket, cosPath);
        this.data = data;
    }
}
