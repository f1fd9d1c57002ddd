/*
 * Keeps handles to an in-flight upload or download so another thread can stop it through cancel().
 * The stage field picks what cancel() releases. For UPLOADING it cancels the main and per-part
 * upload futures with interruption, then aborts the multipart upload on the COS service. For
 * DOWNLOADING it cancels the download future and disconnects the HTTP connection. For any other
 * stage, including null, cancel() only raises the flag, so the code driving the transfer must keep
 * stage and the handles current for cancellation to take effect.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

import com.hihonor.intellianalytics.utils.log.RunLog;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.AbortMultiUploadRequest;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * transfer context
 *
 */
public class TransferContext {
    /**
     * Volatile, so a cancel made on one thread is visible to the other threads that read it.
     */
    public volatile boolean isCanceled = false;

    public CosXmlSimpleService cosXmlSimpleService;
    
    public HttpURLConnection urlConnection;

    public AbortMultiUploadRequest abortMultiUploadRequest;

    public Future uploadFuture;

    public List<CompletableFuture<Void>> subUploadFutures;

    public Future downloadFuture;

    public ProgressStatus.Stage stage;

    public TransferContext() {
    }

    /**
     * Copies every builder field, including isCanceled, which defaults to false.
     */
    private TransferContext(Builder builder) {
        cosXmlSimpleService = builder.cosXmlSimpleService;
        urlConnection = builder.urlConnection;
        abortMultiUploadRequest = builder.abortMultiUploadRequest;
        uploadFuture = builder.uploadFuture;
        subUploadFutures = builder.subUploadFutures;
        downloadFuture = builder.downloadFuture;
        stage = builder.stage;
        isCanceled = builder.isCanceled;
    }

    public TransferContext(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Futures are cancelled before the abort request is sent. If the service or the abort request
     * is missing, the abort is skipped. Client or service errors from the abort are logged and
     * swallowed, so cancel() does not throw them.
     */
    private void cancelUpload() {
        if (uploadFuture != null) {
            uploadFuture.cancel(true);
        }
        if (subUploadFutures != null && !subUploadFutures.isEmpty()) {
            for (Future future : subUploadFutures) {
                if (future != null) {
                    future.cancel(true);
                }
            }
        }
        if (abortMultiUploadRequest != null && cosXmlSimpleService!= null) {
            try {
                cosXmlSimpleService.abortMultiUpload(abortMultiUploadRequest);
            } catch (CosXmlClientException | CosXmlServiceException e) {
                RunLog.e("TransferContext", "abortMultiUpload exception " + e.getMessage());
            }
        }
    }

    private void cancelDownload() {
        if (downloadFuture != null) {
            downloadFuture.cancel(true);
        }
        if (urlConnection!= null) {
            urlConnection.disconnect();
        }
    }

    public void cancel() {
        // The flag is set before any resource is released, so it is raised even when the stage has
        // no matching cleanup.
        isCanceled = true;
        if (stage != null) {
            if (stage == ProgressStatus.Stage.UPLOADING) {
                cancelUpload();
            } else if (stage == ProgressStatus.Stage.DOWNLOADING) {
                cancelDownload();
            }
        }
    }

    /**
     * Gives a summary for logging and also handles a null context.
     */
    public static String print(TransferContext status) {
        return status == null ? "context is null " :
                "stage :" + status.stage +", is canceled: " + status.isCanceled;
    }

    /**
     * builder
     *
     */
    public static class Builder {
        private CosXmlSimpleService cosXmlSimpleService;

        private HttpURLConnection urlConnection;

        private AbortMultiUploadRequest abortMultiUploadRequest;

        public Future uploadFuture;

        public List<CompletableFuture<Void>> subUploadFutures;

        public Future downloadFuture;

        private ProgressStatus.Stage stage;

        private boolean isCanceled = false;

        public Builder cosXmlSimpleService(CosXmlSimpleService cosXmlSimpleService) {
            this.cosXmlSimpleService = cosXmlSimpleService;
            return this;
        }

        public Builder urlConnection(HttpURLConnection urlConnection) {
            this.urlConnection = urlConnection;
            return this;
        }

        public Builder abortMultiUploadRequest(
            AbortMultiUploadRequest abortMultiUploadRequest) {
            this.abortMultiUploadRequest = abortMultiUploadRequest;
            return this;
        }

        public Builder uploadFuture(Future uploadFuture) {
            this.uploadFuture = uploadFuture;
            return this;
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the varargs array; calling it with no
         * arguments yields an empty list, which cancelUpload skips.
         */
        public Builder subUploadFuture(CompletableFuture<Void>...completableFutures) {
            this.subUploadFutures = Arrays.asList(completableFutures);
            return this;
        }

        public Builder downloadFuture(Future downloadFuture) {
            this.downloadFuture = downloadFuture;
            return this;
        }

        public Builder stage(ProgressStatus.Stage stage) {
            this.stage = stage;
            return this;
        }

        public Builder isCanceled(boolean isCanceled) {
            this.isCanceled = isCanceled;
            return this;
        }

        public TransferContext build() {
            return new TransferContext(this);
        }
    }
}
