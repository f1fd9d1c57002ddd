// Stand-in for the Tencent COS object-storage Android SDK (not served): uploads one part of a multipart upload.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class UploadPartRequest extends CosXmlRequest {
    private final int partNumber;
    private final byte[] data;
    private final String uploadId;

    public UploadPartRequest(String bucket, String cosPath, int partNumber, byte[] data, String uploadId) {
        super(bucket, cosPath);
        this.partNumber = partNumber;
        this.data = data;
        this.uploadId = uploadId;
    }
}
