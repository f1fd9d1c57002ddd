// Stand-in for the intelligence unified-access SDK (not served): a gateway request that uploads files with optional metadata.
package com.hihonor.intellianalytics.unifiedaccess.access;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntelliAccessFileRequest {
    private final List<File> files;
    private final String metaData;

    public IntelliAccessFileRequest(List<File> files, String metaData) {
        this.files = files == null ? new ArrayList<>() : files;
        this.metaData = metaData;
    }

    public List<File> getFiles() {
        return files;
    }

    public String getMetaData() {
        return metaData;
    }
}
