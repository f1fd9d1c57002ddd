/*
 * Upload request made of in-memory files. It holds one list of content files, one list of metadata
 * files, a metadata string and a session id, all filled through the Builder. build copies
 * references only: the lists and byte streams stay shared with whoever created them, and no field
 * is checked, so any of them may be null.
 */
package com.hihonor.intellianalytics.unifiedaccess.access;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class IntelliAccessByteRequest {
    private List<FileBytesInfo> fileBytesInfoList;
    private String metaData;
    private List<FileBytesInfo> metaDataFileList;
    public String sessionId;

    /**
     * One named file whose bytes live in a ByteArrayOutputStream. The stream is returned as is,
     * not as a copy of its contents.
     */
    public static class FileBytesInfo {
        /**
         * Not set by the constructor, so it stays 0 unless a caller assigns it directly.
         */
        public long fileSize;
        private ByteArrayOutputStream byteArrayOutputStream;
        private String fileName;

        public FileBytesInfo(String fileName, ByteArrayOutputStream byteArrayOutputStream) {
            this.fileName = fileName;
            this.byteArrayOutputStream = byteArrayOutputStream;
        }

        public String getFileName() {
            return this.fileName;
        }

        public ByteArrayOutputStream getByteArrayOutputStream() {
            return this.byteArrayOutputStream;
        }
    }

    public List<FileBytesInfo> getFileBytesInfoList() {
        return this.fileBytesInfoList;
    }

    public String getMetaData() {
        return this.metaData;
    }

    public List<FileBytesInfo> getMetaDataFileList() {
        return this.metaDataFileList;
    }

    /**
     * Copies each builder field by reference; later changes to the builder's lists show through in
     * this request.
     */
    public IntelliAccessByteRequest(Builder builder) {
        this.metaData = builder.metaData;
        this.sessionId = builder.sessionId;
        this.fileBytesInfoList = builder.fileBytesInfoList;
        this.metaDataFileList = builder.metaDataFileList;
    }

    public static class Builder {
        private List<FileBytesInfo> fileBytesInfoList;
        private String metaData;
        private List<FileBytesInfo> metaDataFileList;
        public String sessionId;

        /**
         * Each call creates a new request, but repeated calls share the same lists, since nothing
         * is copied.
         */
        public IntelliAccessByteRequest build() {
            IntelliAccessByteRequest intelliAccessByteRequest = new IntelliAccessByteRequest(this);
            return intelliAccessByteRequest;
        }

        public Builder setFileBytesInfoList(List<FileBytesInfo> list) {
            this.fileBytesInfoList = list;
            return this;
        }

        public Builder setMetaData(String metaData) {
            this.metaData = metaData;
            return this;
        }

        public Builder setMetaDataFileList(List<FileBytesInfo> list) {
            this.metaDataFileList = list;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }
}
