/*
 * Holds everything needed to upload one part of a multipart transfer, so that the upload runs only
 * when get() is called rather than when the object is built.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import com.hihonor.intellianalytics.unifiedaccess.bean.CosParam;
import com.tencent.cos.xml.CosXmlSimpleService;

import java.util.function.Supplier;

public final class MultipartUploadSupplier implements Supplier {
    public final MultipartTransferClient client;
    public final String key;
    public final CosXmlSimpleService cosService;
    public final CosParam cosParam;
    public final byte[] data;
    public final int partIndex;

    public MultipartUploadSupplier(MultipartTransferClient multipartTransferClient, String key, CosXmlSimpleService cosXmlSimpleService, CosParam cosParam, byte[] data, int partIndex) {
        this.client = multipartTransferClient;
        this.key = key;
        this.cosService = cosXmlSimpleService;
        this.cosParam = cosParam;
        this.data = data;
        this.partIndex = partIndex;
    }

    @Override
    public final Object get() {
        // The static MultipartTransferClient.uploadPart takes the client explicitly. Whatever it
        // returns is handed back unchanged as the raw Supplier result.
        return MultipartTransferClient.uploadPart(this.client, this.key, this.cosService, this.cosParam, this.data, this.partIndex);
    }
}
