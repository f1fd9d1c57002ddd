// Stand-in for the Tencent COS object-storage Android SDK (not served): the object-storage client. The storage server can't be had here, so every
// request fails with a client exception, as with an unreachable host.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.cos.xml.model.object.AbortMultiUploadRequest;
import com.tencent.cos.xml.model.object.CompleteMultiUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.UploadPartRequest;
import com.tencent.cos.xml.model.object.UploadPartResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider provider) {
        this.config = config;
    }

    private CosXmlClientException unreachable(String bucket) {
        return new CosXmlClientException("object storage unreachable: " + bucket + " in " + config.getRegion());
    }

    public InitMultipartUploadResult initMultipartUpload(InitMultipartUploadRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        throw unreachable(request.getBucket());
    }

    public UploadPartResult uploadPart(UploadPartRequest request) throws CosXmlClientException, CosXmlServiceException {
        throw unreachable(request.getBucket());
    }

    public void completeMultiUpload(CompleteMultiUploadRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        throw unreachable(request.getBucket());
    }

    public void abortMultiUpload(AbortMultiUploadRequest request) throws CosXmlClientException, CosXmlServiceException {
        throw unreachable(request.getBucket());
    }

    public void putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        throw unreachable(request.getBucket());
    }

    public String getPresignedURL(PresignedUrlRequest request) throws CosXmlClientException {
        throw unreachable(request.getBucket());
    }
}
