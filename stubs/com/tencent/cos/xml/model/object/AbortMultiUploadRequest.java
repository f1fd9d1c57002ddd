// Stand-in for the Tencent COS object-storage Android SDK (not served): aborts a multipart upload.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class AbortMultiUploadRequest extends CosXmlRequest {
    private final String uploadId;

    public AbortMultiUploadRequest(String bucket, String cosPath, String uploadId) {
        super(bucket, cosPath);
        this.uploadId = uploadId;
    }
}
