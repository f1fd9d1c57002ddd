// Stand-in for the Tencent COS object-storage Android SDK (not served): the id of a started multipart upload.
package com.tencent.cos.xml.model.object;

public class InitMultipartUploadResult {
    public InitMultipartUpload initMultipartUpload;

    public static class InitMultipartUpload {
        public String uploadId;
    }
}
